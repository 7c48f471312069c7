/*
 * Dashed connection with an opaque white label fixed at its midpoint. The constructor styles the
 * label, sets a dash of 5 on and 5 off, and attaches the label with a middle ConnectionLocator.
 * setLabelText then changes the text, repainting only when the text really changes.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import ontorml.common.resources.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

/**
 * Dashed link showing a label in its middle
 * 
 */
public class OntoRMLLabeledLinkFigure extends OntoRMLLinkFigure {
  private static final Font TEXT_FONT = SWTResourceManager.getFont("Arial", 10, SWT.BOLD);

  /**
   * The label displayed in the middle of the link
   */
  private Label middleDecoration = new Label();

  private ConnectionLocator locator;

  ConnectionEndpointLocator endpointLocator;

  /**
   * 
   * Constructor for the class
   */
  public OntoRMLLabeledLinkFigure() {
    // Passing "" matches the label's initial text, so no repaint happens during construction.
    this("");
  }

  /**
   * 
   * Constructor for the class
   * 
   * @param label
   *          the text shown in the middle of the link
   */
  public OntoRMLLabeledLinkFigure(String label) {
    super();
    setLabelText(label);
    middleDecoration.setFont(TEXT_FONT);
    middleDecoration.setBackgroundColor(ColorConstants.white);
    middleDecoration.setForegroundColor(ColorConstants.black);
    // The label is opaque so its white background covers the dashed line behind the text.
    middleDecoration.setOpaque(true);
    setLineDash(new float[] { 5, 5 });
    locator = new ConnectionLocator(this, ConnectionLocator.MIDDLE);
    add(middleDecoration, locator);

  }

  /**
   * Sets the text to show in the middle of the link
   * 
   * @param text
   *          the text that must be showed
   */
  @Override
  public void setLabelText(String text) {
    if (text == null) {
      // null is treated as empty text, so passing null and passing "" have the same effect.
      text = "";
    }
    if (middleDecoration.getText().equals(text)) {
      return;
    }
    middleDecoration.setText(text);
    repaint();
  }

  public ConnectionLocator getLocator() {
    return locator;
  }

  public void setLocator(ConnectionLocator locator) {
    this.locator = locator;
  }

}
