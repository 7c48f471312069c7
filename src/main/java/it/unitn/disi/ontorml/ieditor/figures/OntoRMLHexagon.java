/*
 * Base for hexagon-shaped figures. fillShape rebuilds a six-point polygon from the current bounds
 * each time it runs, then fills and strokes it, taking the line width from the marker's "stroke"
 * property when one is set. The rectangular outlineShape is kept out of painting by switching the
 * outline off in the constructor and again in setMarker, so the polygon stroke is the only border.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.model.customization.IMarker;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A hexagon-shaped figure filling its bounds
 * 
 */
public abstract class OntoRMLHexagon extends OntoRMLShape {

  IMarker marker;

  /**
   * Points that describe the form of the hexagon
   */
  private PointList pointlist = new PointList(6);

  OntoRMLHexagon() {
    super();
    setOutline(false);
  }

  @Override
  public ConnectionAnchor getConnectionAnchor() {
    // A new anchor is created on every call, so connections never share an anchor instance.
    ChopboxAnchor anchor = new TriangleConnectionAnchor(this);
    return anchor;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.draw2d.Shape#fillShape(org.eclipse.draw2d.Graphics)
   */
  protected void fillShape(final Graphics g) {
    final Rectangle lastBounds = getBounds().getCopy();

    this.pointlist.removeAllPoints();
    this.pointlist.addPoint(lastBounds.getLeft().getCopy());
    // The top edge runs from one sixth to five sixths of the width; for bounds 0,0,60,30 the
    // points are (0,15), (10,0), (50,0), (60,15), (50,29), (10,29).
    this.pointlist.addPoint(lastBounds.getTopLeft().x + lastBounds.getSize().width / 6, lastBounds.getTopLeft().y);
    this.pointlist.addPoint(lastBounds.getTopLeft().x + 5 * (lastBounds.getSize().width / 6), lastBounds.getTopLeft().y);
    this.pointlist.addPoint(lastBounds.getRight().getCopy());
    // The bottom points sit one pixel above getBottomLeft, which lies just outside the bounds, so
    // the stroke stays inside the figure.
    this.pointlist.addPoint(lastBounds.getBottomLeft().x + 5 * (lastBounds.getSize().width / 6), lastBounds.getBottomLeft().y - 1);
    this.pointlist.addPoint(lastBounds.getBottomLeft().x + lastBounds.getSize().width / 6, lastBounds.getBottomLeft().y - 1);

    g.setLineWidthFloat(1);

    if (marker != null && marker.getProperties().containsKey("stroke")) {
      String stroke = marker.getProperties().get("stroke");
      // A "stroke" value that is not a number makes parseFloat throw NumberFormatException, which
      // ends this paint.
      float width = Float.parseFloat(stroke);
      g.setLineWidthFloat(width);
    }

    g.fillPolygon(pointlist);
    g.drawPolygon(pointlist);
  }

  @Override
  protected void outlineShape(Graphics graphics) {

    float lineInset = Math.max(1.0f, getLineWidthFloat()) / 2.0f;

    int inset1 = (int) Math.floor(lineInset);
    int inset2 = (int) Math.ceil(lineInset);

    Rectangle r = Rectangle.SINGLETON.setBounds(getBounds());

    r.x += inset1;
    r.y += inset1;
    r.width -= inset1 + inset2;
    r.height -= inset1 + inset2;

    graphics.drawRectangle(r);

  }

  @Override
  public Dimension calculateSize() {
    return getPreferredSize();
  }

  @Override
  public void setMarker(IMarker marker) {
    this.marker = marker;
    super.setMarker(marker);
    setOutline(false);
  }
}
