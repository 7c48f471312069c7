/*
 * Opens the DL query view for the active editor and hands it the editor and the DLQueryWorker that
 * EditorHelper associates with that editor.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;
import it.unitn.disi.ontorml.ieditor.views.query.DLQueryView;
import it.unitn.disi.req2dl.query.DLQueryWorker;

import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for invoking the DL Query helper.
 */
public class DLQueryHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Extract the active model
		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
		IWorkbenchPage page = HandlerUtil.getActiveWorkbenchWindow(event)
				.getActivePage();
		// Without an active page or editor, there is nowhere to show the view and nothing to
		// query, so the user only gets a notice.
		if (page == null || activeEditor == null) {
			MessageDialog.openInformation(HandlerUtil
					.getActiveWorkbenchWindow(event).getShell(),
					"Warning!!!",
					"There is no active model !!!");
			return null;
		}
		DLQueryWorker dlWorker = EditorHelper
				.getDLQueryWorkerForEditor(activeEditor);
		DLQueryView view = null;
		try {
			// showView opens or activates the view with the id UIConstants.view_dl_query. The cast
			// assumes that id is registered for DLQueryView.
			view = (DLQueryView) page
					.showView(UIConstants.view_dl_query);
			view.setDlWorker(dlWorker);
			view.setEditor(activeEditor);
		} catch (PartInitException e) {
			// If the view cannot be created, the trace is printed and the worker and editor are
			// never passed on.
			e.printStackTrace();
		}
		return null;
	}

}
