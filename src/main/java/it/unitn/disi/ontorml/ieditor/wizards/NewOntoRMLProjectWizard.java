/*
 * Creates and opens a new OntoRML project, with the "models" folder for diagrams and the
 * "ontologies" folder where the DL translation writes its OWL files, then refreshes the navigator.
 * If the workspace refuses, the error stays on the page and the wizard stays open.
 */
package it.unitn.disi.ontorml.ieditor.wizards;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;

import ontorml.model.customization.UIConstants;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class NewOntoRMLProjectWizard extends Wizard implements INewWizard {

	private WizardNewProjectCreationPage page;

	public NewOntoRMLProjectWizard() {
		setWindowTitle(Messages.getMessage(Messages.newOntoRMLProjectWizardTitle));
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	@Override
	public void addPages() {
		page = new WizardNewProjectCreationPage("newOntoRMLProject");
		page.setTitle(Messages.getMessage(Messages.newOntoRMLProjectWizardTitle));
		page.setDescription(Messages.getMessage(Messages.newOntoRMLProjectWizardDesc));
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		IProject project = page.getProjectHandle();
		IProjectDescription desc = project.getWorkspace().newProjectDescription(project.getName());
		// A location outside the workspace is kept only when the user chose one.
		if (!page.useDefaults()) desc.setLocationURI(page.getLocationURI());
		try {
			project.create(desc, null);
			project.open(null);
			project.getFolder(UIConstants.folder_gmodel).create(false, true, null);
			project.getFolder(UIConstants.folder_ontology).create(false, true, null);
		} catch (CoreException e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
		EditorHelper.updateCNFView(null);
		return true;
	}
}
