/*
 * Lets the user pick an .xlsx file and opens it in the multipage editor through an
 * OntoRMLExternalExcelInput built from the chosen path. A cancelled dialog returns null and ends
 * the handler with nothing opened. Any exception on the way, including a failed editor open, is
 * printed and swallowed, so the handler always returns null.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalExcelInput;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class ExcelResourceHandler extends AbstractHandler {

	public ExcelResourceHandler() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		try {

			Shell shell = HandlerUtil.getActiveShell(event);
			FileDialog fileDialog = new FileDialog(shell);
			fileDialog.setText("Select the Excel Model File");
			fileDialog.setFilterExtensions(new String[] { "*.xlsx" });
			fileDialog.setFilterNames(new String[] { "Excelfiles(*.xlsx)" });
			String selected = fileDialog.open();

			// FileDialog.open returns null on cancel; an empty path is also treated as no choice.
			if (selected == null || selected.equals(""))
				return null;

			System.out.println(selected);

			OntoRMLExternalExcelInput input = new OntoRMLExternalExcelInput(selected);
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			event.getCommand().getId();
			page.openEditor(input, "OntoRML.ieditor.multipage");

		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return null;
	}

}
