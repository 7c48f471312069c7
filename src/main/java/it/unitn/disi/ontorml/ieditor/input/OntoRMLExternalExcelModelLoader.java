/*
 * Builds an OntoRML diagram from a goal model that arrives as text lines read from a spreadsheet.
 * initModel makes two passes: lines containing ":=" become typed nodes registered by name in a
 * shared map, then the remaining lines are parsed as "Kind(parent, child, ...)" statements and
 * turned into links through that map. handleImplicitSubjects, handleInherence and
 * highlightSubjectsWithoutInherence run afterwards on the same diagram and map. They add concept
 * nodes, inherence links and extra geometry constraints on separate subpages. Every element gets
 * at least one geometry constraint whose subpage index decides where it appears.
 */
package it.unitn.disi.ontorml.ieditor.input;

import it.unitn.disi.data.feed.NormalExcelReader;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;
import it.unitn.disi.req2dl.old.Parser;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import ontorml.model.ConceptNode;
import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.InherenceLink;
import ontorml.model.JointPoint;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.customization.UIConstants;

public class OntoRMLExternalExcelModelLoader {	
	/**
	 * The factory, the one diagram and the map live for the loader's whole life, so every call
	 * adds to the same diagram rather than starting a new one.
	 */
	private OntormlFactory factory = OntormlFactory.eINSTANCE;
	private OntoRMLDiagram diagram = factory.createOntoRMLDiagram();
	private Parser parser = new Parser();
	/**
	 * Subpage indexes: 0 for the main goal model, inhPage for inherence views, and nonInhPage for
	 * nodes that take part in no inherence link.
	 */
	private int glbPageIndex = 0;
	private int inhPage = 1;
	private int nonInhPage = 2;
	/**
	 * Keys are node names from the text before ":=", or subject text for concept nodes made by
	 * handleImplicitSubjects. A repeated key overwrites the earlier node here, though both nodes
	 * stay in the diagram.
	 */
	private Map<String, OntoRMLNode > map = new HashMap<String, OntoRMLNode>();
	/**
	 * Scratch fields that each hold only the most recently created constraint; every method
	 * assigns them before use.
	 */
	private NodeGeoConstraint ngeo = null;
	private LinkGeoConstraint lgeo  = null;
	
	/**
	 * Returns the reader's lines unchanged; initModel expects node definitions and link statements
	 * among them.
	 */
	public Vector<String> loadGoalModelFromExcel(String datafile) throws Exception {
		NormalExcelReader loader = new NormalExcelReader();
		Vector<String> gm  = loader.loadGoalModelFromExcel(datafile);
		return gm;
	}
	
	/**
	 * Node lines must be processed before link lines because links resolve their endpoints by name
	 * through the map. The second pass therefore lets a link line appear before the definitions it
	 * names.
	 */
	public OntoRMLDiagram initModel(Vector<String> source) throws Exception {
		
		for (String line : source) {			
			// Skips null lines, lines of at most one character, and the literal text "null".
			if (line == null || line.length() <= 1 || line.equalsIgnoreCase("null"))
				continue;
			if (line.contains("F_23_1"))
				System.out.println();
			// Only definitions containing ":=" become nodes in this pass; all other lines wait for
			// the link pass.
			if (line.contains(":=")) {
				buildNode(line);
			}
		}
		
		// Every line still left over is treated as a link statement.
		for (String line : source) {
			if (line == null || line.length() <= 1 || line.equalsIgnoreCase("null") || line.contains(":="))
				continue;
			buildGoalModelingLink(line);
		}
		
		return diagram;
	}	
	
	/**
	 * The id is the current element count plus one, so with 4 elements the new node gets "5";
	 * links and joint points count too, so ids are not consecutive per node type. The name is the
	 * trimmed text left of ":=", and the whole line becomes the description. A line that matches
	 * no branch adds nothing.
	 */
	public void buildNode(String line) {
		String[] tmp = line.split(":=");
		int sz = diagram.getElements().size();
				
		// Branch order decides the type: a line starting with "G" becomes a plain Goal, while
		// "FG", "QG" and "CTG" lines fall through to their own later checks.
		if (line.startsWith("G")) {		
			Goal g = factory.createGoal();
			g.setId( (new Integer(sz+1)).toString());		
			g.setName(tmp[0].trim());
			g.setDescription(line);
			g.setDiagram(diagram);
			g.setType(UIConstants.type_goal);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
			// The bound comes from the type-specific default, and the node's dimension is copied
			// from that bound's size.
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_goal));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(g);
			ngeo.setSubpageIndex(glbPageIndex);			
			g.getNodeGC().add(ngeo);
			g.setDimension(ngeo.getBound().getSize());
			map.put(g.getName(), g);
			diagram.getElements().add(g);			
		}
		else if (line.startsWith("FG")) {		
			FunctionalGoal fg = factory.createFunctionalGoal();
			fg.setId( (new Integer(sz+1)).toString());		
			fg.setName(tmp[0].trim());
			fg.setDescription(line);
			fg.setDiagram(diagram);
			fg.setType(UIConstants.type_fg);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_fg));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(fg);
			ngeo.setSubpageIndex(glbPageIndex);
			fg.setDimension(ngeo.getBound().getSize());
			fg.getNodeGC().add(ngeo);
			map.put(fg.getName(), fg);
			diagram.getElements().add(fg);						
		}
		else if (parser.getType(line).equalsIgnoreCase("Func") || parser.getType(line).equalsIgnoreCase("Fv")) {		
			Function func = factory.createFunction();
			func.setId( (new Integer(sz+1)).toString());		
			func.setName(tmp[0].trim());
			func.setDescription(line);
			func.setDiagram(diagram);
			func.setType(UIConstants.type_function);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_function));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(func);
			ngeo.setSubpageIndex(glbPageIndex);
			func.setDimension(ngeo.getBound().getSize());
			func.getNodeGC().add(ngeo);
			map.put(func.getName(), func);
			diagram.getElements().add(func);		
			
		}
		else if (line.startsWith("FC") || line.startsWith("SWRL")) {		
			FunctionalConstraint fc = factory.createFunctionalConstraint();
			fc.setId( (new Integer(sz+1)).toString());		
			fc.setName(tmp[0].trim());
			fc.setDescription(line);
			fc.setDiagram(diagram);
			fc.setType(UIConstants.type_fc);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_fc));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(fc);
			ngeo.setSubpageIndex(glbPageIndex);
			fc.setDimension(ngeo.getBound().getSize());
			fc.getNodeGC().add(ngeo);
			map.put(fc.getName(), fc);
			diagram.getElements().add(fc);			
		}
				
		else if (line.startsWith("QG")) {
			QualityGoal qg = factory.createQualityGoal();
			qg.setId( (new Integer(sz+1)).toString());		
			qg.setName(tmp[0].trim());
			qg.setDescription(line);
			qg.setDiagram(diagram);
			qg.setType(UIConstants.type_qg);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_qg));			
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(qg);
			ngeo.setSubpageIndex(glbPageIndex);
			qg.setDimension(ngeo.getBound().getSize());
			qg.getNodeGC().add(ngeo);
			map.put(qg.getName(), qg);
			diagram.getElements().add(qg);
		}
		else if (line.startsWith("QC")) {
			QualityConstraint qc = factory.createQualityConstraint();
			qc.setId( (new Integer(sz+1)).toString());		
			qc.setName(tmp[0].trim());
			qc.setDescription(line);
			qc.setDiagram(diagram);
			qc.setType(UIConstants.type_qc);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_qc));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(qc);
			ngeo.setSubpageIndex(glbPageIndex);
			qc.setDimension(ngeo.getBound().getSize());
			qc.getNodeGC().add(ngeo);
			map.put(qc.getName(), qc);
			diagram.getElements().add(qc);
		}
		else if (line.startsWith("CTG")) {
			ContentGoal ctg = factory.createContentGoal();
			ctg.setId( (new Integer(sz+1)).toString());		
			ctg.setName(tmp[0].trim());
			ctg.setDescription(line);
			ctg.setDiagram(diagram);
			ctg.setType(UIConstants.type_ctg);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_ctg));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(ctg);
			ngeo.setSubpageIndex(glbPageIndex);
			ctg.setDimension(ngeo.getBound().getSize());
			ctg.getNodeGC().add(ngeo);
			map.put(ctg.getName(), ctg);
			diagram.getElements().add(ctg);
		}
		else if (line.startsWith("DA")) {			
			DomainAssumption da = factory.createDomainAssumption();
			da.setId( (new Integer(sz+1)).toString());		
			da.setName(tmp[0].trim());
			da.setDescription(line);
			da.setDiagram(diagram);
			da.setType(UIConstants.type_da);
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_da));
			ngeo.setKidshidden(false);			
			ngeo.setNodeOwner(da);
			ngeo.setSubpageIndex(glbPageIndex);			
			da.setDimension(ngeo.getBound().getSize());
			da.getNodeGC().add(ngeo);
			map.put(da.getName(), da);
			diagram.getElements().add(da);
		}
		
	}
	
	
	/**
	 * Expects "Kind(parent, child1, child2, ...)". The kind is the text before the first "(", and
	 * the arguments run up to the matching ")" found by parser.findBalancePosition. They are split
	 * on commas: the first names the parent and the rest name the children.
	 */
	public void buildGoalModelingLink(String line) {
		int idx = line.indexOf("(");
		int end = parser.findBalancePosition(line, idx, '(', ')');
		String kind = line.substring(0, idx).trim();
		String content = line.substring(idx + 1, end);
		String[] tmp = content.split(",");
		String key = tmp[0].trim();
		OntoRMLNode parent = map.get(key);
		
		// AND refinements, AND operationalizations and FocusTo statements go through a new joint
		// point. For example, "AndRefineTo(G1, G2, G3)" gives a RefinementLink from the joint
		// point to G1, then JointConnection links G2 to joint point and G3 to joint point. FocusTo
		// keeps its kind, because replace finds no "And" in it.
		if (parent != null && (kind.equalsIgnoreCase("AndRefineTo") || kind.equalsIgnoreCase("AndOperationalizeTo") || kind.equalsIgnoreCase("FocusTo"))) {
			kind = kind.replace("And", "");
			int sz = diagram.getElements().size();
			JointPoint jpt = factory.createJointPoint();
			jpt.setId( (new Integer(sz+1)).toString());		
			jpt.setDiagram(diagram);			
			NodeGeoConstraint geo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			geo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_joint));
			geo.setKidshidden(false);			
			geo.setNodeOwner(jpt);
			geo.setSubpageIndex(glbPageIndex);
			jpt.setDimension(geo.getBound().getSize());
			jpt.getNodeGC().add(geo);
			// create link from joint point to parent node
			OntoRMLLink link = createLink(kind);					
			link.setSource(jpt);
			link.setTarget(parent);
			link.setDiagram(diagram);			
			diagram.getElements().add(link);
			parent.getIncoming().add(link);
			jpt.getOutgoing().add(link);
			// The joint point is added after its link, but its id was computed from the element
			// count before either was added.
			diagram.getElements().add(jpt);	
			kind = "JointConnection";	
			// From here on, the children attach to the joint point rather than to the named
			// parent.
			parent = jpt;
		}		

		// Children not found in the map, an unknown kind or a missing parent are skipped silently,
		// so the rest of the line still produces links.
		for (int i = 1; i < tmp.length; i++) {
			OntoRMLNode child = map.get(tmp[i].trim());
			OntoRMLLink link = createLink(kind);
			if (link == null || parent == null || child == null)
				continue;
			// Contribution kinds point from the first argument to each child: "Help(QG1, QG2)"
			// gives QG1 to QG2. Every other kind points from the child to the parent:
			// "RefineTo(G1, G2)" gives G2 to G1.
			if (kind.equalsIgnoreCase("Help") || kind.equalsIgnoreCase("Hurt") || kind.equalsIgnoreCase("Make") || kind.equalsIgnoreCase("Break")) {
				link.setSource(parent);
				link.setTarget(child);
			}
			else {
				link.setSource(child);
				link.setTarget(parent);
			}
			link.setDiagram(diagram);			
			diagram.getElements().add(link);		
		}
	}
	
	/**
	 * Matches the kind case-insensitively and returns null for any other kind; callers treat null
	 * as "make no link".
	 */
	private OntoRMLLink createLink(String kind) {
		Object o = null;
		if (kind.equalsIgnoreCase("RelaxTo")) {
			o = factory.createRelaxationLink();
		}
		else if (kind.equalsIgnoreCase("InterpretTo")) {
			o = factory.createInterpretationLink();
		}	
		else if (kind.equalsIgnoreCase("FocusTo")) {
			o = factory.createFocusLink();
		}		
		else if (kind.equalsIgnoreCase("RefineTo")) {
			o = factory.createRefinementLink();
		}	
		else if (kind.equalsIgnoreCase("OperationalizeTo")) {
			o = factory.createOperationalizationLink();
		}	
		
		else if (kind.equalsIgnoreCase("Help")) {
			o = factory.createHelpLink();
		}	
		else if (kind.equalsIgnoreCase("Hurt")) {
			o = factory.createHurtLink();
		}	
		else if (kind.equalsIgnoreCase("Make")) {
			o = factory.createMakeLink();
		}	
		else if (kind.equalsIgnoreCase("Break")) {
			o = factory.createBreakLink();
		}	
		else if (kind.equalsIgnoreCase("JointConnection")) {
			o = factory.createJointConnectionLink();
		}	
		// unknown link kind
		if (o == null)
			return null;
	
		// Each new link gets exactly one geometry constraint, on the main page.
		lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		lgeo.setLinkOwner( (OntoRMLLink) o);
		lgeo.setSubpageIndex(glbPageIndex);
		( (OntoRMLLink)o).getLinkGC().add(lgeo);
		return (OntoRMLLink)o;
	}
	
	/**
	 * For each QG or QC line, the subject is the text inside the first balanced parentheses to the
	 * right of ":=". If no node matches it, a ConceptNode is created on the inhPage and registered
	 * under the subject text, so a later identical subject finds it.
	 */
	public void handleImplicitSubjects(Vector<String> source) {
		// extract subject from qg and qc
		for (String desc : source) {
			if (!desc.startsWith("QG") && !desc.startsWith("QC"))
				continue;
			String[] temp = desc.split(":=");			
			String line  = temp[1].trim();		
			int idx = line.indexOf("(");
			int end = parser.findBalancePosition(line, idx, '(', ')');
			String subjText = line.substring(idx + 1, end);
					
			OntoRMLNode target = null;
			
			// The first map key that occurs anywhere in the subject text wins. This is a substring
			// test, so key "G1" also matches text containing "G12". HashMap iteration order is
			// unspecified, so with several matching keys the chosen node is not predictable.
			for (String key : map.keySet()) {	
				if (subjText.contains(key)) {
					target = map.get(key);
					break;
				}
			}
			
			if (target == null) {
				int sz = diagram.getElements().size();
				ConceptNode nsubj = OntormlFactory.eINSTANCE.createConceptNode();
				// The name is the type prefix plus the id, so with 9 elements the node is named
				// prefix + "10" with id "10".
				String name = StringHelper.getNamePrefix(nsubj) + (sz+1);
				nsubj.setId( (new Integer(sz+1)).toString());		
				nsubj.setName(name);
				nsubj.setDescription(subjText);
				nsubj.setDiagram(diagram);
				nsubj.setType(UIConstants.type_subj);
				ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
				ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_goal));
				ngeo.setKidshidden(false);	
				ngeo.setSubpageIndex(inhPage);
				ngeo.setNodeOwner(nsubj);
				nsubj.setDimension(ngeo.getBound().getSize());
				nsubj.getNodeGC().add(ngeo);
				map.put(nsubj.getDescription(), nsubj);
				diagram.getElements().add(nsubj);
			}
		}
	}
	
	/**
	 * Applies the same blank-line filter as initModel and passes only QG and QC lines on.
	 */
	public void handleInherence(Vector<String> source) {
		for (String line : source) {			
			if (line == null || line.length() <= 1 || line.equalsIgnoreCase("null"))
				continue;
			if (line.startsWith("QG") || line.startsWith("QC")) {
				handleInherence(line);
			}
		}		
	}
	
	/**
	 * Needs initModel to have run first: the QG or QC node is looked up by its label, and if it is
	 * missing, nothing happens. Both ends get an inhPage constraint if they lack one, and an
	 * existing inherence link from source to target is reused instead of duplicated.
	 */
	public void handleInherence(String fdesc) {
		// extract subject from qg and qc
			if (!fdesc.startsWith("QG") && !fdesc.startsWith("QC"))
				return;
			String[] temp = fdesc.split(":=");
			String label = temp[0].trim();
			String line  = temp[1].trim();		
			int idx = line.indexOf("(");
			int end = parser.findBalancePosition(line, idx, '(', ')');
			String subjText = line.substring(idx + 1, end);
			OntoRMLNode source = map.get(label);
			if (source == null)
				return;			
			handleExistNodeForInherence(source);
			
			// handle node for the subject
			OntoRMLNode target = null;			
			for (String key : map.keySet()) {	
				if (subjText.contains(key)) {
					target = map.get(key);
					break;
				}
			}			
			if (target != null)
				handleExistNodeForInherence(target);
			else {
				// This concept node is not put into the map. If handleImplicitSubjects has not
				// registered the subject first, each QG or QC sharing that subject creates its own
				// separate concept node.
				int sz = diagram.getElements().size();
				ConceptNode nsubj = OntormlFactory.eINSTANCE.createConceptNode();
				String name = StringHelper.getNamePrefix(nsubj) + (sz+1);
				nsubj.setId( (new Integer(sz+1)).toString());		
				nsubj.setName(name);
				nsubj.setDescription(subjText);
				nsubj.setDiagram(diagram);
				nsubj.setType(UIConstants.type_subj);
				ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
				ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_goal));
				ngeo.setKidshidden(false);	
				ngeo.setSubpageIndex(inhPage);
				ngeo.setNodeOwner(nsubj);
				nsubj.setDimension(ngeo.getBound().getSize());
				nsubj.getNodeGC().add(ngeo);
				
				diagram.getElements().add(nsubj);
				target = nsubj;
			}			
			
			// handle link for inherence
			OntoRMLLink link = getInherenceLink(source, target);
			if (link != null) {				
				// An index of -1 is treated as "no constraint on inhPage yet", so repeated calls
				// do not stack constraints on the same link.
				int itemIndex = IndexHelper.getIndexForLink(link, inhPage);
				if (itemIndex == -1) {
					lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
					lgeo.setLinkOwner(link);
					lgeo.setSubpageIndex(inhPage);			
					link.getLinkGC().add(lgeo);
				}
			}
			else {
				// A new inherence link runs from the quality element to its subject and appears
				// only on the inhPage.
				link = OntormlFactory.eINSTANCE.createInherenceLink();
				link.setSource(source);
				link.setTarget(target);			
				link.setDiagram(diagram);
				
				lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
				lgeo.setLinkOwner(link);
				lgeo.setSubpageIndex(inhPage);			
				link.getLinkGC().add(lgeo);	
				diagram.getElements().add(link);						
			}
	}
	
	/**
	 * Gives an existing node a geometry constraint on the inhPage, unless IndexHelper already
	 * reports one there.
	 */
	private void handleExistNodeForInherence(OntoRMLNode node) {
		int itemIndex = IndexHelper.getIndexForNode(node, inhPage);
		if (itemIndex == -1) {
			ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
			ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_goal));
			ngeo.setKidshidden(false);			
			ngeo.setSubpageIndex(inhPage);
			ngeo.setNodeOwner(node);
			node.getNodeGC().add(ngeo);
		}
	}
	
	
	/**
	 * Searches only the destination's incoming list and returns the first inherence link whose
	 * source equals src, or null.
	 */
	private InherenceLink getInherenceLink(OntoRMLNode src, OntoRMLNode dest) {
		for (Object o : dest.getIncoming()) {
			if (o instanceof InherenceLink) {
				if ( ((OntoRMLLink)o).getSource().equals(src))
					return (InherenceLink) o;
			}
		}		
		return null;
	}
	
	/**
	 * Returns the first incoming inherence link in list order, or null when there is none.
	 */
	private InherenceLink getIncomingInherenceLink(OntoRMLNode node) {		
		for (Object o : node.getIncoming()) {
			if (o instanceof InherenceLink) 
				return (InherenceLink) o;			
		}
		return null;
	}
	
	private InherenceLink getOutgoingInherenceLink(OntoRMLNode node) {		
		for (Object o : node.getOutgoing()) {
			if (o instanceof InherenceLink) 
				return (InherenceLink) o;			
		}
		return null;
	}	
	
	
	/**
	 * Meant to run after handleInherence. Every named node other than QG, QC and DA that has no
	 * inherence link in either direction gets an extra constraint on the nonInhPage. There is no
	 * index check here, so calling it twice adds a second constraint to the same node.
	 */
	public void highlightSubjectsWithoutInherence() {
		for (OntoRMLElement elm : diagram.getElements()) {
			if (!(elm instanceof NamedNode))
				continue;
			if ( (elm instanceof QualityGoal) || (elm instanceof QualityConstraint) || (elm instanceof DomainAssumption) )
				continue;
			NamedNode subj = (NamedNode)elm;
			if (getIncomingInherenceLink(subj) == null && getOutgoingInherenceLink(subj) == null ) {
				ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();			
				ngeo.setBound(UIHelper.generateGeoConstraints(UIConstants.type_goal));
				ngeo.setKidshidden(false);			
				ngeo.setSubpageIndex(nonInhPage);
				ngeo.setNodeOwner(subj);
				subj.getNodeGC().add(ngeo);	
			}
		}
	}
	
	/**
	 * Loads UIConstants.infile and builds the main model only. The inherence steps are not run,
	 * and the resulting diagram is discarded.
	 */
	public static void main(String[] args) throws Exception {
		OntoRMLExternalExcelModelLoader load = new OntoRMLExternalExcelModelLoader();			
		Vector<String> gm = load.loadGoalModelFromExcel(UIConstants.infile);	
		load.initModel(gm);		
	}
}
