/*
 * Opens the wizard that creates an empty OntoRML diagram, giving it the workbench and the current
 * selection. The dialog is modal, so execute returns only after the user closes it, and the result
 * is always null.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.wizards.NewOntoRMLEmptyDiagramWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewOntoRMLDiagramCNF extends AbstractHandler {

	public static final String ID = "new.ontorml.diagram";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection sel = HandlerUtil.getCurrentSelection(event);
		IStructuredSelection ssel = null;
		// A selection that is not structured, such as a text selection, reaches the wizard as
		// null.
		if(sel instanceof IStructuredSelection){
			ssel = (IStructuredSelection) sel;
		}

		NewOntoRMLEmptyDiagramWizard wizard = new NewOntoRMLEmptyDiagramWizard();
		wizard.init(HandlerUtil.getActiveWorkbenchWindowChecked(event).getWorkbench(), ssel);
		WizardDialog dialog = new WizardDialog(HandlerUtil.getActiveShellChecked(event), wizard);
		dialog.create();
		dialog.setBlockOnOpen(true);	
		dialog.open();
		
		return null;
	}

}
