/*
 * Base for rounded-rectangle node figures: fills its bounds with corners of a fixed size and
 * strokes the same shape inset by half the line width, so the stroke stays inside the figure.
 * Links attach on the bounds, as for the plain rectangle.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Graphics;

/**
 * A rounded-rectangle-shaped figure filling its bounds
 * 
 */
public abstract class OntoRMLRoundedRectangle extends OntoRMLRectangle {

	/**
	 * Width and height of the corner arcs
	 */
	private static final int ARC = 16;

	@Override
	protected void fillShape(Graphics g) {
		g.fillRoundRectangle(getBounds(), ARC, ARC);
	}

	@Override
	protected void outlineShape(Graphics g) {
		g.drawRoundRectangle(getOptimizedBounds(), ARC, ARC);
	}
}
