/*
 * Places a node's in-place text editor over the node's content label, in absolute (canvas)
 * coordinates: as wide as the node and at least one text line high, centred on the label. The
 * label is a flow page, which lays out its text in local coordinates, so its place in the node is
 * read from its bounds, not from its client area.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.figures.WrappingLabel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;

public class OntoRMLNodeCellEditorLocator implements CellEditorLocator {

	private WrappingLabel label;

	public OntoRMLNodeCellEditorLocator(WrappingLabel label) {
		this.label = label;
	}

	public void relocate(CellEditor celleditor) {
		Text text = (Text) celleditor.getControl();
		IFigure node = label.getParent();
		Rectangle r = label.getBounds().getCopy();
		label.translateToAbsolute(r);
		Rectangle n = node.getBounds().getCopy();
		node.translateToAbsolute(n);
		int h = Math.max(r.height, text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		text.setBounds(n.x, r.y + (r.height - h) / 2, n.width, h);
	}
}
