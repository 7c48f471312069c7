/*
 * Sends a request typed with the translated Action_DeleteFromDiagram label to every selected edit
 * part. It runs the returned commands as one compound command on the part's CommandStack, so one
 * undo reverts them all. The action is enabled only while the selection is non-empty and holds
 * nothing but node or link edit parts.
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
import org.eclipse.ui.IWorkbenchPart;

/**
 * Delete selected node from the diagram
 *
 */
public class DeleteFromDiagramAction extends SelectionAction {

	private IWorkbenchPart part;
	private Request request;

	public DeleteFromDiagramAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_DeleteFromDiagram));
		setText(Messages.getMessage(Messages.Action_DeleteFromDiagram));
		
		// The request's type is the translated label itself, so edit policies that answer it must
		// compare against the same Messages field.
		request = new Request(Messages.getMessage(Messages.Action_DeleteFromDiagram));
	}

	public void run() {
		List<AbstractGraphicalEditPart> editParts = getSelectedObjects();
		CompoundCommand compoundCommand = new CompoundCommand();
		for (AbstractGraphicalEditPart editPart : editParts) {
			// CompoundCommand skips a null command, so an edit part that ignores the request
			// contributes nothing.
			compoundCommand.add(editPart.getCommand(request));
		}
		CommandStack stk = (CommandStack) part.getAdapter(CommandStack.class);
		stk.execute(compoundCommand);
	}

	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}
		for (Object sel : getSelectedObjects()) {
			if (!(sel instanceof OntoRMLNodeEditPart
					|| sel instanceof OntoRMLLinkEditPart)) {
				return false;
			}
		}

		return true;
	}
}
