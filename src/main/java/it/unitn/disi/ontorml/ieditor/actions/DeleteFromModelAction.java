/*
 * Same flow as the diagram delete, but with the Action_DeleteFromModel request type and a
 * confirmation dialog first. Once the user agrees, every selected edit part is asked for a
 * command, and the commands run as one compound command on the part's CommandStack. Cancelling the
 * dialog leaves the model untouched.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLLinkEditPart;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;

import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * Delete selected node from the diagram and from the model
 * 
 */
public class DeleteFromModelAction extends SelectionAction {

	private IWorkbenchPart part;
	private Request request;

	public DeleteFromModelAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_DeleteFromModel));
		setText(Messages.getMessage(Messages.Action_DeleteFromModel));
		// Typed with the translated Action_DeleteFromModel text, which must differ from the
		// diagram-delete text so edit policies can tell the two requests apart.
		request = new Request(Messages.getMessage(Messages.Action_DeleteFromModel));
	}

	public void run() {

		// The dialog's parent is the active workbench window's shell, not this part's site.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		boolean todo = MessageDialog.openConfirm(shell, "Confirmation",
				"Are you sure to delete the element from the model?");
		if (!todo)
			return;

		// calculateEnabled admits only OntoRMLNodeEditPart and OntoRMLLinkEditPart, so only those
		// reach this loop when the action is enabled; a part that returns a null command is
		// skipped by CompoundCommand.
		List<AbstractGraphicalEditPart> editParts = getSelectedObjects();
		CompoundCommand compoundCommand = new CompoundCommand();
		for (AbstractGraphicalEditPart editPart : editParts) {
			compoundCommand.add(editPart.getCommand(request));
		}
		CommandStack stk = (CommandStack) part.getAdapter(CommandStack.class);
		stk.execute(compoundCommand);
	}

	protected boolean calculateEnabled() {
		// An empty selection, or any object that is neither a node nor a link edit part, disables
		// the action.
		List lst = getSelectedObjects();
		if (lst.isEmpty()) {
			return false;
		}
		for (Object sel : lst) {
			if (!(sel instanceof OntoRMLNodeEditPart
					|| sel instanceof OntoRMLLinkEditPart)) {
				return false;
			}
		}

		return true;
	}
}
