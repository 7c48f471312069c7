/*
 * Base connection figure that carries a tooltip and is styled from a marker's "color" and "stroke"
 * properties; setLabelText does nothing here and is overridden by labelled links.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.customization.IMarker;

import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.swt.graphics.RGB;

public class OntoRMLLinkFigure extends PolylineConnection {

  protected TooltipFigure tooltipFigure;

  /**
   * Create tool tip figure
   */
  public OntoRMLLinkFigure() {
    super();
    tooltipFigure = new TooltipFigure();
    setToolTip(tooltipFigure);
  }

  /**
   * Sets the tooltip text for this figure
   */
  public void setTooltipText(String tooltipText) {
    tooltipFigure.setMessage(tooltipText);
  }

  public void setLabelText(String text) {
  }

  public void setMarker(IMarker marker) {
    // The color is read as "r,g,b", so "255,0,0" gives red; a missing marker or key resets the
    // colour to black, while fewer than three parts, spaces or non-numbers make the parse throw.
    if (marker != null && marker.getProperties().containsKey("color")) {
      String colorS = marker.getProperties().get("color");
      String[] c = colorS.split(",");
      RGB rgb = new RGB(Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]));

      this.setForegroundColor(SWTResourceManager.getColor(rgb));
    } else {
      this.setForegroundColor(SWTResourceManager.getColor(new RGB(0, 0, 0)));
    }
    // Without a "stroke" entry the current line width is left as it was.
    if (marker != null && marker.getProperties().containsKey("stroke")) {
      String stroke = marker.getProperties().get("stroke");
      float width = Float.parseFloat(stroke);
      this.setLineWidthFloat(width);
    }

  }
}
