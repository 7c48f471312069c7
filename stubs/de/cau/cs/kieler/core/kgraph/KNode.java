/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.kgraph.KNode (KIELER is not served): a node of a layout graph
 * with its child nodes, its ports and the edges that leave it.
 */
package de.cau.cs.kieler.core.kgraph;

import java.util.ArrayList;
import java.util.List;

public class KNode extends KGraphElement {

	private final List<KNode> children = new ArrayList<>();

	private final List<KPort> ports = new ArrayList<>();

	private final List<KEdge> outgoingEdges = new ArrayList<>();

	public KNode(KGraphData data) {
		super(data);
	}

	public void setParent(KNode parent) {
		parent.children.add(this);
	}

	public List<KNode> getChildren() {
		return children;
	}

	public List<KPort> getPorts() {
		return ports;
	}

	public List<KEdge> getOutgoingEdges() {
		return outgoingEdges;
	}
}
