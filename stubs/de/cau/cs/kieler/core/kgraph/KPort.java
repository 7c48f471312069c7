/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.kgraph.KPort (KIELER is not served): a port of a node; a port
 * set on no node (null) is left out of the layout.
 */
package de.cau.cs.kieler.core.kgraph;

public class KPort extends KGraphElement {

	public KPort(KGraphData data) {
		super(data);
	}

	public void setNode(KNode node) {
		if (node != null) {
			node.getPorts().add(this);
		}
	}
}
