/*
 * Picks which nodes and links of an OntoRML diagram one subpage shows. Nodes are chosen first, by
 * the subpage's customized element kinds and by subpage membership. Links are then taken from
 * those nodes' incoming and outgoing lists, and a link is kept only when both of its ends are also
 * shown. The kinds come from the diagram's geo constraint for the subpage and fall back to the
 * normal concepts and relations list. Separate helpers walk incoming links back to their sources
 * to find the children of nodes marked kidshidden, and look up a page by property name.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import ontorml.model.BreakLink;
import ontorml.model.ConceptNode;
import ontorml.model.ConflictNode;
import ontorml.model.ContentGoal;
import ontorml.model.DiagramGeoConstraint;
import ontorml.model.DomainAssumption;
import ontorml.model.FocusLink;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.GeoProperty;
import ontorml.model.Goal;
import ontorml.model.GradeLink;
import ontorml.model.HasQualityLink;
import ontorml.model.HelpLink;
import ontorml.model.HurtLink;
import ontorml.model.InherenceLink;
import ontorml.model.InterpretationLink;
import ontorml.model.JointConnectionLink;
import ontorml.model.JointPoint;
import ontorml.model.KnowledgeNode;
import ontorml.model.MakeLink;
import ontorml.model.ObserveLink;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OperationalizationLink;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReduceLink;
import ontorml.model.ReferToLink;
import ontorml.model.RelaxationLink;
import ontorml.model.ResolutionNode;
import ontorml.model.StateConstraint;
import ontorml.model.ULink;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.common.util.EList;

public class FilterHelper {

	/**
	 * Nodes are selected first because link selection is driven by that node list. The result
	 * holds all nodes followed by all links, and the links come out in HashSet iteration order.
	 */
	public static List<OntoRMLElement> getElementsToBePresented(
			OntoRMLDiagram diagram, int subpageIndex) {
		List<OntoRMLNode> lnodes = getNodesToBePresented(diagram,subpageIndex);
		
		Set<OntoRMLLink> slinks = getLinksToBePresented(diagram, lnodes,subpageIndex);
		
		List<OntoRMLElement> list = new ArrayList<OntoRMLElement>(lnodes.size() + slinks.size());
		list.addAll(lnodes);
		list.addAll(slinks);		
		return list;
	}
	
	public static List<OntoRMLNode> getNodesToBePresented(
			OntoRMLDiagram diagram, int subpageIndex) {
		
		List<OntoRMLNode> nodes = new LinkedList<OntoRMLNode>();
		
		int itemIdx = IndexHelper.getIndexForDiagram(diagram, subpageIndex);
		
		// A diagram with no geo constraint entry for this subpage shows nothing, so an empty list
		// is returned rather than an unfiltered one.
		if(itemIdx == -1)
			return nodes;
		
		List<OntoRMLElementType> present = getCustomizedElementTypes(diagram,subpageIndex);
		diagram.getDiagramGC().get(itemIdx).getSubpageProp();
		
		nodes = getNodesToBePresentedForNormalPage(diagram,present,subpageIndex);
		
		return nodes;
	}

	/**
	 * A node is kept when its own kind is listed in present, it belongs to the subpage, and it has
	 * no links at all or at least one link whose kind is listed. For example, a Goal whose only
	 * link is a HelpLink is dropped when present lacks CONTIBUTION_POSITIVE. The link's subpage
	 * membership is not checked here.
	 */
	public static List<OntoRMLNode> getNodesToBePresentedForNormalPage(
			OntoRMLDiagram diagram, List<OntoRMLElementType> present, int subpageIndex) {
		List<OntoRMLNode> nodes = new LinkedList<OntoRMLNode>();
		
		List<OntoRMLElement> total = diagram.getElements();
		for(OntoRMLElement e: total){
			if(e instanceof OntoRMLNode){
				OntoRMLNode n = (OntoRMLNode)e;
				
				if(!belongTo(n,present))
					continue;
				
				if(!isNodeContainedInSubpage(n,subpageIndex))
					continue;
				
				// Merging into a set means a link that is both incoming and outgoing, such as a
				// self-loop, is tested once. One matching link is enough to keep the node.
				Set<OntoRMLLink> links = new HashSet<OntoRMLLink>();
				links.addAll(n.getIncoming());
				links.addAll(n.getOutgoing());
				if(links.size() == 0){
					nodes.add(n);
					continue;
				}
				else{
					for(OntoRMLLink link : links){
						if(belongTo(link,present)){
							nodes.add(n);
							break;
						}
					}
				}
			}
		}
		return nodes;
	}
	
	
	/**
	 * A link between two shown nodes is found from both ends, in the source's outgoing list and
	 * the target's incoming list, and the set keeps it once. The outgoing result is never null
	 * because getValidLinks always returns a list.
	 */
	public static Set<OntoRMLLink> getLinksToBePresented(
			OntoRMLDiagram diagram, List<OntoRMLNode> nodes, int subpageIndex) {
		
		Set<OntoRMLLink> st = new HashSet<OntoRMLLink>();
		for(OntoRMLNode n : nodes){
			List<OntoRMLLink> lt = getValidIncomingConnections(diagram,n,subpageIndex);
			// null when the node hides its children
			if(lt != null)
				st.addAll(lt);
			
			lt = getValidOutgoingConnections(diagram,n,subpageIndex);
			st.addAll(lt);
		}
		return st;
	}
	
	/**
	 * get all the same type of outgoing connections of a certain model element
	 * 
	 * @param model
	 * @return
	 */
	public static List<OntoRMLLink> getValidOutgoingConnections(
			OntoRMLDiagram diagram, OntoRMLNode model, int subpageIndex) {
		// The kinds are recomputed from the diagram on every call, so changes to the subpage's
		// customization take effect at once.
		List<OntoRMLElementType> kinds = FilterHelper.getCustomizedElementTypes(diagram, subpageIndex);
		List<OntoRMLLink> out = model.getOutgoing();
		List<OntoRMLLink> r = getValidLinks(kinds, out,subpageIndex);

		return r;
	}

	/**
	 * get all the same type of incoming connections of a certain model element
	 * 
	 * @param model
	 * @return
	 */
	public static List<OntoRMLLink> getValidIncomingConnections(
			OntoRMLDiagram diagram, OntoRMLNode model, int subpageIndex) {
		List<OntoRMLElementType> kinds = FilterHelper.getCustomizedElementTypes(diagram, subpageIndex);
		
		
		// checking children of hidden node
		int itemIndex = IndexHelper.getIndexForNode(model,subpageIndex);
		// Incoming links are skipped only when the node has a constraint entry for this subpage
		// and that entry has kidshidden set. In that case the links from its children are not
		// drawn.
		if(itemIndex != -1 && model.getNodeGC().get(itemIndex).isKidshidden()){
			return null;
		}

		List<OntoRMLLink> in = model.getIncoming();
		List<OntoRMLLink> r = getValidLinks(kinds, in,subpageIndex);

		return r;
	}
	
	/**
	 * A link passes when its kind passes the filter, it is in the subpage, and both ends are
	 * non-null, in the subpage and of a listed kind. The endpoint kind check applies even when the
	 * link kind filter is bypassed.
	 */
	private static List<OntoRMLLink> getValidLinks(
			List<OntoRMLElementType> kinds, List<OntoRMLLink> links, int subpageIndex) {

		boolean flag = false;
		List<OntoRMLLink> rs = new LinkedList<OntoRMLLink>();
		for (OntoRMLLink link : links) {
			
			// The link kind is tested only when kinds is non-empty and its size differs from
			// all_concepts_relations. A full selection is detected by count alone, not by
			// contents, and lets every link kind through.
			flag = (kinds.size()>0 && kinds.size() != UIConstants.all_concepts_relations.length) ? belongTo(link,kinds) : true;
			
			if( !flag || !isLinkContainedInSubpage(link,subpageIndex) )
				continue;
			
			if(link.getSource() != null){
				if(isNodeContainedInSubpage(link.getSource(),subpageIndex) && belongTo(link.getSource(),kinds)  
						&& link.getTarget() != null){
					if(isNodeContainedInSubpage(link.getTarget(),subpageIndex) && belongTo(link.getTarget(),kinds))	
						rs.add(link);
				}
			}
		}
		return rs;
	}
	
	/**
	 * get all the incoming and outgoing links need to be presented for a given node,
	 * all the links need to be presented, its source and target have to be presented.
	 * @param diagram
	 * @param nodes
	 * @param subpageIndex
	 * @return
	 */
	public static List<OntoRMLLink> getLinksNeedToBePresented(
			OntoRMLDiagram diagram, List<OntoRMLNode> nodes, int subpageIndex) {
		
		List<OntoRMLElementType> kinds = FilterHelper.getCustomizedElementTypes(diagram, subpageIndex);
		
		Set<OntoRMLLink> st = new HashSet<OntoRMLLink>();
		for(OntoRMLNode n : nodes){
			List<OntoRMLLink> lt = n.getIncoming();
			st.addAll(lt);
			
			lt = n.getOutgoing();
			st.addAll(lt);
		}
		
		boolean flag = false;
		
		List<OntoRMLLink> rs = new LinkedList<OntoRMLLink>();
		for (OntoRMLLink link : st) {
			flag = (kinds.size()<=0) ? true : belongTo(link,kinds);
			
			if(flag && link.getSource() != null){
				if(isNodeContainedInSubpage(link.getSource(),subpageIndex) && link.getTarget() != null){
					if(isNodeContainedInSubpage(link.getTarget(),subpageIndex))	
						rs.add(link);
				}
			}
		}
		return rs;
	}
	
	
	/**
	 * Breadth-first walk from node along incoming links to their sources, collecting every source
	 * node and every link crossed. The start node is included only if a path leads back to it. A
	 * node reached by several paths is queued only the first time it is reached, and the set
	 * keeps each element once in the result.
	 */
	public static Set<OntoRMLElement> getChildren(OntoRMLNode node) {
		
		Set<OntoRMLElement> rs = new HashSet<OntoRMLElement>();
		
		Queue<OntoRMLNode> qu = new LinkedList<OntoRMLNode>();
		
		qu.add(node);
		while(!qu.isEmpty()){
			OntoRMLNode n = qu.poll();
			EList<OntoRMLLink> incoming = n.getIncoming();
			for(OntoRMLLink lk : incoming){
				OntoRMLNode n2 = lk.getSource();
				if(rs.add(n2))
					qu.add(n2);
				rs.add(lk);
			}
		}
		
		return rs;
	}
	
	/**
	 * Removes from the given list, in place, every descendant of each kidshidden node in it, while
	 * the hidden nodes themselves stay. A hidden node whose walk returns null removes nothing. The
	 * same list instance is returned, so it must be modifiable.
	 */
	public static List<OntoRMLNode> handleHiddenNodes(List<OntoRMLNode> nodes, int subpageIndex){
		List<OntoRMLNode> hiddenNodes = getHiddenNode(nodes,subpageIndex);
		
		if(hiddenNodes == null || hiddenNodes.size()<=0)
			return nodes;
		
		Set<OntoRMLNode> rs = new HashSet<OntoRMLNode>();
		for(OntoRMLNode n : hiddenNodes){
			Set ans = getHidedChildren(n);
			if(ans != null)
				rs.addAll(ans);
		}
		
		if(rs == null || rs.size() <= 0)
			return nodes;
		
		nodes.removeAll(rs);
		
		return nodes;
	}
	
	/**
	 * Nodes with no geo constraints are skipped. For the rest, the constraint entry at the
	 * subpage's index decides whether the node is hidden.
	 */
	private static List<OntoRMLNode> getHiddenNode(List<OntoRMLNode> lt,int subpageIndex){
		int i = -1;
		List<OntoRMLNode> rlt = new LinkedList<OntoRMLNode>();
		for(OntoRMLNode n : lt){
			if(n.getNodeGC() == null || n.getNodeGC().size() <= 0)
				continue;
			i = IndexHelper.getIndexForNode(n, subpageIndex);
			
			if(n.getNodeGC().get(i).isKidshidden()){
				rlt.add(n);
			}
		}
		
		return rlt;
	}

	/**
	 * @param  
	 * 			node : this node has a attribute in nodeGeoConstraint {kidshidden=true} 
	 * @return  
	 * 			return all the children node of the node, or null if a child
	 * 			has more than one outgoing link
	 */
	public static Set<OntoRMLNode> getHidedChildren(OntoRMLNode node){
		Set<OntoRMLNode> rs = new HashSet<OntoRMLNode>();
		
		Queue<OntoRMLNode> qu = new LinkedList<OntoRMLNode>();
		
		qu.add(node);
		while(!qu.isEmpty()){
			OntoRMLNode n = qu.poll();			
			rs.add(n);
			
			EList<OntoRMLLink> incoming = n.getIncoming();
			for(OntoRMLLink lk : incoming){
				OntoRMLNode n2 = lk.getSource();
				if(n2.getOutgoing().size() > 1){
					return null;
				}
				if(rs.add(n2))
					qu.add(n2);
			}
		}
		// The start node was added on its first poll and is removed here, so only children are
		// returned.
		rs.remove(node);
		return rs;
	}
	

	
	/**
	 * An index of -1 or below, or an empty kidkinds list, falls back to normal_concepts_relations.
	 * Arrays.asList gives a fixed-size list, so callers must not add or remove entries.
	 */
	public static List<OntoRMLElementType> getCustomizedElementTypes(OntoRMLDiagram diagram,int subpageIndex) {
		
		int itemIndex = IndexHelper.getIndexForDiagram(diagram, subpageIndex);
		
		List<OntoRMLElementType> present = null;
		if(itemIndex <= -1){
			present = Arrays.asList(UIConstants.normal_concepts_relations);
		}else{
			present = diagram.getDiagramGC().get(itemIndex).getKidkinds();
			if(present.size() == 0){
				present = Arrays.asList(UIConstants.normal_concepts_relations);
			}			
		}
		return present;
	}
	
	/**
	 * A node belongs to the subpage exactly when IndexHelper finds a non-negative index for it.
	 * The same rule applies to links below.
	 */
	public static boolean isNodeContainedInSubpage(OntoRMLNode node, int subpageIndex){
		int idx = IndexHelper.getIndexForNode(node, subpageIndex);
		if(idx<0)
			return false;
		
		return true;
	}
	
	public static boolean isLinkContainedInSubpage(OntoRMLLink link, int subpageIndex){
		int idx = IndexHelper.getIndexForLink(link,subpageIndex);
		if(idx<0)
			return false;
		
		return true;
	}
	
	/**
	 * Returns true as soon as the element is an instance of the model class mapped to any listed
	 * kind. The test uses instanceof, so subtypes of a mapped class also match. An empty list, or
	 * kinds without a case here, yield false.
	 */
	public static boolean belongTo(OntoRMLElement element,
			List<OntoRMLElementType> toShow) {
		
		for(OntoRMLElementType kind : toShow){
			switch(kind){
			case GOAL:
				if(element instanceof Goal)
					return true;
				break;
			case FUNCTIONAL_GOAL:
				if(element instanceof FunctionalGoal)
					return true;
				break;
			case FUNCTION:
				if(element instanceof Function)
					return true;
				break;
			case FUNCTIONAL_CONSTRAINT:
				if(element instanceof FunctionalConstraint)
					return true;
				break;
			case QUALITY_GOAL:
				if(element instanceof QualityGoal)
					return true;
				break;
			case QUALITY_CONSTRAINT:
				if(element instanceof QualityConstraint)
					return true;
				break;
			case CONTENT_GOAL:
				if(element instanceof ContentGoal)
					return true;
				break;
			case DOMAIN_ASSUMPTION:
				if(element instanceof DomainAssumption)
					return true;
				break;
			case STATE_CONSTRAINT:
				if(element instanceof StateConstraint)
					return true;
				break;
			case CONCEPT:
				if(element instanceof ConceptNode)
					return true;
				break;
			case KNOWLEDGE:
				if(element instanceof KnowledgeNode)
					return true;
				break;
			case JOINT_POINT:
				if(element instanceof JointPoint)
					return true;
				break;
			case CONFLICT_NODE:
				if(element instanceof ConflictNode)
					return true;
				break;
			case RESOLUTION_NODE:
				if(element instanceof ResolutionNode)
					return true;
				break;
			case CONTIBUTION_POSITIVE:
				if(element instanceof HelpLink)
					return true;
				break;
			case CONTIBUTION_NEGATIVE:
				if(element instanceof HurtLink)
					return true;
				break;
			case CONTIBUTION_MAKE:
				if(element instanceof MakeLink)
					return true;
				break;
			case CONTIBUTION_BREAK:
				if(element instanceof BreakLink)
					return true;
				break;
			case RELAX:
				if(element instanceof RelaxationLink)
					return true;
				break;
			case DEUNIVERSALIZATION:
				if(element instanceof ULink)
					return true;
				break;
			case GRADE:
				if(element instanceof GradeLink)
					return true;
				break;
			case INTERPRETATION:
				if(element instanceof InterpretationLink)
					return true;
				break;
			case OBSERVATION:
				if(element instanceof ObserveLink)
					return true;
				break;
			case OPERATIONALIZATION:
				if(element instanceof OperationalizationLink)
					return true;
				break;
			case FOCUS:
				if(element instanceof FocusLink)
					return true;
				break;
			case REDUCE:
				if(element instanceof ReduceLink)
					return true;
				break;
			case JOINT_CONNECTION:
				if(element instanceof JointConnectionLink)
					return true;
				break;
			case REFERENCE:
				if(element instanceof ReferToLink){
					return true;
				}
				break;
			case INHERENCE:
				if(element instanceof InherenceLink)
					return true;
				break;
			case HASQUALITY :
				if(element instanceof HasQualityLink)
					return true;
				break;
			}
		}

		return false;
	}


	/**
	 * Returns the position in getDiagramGC of the first constraint that has a property whose name
	 * equals prop, ignoring case. It returns -1 when no constraint has such a property.
	 */
	public static int findDedicatedPage(OntoRMLDiagram diagram, String prop) {
		List<DiagramGeoConstraint> dgeos = diagram.getDiagramGC();
		for(int i = 0; i < dgeos.size(); i++){
			DiagramGeoConstraint dgeo = dgeos.get(i);
			for(GeoProperty geop : dgeo.getProperties()){
				if(geop.getName().equalsIgnoreCase(prop)){
					return i;
				}
			}
		}
		return -1;
	}



}
