/*
 * Creates an empty OntoRML diagram file (*.mpe) in the workspace and opens it in the multipage
 * editor. The new diagram is named after its file and gets its first sub-page record, so the
 * editor opens it with one tab. It is written with the same XML options the editor loads with.
 * The navigator is refreshed afterwards.
 */
package it.unitn.disi.ontorml.ieditor.wizards;

import it.unitn.disi.ontorml.ieditor.Log;
import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.utils.DiagramHelper;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.ide.IDE;

public class NewOntoRMLEmptyDiagramWizard extends Wizard implements INewWizard {

	private IWorkbench workbench;

	private IStructuredSelection selection;

	private WizardNewFileCreationPage page;

	public NewOntoRMLEmptyDiagramWizard() {
		setWindowTitle(Messages.getMessage(Messages.newDiagramWizardTitle));
	}

	/**
	 * The selection may be null; the page then starts with no container chosen.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}

	@Override
	public void addPages() {
		page = new WizardNewFileCreationPage("newOntoRMLDiagram",
				selection != null ? selection : StructuredSelection.EMPTY) {
			@Override
			protected InputStream getInitialContents() {
				try {
					return createDiagramContents(getFileName());
				} catch (IOException e) {
					Log.getLog().ERROR("Can't create the diagram", e);
					return null;
				}
			}
		};
		page.setTitle(Messages.getMessage(Messages.newDiagramWizardTitle));
		page.setFileExtension("mpe");
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		IFile file = page.createNewFile();
		if (file == null) return false;
		try {
			IDE.openEditor(workbench.getActiveWorkbenchWindow().getActivePage(), file,
					OntoRMLMultipageEditor.ID);
		} catch (PartInitException e) {
			Log.getLog().ERROR("Can't open the diagram", e);
		}
		EditorHelper.updateCNFView(null);
		return true;
	}

	/**
	 * The saved form of a new diagram: named name, with the first sub-page record the multipage
	 * editor opens as its tab.
	 */
	static InputStream createDiagramContents(String name) throws IOException {
		OntoRMLDiagram d = OntormlFactory.eINSTANCE.createOntoRMLDiagram();
		d.setName(name);
		DiagramHelper.initDiagramGeoConstraints(d);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		new OntoRMLDiagramProvider(d).save(os);
		return new ByteArrayInputStream(os.toByteArray());
	}
}
