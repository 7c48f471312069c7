/*
 * Expands the selected nodes downward. Each node edit part contributes its command for the
 * ExpandDown request, the compound is executed on the editor's command stack, and a compound
 * directed-graph layout is then run on the leaf active editor. calculateEnabled enables the action
 * only when some selected node has incoming links that FilterHelper does not count as valid on the
 * current sub-page.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.handlers.DirectedGraphAutomaticLayoutHandler;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;

public class ExpandDownAction extends SelectionAction {

	private IWorkbenchPart part;
	private Request request;

	public ExpandDownAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_ExpandDown));
		setText(Messages.getMessage(Messages.Action_ExpandDown));

		request = new Request(
				Messages.getMessage(Messages.Action_ExpandDown));
	}

	@Override
	public void run() {
		List<AbstractGraphicalEditPart> editParts = getSelectedObjects();

		CompoundCommand compoundCommand = new CompoundCommand();
		// Non-node selections such as links are skipped and add nothing to the compound command.
		for (AbstractGraphicalEditPart editPart : editParts) {
			if (editPart instanceof OntoRMLNodeEditPart) {
				compoundCommand.add(editPart.getCommand(request));
			}
		}

		// Execute command
		CommandStack stk = (CommandStack) part.getAdapter(CommandStack.class);
		stk.execute(compoundCommand);

		// Layout follows execution, so it works on the model as changed by the expansion.
		DirectedGraphAutomaticLayoutHandler layouter = new DirectedGraphAutomaticLayoutHandler();
		String cmdId = UIConstants.layout_compound_directed_graph;
		IEditorPart activeEditor = IndexHelper.getLeafActiveEditor();
		layouter.performLayout(activeEditor, cmdId);
	}

	@Override
	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		int aidx = IndexHelper.getSubpageIndex();
		// The active sub-page index is turned into the permanent index that FilterHelper filters
		// by.
		int pidx = IndexHelper.getPermanentIndex(
				DynamicsHelper.mapActiveToPermentIndices, aidx);
		OntoRMLGEditor editor = (OntoRMLGEditor) IndexHelper
				.getLeafActiveEditor();
		// Without a leaf editor there is no diagram to check, so the action stays disabled.
		if (editor == null) {
			return false;
		}
		OntoRMLDiagram diagram = (OntoRMLDiagram) editor
				.getAdapter(OntoRMLDiagram.class);

		boolean enabled = false;
		for (Object sel : getSelectedObjects()) {
			if (!(sel instanceof OntoRMLNodeEditPart)) {
				continue;
			}
			OntoRMLNodeEditPart nodePart = (OntoRMLNodeEditPart) sel;
			OntoRMLNode node = (OntoRMLNode) nodePart.getModel();
			// A node qualifies when fewer valid incoming links come back than it has. For example,
			// 3 incoming with 1 valid enables the action, while 3 with 3 valid does not; nodes
			// with no incoming links are skipped.
			if (node.getIncoming().size() > 0) {
				List<OntoRMLLink> valid = FilterHelper
						.getValidIncomingConnections(diagram, node, pidx);
				if (valid.size() < node.getIncoming().size()) {
					enabled = true;
					break;
				}
			}
		}

		return enabled;
	}
}
