/*
 * Opens an in-place cell editor on a node and fills it with the current text of the given wrapping
 * label, or with the character the user typed over the selection to open it.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.figures.WrappingLabel;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.swt.widgets.Text;

public class OntoRMLNodeDirectEditManager extends DirectEditManager {

	WrappingLabel label;

	/**
	 * Character typed over the selection that opened the editor, or null for F2 and creation
	 */
	String typed;

	public OntoRMLNodeDirectEditManager(GraphicalEditPart source,
			Class editorType, CellEditorLocator locator, WrappingLabel label) {
		super(source, editorType, locator);

		this.label = label;
	}

	@Override
	protected void initCellEditor() {
		String initialLabelText = typed != null ? typed : label.getText();
		// Empty label text leaves the cell editor at its default value.
		if(!initialLabelText.isEmpty()) {
			getCellEditor().setValue(initialLabelText);
		}
	}

	@Override
	public void show() {
		super.show();
		// the typed character is kept: typing goes on after it instead of replacing it
		if (typed != null && getCellEditor() != null)
			((Text) getCellEditor().getControl()).setSelection(typed.length());
	}

}
