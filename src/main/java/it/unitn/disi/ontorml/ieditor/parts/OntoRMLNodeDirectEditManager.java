/*
 * Opens an in-place cell editor on a node and fills it with the current text of the given wrapping
 * label.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.figures.WrappingLabel;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;

public class OntoRMLNodeDirectEditManager extends DirectEditManager {

	WrappingLabel label;

	public OntoRMLNodeDirectEditManager(GraphicalEditPart source,
			Class editorType, CellEditorLocator locator, WrappingLabel label) {
		super(source, editorType, locator);

		this.label = label;
	}

	@Override
	protected void initCellEditor() {
		String initialLabelText = label.getText();
		// Empty label text leaves the cell editor at its default value.
		if(!initialLabelText.isEmpty()) {
			getCellEditor().setValue(initialLabelText);
		}
	}

}
