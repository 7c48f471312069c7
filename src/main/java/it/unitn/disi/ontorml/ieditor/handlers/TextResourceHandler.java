/*
 * Lets the user pick a .reqdsl text model file and opens it in the multipage OntoRML editor
 * through an external text input. Any exception while showing the dialog or opening the editor is
 * printed and swallowed, so the command always returns null.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class TextResourceHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			
			Shell shell = HandlerUtil.getActiveShell( event );
			FileDialog fileDialog = new  FileDialog( shell );
			fileDialog.setText( "Select the Textual Model File" );
			fileDialog.setFilterExtensions( new String[] { "*.reqdsl" } );
			fileDialog.setFilterNames( new String[] { "Excelfiles(*.reqdsl)" } );

			String selected = fileDialog.open();
			// open returns null when the dialog is cancelled; an empty path is treated the same
			// way, and no editor opens.
			if (selected == null || selected.equals("")){
				return null;
			}
			OntoRMLExternalTextInput input = new OntoRMLExternalTextInput(selected);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.openEditor(input, "OntoRML.ieditor.multipage");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

}
