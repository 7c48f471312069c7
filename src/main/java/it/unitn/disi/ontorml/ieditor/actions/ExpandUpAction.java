/*
 * Declares an expand-up selection action whose id, label and request type all come from the
 * Action_ExpandUp message; calculateEnabled always returns false, so it is never enabled.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;

import org.eclipse.gef.Request;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ExpandUpAction extends SelectionAction {

	private IWorkbenchPart part;
	private Request request;

	public ExpandUpAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_ExpandUp));
		setText(Messages.getMessage(Messages.Action_ExpandUp));

		request = new Request(
				Messages.getMessage(Messages.Action_ExpandUp));
	}

	@Override
	public void run() {

	}

	@Override
	protected boolean calculateEnabled() {
		return false;
	}

}
