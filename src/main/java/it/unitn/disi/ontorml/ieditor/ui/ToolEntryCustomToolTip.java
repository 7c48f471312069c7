/*
 * Builds a tooltip figure for a GEF palette entry. The figure is an opaque box in the system
 * info-background colour, with a 2-pixel black line outside a 12-pixel margin. Inside, the entry's
 * label in bold 12-point Arial sits above its description, stacked by a vertical toolbar layout.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import ontorml.common.resources.SWTResourceManager;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class ToolEntryCustomToolTip extends Figure {

	public ToolEntryCustomToolTip(PaletteEntry entry) {
		super();
		setLayoutManager(new ToolbarLayout());
		setBackgroundColor(SWTResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
		this.setOpaque(true);
		this.setBorder(new CompoundBorder(new LineBorder(ColorConstants.black, 2), new MarginBorder(12)));

		Label label;
		Font font = SWTResourceManager.getFont("Arial", 12, SWT.BOLD);
		label = new Label(entry.getLabel());
		label.setFont(font);
		label.setLabelAlignment(PositionConstants.LEFT);
		// The 12-pixel bottom margin separates the bold title from the description label added
		// next.
		label.setBorder(new MarginBorder(0, 4, 12, 4));
		add(label);
		label = new Label(entry.getDescription());
		label.setBorder(new MarginBorder(4, 4, 6, 4));
		add(label);
	}

}
