/*
 * Places a node's in-place text editor over the node's content label, in absolute (canvas)
 * coordinates, widened by the text control's trim.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.figures.WrappingLabel;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Text;

public class OntoRMLNodeCellEditorLocator implements CellEditorLocator {

	/**
	 * Narrowest the editor gets, so an empty label still leaves room to type
	 */
	private static final int MIN_WIDTH = 40;

	private WrappingLabel label;

	public OntoRMLNodeCellEditorLocator(WrappingLabel label) {
		this.label = label;
	}

	public void relocate(CellEditor celleditor) {
		Text text = (Text) celleditor.getControl();
		Rectangle r = label.getClientArea().getCopy();
		label.translateToAbsolute(r);
		org.eclipse.swt.graphics.Rectangle trim = text.computeTrim(0, 0, 0, 0);
		text.setBounds(r.x + trim.x, r.y + trim.y, Math.max(MIN_WIDTH, r.width + trim.width),
				r.height + trim.height);
	}
}
