/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.kgraph.KLabel (KIELER is not served): the text label of a
 * graph element; it does not take part in the layout behind the stand-in.
 */
package de.cau.cs.kieler.core.kgraph;

public class KLabel extends KGraphElement {

	private String text;

	public KLabel(KGraphData data) {
		super(data);
	}

	public void setText(String text) {
		this.text = text;
	}
}
