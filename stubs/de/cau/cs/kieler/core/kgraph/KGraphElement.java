/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.kgraph.KGraphElement (KIELER is not served): a graph element
 * with its layout data, looked up by the data's type.
 */
package de.cau.cs.kieler.core.kgraph;

public abstract class KGraphElement {

	private final KGraphData data;

	protected KGraphElement(KGraphData data) {
		this.data = data;
	}

	public <T extends KGraphData> T getData(Class<T> type) {
		return type.isInstance(data) ? type.cast(data) : null;
	}
}
