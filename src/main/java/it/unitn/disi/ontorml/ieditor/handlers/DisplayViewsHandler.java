/*
 * Shows a workbench view chosen by the id of the command that fired this handler. Ids are compared
 * case-insensitively, and an id that matches none of the branches does nothing. If a view cannot
 * be opened, the PartInitException is printed and the handler still returns null.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.xtext.ui.editor.XtextEditor;

public class DisplayViewsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		String cmdId = event.getCommand().getId();
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorPart editor = page.getActiveEditor();

		try {

			// When the active editor is not an XtextEditor the global outline is shown; for an
			// XtextEditor the standard content outline is shown instead.
			if (cmdId.equalsIgnoreCase("OntoRML.ieditor.commands.GlobalView")) {

				if (!(editor instanceof XtextEditor))
					page.showView("org.eclipse.ui.views.GlobalContentOutline");
				else
					page.showView("org.eclipse.ui.views.ContentOutline");
			} else if (cmdId.equalsIgnoreCase("OntoRML.ieditor.commands.ContentView")) {

				page.showView("org.eclipse.ui.views.ContentOutline");
			} else if (cmdId.equalsIgnoreCase("OntoRML.ieditor.commands.NavigatorView")) {

				page.showView("org.eclipse.ui.examples.navigator.view");
			} else if (cmdId.equalsIgnoreCase("OntoRML.ieditor.commands.PropertyView")) {

				page.showView("org.eclipse.ui.views.PropertySheet");

			} else if (cmdId.equalsIgnoreCase("OntoRML.ieditor.commands.CNFView")) {

				page.showView("OntoRML.ieditor.cnf.view");
			}

		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

}
