/*
 * Base for rectangular node figures: fills its bounds and strokes a rectangle inset by half the
 * line width, so the stroke stays inside the figure. Links attach on the bounds.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;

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

	@Override
	public ConnectionAnchor getConnectionAnchor() {
		return new ChopboxAnchor(this);
	}

	@Override
	public Dimension calculateSize() {
		return getPreferredSize();
	}
}
