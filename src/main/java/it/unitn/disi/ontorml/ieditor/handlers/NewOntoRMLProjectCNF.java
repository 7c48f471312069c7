/*
 * Opens the wizard that creates a new OntoRML project, giving it the workbench and the current
 * selection. The dialog blocks until the user finishes or cancels, and execute always returns
 * null.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.wizards.NewOntoRMLProjectWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.handlers.HandlerUtil;

public class NewOntoRMLProjectCNF extends AbstractHandler {

	public static final String ID = "new.ontorml.project";
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		ISelection sel = HandlerUtil.getCurrentSelection(event);
		IStructuredSelection ssel = null;
		// Only a structured selection is passed on; any other kind reaches the wizard's init as
		// null.
		if(sel instanceof IStructuredSelection){
			ssel = (IStructuredSelection) sel;
		}

		NewOntoRMLProjectWizard wizard = new NewOntoRMLProjectWizard();
		wizard.init(HandlerUtil.getActiveWorkbenchWindowChecked(event).getWorkbench(), ssel);
		WizardDialog dialog = new WizardDialog(HandlerUtil.getActiveShellChecked(event), wizard);
		dialog.create();
		dialog.setBlockOnOpen(true);	
		dialog.open();
		
		return null;
	}

	


}
