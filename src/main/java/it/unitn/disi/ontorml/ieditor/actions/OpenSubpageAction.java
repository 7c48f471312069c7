/*
 * Opens the diagram sub-page that a selected DiagramGeoConstraint refers to. isEnabled checks the
 * selection and also stores the constraint in geo, which run reads, so run depends on isEnabled
 * having accepted a selection first. run finds the workspace file of the constraint's owning
 * diagram, reuses an open editor on it or opens the multi-page editor, and activates the page
 * matching the constraint's sub-page index.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.DiagramGeoConstraint;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;

public class OpenSubpageAction extends Action {

	private IWorkbenchPage page;
	private ISelectionProvider provider;
	private DiagramGeoConstraint geo;

	public OpenSubpageAction(IWorkbenchPage page, ISelectionProvider provider) {

		this.page = page;
		this.provider = provider;
		setId(Messages.getMessage(Messages.Action_OpenSubpage));
		setText(Messages.getMessage(Messages.Action_OpenSubpage));
	}

	@Override
	public boolean isEnabled() {
		ISelection sel = provider.getSelection();
		if (!sel.isEmpty()) {
			IStructuredSelection isel = (IStructuredSelection) sel;
			// Only a selection of exactly one DiagramGeoConstraint enables the action; any other
			// selection leaves geo as it was.
			if (isel.size() == 1
					&& isel.getFirstElement() instanceof DiagramGeoConstraint) {
				geo = (DiagramGeoConstraint) isel.getFirstElement();
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {

		Resource eResource = geo.getDiagramOwner().eResource();
		URI eUri = eResource.getURI();

		// Only platform resource URIs map to a workspace file, so any other URI makes run do
		// nothing.
		if (eUri.isPlatformResource()) {

			String platformString = eUri.toPlatformString(true);
			Path path = new Path(platformString);
			IFile ifile = ResourcesPlugin.getWorkspace().getRoot().getFile(path);
			FileEditorInput input = new FileEditorInput(ifile);
			IEditorPart editor = page.findEditor(input);

			int pidx = geo.getSubpageIndex();
			int aidx;
			try {
				if (editor == null) {// if not opened, then open it on the
					// correct page
					editor = page
							.openEditor(input, "OntoRML.ieditor.multipage");
					// The constraint holds a permanent sub-page index, and findActiveIndex turns
					// it into the active page index the multi-page editor expects. In this branch
					// it runs after openEditor, so the shared map is read once the editor exists.
					aidx = IndexHelper.findActiveIndex(
							DynamicsHelper.mapActiveToPermentIndices, pidx);
					OntoRMLMultipageEditor mEditor = (OntoRMLMultipageEditor) editor;
					mEditor.setMyActivePage(aidx);
				} else {// if it already opened, then simply set it to correct
					// page
					aidx = IndexHelper.findActiveIndex(
							DynamicsHelper.mapActiveToPermentIndices, pidx);
					OntoRMLMultipageEditor mEditor = (OntoRMLMultipageEditor) editor;
					mEditor.setMyActivePage(aidx);
				}
				System.out.println(OpenSubpageAction.class + "\t" + "pidx: "
						+ pidx + "\t" + "aidx: " + aidx);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}
}
