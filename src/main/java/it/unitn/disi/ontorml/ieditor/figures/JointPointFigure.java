/*
 * Small filled black dot used as a joint point: both painting methods ignore the figure's size and
 * draw an oval of the fixed UIConstants dimensions anchored at the top-left of the optimized
 * bounds. Markers are ignored.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.model.customization.IMarker;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Joint Point
 * 
 * 
 */
public class JointPointFigure extends OntoRMLEllipse implements OntoRMLNodeFigure {

  @Override
  protected void fillShape(Graphics graphics) {
    setBackgroundColor(ColorConstants.black);
    // A copy is taken so that overwriting width and height does not alter the rectangle returned
    // by getOptimizedBounds.
    Rectangle r = super.getOptimizedBounds().getCopy();
    r.width = UIConstants.width_joint_point;
    r.height = UIConstants.height_joint_point;
    graphics.fillOval(r);
  }

  /**
   * Draws the bounds of this {@link JointPointFigure} in the existing graphics.
   * 
   * @param g
   *          the graphics
   */
  @Override
  protected void outlineShape(Graphics g) {
    Rectangle r = super.getOptimizedBounds().getCopy();
    r.width = UIConstants.width_joint_point;
    r.height = UIConstants.height_joint_point;

    g.drawOval(r);
  }

  @Override
  public void setMarker(IMarker marker) {
  }

}
