/*
 * Base for rounded-rectangle node figures: fills its bounds with corners of a fixed size and
 * strokes the same shape inset by half the line width, so the stroke stays inside the figure.
 * Links attach on the bounds.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A rounded-rectangle-shaped figure filling its bounds
 * 
 */
public abstract class OntoRMLRoundedRectangle extends OntoRMLShape {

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
		float lineInset = Math.max(1.0f, getLineWidthFloat()) / 2.0f;
		int inset1 = (int) Math.floor(lineInset);
		int inset2 = (int) Math.ceil(lineInset);

		Rectangle r = getBounds().getCopy();
		r.x += inset1;
		r.y += inset1;
		r.width -= inset1 + inset2;
		r.height -= inset1 + inset2;

		g.drawRoundRectangle(r, ARC, ARC);
	}

	@Override
	public ConnectionAnchor getConnectionAnchor() {
		return new ChopboxAnchor(this);
	}

	@Override
	public Dimension calculateSize() {
		return getPreferredSize();
	}
}
