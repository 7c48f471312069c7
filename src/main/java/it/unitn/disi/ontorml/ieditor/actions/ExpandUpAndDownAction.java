/*
 * Decides when expansion in both directions applies to the selection: enabled if any selected node
 * has outgoing or incoming links that FilterHelper does not return as valid for the current
 * permanent sub-page.
 */
package it.unitn.disi.ontorml.ieditor.actions;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.Request;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class ExpandUpAndDownAction extends SelectionAction {

	private IWorkbenchPart part;
	private Request request;

	public ExpandUpAndDownAction(IWorkbenchPart part) {
		super(part);
		this.part = part;
		setId(Messages.getMessage(Messages.Action_ExpandUp));
		setText(Messages.getMessage(Messages.Action_ExpandUp));

		request = new Request(
				Messages.getMessage(Messages.Action_ExpandUp));
	}

	@Override
	public void run() {

	}

	@Override
	protected boolean calculateEnabled() {
		if (getSelectedObjects().isEmpty()) {
			return false;
		}

		int aidx = IndexHelper.getSubpageIndex();
		// The active sub-page index from IndexHelper is looked up in the shared map to get the
		// permanent index used for filtering.
		if (DynamicsHelper.mapActiveToPermentIndices.get(aidx) == null) {
			return false;
		}
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx)
				.intValue();
		OntoRMLGEditor editor = (OntoRMLGEditor) IndexHelper
				.getLeafActiveEditor();
		if (editor == null) {
			return false;
		}
		OntoRMLDiagram diagram = (OntoRMLDiagram) editor
				.getAdapter(OntoRMLDiagram.class);

		boolean enabled = false;
		for (Object sel : getSelectedObjects()) {
			// Non-node selections are ignored, so a selection made only of links leaves the action
			// disabled.
			if (!(sel instanceof OntoRMLNodeEditPart)) {
				continue;
			}
			OntoRMLNodeEditPart nodePart = (OntoRMLNodeEditPart) sel;
			OntoRMLNode node = (OntoRMLNode) nodePart.getModel();
			// Outgoing links are checked first, and a shortfall there enables the action at once.
			// For example, 2 outgoing with 2 valid and 4 incoming with 1 valid is enabled by the
			// incoming check.
			if (node.getOutgoing().size() > 0) {
				List<OntoRMLLink> valid = FilterHelper
						.getValidOutgoingConnections(diagram, node, pidx);
				if (valid.size() < node.getOutgoing().size()) {
					enabled = true;
					break;
				}
			}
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
