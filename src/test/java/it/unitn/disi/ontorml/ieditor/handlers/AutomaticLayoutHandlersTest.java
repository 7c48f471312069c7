/*
 * Automatic layout as the two layout handlers do it on the first sub-page of a goal refined through
 * an AND joint point (FG1, FG2) and directly (Func3), with a reference link from FG1 to the goal:
 * the handler builds the graph from the shown nodes and links, its bendpoint deletions run, the
 * algorithm lays the graph out, and its write-back commands move the nodes, keep the joint point's
 * fixed size and (draw2d) give the long link a bendpoint between its ends; one undo puts the nodes
 * back.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.cau.cs.kieler.core.alg.BasicProgressMonitor;
import de.cau.cs.kieler.core.kgraph.KNode;
import de.cau.cs.kieler.klay.layered.LayeredLayoutProvider;

import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkCreateBendpointCommand;
import it.unitn.disi.ontorml.ieditor.utils.DiagramHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

class AutomaticLayoutHandlersTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	/**
	 * Field initializers run top to bottom and node() reads diagram, so diagram must be declared
	 * before the nodes.
	 */
	private final OntoRMLDiagram diagram = diagram();
	/**
	 * Ids run from 0 to 4, and every node starts at y 20 with the given x (goal at 400, fg1 at 10,
	 * and so on).
	 */
	private final OntoRMLNode goal = node(F.createGoal(), 0, 400);
	private final OntoRMLNode fg1 = node(F.createFunctionalGoal(), 1, 10);
	private final OntoRMLNode fg2 = node(F.createFunctionalGoal(), 2, 200);
	private final OntoRMLNode func3 = node(F.createFunction(), 3, 300);
	private final OntoRMLNode jp = node(F.createJointPoint(), 4, 100);
	private final OntoRMLLink bent = link(F.createJointConnectionLink(), fg2, jp);
	private final OntoRMLLink longLink = link(F.createReferToLink(), fg1, goal);
	private final CommandStack stack = new CommandStack();

	/**
	 * The constructor runs after all field initializers, so these links can use every node; only
	 * bent and longLink are kept as fields for later checks.
	 */
	AutomaticLayoutHandlersTest() {
		link(F.createJointConnectionLink(), fg1, jp);
		link(F.createReduceLink(), jp, goal);
		link(F.createReduceLink(), func3, goal);
		// The old bendpoint (5, 5) on bent is added outside the stack, so its absence later shows
		// that the handler's deletion command ran.
		OntoRMLLinkCreateBendpointCommand old = new OntoRMLLinkCreateBendpointCommand();
		old.setOntoRMLLink(bent);
		old.setSubpageIndex(0);
		old.setLocation(new Point(5, 5));
		old.execute();
	}

	@Test
	void directedGraphLayoutRanksLinkTargetsFirst() {
		DirectedGraphAutomaticLayoutHandler handler = new DirectedGraphAutomaticLayoutHandler();
		CompoundDirectedGraph graph = new CompoundDirectedGraph();
		Map map = new HashMap();
		handler.contributeNodesToGraph(diagram, graph, map, 0);
		// The bendpoint deletions form their own stack entry before layout, so the single undo at
		// the end reverses only the write-back command.
		stack.execute(handler.contributeLinksToGraph(diagram, graph, map, 0));
		// The layout writes its results into the graph's nodes in place; the handler then reads
		// them back from there.
		new DirectedGraphLayout().visit(graph);
		stack.execute(handler.applyGraphResults(diagram, graph, map, 0));

		// A smaller y means higher up: goal is above jp, which is above fg1, so link targets are
		// ranked first.
		assertTrue(bound(goal).y < bound(jp).y && bound(jp).y < bound(fg1).y);
		assertEquals(bound(fg1).y, bound(fg2).y);
		assertEquals(new Dimension(10, 10), bound(jp).getSize());
		assertTrue(bendpoints(bent).isEmpty());
		List<Point> pts = bendpoints(longLink);
		assertEquals(1, pts.size());
		// longLink goes straight from fg1 to goal and skips the rank of jp, so the layout routes
		// it through a bendpoint that lies between its two ends vertically.
		assertTrue(bound(goal).y < pts.get(0).y && pts.get(0).y < bound(fg1).y);

		stack.undo();
		// The undo check expects goal back at its created place, (400, 20), with size 120 by 60.
		assertEquals(new Rectangle(400, 20, 120, 60), bound(goal));
	}

	@Test
	void layeredLayoutFlowsFromLinkSourcesToTargets() {
		KLayAutomaticLayoutHandler handler = new KLayAutomaticLayoutHandler();
		// KLay works on the elements shown on sub-page 0, not on the whole diagram.
		List<OntoRMLElement> list = FilterHelper.getElementsToBePresented(diagram, 0);
		Map map = new HashMap();
		KNode parent = handler.contributeNodesToGraph(list, map, 0);
		stack.execute(handler.contributeLinksToGraph(list, map, 0));
		// The layered layout runs left to right, so fg1 and fg2, being link sources, end up with a
		// smaller x than the goal.
		new LayeredLayoutProvider().doLayout(parent, new BasicProgressMonitor());
		stack.execute(handler.applyGraphResults(list, parent, map, 0));

		assertTrue(bound(fg1).x < bound(jp).x && bound(jp).x < bound(goal).x);
		assertEquals(bound(fg1).x, bound(fg2).x);
		assertEquals(new Dimension(10, 10), bound(jp).getSize());
		assertTrue(bendpoints(bent).isEmpty());

		stack.undo();
		assertEquals(new Rectangle(400, 20, 120, 60), bound(goal));
	}

	private static OntoRMLDiagram diagram() {
		OntoRMLDiagram d = F.createOntoRMLDiagram();
		DiagramHelper.initDiagramGeoConstraints(d);
		return d;
	}

	/**
	 * Each node is created by executing its command directly rather than through the stack, so the
	 * test's undo can never remove it.
	 */
	private OntoRMLNode node(OntoRMLNode n, int id, int x) {
		CreateNodeCommand cmd = new CreateNodeCommand();
		cmd.setModel(n);
		cmd.setNodeGeoConstraint(F.createNodeGeoConstraint());
		cmd.setParent(diagram);
		cmd.setLocation(new Point(x, 20));
		cmd.setId(id);
		cmd.execute();
		return n;
	}

	private OntoRMLLink link(OntoRMLLink l, OntoRMLNode source, OntoRMLNode target) {
		CreateLinkCommand cmd = new CreateLinkCommand();
		cmd.setLink(l);
		cmd.setSource(source);
		cmd.setTarget(target);
		cmd.setDiagram(diagram);
		cmd.execute();
		return l;
	}

	/**
	 * Both readers use the first geometry entry, which stands for sub-page 0 in these tests.
	 */
	private static Rectangle bound(OntoRMLNode n) {
		return n.getNodeGC().get(0).getBound();
	}

	private static List<Point> bendpoints(OntoRMLLink l) {
		return l.getLinkGC().get(0).getBendpoints();
	}
}
