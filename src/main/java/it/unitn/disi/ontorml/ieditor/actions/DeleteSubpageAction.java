/*
 * Deletes the active sub-page of an OntoRML multi-page editor along with every element shown on
 * it. calculateEnabled allows this only when more than one page exists, the page resolves to an
 * indexed diagram entry, and no node or link is selected. After confirmation, run executes a
 * single compound command of element deletes plus a geo-constraint delete on the editor's command
 * stack. It then switches to a neighbouring page, removes the page, saves, and rebuilds the shared
 * active-to-permanent index map.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.DeleteDiagramGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLLinkEditPart;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class DeleteSubpageAction extends SelectionAction {

	/**
	 * Request typed by the Action_DeleteFromDiagram message; run asks each element's edit part for
	 * its command for this request.
	 */
	private Request request;
	private OntoRMLMultipageEditor parent;

	public DeleteSubpageAction(IEditorPart part, OntoRMLMultipageEditor parent) {
		super(part);
		this.parent = parent;
		setLazyEnablementCalculation(true);
		setId(Messages.getMessage(Messages.Action_DeleteSubpage));
		setText(Messages.getMessage(Messages.Action_DeleteSubpage));
		request = new Request(
				Messages.getMessage(Messages.Action_DeleteFromDiagram));
	}

	protected boolean calculateEnabled() {
		if (parent == null) {
			return false;
		}
		int sz = parent.getMyPageCount();
		// The last remaining page can't be deleted, so an enabled action leaves postDelete a
		// neighbour to move to.
		if (sz <= 1) {
			return false;
		}

		OntoRMLDiagram diagram = (OntoRMLDiagram) parent
				.getAdapter(OntoRMLDiagram.class);
		int aidx = parent.getActivePage();
		int pidx;
		// An empty shared map means the active index serves as the permanent one, e.g. active page
		// 2 gives pidx 2; a -1 from getIndexForDiagram disables the action.
		if (DynamicsHelper.mapActiveToPermentIndices.size() > 0) {
			pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx)
					.intValue();
		} else {
			pidx = aidx;
		}
		int itemIdx = IndexHelper.getIndexForDiagram(diagram, pidx);
		if (itemIdx == -1) {
			return false;
		}

		List list = getSelectedObjects();
		// An empty selection keeps the action enabled; any selected node or link edit part
		// disables it, and other selected objects are ignored.
		if (list.isEmpty())
			return true;
		for (Object obj : list) {
			if ((obj instanceof OntoRMLNodeEditPart)
					|| (obj instanceof OntoRMLLinkEditPart)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Chooses the editor to show once page aidx is gone: the next page if there is one, else the
	 * previous one, or null with a single page. With 3 pages, aidx 0 gives page 1 and aidx 2 gives
	 * page 1.
	 */
	private IEditorPart postDelete(int aidx) {
		int pageN = parent.getMyPageCount();
		if (pageN == 1) {
			return null;
		}
		if ((aidx + 1) < pageN) {
			return parent.getMyEditor(aidx + 1);
		} else if ((aidx + 1) == pageN) {
			return parent.getMyEditor(aidx - 1);
		}

		return null;
	}

	@Override
	public void run() {
		BusyIndicator.showWhile(PlatformUI.getWorkbench().getDisplay(),
				new Runnable() {

					@Override
					public void run() {
						Shell shell = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getShell();

						boolean todo = MessageDialog
								.openConfirm(shell, "Confirmation",
										"The detetion of sub-page will also delete all its containing elements. "
												+ "This process can not be reversed. "
												+ "Are you sure to delete this sub-page?");
						if (!todo) {
							return;
						}

						int aidx = parent.getActivePage();
						IEditorPart next = postDelete(aidx);
						OntoRMLGEditor part = (OntoRMLGEditor) parent
								.getMyActiveEditor();
						OntoRMLDiagram diagram = (OntoRMLDiagram) parent
								.getAdapter(OntoRMLDiagram.class);
						int pidx = IndexHelper.getPermanentIndex(
								DynamicsHelper.mapActiveToPermentIndices, aidx);
						List<OntoRMLElement> list = FilterHelper
								.getElementsToBePresented(diagram, pidx);

						GraphicalViewer view = (GraphicalViewer) part
								.getAdapter(GraphicalViewer.class);
						CompoundCommand ccmd = new CompoundCommand();
						// Each element's edit part is looked up in the viewer's registry by its
						// model object and contributes its delete command.
						for (OntoRMLElement node : list) {
							EditPart epart = (EditPart) view
									.getEditPartRegistry().get(node);
							Command cmd = epart.getCommand(request);
							ccmd.add(cmd);
						}

						// also delete the diagram geo constraint
						DeleteDiagramGeoConstraintCommand dcmd = new DeleteDiagramGeoConstraintCommand();
						dcmd.setModel(diagram);
						dcmd.setSubPageIndex(pidx);
						ccmd.add(dcmd);

						// execute compound command
						CommandStack stk = (CommandStack) part
								.getAdapter(CommandStack.class);
						// One compound command puts element and constraint deletion into a single
						// command-stack entry.
						stk.execute(ccmd);

						// Activating the neighbour before removePage means the page being removed
						// is no longer the active one.
						if (next != null) {
							parent.setActiveEditor(next);
						}

						parent.removePage(aidx);
						parent.doSave(null);

						// Page positions shift after removal, so the shared map is rebuilt from
						// the diagram and the remaining pages.
						IndexHelper.rebuildMapping(
								DynamicsHelper.mapActiveToPermentIndices,
								diagram, parent);

						System.out.println(DeleteSubpageAction.class + "\t"
								+ "pidx: " + pidx + "\t" + "aidx: " + aidx
								+ "\t" + "deleted: " + list.size());
					}
				});
	}

}
