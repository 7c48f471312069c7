/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.kgraph.KEdge (KIELER is not served): an edge between two
 * nodes, optionally through their ports. An edge joins its source's outgoing edges when the source is set.
 */
package de.cau.cs.kieler.core.kgraph;

public class KEdge extends KGraphElement {

	private KNode source;

	private KNode target;

	private KPort sourcePort;

	private KPort targetPort;

	public KEdge(KGraphData data) {
		super(data);
	}

	public void setSource(KNode source) {
		this.source = source;
		if (source != null) {
			source.getOutgoingEdges().add(this);
		}
	}

	public KNode getSource() {
		return source;
	}

	public void setTarget(KNode target) {
		this.target = target;
	}

	public KNode getTarget() {
		return target;
	}

	public void setSourcePort(KPort sourcePort) {
		this.sourcePort = sourcePort;
	}

	public KPort getSourcePort() {
		return sourcePort;
	}

	public void setTargetPort(KPort targetPort) {
		this.targetPort = targetPort;
	}

	public KPort getTargetPort() {
		return targetPort;
	}
}
