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

/**
 * An ellipse-shaped figure filling its bounds
 * 
 */
public abstract class OntoRMLEllipse extends OntoRMLShape {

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
