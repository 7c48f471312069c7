/*
 * Ellipse node figure for a conflict: the constructor fixes the layout, two preference colours and
 * a line width of 2, and outlineShape draws a bold "C" near the top-left corner after the
 * superclass outline. Markers passed to setMarker are ignored.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.common.resources.STSPreference;
import ontorml.common.resources.SWTResourceManager;
import ontorml.model.customization.IMarker;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Draws a Conflict node
 * 
 */
public class ConflictNodeFigure extends OntoRMLEllipse implements OntoRMLNodeFigure {

  /**
   * Label that shows default text
   */
  private Label nameLabel;

  /**
   * Constructor for the class
   */
  public ConflictNodeFigure() {
    super();
    this.nameLabel = new Label();
    this.nameLabel.setText("Conflict");
    final StackLayoutWithInsets stack = new StackLayoutWithInsets(6, 4);
    setLayoutManager(stack);
    setBackgroundColor(STSPreference.getColor(1020));
    setForegroundColor(STSPreference.getColor(1021));
    setLineWidth(2);
  }

  /**
   * Draws the ellipse outline and the "C" mark
   */
  @Override
  protected void outlineShape(final Graphics g) {
    super.outlineShape(g);

    // The current font is kept so it can be put back once the mark is drawn, leaving later drawing
    // with the font it had before.
    Font f = g.getFont();
    g.setFont(SWTResourceManager.getFont("Times New Roman", 12, SWT.BOLD));
    // Draw the conflict mark
    g.drawString("C", this.bounds.getTopLeft().x + 5, this.bounds.getTopLeft().y + 1);
    g.setFont(f);

  }

  @Override
  public void setMarker(IMarker marker) {
  }
}
