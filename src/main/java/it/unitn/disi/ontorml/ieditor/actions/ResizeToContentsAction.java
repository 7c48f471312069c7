/*
 * Resizes every selected node to fit its contents. Each node edit part receives a request whose
 * type is the action's message string, and the commands it returns are collected into one compound
 * command. That compound command runs on the part's command stack, so a single undo reverses the
 * whole resize. The action is enabled only for a non-empty selection made up entirely of node edit
 * parts.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An action to perform the resize-to-contents operation on the select diagram
 * parts.
 */
public class ResizeToContentsAction extends SelectionAction {

	private Request request;

	private IWorkbenchPart part;

	/**
	 * Constructor for ResizeToContentsAction.
	 * 
	 */
	public ResizeToContentsAction(IWorkbenchPart part) {
		super(part);

		this.part = part;

		setId(Messages.getMessage(Messages.Action_ResizeToContents));
		setText(Messages.getMessage(Messages.Action_ResizeToContents));

		// The request type is the action's identification string.
		request = new Request(Messages.getMessage(Messages.Action_ResizeToContents));
	}

	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@SuppressWarnings("unchecked")
	public void run() {
		// The unchecked cast holds only because calculateEnabled accepts selections of node edit
		// parts alone.
		List<OntoRMLNodeEditPart> editParts = getSelectedObjects();

		// Create a compound-command involving all edit-part commands.
		CompoundCommand compoundCommand = new CompoundCommand();

		@SuppressWarnings("rawtypes")
		Iterator it = editParts.iterator();

		OntoRMLNodeEditPart aNpr;

		while (it.hasNext()) {
			aNpr = (OntoRMLNodeEditPart) it.next();
			compoundCommand.add(aNpr.getCommand(request));
		}

		CommandStack stk = (CommandStack) part.getAdapter(CommandStack.class);
		stk.execute(compoundCommand);
	}

	/**
	 * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
	 */
	// method returns false when anything other than a node is selected

	protected boolean calculateEnabled() {
		// An empty selection disables the action; otherwise the loop returns false at the first
		// object that is not a node edit part.
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		Iterator iterator = getSelectedObjects().iterator();
		Object selectedObject;

		while (iterator.hasNext()) {
			selectedObject = iterator.next();
			if (selectedObject instanceof OntoRMLNodeEditPart)
				continue;
			else
				return false;
		}

		return true;
	}
}
