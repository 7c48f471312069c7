/*
 * Node creation tool that opens the in-place editor on the new node right after creating it, so
 * the user can type the node's text at once. The edit request is posted to the display queue,
 * because the new node's edit part only exists once the creation has finished; the viewer is
 * flushed first so that the new figure and its labels are laid out where the editor is placed.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.widgets.Display;

/**
 * The ontoRML node creation tool
 * 
 */
public class CreationAndDirectEditTool extends CreationTool {

	@Override
	protected void performCreation(int button) {
		super.performCreation(button);

		Object newObject = getCreateRequest().getNewObject();
		final EditPart ep = (EditPart) getCurrentViewer().getEditPartRegistry().get(newObject);
		// No edit part means the creation was refused or the node is not shown on this subpage.
		if (ep != null) {
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					ep.getViewer().flush();
					ep.performRequest(new DirectEditRequest());
				}
			});
		}
	}
}
