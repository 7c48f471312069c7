/*
 * Node figure contract adding a kind label, a wrapping content label and a tooltip.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Label;

public interface OntoRMLNamedNodeFigure extends OntoRMLNodeFigure, IMakrableFigure{
	
	public Label getKindLabel();
	
	public WrappingLabel getContentLabel();
	
	public void setContentLabelText(String text);
	
	public void setTooltipText(String tooltipText);
}
