/*
 * Opens the node editing view for the selected node's model and gives it the viewer's command
 * stack, so edits made in that view run on the same stack as the diagram.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.views.query.NodeEditingView;

import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class EditNodeAction extends SelectionAction {

	private IWorkbenchPart part;

	public EditNodeAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_EditNode));
		setText(Messages.getMessage(Messages.Action_EditNode));
	}

	@Override
	public void run() {
		// calculateEnabled requires a non-empty selection of node edit parts, so element 0 exists;
		// only the first selected node is edited.
		List<EditPart> editParts = getSelectedObjects();
		EditPart part = editParts.get(0);
		Object obj = part.getModel();
		if (obj instanceof NamedNode) {
			NamedNode nd = (NamedNode) obj;
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			try {
				NodeEditingView editV = (NodeEditingView) page
						.showView(UIConstants.view_node_editing);
				editV.setContent(nd);
				CommandStack stk = part.getViewer().getEditDomain()
						.getCommandStack();
				editV.setCommandStack(stk);
				GraphicalViewer viewer = (GraphicalViewer) part.getViewer();
			} catch (PartInitException ex) {
				// If the view can't be shown, the stack trace is printed and nothing else happens.
				ex.printStackTrace();
			}
		}
	}

	protected boolean calculateEnabled() {
		// Enabled only when something is selected and every selected object is an
		// OntoRMLNodeEditPart; a single link or other object disables it.
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		for (Object sel : getSelectedObjects()) {
			if (!(sel instanceof OntoRMLNodeEditPart)) {
				return false;
			}
		}

		return true;
	}

}
