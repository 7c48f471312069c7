/*
 * Deleting a link connection through GEF produces a DeleteLinkGeoConstraintCommand for the
 * permanent index of the current subpage.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.commands.DeleteLinkGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.OntoRMLLink;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * EditPolicy for an OntoRMLLink connection; deleting a link removes its
 * geometric constraint from the current subpage.
 * 
 */
public class OntoRMLLinkConnectionEditPolicy extends ConnectionEditPolicy {
	/**
	 * @see org.eclipse.gef.editpolicies.ConnectionEditPolicy#getDeleteCommand(GroupRequest)
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Command getDeleteCommand(GroupRequest request) {
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
		
		DeleteLinkGeoConstraintCommand cmd = new DeleteLinkGeoConstraintCommand();
		// The host model is cast to OntoRMLLink, so this policy suits only link edit parts.
		cmd.setOntoRMLLink((OntoRMLLink) getHost().getModel());
		cmd.setSubPageIndex(pidx);
		return cmd;
	}
}
