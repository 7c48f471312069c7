/*
 * Base for rectangular node figures: fills its bounds and strokes a rectangle inset by half the
 * line width, so the stroke stays inside the figure. Links attach on the bounds.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A rectangle-shaped figure filling its bounds
 * 
 */
public abstract class OntoRMLRectangle extends OntoRMLShape {

	@Override
	protected void fillShape(Graphics g) {
		g.fillRectangle(getBounds());
	}

	@Override
	protected void outlineShape(Graphics g) {
		g.drawRectangle(getOptimizedBounds());
	}

	/**
	 * Returns a new rectangle: the bounds shrunk by half the line width on each side, rounded down
	 * on the top-left and up on the bottom-right.
	 */
	protected Rectangle getOptimizedBounds() {
		float lineInset = Math.max(1.0f, getLineWidthFloat()) / 2.0f;
		int inset1 = (int) Math.floor(lineInset);
		int inset2 = (int) Math.ceil(lineInset);

		Rectangle r = getBounds().getCopy();
		r.x += inset1;
		r.y += inset1;
		r.width -= inset1 + inset2;
		r.height -= inset1 + inset2;
		return r;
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
