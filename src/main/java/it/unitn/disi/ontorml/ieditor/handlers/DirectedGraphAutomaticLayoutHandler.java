/*
 * Lays out the nodes and links of the current subpage of the active diagram with draw2d's directed
 * graph algorithms and writes the results back through commands. The nodes to be presented become
 * graph nodes and the links become edges, tracked in one map. The old bendpoints are deleted
 * before the layout runs. The computed node bounds and the virtual-node positions are then applied
 * as node constraint changes and new bendpoints. The two command batches go to the editor's
 * command stack separately, so they form two undo steps.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkCreateBendpointCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkDeleteBatchBendpointCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ontorml.model.ConflictNode;
import ontorml.model.JointPoint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.ResolutionNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.CompoundDirectedGraph;
import org.eclipse.draw2d.graph.CompoundDirectedGraphLayout;
import org.eclipse.draw2d.graph.DirectedGraphLayout;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.draw2d.graph.NodeList;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for directed graph automatic layout.
 */
public class DirectedGraphAutomaticLayoutHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		// The command id chooses the layout algorithm in performLayout.
		String cmdId = event.getCommand().getId();
		performLayout(activeEditor, cmdId);
		System.out.println("RUNNING... "
				+ DirectedGraphAutomaticLayoutHandler.class);

		return null;
	}

	public void performLayout(IEditorPart activeEditor, String cmdId) {
		OntoRMLDiagram diagram = null;

		if (activeEditor == null
				|| (diagram = (OntoRMLDiagram) activeEditor
						.getAdapter(OntoRMLDiagram.class)) == null)
			return;

		CompoundDirectedGraph graph = new CompoundDirectedGraph();
		// The map links model elements to graph elements. Nodes map to Node and links map to Edge,
		// and it must be filled by both contribute methods before applyGraphResults reads it.
		Map partsToNodes = new HashMap();
		// The same active-to-permanent subpage index mapping used by the other handlers. It limits
		// every step to one subpage.
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx)
				.intValue();

		contributeNodesToGraph(diagram, graph, partsToNodes, pidx);
		CommandStack stk = (CommandStack) activeEditor
				.getAdapter(CommandStack.class);
		// Nodes must be added first, because link edges look up their end nodes in the map.
		CompoundCommand delBendPoints = contributeLinksToGraph(diagram, graph,
				partsToNodes, pidx);
		// The bendpoint deletions run before the layout, so the bendpoints added later are the
		// only ones left.
		stk.execute(delBendPoints);

		Object layout = null;
		// UIConstants.layout_directed_graph selects DirectedGraphLayout, and
		// UIConstants.layout_compound_directed_graph selects CompoundDirectedGraphLayout.
		// CompoundDirectedGraphLayout extends DirectedGraphLayout, so the single cast before visit
		// serves both.
		if (cmdId.equalsIgnoreCase(UIConstants.layout_directed_graph))
			layout = new DirectedGraphLayout();
		else if (cmdId
				.equalsIgnoreCase(UIConstants.layout_compound_directed_graph))
			layout = new CompoundDirectedGraphLayout();

		((DirectedGraphLayout) layout).visit(graph);

		// visit has filled x, y and virtual nodes on the graph elements, and these are now turned
		// into commands.
		CompoundCommand cmd = applyGraphResults(diagram, graph, partsToNodes,
				pidx);
		stk.execute(cmd);

		System.out.println("RUNNING... " + layout.getClass());
	}

	/**
	 * Contributes the nodes to the graph.
	 * 
	 * @param diagram
	 *            input
	 * @param graph
	 *            input
	 * @param map
	 *            input
	 * @param subpageIndex
	 *            input
	 */
	public void contributeNodesToGraph(OntoRMLDiagram diagram,
			CompoundDirectedGraph graph, Map map, int subpageIndex) {

		// Only the nodes presented on this subpage become graph nodes, so links to other nodes get
		// no edge.
		List<OntoRMLNode> list = FilterHelper.getNodesToBePresented(diagram,
				subpageIndex);
		for (int i = 0; i < list.size(); i++) {
			OntoRMLElement e = (OntoRMLElement) list.get(i);

			if (e instanceof OntoRMLNode) {
				OntoRMLNode o = (OntoRMLNode) e;
				// The model node is the Node's data, and its current dimension gives the size the
				// layout must respect.
				Node n = new Node(o);
				n.width = o.getDimension().width;
				n.height = o.getDimension().height;
				n.setPadding(new Insets(10, 8, 10, 12));
				map.put(o, n);
				graph.nodes.add(n);
			}
		}
	}

	/**
	 * Contributes the links to the graph as edges.
	 * 
	 * @param diagram
	 *            the diagram
	 * @param graph
	 *            the graph
	 * @param map
	 *            the mapping from model elements to graph nodes and edges
	 * @param subpageIndex
	 *            the subpage index
	 * 
	 * @return the command deleting the existing bendpoints of the links
	 */
	public CompoundCommand contributeLinksToGraph(OntoRMLDiagram diagram,
			CompoundDirectedGraph graph, Map map, int subpageIndex) {
		List<OntoRMLElement> list = FilterHelper.getElementsToBePresented(
				diagram, subpageIndex);
		CompoundCommand compoundCommand = new CompoundCommand();
		for (int i = 0; i < list.size(); i++) {
			OntoRMLElement e = (OntoRMLElement) list.get(i);
			if (e instanceof OntoRMLLink) {
				OntoRMLLink link = (OntoRMLLink) e;
				OntoRMLLinkDeleteBatchBendpointCommand delCmd = new OntoRMLLinkDeleteBatchBendpointCommand();
				delCmd.setOntoRMLLink(link);
				delCmd.setSubpageIndex(subpageIndex);
				compoundCommand.add(delCmd);

				// A link's ends are resolved through the node map. An end that was not contributed
				// as a node yields null, and the link is then left out of the graph.
				Node source = (Node) map.get(link.getSource());
				Node target = (Node) map.get(link.getTarget());

				// When an edge is skipped, its delete-bendpoint command has still been added
				// above.
				if (link == null || target == null || source == null) {
					System.out.println("EMPTY ...");
				} else {
					// The link's target is passed as the edge's source and its source as the
					// edge's target, so the layout ranks link targets ahead of link sources.
					Edge edge = new Edge(link, target, source);
					edge.weight = 2;
					graph.edges.add(edge);
					map.put(link, edge);
				}
			}
		}
		return compoundCommand;
	}

	public CompoundCommand applyGraphResults(OntoRMLDiagram diagram,
			CompoundDirectedGraph graph, Map map, int subpageIndex) {
		// A new compound command collects one constraint change per node and one bendpoint
		// creation per virtual node. The caller executes it as one step.
		CompoundCommand compoundCommand = new CompoundCommand();
		List<OntoRMLElement> list = FilterHelper.getElementsToBePresented(
				diagram, subpageIndex);
		for (int i = 0; i < list.size(); i++) {
			OntoRMLElement e = (OntoRMLElement) list.get(i);
			if (e instanceof OntoRMLNode) {
				OntoRMLNode o = (OntoRMLNode) e;
				Node n = (Node) map.get(o);
				// Layout coordinates and size become the new bounds of the node.
				Rectangle bounds = new Rectangle(n.x, n.y, n.width, n.height);

				// Special nodes
				if (o instanceof JointPoint) {
					bounds.width = UIConstants.width_joint_point;
					bounds.height = UIConstants.height_joint_point;
				} else if (o instanceof ConflictNode) {
					bounds.width = UIConstants.width_height_conflict;
					bounds.height = UIConstants.width_height_conflict;
				} else if (o instanceof ResolutionNode) {
					bounds.width = UIConstants.width_resolution_node;
					bounds.height = UIConstants.height_resolution_node;
				}

				ChangeNodeGeoConstraintCommand ndChangeGCcommand = new ChangeNodeGeoConstraintCommand();
				ndChangeGCcommand.setOntoRMLNode(o);
				ndChangeGCcommand.setNewConstraint(bounds);
				ndChangeGCcommand.setSubPageIndex(subpageIndex);
				compoundCommand.add(ndChangeGCcommand);

			} else if (e instanceof OntoRMLLink) {
				OntoRMLLink link = (OntoRMLLink) e;
				Edge edge = (Edge) map.get(link);
				// vNodes holds the virtual nodes the layout inserted for an edge that spans
				// several ranks. When it is null, the link gets no bendpoints.
				NodeList nodes = edge.vNodes;
				if (nodes != null) {
					int sz = nodes.size();
					List<Point> pts = new ArrayList<Point>();
					// Virtual nodes are visited in reverse order
					for (int j = 0; j < sz; j++) {
						// Because the edge runs from the link's target to its source, the virtual
						// nodes are read backwards. With sz=3, j=0,1,2 reads idx 2,1,0, so
						// bendpoints are ordered from the link's source to its target.
						int idx = sz - j - 1;
						Node virtualNode = nodes.getNode(idx);
						int x = virtualNode.x;
						int y = virtualNode.y;
						Point location = new Point(x, y);

						OntoRMLLinkCreateBendpointCommand bndCmd = new OntoRMLLinkCreateBendpointCommand();
						bndCmd.setOntoRMLLink(link);
						bndCmd.setLocation(location);
						// The bendpoint index is j, so the new bendpoints fill positions 0 to sz-1
						// in order.
						bndCmd.setIndex(j);
						bndCmd.setSubpageIndex(subpageIndex);
						compoundCommand.add(bndCmd);
					}
				}
			}
		}
		return compoundCommand;
	}
}
