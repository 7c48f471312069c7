/*
 * Base for ellipse-shaped node figures. The ellipse fills the bounds inset by half the line width,
 * so the stroke stays inside the figure, and links attach where the line to their other end
 * crosses the ellipse.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.EllipseAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * An ellipse-shaped figure filling its bounds
 * 
 */
public abstract class OntoRMLEllipse extends OntoRMLShape {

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
	protected void fillShape(Graphics g) {
		g.fillOval(getOptimizedBounds());
	}

	@Override
	protected void outlineShape(Graphics g) {
		g.drawOval(getOptimizedBounds());
	}

	@Override
	public ConnectionAnchor getConnectionAnchor() {
		return new EllipseAnchor(this);
	}

	@Override
	public Dimension calculateSize() {
		return getPreferredSize();
	}
}
