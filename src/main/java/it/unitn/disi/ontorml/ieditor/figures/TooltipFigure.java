/*
 * Tooltip shown when hovering a node or a link: an opaque box in the tooltip background colour
 * with a thin black line and a margin, holding the message as text that wraps once it is wider
 * than MAX_WIDTH. A null message shows an empty tooltip.
 */
package it.unitn.disi.ontorml.ieditor.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;

public class TooltipFigure extends Figure {

	/**
	 * Widest the tooltip grows before its text wraps
	 */
	private static final int MAX_WIDTH = 300;

	private TextFlow message = new TextFlow("");

	public TooltipFigure() {
		super();
		setLayoutManager(new ToolbarLayout());
		setBackgroundColor(ColorConstants.tooltipBackground);
		setForegroundColor(ColorConstants.tooltipForeground);
		setOpaque(true);
		setBorder(new CompoundBorder(new LineBorder(ColorConstants.black, 1), new MarginBorder(4)));

		FlowPage page = new FlowPage();
		page.add(message);
		add(page);
	}

	public void setMessage(String text) {
		message.setText(text == null ? "" : text);
	}

	/**
	 * Measures the text on one line; when that is wider than MAX_WIDTH, measures it again wrapped
	 * at MAX_WIDTH.
	 */
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(-1, hHint);
		if (d.width > MAX_WIDTH) {
			d = super.getPreferredSize(MAX_WIDTH, hHint);
		}
		return d;
	}
}
