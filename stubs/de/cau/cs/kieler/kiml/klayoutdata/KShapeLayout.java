/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.klayoutdata.KShapeLayout (KIELER is not served): position and
 * size of a node, port or label, relative to the parent node.
 */
package de.cau.cs.kieler.kiml.klayoutdata;

import de.cau.cs.kieler.core.kgraph.KGraphData;

public class KShapeLayout extends KGraphData {

	private float xpos;

	private float ypos;

	private float width;

	private float height;

	public float getXpos() {
		return xpos;
	}

	public void setXpos(float xpos) {
		this.xpos = xpos;
	}

	public float getYpos() {
		return ypos;
	}

	public void setYpos(float ypos) {
		this.ypos = ypos;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
