/*
 * Closes the workbench window after closing all editors and hiding the node-editing view. Editors
 * are closed with save prompts (closeAllEditors(true)). The view id is matched case-insensitively.
 * When there is no active page, the window is closed directly.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExitHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		System.out.println("RUNNING..." + ExitHandler.class);

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		IWorkbenchPage page = window.getActivePage();

		if (page != null) {

			page.closeAllEditors(true);
			IViewReference[] viewReferences = page.getViewReferences();
			for (IViewReference ivr : viewReferences) {
				if (ivr.getId().equalsIgnoreCase(UIConstants.view_node_editing)) {
					page.hideView(ivr);
				}
			}

		}

		System.out.println("RUNNING..." + ExitHandler.class);

		window.close();

		return null;
	}

}
