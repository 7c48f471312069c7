/*
 * Draws a resolution node as a rectangle filled solid black, with colours from preferences and a
 * 2-pixel line.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.common.resources.STSPreference;
import ontorml.model.customization.IMarker;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Color;

public class ResolutionNodeFigure extends OntoRMLRectangle implements OntoRMLNodeFigure {

	private Label nameLabel = new Label();

	public ResolutionNodeFigure() {
		nameLabel.setText("Resolution");
		this.setLayoutManager(new StackLayoutWithInsets(6, 4));

		this.setBackgroundColor(STSPreference.getColor(1030));
		this.setForegroundColor(STSPreference.getColor(1031));
		this.setLineWidth(2);

	}

	/**
	 * Fills the bounds black, then restores the graphics background so later painting is
	 * unaffected.
	 */
	@Override
	protected void fillShape(Graphics g) {
		Color c = g.getBackgroundColor();
		g.setBackgroundColor(ColorConstants.black);
		g.fillRectangle(getBounds());
		g.setBackgroundColor(c);
	}

	/**
	 * Left empty, so markers never change this figure's colours or stroke.
	 */
	@Override
	public void setMarker(IMarker marker) {
	}
}
