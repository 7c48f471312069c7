/*
 * Writes the description of every Spec element in the active editor's diagram to a file chosen in
 * a save dialog, one description per line. The file is UTF-8 and each line ends with CRLF. Lines
 * follow the order of the diagram's element list. Duplicate descriptions are all written, and no
 * parsing or graph walk is involved.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.Spec;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Exports the descriptions of all Spec elements of the diagram to a file
 *
 */
public class ExportSimpleSpecificationHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IEditorPart activeEditor = HandlerUtil.getActiveEditor(event); // active
																		// editor
																		// part
		OntoRMLDiagram diagram = null; // diagram resource

		// Ensures this the selected entry is an OntoRMLDiagram element and
		// retrieves it
		if (activeEditor != null) {
			diagram = (OntoRMLDiagram) activeEditor
					.getAdapter(OntoRMLDiagram.class);

			if (diagram != null) {
				String desc = null;

				// A Vector keeps diagram order and duplicates, unlike the set used by the full
				// export.
				Vector<String> specs = new Vector<String>();

				List<OntoRMLElement> list = diagram.getElements();
				Iterator listIterator = list.iterator();
				while(listIterator.hasNext()){
					OntoRMLElement elm = (OntoRMLElement) listIterator.next();

					if(elm instanceof Spec){
						Spec spc = (Spec) elm;
						desc = spc.getDescription();
						// Skips null, empty and the literal text "null" in any letter case, so the
						// writing loop below needs no further checks.
						if(desc != null && !desc.equalsIgnoreCase("") && !desc.equalsIgnoreCase("null")){
							specs.add(desc);
						}
					}
				}

				Display display = PlatformUI.getWorkbench().getDisplay();
				Shell shell = new Shell(display);

				FileDialog dialog = new FileDialog(shell, SWT.SAVE);
				String[] filterExt = { "*.reqdsl" };
				dialog.setFilterExtensions(filterExt);

				// Null means the dialog was cancelled; nothing is written and no confirmation is
				// shown.
				String saveLocation = dialog.open();
				if (saveLocation != null) {
					System.out.println("Save to: " + saveLocation);
					Writer writer = null;
					try {
						// Save the specification lines to the chosen file.
						writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(saveLocation),
								UIConstants.encoding_utf_8));
						Iterator specIterator = specs.iterator();
						while(specIterator.hasNext()){
							String line = (String) specIterator.next();
							writer.write(line);
							// CRLF is written after every line, including the last one.
							writer.write("\r\n");
						}
						writer.flush();
						MessageDialog.openConfirm(shell, "Success", "The specification has been exported successfully!");
					} catch (IOException ex) {
						ex.printStackTrace();
						MessageDialog.openError(shell, "Error", "The specification could not be exported: " + ex.getMessage());
					} finally {
						try {
							writer.close();
						} catch (Exception e) {
						}
					}

				}
				shell.dispose();
			}
		}

		return null;
	}

}
