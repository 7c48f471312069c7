/*
 * Builds create, move and delete bendpoint commands for an OntoRMLLink from GEF BendpointRequests.
 * Each command receives the link from the request's connection edit part, the bendpoint index from
 * the request and the permanent subpage index derived from the active one, so bendpoints are
 * stored per subpage.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkCreateBendpointCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkDeleteBendpointCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkMoveBendpointCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import ontorml.model.OntoRMLLink;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.BendpointEditPolicy;
import org.eclipse.gef.requests.BendpointRequest;

/**
 * This class supports adding, moving, and deleting bendpoints on a
 * PolyLineConnection. This policy uses {@link BendpointRequest} to determine
 * the command.
 * 
 */
public class OntoRMLLinkBendpointEditPolicy extends BendpointEditPolicy {

	/**
	 * @see org.eclipse.gef.editpolicies.BendpointEditPolicy#getCreateBendpointCommand(org.eclipse.gef.requests.BendpointRequest)
	 */
	@SuppressWarnings("unchecked")
	protected Command getCreateBendpointCommand(BendpointRequest request) {
		OntoRMLLinkCreateBendpointCommand cmd = new OntoRMLLinkCreateBendpointCommand();
		
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
		
		org.eclipse.draw2d.geometry.Point p = request.getLocation();
		// This is the parent of the link's source node edit part. It serves as the key into
		// UIHelper.mapEditorToMarkLabel.
		EditPart part = request.getSource().getSource().getParent();
		// translateToRelative changes p in place, so the command receives figure-relative
		// coordinates.
		UIHelper.mapEditorToMarkLabel.get(part).translateToRelative(p);

		
		cmd.setOntoRMLLink((OntoRMLLink) request.getSource().getModel());
		cmd.setLocation(p);
		// This is the position in the link's bendpoint list where the new point is inserted.
		cmd.setIndex(request.getIndex());
		cmd.setSubpageIndex(pidx);
		
		return cmd;

	}

	/**
	 * @see org.eclipse.gef.editpolicies.BendpointEditPolicy#getMoveBendpointCommand(org.eclipse.gef.requests.BendpointRequest)
	 */
	protected Command getMoveBendpointCommand(BendpointRequest request) {
		OntoRMLLinkMoveBendpointCommand cmd = new OntoRMLLinkMoveBendpointCommand();
		
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);	
		
		// The moved location is made relative to the diagram, as on creation.
		org.eclipse.draw2d.geometry.Point p = request.getLocation().getCopy();
		UIHelper.mapEditorToMarkLabel.get(request.getSource().getSource().getParent()).translateToRelative(p);
		
		cmd.setOntoRMLLink((OntoRMLLink) request.getSource().getModel());
		cmd.setLocation(p);
		cmd.setIndex(request.getIndex());
		cmd.setSubpageIndex(pidx);
		return cmd;
	}

	/**
	 * @see org.eclipse.gef.editpolicies.BendpointEditPolicy#getDeleteBendpointCommand(org.eclipse.gef.requests.BendpointRequest)
	 */
	protected Command getDeleteBendpointCommand(BendpointRequest request) {
		OntoRMLLinkDeleteBendpointCommand cmd = new OntoRMLLinkDeleteBendpointCommand();
		
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);	
	
		cmd.setOntoRMLLink((OntoRMLLink) request.getSource().getModel());
		// The index identifies which bendpoint of the link is removed on this subpage.
		cmd.setIndex(request.getIndex());
		cmd.setSubpageIndex(pidx);
		return cmd;
	}
}
