/*
 * Turns a direct edit of a node into a ChangeNodeContentCommand and previews the typed text in the
 * figure's content label while editing.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeContentCommand;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNamedNodeFigure;
import it.unitn.disi.ontorml.ieditor.utils.NodeEditingHelper;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * This class is the edit policies for direct edit on a OntoRMLNode.<BR>
 * 
 */
public class OntoRMLNodeDirectEditPolicy extends DirectEditPolicy {
	/**
	 * Returns <code>ChangeNodeContentCommand</code>.
	 */
	@Override
	protected Command getDirectEditCommand(DirectEditRequest request) {
		
		ChangeNodeContentCommand cmd = new ChangeNodeContentCommand();
		OntoRMLNode node = (OntoRMLNode) getHost().getModel();
		String input = (String) request.getCellEditor().getValue();
		// For named nodes the raw editor text goes through NodeEditingHelper.buildDescription
		// before being stored. Other nodes keep the raw text.
		if(node instanceof NamedNode)
			input = NodeEditingHelper.buildDescription((NamedNode)node, input, true);
		
		cmd.setOntoRMLNode(node);
		// The current name is passed unchanged, so only the description is edited.
		cmd.setName(node.getName());
		cmd.setDesc(input);
		return cmd;
	}

	/**
	 * Set the new (editing) value into label.
	 * 
	 */
	@Override
	protected void showCurrentEditValue(DirectEditRequest request) {
		OntoRMLNode node = (OntoRMLNode) getHost().getModel();
		// Only named node figures have a content label to preview in.
		if(!(node instanceof NamedNode))
			return;

		String value = (String) request.getCellEditor().getValue();
		((OntoRMLNamedNodeFigure) getHostFigure()).getContentLabel().setText(value);
	}

}
