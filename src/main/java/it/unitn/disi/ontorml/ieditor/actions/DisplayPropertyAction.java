/*
 * Opens the workbench Properties view for the selected nodes or links. The view then asks the
 * editor for its property sheet page and shows the selection the editor's viewer provides. The
 * action is enabled only while the selection is non-empty and holds nothing but node or link edit
 * parts.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLLinkEditPart;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class DisplayPropertyAction extends SelectionAction {

	public DisplayPropertyAction(IWorkbenchPart part) {
		super(part);
		setId(Messages.getMessage(Messages.Action_ShowPropertyView));
		setText(Messages.getMessage(Messages.Action_ShowPropertyView));
	}

	@Override
	public void run() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			page.showView(IPageLayout.ID_PROP_SHEET);
		} catch (PartInitException ex) {
			ex.printStackTrace();
		}
	}

	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}
		for (Object sel : getSelectedObjects()) {
			if (!(sel instanceof OntoRMLNodeEditPart || sel instanceof OntoRMLLinkEditPart)) {
				return false;
			}
		}
		return true;
	}
}
