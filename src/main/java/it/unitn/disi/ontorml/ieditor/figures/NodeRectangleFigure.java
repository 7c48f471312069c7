/*
 * Rectangular node with a kind label and a wrapping content label, added as children in that
 * order, and a tooltip shown on hover. Callers change the content through setContentLabelText or
 * by working directly on the label returned by getContentLabel, and they set the tooltip message
 * through setTooltipText. calculateSize reports the space the two labels prefer within the layout's
 * insets.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

public class NodeRectangleFigure extends OntoRMLRectangle implements OntoRMLNamedNodeFigure {

  /**
   * Label that shows default text of the node
   */
  private Label kindLabel;

  /**
   * Label that show content of the node
   */
  private WrappingLabel nameLabel;

  /**
   * Tooltip figure
   */
  protected TooltipFigure tooltipFigure;

  /**
   * Constructor for the class
   */
  public NodeRectangleFigure(String sterotype) {
    // The one-argument form shows "..." as content.
    this(sterotype, "...");
  }

  /**
   * Constructor for the class
   */
  public NodeRectangleFigure(String sterotype, String content) {
    super();
    // Every node figure here uses the same layout arguments, 6 and 4, so the different shapes lay
    // out their labels alike.
    final StackLayoutWithInsets stack = new StackLayoutWithInsets(6, 4);
    setLayoutManager(stack);

    // Manage the tooltip figure
    tooltipFigure = new TooltipFigure();
    setToolTip(tooltipFigure);

    // Manage the label that shows the kind of the node
    kindLabel = new Label();
    kindLabel.setText(sterotype);
    add(kindLabel);

    // Manage label that shows content of the node
    nameLabel = new WrappingLabel();
    nameLabel.setText(content);
    add(nameLabel);
  }

  /**
   * 
   * Returns the WrappingLabel that contains the content of the node associated to this figure
   * 
   */
  @Override
  public WrappingLabel getContentLabel() {
    return nameLabel;
  }

  /**
   * 
   * Sets the nameLabel's text
   * 
   */
  @Override
  public void setContentLabelText(String text) {
    nameLabel.setText(text);
  }

  /**
   * 
   * Sets the TooltipFigure that will be showed
   * 
   */
  @Override
  public void setTooltipText(String tooltipText) {
    tooltipFigure.setMessage(tooltipText);
  }

  /** === Start methods used in layout components === */
  @Override
  public Dimension calculateSize() {
    Dimension d1 = kindLabel.getPreferredSize();
    Dimension d2 = nameLabel.getPreferredSize();
    int w = Math.max(d1.width, d2.width);
    // Heights are summed and widths take the larger value, and the layout's insets of 6 and 4 on
    // each side are added; for labels of 50x14 and 90x28 the result is 102x50.
    int h = d1.height + d2.height;
    Dimension d = new Dimension(w + 2 * 6, h + 2 * 4);
    return d;
  }

  /**
   * Returns the label used to show the kind of the node.
   * 
   * @return the label used to show the kind of the node
   */
  @Override
  public Label getKindLabel() {
    return kindLabel;
  }

  /** === End methods used in layout components === */
}
