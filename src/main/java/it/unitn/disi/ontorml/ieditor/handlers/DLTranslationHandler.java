/*
 * Translates the active diagram into an OWL ontology file. It gathers the description of every
 * NamedNode in the diagram, derives an ontology path from the editor's file path, and runs
 * Translator2 under a busy cursor. It then reports completion and refreshes the project. Only
 * file-backed editors produce output. For any other input, the descriptions are collected and
 * nothing else happens.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.req2dl.updated.Translator2;

import java.util.Vector;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.customization.UIConstants;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for translating a graphical model in ONTORML to an OWL
 * ontology.
 */
public class DLTranslationHandler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Extract the active model
		IEditorPart activeEditor = null;
		OntoRMLDiagram diagram = null;

		activeEditor = (IEditorPart) HandlerUtil.getActiveEditor(event);
		if (activeEditor != null
				&& (diagram = (OntoRMLDiagram) activeEditor
						.getAdapter(OntoRMLDiagram.class)) != null) {

			final Vector<String> descriptions = new Vector<String>();

			// eAllContents walks every descendant of the diagram, nested ones included, so
			// descriptions come in tree order and may include null or duplicate texts.
			for (TreeIterator<EObject> itr = diagram.eAllContents(); itr
					.hasNext();) {
				EObject obj = (EObject) itr.next();
				if (obj instanceof NamedNode) {
					NamedNode node = (NamedNode) obj;
					String text = node.getDescription();

					descriptions.add(text);
					System.out.println(text);
				}
			}

			// Save the ontology built from the node descriptions into the
			// ontology folder of the workspace:

			IEditorInput input = activeEditor.getEditorInput();
			if (input instanceof IFileEditorInput) {

				IFile ifile = ((IFileEditorInput) input).getFile();

				IProject proj = ifile.getProject();
				String fullPath = ifile.getLocation().toOSString();
				// The file path must contain UIConstants.suffix_gmodel. Otherwise idx is -1 and
				// substring(0, -1) throws.
				final int idx = fullPath.lastIndexOf(UIConstants.suffix_gmodel);
				// For a file at /L/F/m followed by suffix_gmodel, this gives /L/F/m plus
				// suffix_ontology.
				String path = fullPath.substring(0, idx)
						+ UIConstants.suffix_ontology;

				// replace swaps every occurrence of folder_gmodel in the whole absolute path,
				// including any inside the project's location.
				final String ontPath = path.replace(
						UIConstants.folder_gmodel,
						UIConstants.folder_ontology);

				// BusyIndicator runs the runnable synchronously on the current display thread
				// while showing a busy cursor. Exceptions from the translator are printed and
				// recorded so that the user is told the translation did not complete.
				final Exception[] failure = new Exception[1];
				BusyIndicator.showWhile(Display.getCurrent(),
						new Runnable() {
							public void run() {

								Translator2 trans2 = new Translator2();
								try {
									trans2.buildAndSaveOntology(descriptions,
											ontPath);
								} catch (Exception e) {
									e.printStackTrace();
									failure[0] = e;
								}
							}
						});

				Shell shell = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell();
				if (failure[0] != null) {
					MessageDialog.openError(shell, "Error",
							"The model could not be translated to an OWL ontology: "
									+ failure[0].getMessage());
				} else {
				MessageDialog
						.openConfirm(
								shell,
								"Finish",
								"The model has been successfully translated to an OWL ontology and saved in the workspace");
				}

				// The whole project is refreshed from the file system so that a file written at
				// ontPath becomes visible in the workspace.
				try {
					proj.refreshLocal(IResource.DEPTH_INFINITE, null);
				} catch (CoreException e) {
					e.printStackTrace();
				}

			}
		}

		return null;
	}

}
