/*
 * Pastes into the diagram by executing a PasteCommand on the editor's command stack, aimed at the
 * permanent index of the active subpage. run maps the active subpage index to a permanent one and
 * stores it in pidx, which both run and calculateEnabled pass to the command.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.PasteCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class PasteAction extends SelectionAction {

	private IWorkbenchPart part;
	// Permanent Index
	private int pidx;

	public PasteAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		// Enablement is calculated when asked for rather than on every selection change.
		setLazyEnablementCalculation(true);
	}

	protected void init() {
		super.init();
		setId(Messages.getMessage(Messages.Action_Paste));
		setText(Messages.getMessage(Messages.Action_Paste));
		setEnabled(false);
	}

	private Command createPasteCommand() {
		Command cmd = new PasteCommand(pidx);
		return cmd;
	}

	public void run() {
		
		// The command is built from pidx, so the mapping must happen before createPasteCommand is
		// called.
		int aidx = IndexHelper.getSubpageIndex();
		pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
		
		CommandStack stk = (CommandStack) part.getAdapter(CommandStack.class);
		Command command = createPasteCommand();
		if (command != null && command.canExecute()) {
			stk.execute(command);
		}
		
	}

	@SuppressWarnings("unchecked")
	protected boolean calculateEnabled() {
		Command command = createPasteCommand();
		if (command != null && command.canExecute()) {
			return true;
		} else {
			return false;
		}
	}
}
