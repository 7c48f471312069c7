/*
 * Multi-line label built as a flow page holding one text flow with soft word wrap and centred
 * alignment. setText keeps a cached copy of the text, while getText reads it back from the flow.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.ParagraphTextLayout;
import org.eclipse.draw2d.text.TextFlow;

public class WrappingLabel extends FlowPage{
	
	private TextFlow contentFlow;
	private String subStringText = null;
	private String text = null;
	private static String ELLIPSIS = "...";
	private double ratio = 2;
	private Dimension textSize = null;
	private Dimension subStringTextSize = null;
	
	private Point textLocation = null;
	
	public WrappingLabel(){
		this(null);
	}
	
	public WrappingLabel(double rt){
		// null cannot bind to double, so this call reaches the String constructor, which leaves
		// the text unset.
		this(null);
		this.ratio = rt;
	}
	
	public WrappingLabel(String txt){
		contentFlow = new TextFlow();
		ParagraphTextLayout layout = new ParagraphTextLayout(contentFlow, ParagraphTextLayout.WORD_WRAP_SOFT);
		contentFlow.setLayoutManager(layout);
		// The flow takes the page's font at construction time.
		contentFlow.setFont(getFont());
		setHorizontalAligment(PositionConstants.CENTER);
		if(txt != null) {
			contentFlow.setText(txt);
			this.text = txt;
		}
		add(contentFlow);
	}
	
	public void setText(String text){
		this.text = text;
		contentFlow.setText(text);
	}
	
	public String getText(){
		return contentFlow.getText();
	}
	
	
	@Override
	public void paint(Graphics graphics){
		// Adds nothing to the inherited painting.
		super.paint(graphics);
	}
}
