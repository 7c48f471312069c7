/*
 * Reconfigures which element types the current subpage of the active diagram keeps, through a
 * dialog built from that subpage's customized element types and its subpage property. The editor's
 * active subpage index is first mapped to a permanent index, which then drives both the lookups
 * and the commands. Nothing changes unless the user confirms the dialog. On confirmation, a delete
 * command and a create command run as one compound on the editor's command stack.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import it.unitn.disi.ontorml.ieditor.commands.CreateCustomizationCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteCustomizationRelationCommand;
import it.unitn.disi.ontorml.ieditor.input.CustomizationDialog;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.List;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command handler for configuring the models.
 */
public class ConfigureModelsHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart activeEditor = null;
		OntoRMLDiagram diagram = null;

		activeEditor = (IEditorPart) HandlerUtil.getActiveEditor(event);
		if (activeEditor != null
				&& (diagram = (OntoRMLDiagram) activeEditor
						.getAdapter(OntoRMLDiagram.class)) != null) {
			System.out.println(activeEditor.getClass().toString() + "\t"
					+ ConfigureModelsHandler.class);

			// The active subpage index is translated through
			// DynamicsHelper.mapActiveToPermentIndices. All later lookups and commands use this
			// permanent index, so if the map held 1→4, the commands would target subpage 4.
			int aidx = IndexHelper.getSubpageIndex();
			int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx)
					.intValue();
			List<OntoRMLElementType> kinds = FilterHelper
					.getCustomizedElementTypes(diagram, pidx);
			// A result of -1 means the diagram has no entry for this subpage. The handler then
			// returns quietly, without opening the dialog or showing a warning.
			int itemIdx = IndexHelper.getIndexForDiagram(diagram, pidx);

			if (itemIdx == -1)
				return null;

			// The entry at itemIdx is cast to DiagramGeoConstraint. Its subpage property goes to
			// the dialog together with the customized kinds.
			String prop = ((DiagramGeoConstraint) diagram.getDiagramGC().get(
					itemIdx)).getSubpageProp();
			Shell shell = HandlerUtil.getActiveShell(event);
			CustomizationDialog dialog = new CustomizationDialog(shell, kinds,
					prop);
			dialog.create();

			// Any result other than OK leaves the model untouched, because no command has been
			// built yet.
			if (dialog.open() != Window.OK) {
				return null;
			}

			List<OntoRMLElementType> keeps = dialog.getResults();

			// Create the compound command for deleting/adding
			// the chosen customization relations
			CommandStack stk = (CommandStack) activeEditor
					.getAdapter(CommandStack.class);
			// Wrapping both commands in one CompoundCommand gives a single undo step. It also runs
			// them in the order added, so the old customization relation is removed before the new
			// reserved child types are set.
			CompoundCommand compound = new CompoundCommand();

			// Delete the old customization relation
			DeleteCustomizationRelationCommand delCmd = new DeleteCustomizationRelationCommand();
			delCmd.setModel(diagram);
			delCmd.setSubpageIndex(pidx);
			compound.add(delCmd);

			// Set the UI constraint for children nodes
			CreateCustomizationCommand ccmd = new CreateCustomizationCommand();
			ccmd.setModel(diagram);
			ccmd.setReservedChildrenTypes(keeps);
			ccmd.setSubpageIndex(pidx);
			compound.add(ccmd);

			// Execute the command !
			stk.execute(compound);
			// canExecute is queried after the stack has already run the compound, and its value is
			// only logged.
			System.out.println("RUNNING..." + ccmd.canExecute() + "\t" + keeps);

		} else {
			// Reached when there is no active editor or it does not adapt to OntoRMLDiagram.
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			MessageDialog.openWarning(shell, "Warnning",
					"There is no active model to configure");
		}

		return null;
	}

}
