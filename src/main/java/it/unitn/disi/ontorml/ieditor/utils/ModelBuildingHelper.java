/*
 * Turns requirement-language text lines into an OntoRML diagram. initializeModel parses each line,
 * builds nodes at once through buildReqSpecDANode, and keeps relations for a second pass, so
 * buildOntoRMLLink can find link endpoints by name in the shared name-to-node map. Relations with
 * several sources or targets are drawn through an extra marked node with fan-in and fan-out link
 * groups. Every element goes into the one diagram field, whose element count also gives each new
 * element its ID, so calling initializeModel again on the same instance adds to that diagram.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelModelLoader;
import it.unitn.disi.req2dl.old.Parser;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import ontorml.model.Goal;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.MarkedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.ReqSpecDANode;
import ontorml.model.Spec;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.parser.IParseResult;
import org.xtext.ontorml.reqDSL.CTG;
import org.xtext.ontorml.reqDSL.DA;
import org.xtext.ontorml.reqDSL.FC;
import org.xtext.ontorml.reqDSL.FG;
import org.xtext.ontorml.reqDSL.Fo2mbody;
import org.xtext.ontorml.reqDSL.Fo2obody;
import org.xtext.ontorml.reqDSL.Func;
import org.xtext.ontorml.reqDSL.G;
import org.xtext.ontorml.reqDSL.Gradation;
import org.xtext.ontorml.reqDSL.InhereIn;
import org.xtext.ontorml.reqDSL.InterpretTo;
import org.xtext.ontorml.reqDSL.Observation;
import org.xtext.ontorml.reqDSL.OperationalizeTo;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.QG;
import org.xtext.ontorml.reqDSL.ReduceTo;
import org.xtext.ontorml.reqDSL.RefterTo;
import org.xtext.ontorml.reqDSL.Relation;
import org.xtext.ontorml.reqDSL.ReqNode;
import org.xtext.ontorml.reqDSL.ResolveTo;
import org.xtext.ontorml.reqDSL.SC;
import org.xtext.ontorml.reqDSL.SRSModel;
import org.xtext.ontorml.reqDSL.deUniversalization;

public class ModelBuildingHelper {

	private OntormlFactory factory = OntormlFactory.eINSTANCE;
	private OntoRMLDiagram diagram = factory.createOntoRMLDiagram();
	private Parser parser = new Parser();
	/**
	 * Subpage index written into every geometry constraint built here; nothing in this class
	 * changes it, so all elements land on subpage 0.
	 */
	private int glbPageIndex = 0;
	private int inhPage = 1;
	private int nonInhPage = 2;
	/**
	 * Name-to-node index filled with trimmed names as nodes are built and read when relations
	 * become links; a repeated name replaces the earlier entry, so relations then reach the later
	 * node.
	 */
	private Map<String,OntoRMLNode> map = new HashMap<String,OntoRMLNode>();
	private NodeGeoConstraint ngeo = null;
	private LinkGeoConstraint lgeo = null;
	
	
	
	  /**
	   * Nodes are built as their lines are met, but relations are collected and linked only after
	   * the loop, because a relation may name a node from a later line. Lines with syntax errors
	   * are printed and skipped, and only the first element of each line is used; elements that
	   * are neither nodes nor relations are ignored.
	   */
	  public OntoRMLDiagram initializeModel(Vector<String> gm) throws Exception {
		List<EObject> list = new LinkedList<EObject>();
    	for(String line : gm) {
    		IParseResult rs = ParserHelper.parseXtextResult(line);
    		if(rs.hasSyntaxErrors()==false) {
    			SRSModel xmd = (SRSModel) rs.getRootASTElement();
    			EObject obj = (EObject)xmd.getSRSContent().get(0);
    			if(obj instanceof ReqNode) {
    				buildReqSpecDANode(obj);
    			}else if(obj instanceof Relation) {
    				list.add(obj);
    			}
    		}else System.out.println("SYNTAX ERROR:\t" + line);
    	}	
    	System.out.println("Named NODE:\t"+diagram.getElements().size() +"\tLINK:\t" + list.size());
    	
		for (EObject obj : list) {
			if (obj instanceof Relation) {	 
				buildOntoRMLLink(obj);
			}     			
		}    		
    
		return diagram;
	}
	
	  /**
	   * Picks the node class from the element type and the name from its label; other types leave
	   * o null and add nothing. The description is the element's full token text, and the geometry
	   * constraint built from the stereotype string sets the node's bounds and dimension.
	   */
	  public void buildReqSpecDANode(EObject obj){
		String name = null;
		Object o = null;
		if(obj instanceof G) {
			String gl = ((G)obj).getGoalLabel();
			name = gl;
			o = factory.createGoal();
		}else if(obj instanceof FG) {
			String fg = ((FG)obj).getFGLabel();
			name = fg;			
			o = factory.createFunctionalGoal();
		}else if(obj instanceof Func) {
			String func = ((Func)obj).getFuncLabel();
			name = func;
			o = factory.createFunction();
		}else if(obj instanceof FC) {
			String fc = ((FC)obj).getFCLabel();
			name = fc;
			o = factory.createFunctionalConstraint();
		}else if(obj instanceof QG) {
			String qg = ((QG)obj).getQGLabel();
			name = qg;
			o = factory.createQualityGoal();	
		}else if(obj instanceof QC) {
			String qc = ((QC)obj).getQCLabel();
			name = qc;
			o = factory.createQualityConstraint();
		}else if(obj instanceof CTG) {
			String ctg = ((CTG)obj).getCTGLabel();
			name = ctg;
			o = factory.createContentGoal();
		}else if(obj instanceof SC) {
			String dc = ((SC)obj).getSCLabel();
			name = dc;
			o = factory.createStateConstraint();
		}else if(obj instanceof DA) {
			String da = ((DA)obj).getDALabel();
			name = da;
			o = factory.createDomainAssumption();
		}
		if(o!=null) {			
			int sz = diagram.getElements().size();    			
			// The ID is one more than the element count, e.g. with two nodes and a link present
			// the new node gets "4"; links and marked nodes count too, so IDs stay consecutive
			// only while nodes come first.
			int id = sz+1;
			String type = StringHelper.getStereoType((OntoRMLElement) o);
			String desc = ParserHelper.parseToken(obj);
			((ReqSpecDANode) o).setId(new Integer(id).toString()); 
			((ReqSpecDANode) o).setName(name);
			((ReqSpecDANode) o).setDescription(desc);
			((ReqSpecDANode) o).setDiagram(diagram);
			((ReqSpecDANode) o).setType(type);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
			ngeo.setBound(UIHelper.generateGeoConstraints(type));
			ngeo.setKidshidden(false);
			ngeo.setNodeOwner((OntoRMLNode)o);
			ngeo.setSubpageIndex(glbPageIndex);
			((ReqSpecDANode) o).getNodeGC().add(ngeo);    			
			((ReqSpecDANode) o).setDimension(ngeo.getBound().getSize());       			
			map.put(((ReqSpecDANode) o).getName().trim(), (OntoRMLNode)o);
			diagram.getElements().add((OntoRMLElement)o);    			
    			
		}
    }
    
	  /**
	   * Reads the endpoints from the relation: one-to-one relations use the Fo2obody source and
	   * destination, ReduceTo and OperationalizeTo take the destination's element list, and
	   * ResolveTo takes element lists on both sides. Other relation types or a null body leave an
	   * end null and build nothing.
	   */
	  public void buildOntoRMLLink(EObject obj) {
    	
			Object src = null;
			Object dst = null;
			String kind = null;			
			if(obj instanceof InterpretTo || obj instanceof deUniversalization
					|| obj instanceof Gradation || obj instanceof Observation
					|| obj instanceof RefterTo || obj instanceof InhereIn) {
				Fo2obody bdy = null;
				if(obj instanceof InterpretTo) {
					bdy = ((InterpretTo)obj).getBody();
					kind = "InterpretTo";
				}else if(obj instanceof deUniversalization) {
        			bdy = ((deUniversalization)obj).getBody();
        			kind = "deUniversalization";
				}
        		else if(obj instanceof Gradation) {
        			bdy = ((Gradation)obj).getBody();
        			kind = "Grade";
        		}else if(obj instanceof Observation) {
        			bdy = ((Observation)obj).getBody();
        			kind = "Observe";
        		}
        		else if(obj instanceof RefterTo) {
        			bdy = ((RefterTo)obj).getBody();   
        			kind = "RefterTo";
        		}else if(obj instanceof InhereIn) {
        			bdy = ((InhereIn)obj).getBody();
        			kind = "inheresIn";
        		}        		
    			if(bdy!=null) {
    				src = bdy.getSrc();
    				dst = bdy.getDst();
    			}
			}else if(obj instanceof ReduceTo || obj instanceof OperationalizeTo) {
				Fo2mbody lkbdy = null;
				if(obj instanceof ReduceTo) {
					lkbdy = ((ReduceTo)obj).getBody();
					kind = "ReduceTo";
				}else if(obj instanceof OperationalizeTo) {
					lkbdy = ((OperationalizeTo)obj).getBody();
					kind = "OperationalizeTo";
				}        		
				if(lkbdy!=null) {
					src = lkbdy.getSrc();
					dst = lkbdy.getDst().getSelements();	   			
				}
			}else if(obj instanceof ResolveTo) {
				src = ((ResolveTo)obj).getSrc().getSelements();
        		dst = ((ResolveTo)obj).getDst().getSelements();
        		kind = "ResolveTo";
			}
		
            if(src!=null && dst!=null) {
        		
 				// Dispatch on runtime types: two Strings make one direct link, a String and a
 				// one-element list likewise, a longer or empty list a fan-in, two lists a
 				// resolution node; a list source with a String destination builds nothing.
 				if (src instanceof String && dst instanceof String) {
 					connect(src, dst, kind);
				} else if (src instanceof String && dst instanceof List) {
					List d = (List)dst;
					if(d.size() == 1) {
						connect(src, d.get(0), kind);
					}else {//Fan In
						// Fan-in: the src name is the parent, each destination node links into a
						// new joint point, and the joint point links to the parent with the
						// relation's kind. E.g. ReduceTo from P to [a, b] gives joint point J, a
						// reduce link J→P and JointConnection links a→J and b→J. If P is unknown,
						// neither J nor the link is created.
						OntoRMLNode parent = map.get(((String) src).trim());
						List<OntoRMLNode> srcs = getNodes((List)dst);
						MarkedNode mkNd = parent != null ? buildMarkedNode("JointPoint") : null;
						OntoRMLLink link = parent != null ? createLink(kind) : null;
						if(!(parent==null || mkNd ==null || link==null)) {
							link.setSource(mkNd);
							link.setTarget(parent);
							parent.getIncoming().add(link);
							mkNd.getOutgoing().add(link);
							buildFanInGroupLinks(srcs, mkNd, parent,"JointConnection"); 
						}
					}
				} else if (src instanceof List && dst instanceof List) {
					// Both ends are lists: sources fan into a new resolution node, with a null
					// parent so the OperationalizeTo substitution never applies, and the node fans
					// out to every target; the kind string is not used here.
					List<OntoRMLNode> sources = getNodes((List)src);
					List<OntoRMLNode> targets = getNodes((List)dst);
					// create Resolution Node
					MarkedNode mkNd = buildMarkedNode("ResolutionNode"); 
					// create FanInGroup
		    		buildFanInGroupLinks(sources, mkNd, null,"JointConnection");
		    		// create FanOutGroup
		    		buildFanOutGroupLinks(mkNd, targets, "JointConnection");		    		
				}	     		  
			}    		     		
    }
    
 
	/**
	 * Direction is swapped: the src name becomes the link target and the dst name its source, so
	 * src "A" and dst "B" give a link from B to A. Only the link's ends are set, not the nodes'
	 * incoming and outgoing lists, and no link is created if either name is missing.
	 */
	private void connect(Object src, Object dst, String kind) {
		OntoRMLNode target = map.get(((String) src).trim());
		OntoRMLNode source = map.get(((String) dst).trim());
		OntoRMLLink link = (target != null && source != null) ? createLink(kind) : null;       		
		if(!(target==null || source==null || link==null)) {
			link.setSource(source);
			link.setTarget(target);
		}
	}
    
 
	/**
	 * Builds a JointPoint, ConflictNode or ResolutionNode, numbered and placed like requirement
	 * nodes but kept out of the name map; any other type string returns null, which the fan-in and
	 * fan-out builders check before wiring.
	 */
	private MarkedNode buildMarkedNode(String type) {
		int sz = diagram.getElements().size();    			
		int id = sz+1;
		Object o = null;
    	if(type.equalsIgnoreCase("JointPoint")){
    		o = factory.createJointPoint();    		  		
    	}else if(type.equalsIgnoreCase("ConflictNode")) {
    		o = factory.createConflictNode();
    	}else if(type.equalsIgnoreCase("ResolutionNode")) {
    		o = factory.createResolutionNode();
    	}
		if(o!=null) {
			((MarkedNode) o).setId(new Integer(id).toString()); 
    		((MarkedNode)o).setDiagram(diagram);
    		NodeGeoConstraint geo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
    		geo.setBound(UIHelper.generateGeoConstraints(StringHelper.getStereoType((OntoRMLElement)o)));
    		geo.setKidshidden(false);
    		geo.setNodeOwner((OntoRMLNode)o);
    		geo.setSubpageIndex(glbPageIndex);       			
    		((MarkedNode)o).setDimension(geo.getBound().getSize());       			
    		((MarkedNode)o).getNodeGC().add(geo);    			
    		diagram.getElements().add((OntoRMLElement)o);
		}
		return (MarkedNode)o;	
	}

	
	
	/**
	 * build FanInGroup and set up outgoings and incomings info
	 * @param sources
	 * @param middle
	 * @param parent
	 * @param linktp
	 */
	private void buildFanInGroupLinks(List<OntoRMLNode> sources, OntoRMLNode middle, OntoRMLNode parent, String linktp) {
		// Links each source to middle and registers the link on both ends; when parent is a Goal,
		// Spec sources get an OperationalizeTo link instead of linktp.
		OntoRMLLink link = null;		
		for(OntoRMLNode source : sources) {
			if (parent != null
					&& (parent instanceof Goal && source instanceof Spec)) {
				link = createLink("OperationalizeTo");
			} else {
				link = createLink(linktp);
			}
			if(!(source == null || middle == null || link==null)) {
				link.setSource(source);
				link.setTarget(middle);
				source.getOutgoing().add(link);
				middle.getIncoming().add(link);
			}
		}
	}
	/**
	 * build FanOutGroup links and set up outgoings and incoming info.
	 * @param source
	 * @param targets
	 * @param type
	 */
	private void buildFanOutGroupLinks(OntoRMLNode source, List<OntoRMLNode> targets, String type) {
		OntoRMLLink link = null;		
		// Same pattern as the fan-in group, one link of the given type per target, with no kind
		// substitution.
		for(OntoRMLNode target : targets) {
			link = createLink(type);
			if(!(source==null || target==null || link==null)) {
				link.setSource(source);
				link.setTarget(target);
				source.getOutgoing().add(link);
				target.getIncoming().add(link);
			}
		}		
	}
    
	/**
	 * Looks names up as given, without the trim used elsewhere, and skips unknown ones, so ["a",
	 * "x"] with only "a" built gives one node.
	 */
	private List<OntoRMLNode> getNodes(List<String> list) {
		List<OntoRMLNode> nodes = new LinkedList<OntoRMLNode>();
		for(String name : list) {
			OntoRMLNode node = map.get(name);
			if(node!=null)nodes.add(node);			
		}
		return nodes;		
	}
	
	/**
	 * Case-insensitive kind-to-class mapping; ResolveTo and JointConnection both give a joint
	 * connection link, and an unknown kind returns null without touching the diagram. A created
	 * link is added to the diagram with a geometry constraint at once, before its ends are set,
	 * which also raises the next element ID.
	 */
	private OntoRMLLink createLink(String kind) {
		Object o = null;
 		if(kind.equalsIgnoreCase("InterpretTo")) {
 			o = factory.createInterpretationLink();
 		}else if(kind.equalsIgnoreCase("ReduceTo")) {
 			o = factory.createReduceLink();
 		}else if(kind.equalsIgnoreCase("RelaxTo")) {
 			o = factory.createRelaxationLink();
 		}else if(kind.equalsIgnoreCase("OperationalizeTo")) {
 			o = factory.createOperationalizationLink();
 		}else if(kind.equalsIgnoreCase("ResolveTo")) {
 			o = factory.createJointConnectionLink();
 		}else if(kind.equalsIgnoreCase("Help")) {
 			o = factory.createHelpLink();
 		}else if(kind.equalsIgnoreCase("Hurt")) {
 			o = factory.createHurtLink();		
 		}else if(kind.equalsIgnoreCase("Make")) {
 			o = factory.createMakeLink();
 		}else if(kind.equalsIgnoreCase("Break")) {
 			o = factory.createBreakLink();
 		}else if(kind.equalsIgnoreCase("JointConnection")) {
 			o = factory.createJointConnectionLink();
 		}else if(kind.equalsIgnoreCase("deUniversalization")) {
 			o = factory.createULink();
 		}else if(kind.equalsIgnoreCase("Grade")) {
 			o = factory.createGradeLink();
 		}else if(kind.equalsIgnoreCase("Observe")) {
 			o = factory.createObserveLink();
 		}else if(kind.equalsIgnoreCase("RefterTo")) {
 			o = factory.createReferToLink();
 		}else if(kind.equalsIgnoreCase("inheresIn")) {
 			o = factory.createInherenceLink();
 		}
 		if(o!=null) {    			
			lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
			lgeo.setLinkOwner((OntoRMLLink)o);
			lgeo.setSubpageIndex(glbPageIndex);
			((OntoRMLLink)o).getLinkGC().add(lgeo);
			((OntoRMLLink)o).setDiagram(diagram);
			diagram.getElements().add((OntoRMLElement)o);
			return (OntoRMLLink) o;
 		}else return null;
	}
	
	/**
	 * Runs the Excel loader on the configured input file rather than this class directly.
	 */
	public static void main(String[] args) throws Exception {    	
    	OntoRMLExternalExcelModelLoader load = new OntoRMLExternalExcelModelLoader();
		load.loadGoalModelFromExcel(UIConstants.infile);
	}
  
	
}
