/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.klayoutdata.KPoint (KIELER is not served): a point of an
 * edge route.
 */
package de.cau.cs.kieler.kiml.klayoutdata;

public class KPoint {

	private final float x;

	private final float y;

	public KPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
