/*
 * Rounded-rectangle node with the same two-label arrangement as the other node figures: a kind
 * label, then a wrapping content label, plus a tooltip. Here nameLabel is protected, so subclasses
 * can reach the content label directly.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

public class NodeRoundedRectangleFigure extends OntoRMLRoundedRectangle implements OntoRMLNamedNodeFigure {
  /**
   * Label that shows default text
   */
  private Label kindLabel;

  /**
   * Label that shows the content
   */
  protected WrappingLabel nameLabel;

  /**
   * Tooltip figure
   */
  protected TooltipFigure tooltipFigure;

  /**
   * Constructor for the class
   */
  public NodeRoundedRectangleFigure(String sterotype) {
    // Content starts as "..." when it is not given.
    this(sterotype, "...");
  }

  /**
   * Constructor for the class
   */
  public NodeRoundedRectangleFigure(String sterotype, String content) {
    super();
    final StackLayoutWithInsets stack = new StackLayoutWithInsets(6, 4);
    setLayoutManager(stack);

    tooltipFigure = new TooltipFigure();
    setToolTip(tooltipFigure);

    kindLabel = new Label();
    kindLabel.setText(sterotype);
    add(kindLabel);

    // Adding the content label after the kind label makes it the second child.
    nameLabel = new WrappingLabel();
    nameLabel.setText(content);
    add(nameLabel);
  }

  @Override
  public WrappingLabel getContentLabel() {
    return nameLabel;

  }

  @Override
  public void setTooltipText(String tooltipText) {
    tooltipFigure.setMessage(tooltipText);
  }

  @Override
  public void setContentLabelText(String text) {
    nameLabel.setText(text);
  }

  /** === Start methods used in layout components === */
  @Override
  public Dimension calculateSize() {
    Dimension d1 = kindLabel.getPreferredSize();
    Dimension d2 = nameLabel.getPreferredSize();
    int w = Math.max(d1.width, d2.width);
    // The two labels add up vertically, measured from their preferred sizes rather than their
    // current ones, within the layout's insets of 6 and 4 on each side: 70x16 and 110x48 give 122x72.
    int h = d1.height + d2.height;
    Dimension d = new Dimension(w + 2 * 6, h + 2 * 4);
    return d;
  }

  /**
   * Returns the label used to show the kind of the node
   * 
   * @return the label used to show the kind of the node
   */
  @Override
  public Label getKindLabel() {
    return kindLabel;
  }

  /** === End methods used in layout components === */
}
