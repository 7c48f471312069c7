/*
 * Hexagon node with a kind label and a wrapping content label, added as children in that order,
 * plus a tooltip whose message setTooltipText replaces. The shape itself comes from
 * OntoRMLHexagon, so this class only handles the labels and their size. calculateSize takes the
 * wider label's width and the sum of both heights, plus the layout's insets of 6 and 4 on each
 * side, so labels of 60x15 and 100x30 give 112x53.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

public class NodeHexagonFigure extends OntoRMLHexagon implements OntoRMLNamedNodeFigure {
  /**
   * Label that shows default text
   */
  private Label kindLabel;

  /**
   * Label that shows the content
   */
  private WrappingLabel nameLabel;

  /**
   * Tooltip figure
   */
  protected TooltipFigure tooltipFigure;

  /**
   * Constructor for the class
   */
  public NodeHexagonFigure(String sterotype) {
    // The content defaults to "..." until setContentLabelText is called.
    this(sterotype, "...");
  }

  public NodeHexagonFigure(String stereotype, String content) {
    super();
    final StackLayoutWithInsets stack = new StackLayoutWithInsets(6, 4);
    setLayoutManager(stack);

    kindLabel = new Label();
    kindLabel.setText(stereotype);
    add(kindLabel);

    nameLabel = new WrappingLabel();
    nameLabel.setText(content);
    add(nameLabel);

    // The tooltip is created after the labels here, but it is set as the tooltip rather than added
    // as a child, so it does not change the child order.
    tooltipFigure = new TooltipFigure();
    setToolTip(tooltipFigure);
  }

  /**
   * 
   * Sets the nameLabel's text
   * 
   */
  @Override
  public void setContentLabelText(String label) {
    nameLabel.setText(label);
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
    int h = d1.height + d2.height;
    Dimension d = new Dimension(w + 2 * 6, h + 2 * 4);
    return d;
  }

  @Override
  public Label getKindLabel() {
    return kindLabel;
  }

  /** === End methods used in layout components === */

}
