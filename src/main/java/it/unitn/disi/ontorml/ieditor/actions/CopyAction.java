/*
 * GEF selection action that builds a CopyCommand from the current selection, tagged with the
 * permanent index of the active subpage. Enablement and run each build a fresh command from
 * getSelectedObjects, so the index and the element list reflect the selection at that moment. run
 * executes the command directly rather than through a command stack, so copying never enters the
 * undo history.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.CopyCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.Iterator;
import java.util.List;

import ontorml.model.OntoRMLElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Copies the selected model elements.
 * 
 */
public class CopyAction extends SelectionAction {

	private IWorkbenchPart part;
	private int pidx;

	public CopyAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		// With lazy calculation, calculateEnabled runs only when the enabled state is asked for,
		// not on every selection change; each check builds a whole CopyCommand.
		setLazyEnablementCalculation(true);
	}

	protected void init() {

		super.init();
		setId(Messages.getMessage(Messages.Action_Copy));
		setText(Messages.getMessage(Messages.Action_Copy));

		setEnabled(false);
	}

	private Command createCopyCommand(List<Object> selectedObjects) {

		if (selectedObjects == null || selectedObjects.isEmpty())
			return null;

		// Set the index
		int aidx = IndexHelper.getSubpageIndex();
		// The subpage index now in use is translated to a permanent one through
		// DynamicsHelper.mapActiveToPermentIndices; pidx is overwritten on every call.
		pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
		// create the command
		CopyCommand cmd = new CopyCommand(pidx);
		Iterator<Object> it1 = selectedObjects.iterator();
		while (it1.hasNext()) {
			Object eobj = it1.next();
			// The selection may hold edit parts or bare model elements. Anything else, or an edit
			// part whose model is not an OntoRMLElement, is skipped, so the command can end up
			// empty.
			if (eobj instanceof EditPart) {
				EditPart ep = (EditPart) eobj;
				Object obj = ep.getModel();
				if (obj instanceof OntoRMLElement) {
					OntoRMLElement node = (OntoRMLElement) obj;
					cmd.addElement(node);
				}
			} else if (eobj instanceof OntoRMLElement) {
				cmd.addElement((OntoRMLElement) eobj);
			}
		}
		return cmd;
	}

	public void run() {
		Command cmd = createCopyCommand(getSelectedObjects());
		if (cmd != null && cmd.canExecute()) {
			cmd.execute();
		}
	}

	/**
	 * A null command means nothing is selected; otherwise CopyCommand.canExecute decides.
	 */
	protected boolean calculateEnabled() {
		Command cmd = createCopyCommand(getSelectedObjects());
		if (cmd == null)
			return false;

		return cmd.canExecute();
	}


}
