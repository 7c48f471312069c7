/*
 * Builds an OntoRML diagram from a text file in which each line is one reqDSL statement, parsed on
 * its own. loadGoalModelFromTextFile works in two passes. Requirement nodes are created as soon as
 * their line parses and are registered in a name-to-node map. Relation statements are held back
 * and turned into links only after every node exists, so a relation may name a node defined later
 * in the file. Nodes, helper marked nodes and links all go into one shared diagram, whose element
 * count also supplies each new id, and links between one node and several others are routed
 * through an intermediate JointPoint or ResolutionNode.
 */
package it.unitn.disi.ontorml.ieditor.input;

import it.unitn.disi.ontorml.ieditor.utils.ParserHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;
import it.unitn.disi.req2dl.old.Parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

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

public class OntoRMLExternalTextModelLoader {

	// A factory used for generating the OntoRMLDiagram
	private OntormlFactory factory = OntormlFactory.eINSTANCE;
	/**
	 * The one diagram this instance fills; a second load call on the same instance appends to it
	 * rather than starting fresh.
	 */
	private OntoRMLDiagram diagram = factory.createOntoRMLDiagram();
	private Parser parser = new Parser();
	/**
	 * Subpage index given to every node and link geometry; nothing here changes it, so every
	 * element lands on subpage 0.
	 */
	private int glbPageIndex = 0;
	private int inhPage = 1;
	private int nonInhPage = 2;
	
	/**
	 * Maps a trimmed node name to its node; it is filled while nodes are built and read while
	 * links are built. A repeated name replaces the earlier entry, though both nodes stay in the
	 * diagram.
	 */
	private Map<String, OntoRMLNode> map = new HashMap<String, OntoRMLNode>();
	/**
	 * These hold the geometry objects most recently created by buildReqSpecDANode and createLink;
	 * each call overwrites them.
	 */
	private NodeGeoConstraint ngeo = null;
	private LinkGeoConstraint lgeo = null;	

	/**
	 * Returns the filled diagram. The file is read as UTF-8, and a missing file surfaces as an
	 * exception from the FileInputStream constructor.
	 */
	public OntoRMLDiagram loadGoalModelFromTextFile(String datafile) throws Exception {
		
		FileInputStream is = new FileInputStream(datafile);
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);	
		
		try {
		String line = null;
		// relations are collected first and linked once all nodes exist
		List<EObject> list = new LinkedList<EObject>();
		while((line = br.readLine()) != null) {

	    	// Only the first element of each parsed line's content is used, so a line holding
	    	// several statements contributes just its first.
	    	IParseResult rs = ParserHelper.parseXtextResult(line);
	    	if(!rs.hasSyntaxErrors()) {
	    		SRSModel xmd = (SRSModel)rs.getRootASTElement();
	    		EObject obj = (EObject)(xmd.getSRSContent().get(0));
	    		
		    	if(obj instanceof ReqNode) {
		    		buildReqSpecDANode(obj);
		    	}
		    	else if(obj instanceof Relation) {
		    		// Deferred because a link needs both endpoints in the map, and the file may
		    		// mention a node in a relation before defining it.
		    		list.add(obj);		    		
		    	}
	    	}
	    	else {
	    		// print lines that could not be parsed
	    		System.out.println(line);
	    	}
		}

		// At this point the element count covers nodes only, since no link has been created yet.
		System.out.println("Named NODE:\t" + diagram.getElements().size() + "\tLINK:\t" + list.size());
		
		// Relations are processed in file order; the links and marked nodes they create are
		// appended to the diagram after all nodes.
		for(EObject obj : list) {
			if(obj instanceof Relation) {
				buildOntoRMLLink(obj);
			}
		}		
		
		System.out.println("Inputed Elements: " + diagram.getElements().size());
		} finally {
		is.close();
		isr.close();
		br.close();		
		}
		
		return this.diagram;
	} 
	
	/**
	 * Maps each reqDSL requirement kind to the matching model node and uses its label as the node
	 * name; any other ReqNode kind leaves o null and adds nothing. The id is the diagram size plus
	 * one, so with three elements already present the new node gets "4". Links and marked nodes
	 * are also elements, so ids count every earlier element, not just requirement nodes.
	 */
	public void buildReqSpecDANode(EObject obj) {
		
		String name = null;
		Object o = null;

		if(obj instanceof G) {
			name = ((G)obj).getGoalLabel();
			o = factory.createGoal();
		}
		else if(obj instanceof FG) {
			name = ((FG)obj).getFGLabel();
			o = factory.createFunctionalGoal();
		}
		else if(obj instanceof Func) {
			name = ((Func)obj).getFuncLabel();
			o = factory.createFunction();
		}
		else if(obj instanceof FC) {
			name = ((FC)obj).getFCLabel();
			o = factory.createFunctionalConstraint();
		}
		else if(obj instanceof QG) {
			name = ((QG)obj).getQGLabel();
			o = factory.createQualityGoal();
		}
		else if(obj instanceof QC) {
			name = ((QC)obj).getQCLabel();
			o = factory.createQualityConstraint();
		}
		else if(obj instanceof CTG) {
			name = ((CTG)obj).getCTGLabel();
			o = factory.createContentGoal();
		}
		else if(obj instanceof SC) {
			name = ((SC)obj).getSCLabel();
			o = factory.createStateConstraint();
		}
		else if(obj instanceof DA) {
			name = ((DA)obj).getDALabel();
			o = factory.createDomainAssumption();
		}
		
		if(o != null) {
			int sz = diagram.getElements().size();
			int id = sz + 1;
			// The stereotype string is stored as the node type and also selects the default bounds
			// below, so both stay consistent.
			String type = StringHelper.getStereoType((OntoRMLElement)o);
			String desc = ParserHelper.parseToken(obj);
			
			((ReqSpecDANode)o).setId(new Integer(id).toString());
			((ReqSpecDANode)o).setName(name);
			((ReqSpecDANode)o).setDescription(desc);
			((ReqSpecDANode)o).setDiagram(diagram);	
			((ReqSpecDANode)o).setType(type);
			
				// Create NodeGC OncoRMLElement	
				ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
				// The node's dimension is later copied from these generated bounds, so the bounds
				// must be set first.
				ngeo.setBound(UIHelper.generateGeoConstraints(type));
				ngeo.setKidshidden(false);
				ngeo.setNodeOwner((OntoRMLNode)o);							
				ngeo.setSubpageIndex(glbPageIndex);
						
				((ReqSpecDANode)o).getNodeGC().add(ngeo);
				
				((ReqSpecDANode)o).setDimension(ngeo.getBound().getSize());
				
				((Map<String, OntoRMLNode>) map).put(((ReqSpecDANode)o).getName().trim(), (OntoRMLNode)o);

				// Added last, after the id, geometry and map entry are in place.
				diagram.getElements().add(((OntoRMLElement)o));			
			}
	}

	/**
	 * Reads source and destination from the relation body. The six one-to-one kinds give a single
	 * name on each side, ReduceTo and OperationalizeTo give one name and a list, and ResolveTo
	 * gives lists on both sides. Any other kind, or a missing body, leaves an endpoint null and
	 * the method returns without changes.
	 */
	public void buildOntoRMLLink(EObject obj) {

		Object src = null, dst = null;
		String kind = null;
		
		if(obj instanceof InterpretTo || obj instanceof deUniversalization ||
				obj instanceof Gradation || obj instanceof Observation ||
				obj instanceof RefterTo || obj instanceof InhereIn) {

			Fo2obody bdy = null;
			
			if(obj instanceof InterpretTo) {
				bdy = ((InterpretTo)obj).getBody();
				kind = "InterpretTo";				
			}
			else if(obj instanceof deUniversalization) {
				bdy = ((deUniversalization)obj).getBody();
				kind = "deUniversalization";				
			}
			else if(obj instanceof Gradation) {
				bdy = ((Gradation)obj).getBody();
				kind = "Grade";
			}
			else if(obj instanceof Observation) {
				bdy = ((Observation)obj).getBody();
				kind = "Observe";				
			}
			else if(obj instanceof RefterTo) {
				bdy = ((RefterTo)obj).getBody();
				kind = "RefterTo";				
			}
			else if(obj instanceof InhereIn) {
				bdy = ((InhereIn)obj).getBody();
				kind = "inheresIn";				
			}
			
			if(bdy != null) {
				src = bdy.getSrc();
				dst = bdy.getDst();	
			}
		}
		
		else if(obj instanceof ReduceTo || obj instanceof OperationalizeTo) {

			Fo2mbody lkbdy = null;
			if(obj instanceof ReduceTo) {
				lkbdy = ((ReduceTo)obj).getBody();
				kind = "ReduceTo";
			}
			else if(obj instanceof OperationalizeTo) {
				lkbdy = ((OperationalizeTo)obj).getBody();
				kind = "OperationalizeTo";
			}
			if(lkbdy != null) {
				src = lkbdy.getSrc();
				dst = lkbdy.getDst().getSelements();
			}				
		}
			
			else if(obj instanceof ResolveTo) {

				src = ((ResolveTo)obj).getSrc().getSelements();
				dst = ((ResolveTo)obj).getDst().getSelements();
				kind = "ResolveTo";
			}

		if(src == null || dst == null) return;
		
		// A single name on each side becomes one direct link through connect.
		if(src instanceof String && dst instanceof String) {
			connect(src, dst, kind);		
		}
		else if(src instanceof String && dst instanceof List) {
			List d = (List)dst; 			
			// A one-element destination list is handled the same way as a single name.
			if(d.size() == 1) { 
				connect(src, (String)d.get(0), kind);
			}		
			else {
				// several targets are joined through a JointPoint linked to the parent
				OntoRMLNode parent = (OntoRMLNode)map.get(((String)src).trim());
				// For example, ReduceTo with source "G1" and destinations ["Q1","Q2"] creates a
				// JointPoint and a ReduceTo link from it to G1, then a JointConnection link from
				// Q1 and one from Q2 into the JointPoint. Destination names not in the map are
				// dropped.
				List<OntoRMLNode> srcs = getNodes((List)dst);			
				MarkedNode mkNd = parent != null ? buildMarkedNode("JointPoint") : null;
				OntoRMLLink link = parent != null ? createLink(kind) : null;
										
				// If the source name is unknown nothing is created or wired.
				if(parent != null && mkNd != null && link != null) {
					link.setSource(mkNd);
					link.setTarget(parent);
					
					(parent).getIncoming().add(link);
					(mkNd).getOutgoing().add(link);
					
					// Passing the parent lets a specification under a goal be linked as an
					// operationalization instead of a joint connection.
					buildFanInGroupLinks(srcs, mkNd, parent, "JointConnection");
				}					
		}
	}
			else if(src instanceof List && dst instanceof List) {
				// Many-to-many resolution: every source feeds a ResolutionNode through
				// JointConnection links, and the ResolutionNode points to every target through
				// JointConnection links.
				List<OntoRMLNode> sources = getNodes((List) src);
				List<OntoRMLNode> targets = getNodes((List) dst);				
				MarkedNode mkNd = buildMarkedNode("ResolutionNode");

				// parent is null here, so every incoming link stays a JointConnection.
				buildFanInGroupLinks(sources, mkNd, null, "JointConnection");
				buildFanOutGroupLinks(mkNd, targets, "JointConnection");				
			}				
		
	}
	
	// The relation's source becomes the link target and its destination the link source
	private void connect(Object src, Object dst, String kind) {
		// Names are trimmed before lookup, the same way the map keys were stored.
		OntoRMLNode target = map.get(((String)src).trim());
		OntoRMLNode source = map.get(((String)dst).trim());
		
		// The link is created and added to the diagram only when both lookups succeed.
		OntoRMLLink link = (target != null && source != null) ? createLink(kind) : null;
		
		if(target != null && source != null && link != null) {
			(link).setSource(source);
			(link).setTarget(target);
		}
	}
		
	/**
	 * Creates a JointPoint, ConflictNode or ResolutionNode, matching the type ignoring case. It
	 * gets id diagram size plus one and default geometry for its stereotype, then is added to the
	 * diagram; an unknown type returns null and adds nothing. Marked nodes get no name and are not
	 * put in the name map.
	 */
	private MarkedNode buildMarkedNode(String type) {
		int sz = diagram.getElements().size();
		int id = sz + 1;		
		Object o = null;
		
		if(type.equalsIgnoreCase("JointPoint")) {
			o = factory.createJointPoint();
		}
		else if(type.equalsIgnoreCase("ConflictNode")) {
			o = factory.createConflictNode();
		}
		else if(type.equalsIgnoreCase("ResolutionNode")) {
			o = factory.createResolutionNode();
		}
		// Null check
		
		if(o != null) {
			((MarkedNode)o).setId(new Integer(id).toString());
			((MarkedNode)o).setDiagram(diagram);

			// Create NodeGC OncoRMLElement	
			NodeGeoConstraint geo = OntormlFactory.eINSTANCE.createNodeGeoConstraint(); 
			geo.setBound(UIHelper.generateGeoConstraints(StringHelper.getStereoType((OntoRMLElement)o)));
			geo.setKidshidden(false);
			geo.setNodeOwner((OntoRMLNode)o);
			
			geo.setSubpageIndex(glbPageIndex);
					
			((MarkedNode)o).getNodeGC().add(geo);
			
			((MarkedNode)o).setDimension(geo.getBound().getSize());
					
			diagram.getElements().add(((OntoRMLElement)o));
		}
		return (MarkedNode)o;		
	}

	/**
	 * Links each source into middle, recording the link on both ends. A null source, a null middle
	 * or an unknown link type skips that link. When parent is a Goal, a Spec source gets an
	 * OperationalizeTo link instead of linktp.
	 */
	private void buildFanInGroupLinks(List<OntoRMLNode> sources, OntoRMLNode middle, OntoRMLNode parent, String linktp) {
		OntoRMLLink link = null;
		for(OntoRMLNode source : sources) {
			// a specification under a goal is linked as an operationalization
			if(parent != null && parent instanceof Goal && source instanceof Spec) {
				link = createLink("OperationalizeTo");
			}
			else {
				link = createLink(linktp);
			}
			if(source != null && middle != null && link != null) {
				(link).setSource(source);
				(link).setTarget(middle);				
				(source).getOutgoing().add(link);
				(middle).getIncoming().add(link);				
			}
		}
	}
	
	/**
	 * Mirror of the fan-in: one link of the given type from source to each target, recorded on
	 * both ends' outgoing and incoming lists.
	 */
	private void buildFanOutGroupLinks(OntoRMLNode source, List<OntoRMLNode> targets, String type) {
		
		OntoRMLLink link = null;
		for(OntoRMLNode target : targets) {

			//set "ResolutionNode" the source
			
			link = createLink(type);
			
			if(source != null && target != null && link != null) {
				(link).setSource(source);
				(link).setTarget(target);				
				(source).getOutgoing().add(link);
				(target).getIncoming().add(link);				
			}
		}
	}	

	/**
	 * Resolves names to nodes in list order and skips unknown names, so the result may be shorter
	 * than the input or empty. Names are looked up as given, without the trimming used elsewhere.
	 */
	private List<OntoRMLNode> getNodes(List<String> list) {
		List<OntoRMLNode> nodes = new LinkedList<OntoRMLNode>();
		
		for(String name : list) {
			OntoRMLNode node = map.get(name);
			
			if(node != null)
				nodes.add(node);
		}
		
		return nodes;
	}
	
	/**
	 * Maps a relation kind, compared ignoring case, to a new link; "ResolveTo" and
	 * "JointConnection" both yield a joint-connection link. An unrecognised kind returns null and
	 * adds nothing. A recognised one gets a geometry entry and is added to the diagram at once,
	 * before any caller sets its endpoints.
	 */
	private OntoRMLLink createLink(String kind) {
		
		Object o = null;
		
		if(kind.equalsIgnoreCase("InterpretTo")) {
			o = factory.createInterpretationLink();
		}
		else if(kind.equalsIgnoreCase("ReduceTo")) {
			o = factory.createReduceLink();
		}
		else if(kind.equalsIgnoreCase("RelaxTo")) {
			o = factory.createRelaxationLink();
		}
		else if(kind.equalsIgnoreCase("OperationalizeTo")) {
			o = factory.createOperationalizationLink();
		}
		else if(kind.equalsIgnoreCase("ResolveTo")) {
			o = factory.createJointConnectionLink();
		}
		else if(kind.equalsIgnoreCase("Help")) {
			o = factory.createHelpLink();
		}
		else if(kind.equalsIgnoreCase("Hurt")) {
			o = factory.createHurtLink();
		}
		else if(kind.equalsIgnoreCase("Make")) {
			o = factory.createMakeLink();
		}
		else if(kind.equalsIgnoreCase("Break")) {
			o = factory.createBreakLink();
		}
		else if(kind.equalsIgnoreCase("JointConnection")) {
			o = factory.createJointConnectionLink();
		}
		else if(kind.equalsIgnoreCase("deUniversalization")) {
			o = factory.createULink();
		}
		else if(kind.equalsIgnoreCase("Grade")) {
			o = factory.createGradeLink();
		}
		else if(kind.equalsIgnoreCase("Observe")) {
			o = factory.createObserveLink();
		}
		else if(kind.equalsIgnoreCase("RefterTo")) {
			o = factory.createReferToLink();
		}
		else if(kind.equalsIgnoreCase("inheresIn")) {
			o = factory.createInherenceLink();
		}
					
		if(o != null) {
			// Link geometry gets only an owner and a subpage; no bounds are set here.
			lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint(); 
			lgeo.setLinkOwner((OntoRMLLink)o);
			lgeo.setSubpageIndex(glbPageIndex);
			
			((OntoRMLLink)o).getLinkGC().add(lgeo);
			((OntoRMLLink)o).setDiagram(diagram);
			diagram.getElements().add(((OntoRMLElement)o));
			
			return (OntoRMLLink)o;
		}
		return null;		
	}
	
	public static void main(String[] args) throws Exception {
    	
    	// Only constructs a loader; no file is loaded.
    	OntoRMLExternalTextModelLoader rsl = new OntoRMLExternalTextModelLoader();    	
    	
	}
}
