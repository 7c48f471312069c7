/*
 * Maps context actions on a selected node or link to commands by comparing the request type with
 * localized action names from Messages: resize to contents, delete from diagram, delete from model
 * and expand down. Anything else falls through to ComponentEditPolicy. Deleting from the diagram
 * removes only the element's geometric constraint on the current subpage, while deleting from the
 * model removes the element itself. Subpage-bound commands get the permanent index by looking up
 * the active subpage index in DynamicsHelper.mapActiveToPermentIndices.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteLinkGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteNodeCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNodeFigure;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import java.util.Set;

import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * This class provides contextual actions on selected nodes
 * 
 */
public class OntoRMLElementEditPolicy extends ComponentEditPolicy {
	
	private static final int INSETS = 10;

	@Override
	protected Command createDeleteCommand(GroupRequest deleteRequest) {
		// A standard GEF delete request therefore only removes the element from the current
		// subpage.
		return createDeleteFromDiagramCommnad();		
	}

	@Override
	public Command getCommand(Request request) {

		// Request types are matched against the localized message texts, so the actions that raise
		// these requests must use the same texts.
		if(request.getType().equals(Messages.getMessage(Messages.Action_ResizeToContents))){
			return createResizeToContentsCommand();
		}
		
		if (request.getType().equals(Messages.getMessage(Messages.Action_DeleteFromDiagram))) {
			return createDeleteFromDiagramCommnad();
		}
		
		if (request.getType().equals(Messages.getMessage(Messages.Action_DeleteFromModel))) {
			return createDeleteFromModelCommnad();
		}

		
		if (request.getType().equals(Messages.getMessage(Messages.Action_ExpandDown))) {
			return createExpandDownCommnad();
		}
				
		return super.getCommand(request);
	}

	@SuppressWarnings("unchecked")
	private ChangeNodeGeoConstraintCommand createResizeToContentsCommand(){
		
		OntoRMLNodeEditPart host = (OntoRMLNodeEditPart)getHost();
		OntoRMLNode node = (OntoRMLNode) host.getModel();
		OntoRMLNodeFigure figure = (OntoRMLNodeFigure) host.getFigure();
		
		int subpageIndex = DynamicsHelper.mapActiveToPermentIndices.get(IndexHelper.getSubpageIndex());
		// Selects which entry of the node's getNodeGC list describes the node on the active
		// subpage.
		int nodeIndex = IndexHelper.getIndexForNode(node, subpageIndex);
		Dimension preferredSize = figure.calculateSize();
		
		// Copies the stored bound so the model rectangle is untouched until the command runs. Only
		// width and height are replaced, so the position is kept.
		Rectangle newConstraints = ((NodeGeoConstraint) node.getNodeGC().get(nodeIndex)).getBound().getCopy();
		newConstraints.setWidth(preferredSize.width);
		newConstraints.setHeight(preferredSize.height);
		
		ChangeNodeGeoConstraintCommand command = new ChangeNodeGeoConstraintCommand();
		command.setOntoRMLNode(node);
		command.setNewConstraint(newConstraints);
		command.setSubPageIndex(subpageIndex);
		return command;
	}
	
	@SuppressWarnings("unchecked")
	private Command createDeleteFromDiagramCommnad() {		
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
		Object o = getHost().getModel();
		if( o instanceof OntoRMLNode){
			OntoRMLNode node = (OntoRMLNode) o;
			DeleteNodeGeoConstraintCommand cmd = new DeleteNodeGeoConstraintCommand();
			cmd.setOntoRMLNode(node);
			cmd.setSubPageIndex(pidx);
			return cmd;
		}
		if( o instanceof OntoRMLLink){
			OntoRMLLink link = (OntoRMLLink) o;
			DeleteLinkGeoConstraintCommand cmd = new DeleteLinkGeoConstraintCommand();
			cmd.setOntoRMLLink(link);
			cmd.setSubPageIndex(pidx);
			return cmd;
		}
		
		// Any other model type gives null, so the action is unavailable.
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private Command createDeleteFromModelCommnad() {
		Object o = getHost().getModel();
		if( o instanceof OntoRMLNode){
			OntoRMLNode node = (OntoRMLNode) o;
			DeleteNodeCommand cmd = new DeleteNodeCommand();
			cmd.setOntoRMLNode(node);
			return cmd;
		}
		if( o instanceof OntoRMLLink){
			OntoRMLLink link = (OntoRMLLink)o;
			DeleteLinkCommand cmd = new DeleteLinkCommand();
			cmd.setLink(link);
			return cmd;
		}
		
		// Any other model type gives null, so the action is unavailable.
		return null;
	}
	
	
	
	@SuppressWarnings("unchecked")
	private Command createExpandDownCommnad() {
		Object o = getHost().getModel();
		if( o instanceof OntoRMLNode){
			Command command = null;
			CompoundCommand ccmd = new CompoundCommand();
			
			int aidx = IndexHelper.getSubpageIndex();
			int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
			
			OntoRMLNode node = (OntoRMLNode) o;
			
			// Child nodes get a fresh location from UIHelper.generateLocation and keep their own
			// dimension. Child links get a new link constraint on the same subpage.
			Set<OntoRMLElement> children = FilterHelper.getChildren(node);
			for( OntoRMLElement s: children){
				if( s instanceof OntoRMLNode){
					OntoRMLNode nd = (OntoRMLNode)s;
					
					Point p = UIHelper.generateLocation();				
					Dimension dim = nd.getDimension();
					Rectangle rtg = new Rectangle(p, dim);
					
					command = new ChangeNodeGeoConstraintCommand();
					ChangeNodeGeoConstraintCommand cmd = (ChangeNodeGeoConstraintCommand)command;
					cmd.setOntoRMLNode(nd);
					cmd.setNewConstraint(rtg);
					cmd.setSubPageIndex(pidx);
					
				}
				else if( s instanceof OntoRMLLink){
					OntoRMLLink link = (OntoRMLLink)s;
					command = new CreateLinkGeoConstraintCommand();
					CreateLinkGeoConstraintCommand cmd = (CreateLinkGeoConstraintCommand) command;
					cmd.setOntoRMLLink(link);
					cmd.setSubPageIndex(pidx);
				}
				
				ccmd.add(command);
			}
			// An empty child set gives an empty compound command, which GEF reports as not
			// executable.
			return ccmd;
		}
		return null;
	}
}
