/*
 * Builds a first-order formula for a root node from a graph whose children are the sources of
 * incoming links, then converts it to CNF text through the aima library. Leaves become N<id>(X),
 * and inner nodes join their children with AND for a JointPoint and OR otherwise. postOrderTravse
 * must run before convertToCNF, because it fills the predicate list the parser needs.
 */
package it.unitn.disi.ontorml.ieditor.reasoning;

import aima.core.logic.fol.CNFConverter;
import aima.core.logic.fol.domain.FOLDomain;
import aima.core.logic.fol.kb.data.CNF;
import aima.core.logic.fol.parsing.FOLParser;
import aima.core.logic.fol.parsing.ast.Sentence;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import ontorml.model.InherenceLink;
import ontorml.model.JointPoint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.ReqSpecDANode;

public class OntoRMLTraversal {
	private String prefix = "N"; 
	private String space = " "; 
	private String logic_and = "AND"; 
	private String logic_or = "OR";
	private ArrayList<String> predicates = new ArrayList<String>();
	public String constant = "X";
	public List<Set<Integer>> andSets = new LinkedList<Set<Integer>>();	
	
	/**
	 * Returns the distinct sources of incoming links in link order, ignoring InherenceLink. An
	 * empty list marks a leaf.
	 */
	private List<OntoRMLNode> getSubNodes(OntoRMLNode node) {
		List<OntoRMLNode> list = new LinkedList<OntoRMLNode>();
		List<OntoRMLLink> links = node.getIncoming();
		if (links.size()>0) {
			
			for (OntoRMLLink link: links) {
				// skip inherence links
				if (link instanceof InherenceLink) continue;
				OntoRMLNode n = link.getSource();
				if (!list.contains(n)) list.add(n);				
				 			
			}
			return list;
	} else
			return list;
	}
	
	/**
	 * Each child's expression is set by the recursive call and read back through getExpr. For
	 * example, a JointPoint with children 2 and 3 gets "(N2(X) AND N3(X))". An inner node
	 * registers its own predicate name, but that name does not appear in its expression.
	 */
	public String postOrderTravse(OntoRMLNode root) {
		StringBuilder stb = new StringBuilder();
		boolean and = false;
		List<OntoRMLNode> list = getSubNodes(root);
		if (list.size()>0) {
			
			int sz = list.size();
			stb = new StringBuilder();
			Set<Integer> andSet = null;
			if (root instanceof JointPoint) and = true;
			stb.append("(");
			for (int i=0; i<sz; i++) {
				OntoRMLNode g = list.get(i);
				
				postOrderTravse(g);
				
				stb.append(g.getExpr());
				if (i<sz-1) stb.append(space).append(and ? logic_and : logic_or).append(space);					
			}
			stb.append(")");
			root.setExpr(stb.toString());
			
			// build and sets
			if (!root.getExpr().contains(logic_or)) {
				andSet = new HashSet<Integer>();
				int[] r = OntoRMLSATSolver.getDigit(root.getExpr(), space);
				for (int i=0; i<r.length; i++) andSet.add(r[i]);
				andSets.add(andSet);
			}
			
			stb = new StringBuilder();
			stb.append(prefix).append(root.getId());
			predicates.add(stb.toString());
			
		} else {
			stb = new StringBuilder();
			// initialize the formula expression
			stb.append(prefix).append(root.getId());

			predicates.add(stb.toString());
				
			stb.append("(").append(constant).append(")");
			root.setExpr(stb.toString());	
		}
		
		return root.getExpr();
	}
	
	/**
	 * Negates the conjunction of the literals. For example, {3, -5} gives "NOT(N3(X) AND
	 * NOT(N5(X)))".
	 */
	public String buildBlockingFormula(List<Integer> list) {
		StringBuilder stb = new StringBuilder();
		stb.append("NOT(");
		for (int i =0; i<list.size(); i++) {
			int number = list.get(i);
			if (number > 0) { 
				stb.append(prefix).append(number);
				
				stb.append("(").append(constant).append(")");
			}else {
				stb.append("NOT").append("(");
				stb.append(prefix).append(-number);
				stb.append("(").append(constant).append(")");
				stb.append(")");
			}
			if (i<list.size()-1) stb.append(space).append(logic_and).append(space);
		}
		stb.append(")");
		
		return stb.toString();
	}
	
	/**
	 * Removes the last ) of expr, then closes it again after appending AND and the blocking
	 * formula. For example, "(N2(X) OR N3(X))" with "NOT(N2(X))" becomes "(N2(X) OR N3(X) AND
	 * NOT(N2(X)))". expr must contain a ).
	 */
	public String argumentFormula(String expr, String blocking) {
		StringBuilder stb = new StringBuilder();
		int idx = expr.lastIndexOf(")");
		expr = expr.substring(0, idx);
		stb.append(expr);
		stb.append(space).append(logic_and).append(space);
		stb.append(blocking).append(")");
		return stb.toString();
	}
	
	@SuppressWarnings("rawtypes")
	public String convertToCNF(String expr) {
		FOLDomain domain = new FOLDomain();
		for (String str : predicates) domain .addPredicate(str);
		domain.addConstant(constant);
		FOLParser parser = new FOLParser(domain);
		CNFConverter cnfConv = new CNFConverter(parser);
		Sentence sent = parser.parse(expr);
		CNF cnf = cnfConv.convertToCNF(sent);
		return cnf.toString();
	}
	

	private List<Integer> convertToIntegers(int[] rs) {
		List<Integer> lst = new ArrayList<Integer>(rs.length);
		for (int i=0; i<rs.length; i++) lst.add(Integer.valueOf(rs[i]));
		return lst;
	}
	
	/**
	 * Goes breadth-first through incoming-link sources, including inherence links, and marks each
	 * ReqSpecDANode whose id appears in rs. Every visited id must parse as an int.
	 */
	public void markSolution(int[] rs, OntoRMLNode root) {
		OntoRMLNode n = root;
		Queue<OntoRMLNode> qu = new LinkedList<OntoRMLNode>();
		qu.add(root);	
		
		List<Integer> list = convertToIntegers(rs);

		while (!qu.isEmpty()) {
			n = qu.poll();
			int id = Integer.parseInt(n.getId());
			if (list.contains(Integer.valueOf(id)) && (n instanceof ReqSpecDANode)) 
				n.setSelectedForSolution(true);
							
			for (OntoRMLLink link: n.getIncoming()) {					
					OntoRMLNode t = link.getSource();						
					if (!qu.contains(t))
						qu.add(t);	
			}
		}
	}
	
	/**
	 * Climbs outgoing links to collect every node that has none, including root itself if it has
	 * none. It then runs cleanDown from each of those nodes.
	 */
	public void cleanUpAndDown(OntoRMLNode root) {
		OntoRMLNode n = root;
		Queue<OntoRMLNode> qu = new LinkedList<OntoRMLNode>();
		qu.add(root);			
		Set<OntoRMLNode> roots = new HashSet<OntoRMLNode>();
		if (root.getOutgoing().size()<=0) roots.add(root);
		
		// breadth first search to find all roots
		while (!qu.isEmpty()) {
			n = qu.poll();
			for (OntoRMLLink link: n.getOutgoing()) {					
					OntoRMLNode t = link.getTarget();	
					if (t.getOutgoing().size()<=0) 
						roots.add(t);	
					else
						if (!qu.contains(t)) qu.add(t);	
			}
		}
		
		// breadth first search to clean up from the roots
		for (OntoRMLNode nd : roots)
		cleanDown(nd);
	}
	

	/**
	 * Clears the expression and the solution flag of root and of every node reached through
	 * incoming links.
	 */
	public void cleanDown(OntoRMLNode root) {
		OntoRMLNode n = root;
		Queue<OntoRMLNode> qu = new LinkedList<OntoRMLNode>();
		qu.add(root);		
		
		while (!qu.isEmpty()) {
			n = qu.poll();
			n.setExpr("");
			n.setSelectedForSolution(false);
			for (OntoRMLLink link: n.getIncoming()) {					
					OntoRMLNode t = link.getSource();						
					if (!qu.contains(t))
						qu.add(t);	
			}					
		}
	}

	
	public static void main(String[] args) {

	}
}
