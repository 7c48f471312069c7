/*
 * Ellipse node showing a kind label and a wrapping content label, plus a tooltip whose message is
 * set from outside. The constructor installs the layout and adds the kind label before the content
 * label, so the child order is kind, then content. setContentLabelText and getContentLabel both
 * work on the same WrappingLabel, and calculateSize sizes the node from the preferred sizes of both
 * labels and the insets of the layout.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Ellipse-shaped node showing a kind label and a content label.
 * 
 */
public class NodeEllipseFigure extends OntoRMLEllipse implements OntoRMLNamedNodeFigure {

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
  public NodeEllipseFigure(String sterotype) {
    // Without content, the node shows "..." as placeholder text.
    this(sterotype, "...");
  }

  /**
   * Constructor for the class
   */
  public NodeEllipseFigure(String sterotype, String content) {
    super();
    final StackLayoutWithInsets stack = new StackLayoutWithInsets(6, 4);
    setLayoutManager(stack);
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
   * Draws the bounds of this {@link NodeEllipseFigure} in the existing graphics.
   * 
   * @param g
   *          the graphics
   */
  @Override
  protected void outlineShape(Graphics g) {
    // Graphics state is saved before the superclass outline and restored after it, so any colour,
    // line or clip change made there does not carry over to the children painted afterwards.
    g.pushState();
    super.outlineShape(g);
    g.popState();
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

  /**
   * 
   * Sets the nameLabel's text
   * 
   */
  @Override
  public void setContentLabelText(String text) {
    nameLabel.setText(text);

  }

  /** === Start methods used in layout components === */
  @Override
  public Dimension calculateSize() {
    Dimension d1 = kindLabel.getPreferredSize();
    Dimension d2 = nameLabel.getPreferredSize();
    // Width is that of the wider label and height is the two heights added, plus the layout's
    // insets of 6 and 4 on each side: an 80x15 kind label and a 120x40 content label give 132x63.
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
