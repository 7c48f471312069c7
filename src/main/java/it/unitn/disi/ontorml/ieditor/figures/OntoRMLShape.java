/*
 * Base for node shapes that carry a marker and restyle themselves from its properties, and that
 * draw within their bounds inset by half the line width.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.customization.IMarker;

import org.eclipse.draw2d.Shape;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;

public abstract  class OntoRMLShape extends Shape implements OntoRMLNodeFigure, IMakrableFigure{

	private IMarker marker;
	
	@Override
	public void setMarker(IMarker marker) {
		this.marker = marker;
		// The color value must be a comma-separated string such as 255,0,0. parseInt rejects
		// spaces or non-digits, and fewer than three parts throws. A null marker or a missing
		// color resets the foreground to black.
		if(marker != null && marker.getProperties().containsKey("color")) {
			String colorS = marker.getProperties().get("color");
			String[] c = colorS.split(",");
			RGB rgb = new RGB(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));
			this.setForegroundColor(SWTResourceManager.getColor(rgb));
		}else{
			this.setForegroundColor(SWTResourceManager.getColor(new RGB(0,0,0)));
		}
		
		// Without a stroke property, the outline and line width stay as they were.
		if(marker != null && marker.getProperties().containsKey("stroke")) {
			String stroke = marker.getProperties().get("stroke");
			float width = Float.parseFloat(stroke);
			this.setOutline(true);
			this.setLineWidthFloat(width);
		} 
	}

	@Override
	public IMarker getMarker() {
		return marker;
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

}
