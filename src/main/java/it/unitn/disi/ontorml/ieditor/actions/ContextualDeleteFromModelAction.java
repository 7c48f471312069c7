/*
 * View-menu delegate that deletes the selected outline items from the model. The workbench calls
 * init first, which captures the view and the active editor's CommandStack. selectionChanged then
 * refills elms from tree edit parts. run asks for confirmation and executes one compound command
 * of node and link deletions, so a single undo restores them all.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.commands.DeleteLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteNodeCommand;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLLinkTreeEditPart;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLNodeTreeEditPart;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ContextualDeleteFromModelAction implements IViewActionDelegate {

	/**
	 * Holds model objects taken from tree edit parts, never the parts themselves.
	 */
	private List<OntoRMLElement> elms = new LinkedList<OntoRMLElement>();
	/**
	 * Taken in init from the editor active at that moment; if no editor was active, taken in run
	 * from the editor active then.
	 */
	private CommandStack stk;
	private IViewPart view;

	public void run(IAction action) {
		Shell shell = view.getViewSite().getShell();
		boolean todo = MessageDialog.openConfirm(shell, "Confirmation",
				"Are you sure to delete the element(s) from the model?");
		if (!todo)
			return;

		if (elms != null && elms.size() > 0) {
			CompoundCommand ccmd = new CompoundCommand();
			// Each element becomes its own delete command inside one CompoundCommand; other kinds
			// cannot appear, because selectionChanged adds only nodes and links.
			for (OntoRMLElement e : elms) {
				if (e instanceof OntoRMLNode) {
					DeleteNodeCommand dncmd = new DeleteNodeCommand();
					dncmd.setOntoRMLNode((OntoRMLNode) e);
					ccmd.add(dncmd);
				} else if (e instanceof OntoRMLLink) {
					DeleteLinkCommand dlcmd = new DeleteLinkCommand();
					dlcmd.setLink((OntoRMLLink) e);
					ccmd.add(dlcmd);
				}
			}

			if (stk == null) {
				IEditorPart part = view.getViewSite().getPage().getActiveEditor();
				if (part != null)
					stk = (CommandStack) part.getAdapter(CommandStack.class);
			}
			if (stk != null)
				stk.execute(ccmd);
		} else {
			MessageDialog.openConfirm(view.getViewSite().getShell(), "Warnning",
					"No elements have been selected!!!");
		}

	}

	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Cleared only for structured selections; any other kind of selection leaves the
			// previous list in place.
			elms.clear();
			for (Object o : ((IStructuredSelection) selection).toArray()) {
				if (o instanceof OntoRMLNodeTreeEditPart) {
					OntoRMLNode node = ((OntoRMLNodeTreeEditPart) o).getModel();
					elms.add(node);
				} else if (o instanceof OntoRMLLinkTreeEditPart) {
					OntoRMLLink link = ((OntoRMLLinkTreeEditPart) o).getModel();
					elms.add(link);
				}
			}
		}

	}

	public void dispose() {
	}

	public void init(IViewPart view) {
		this.view = view;
		// Binds to whichever editor is active when the delegate is initialised; switching editors
		// later does not change stk.
		IEditorPart part = view.getViewSite().getPage().getActiveEditor();
		if (part != null) {
			stk = (CommandStack) part.getAdapter(CommandStack.class);
		}

	}
}
