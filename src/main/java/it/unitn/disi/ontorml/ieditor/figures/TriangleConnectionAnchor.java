/*
 * Anchor for hexagon figures: a link ends where the line from the centre of the owner towards the
 * link's other end crosses the hexagon that OntoRMLHexagon paints. That hexagon has its side
 * vertices at mid-left and mid-right and its top and bottom edges between one sixth and five
 * sixths of the width, so it is the chopbox with a triangular cap cut off on each side. Works in
 * absolute coordinates, as ChopboxAnchor does.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class TriangleConnectionAnchor extends ChopboxAnchor {

	public TriangleConnectionAnchor(IFigure owner) {
		super(owner);
	}

	@Override
	public Point getLocation(Point reference) {
		Rectangle r = getBox().getCopy();
		getOwner().translateToAbsolute(r);

		double cx = r.x + r.width / 2.0;
		double cy = r.y + r.height / 2.0;
		double dx = reference.x - cx;
		double dy = reference.y - cy;
		if (dx == 0 && dy == 0) {
			return new Point((int) Math.round(cx), (int) Math.round(cy));
		}

		double halfW = r.width / 2.0;
		double halfH = r.height / 2.0;
		double cap = r.width / 6.0;

		// A slanted edge holds the points with |x| + cap * |y| / halfH = halfW (centre at 0,0); the
		// top and bottom edges hold |y| = halfH. The ray meets whichever comes first.
		double scale = halfW / (Math.abs(dx) + cap * Math.abs(dy) / halfH);
		if (dy != 0) {
			scale = Math.min(scale, halfH / Math.abs(dy));
		}
		return new Point((int) Math.round(cx + dx * scale), (int) Math.round(cy + dy * scale));
	}
}
