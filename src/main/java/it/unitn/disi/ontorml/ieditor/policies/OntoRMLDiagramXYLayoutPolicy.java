/*
 * Turns GEF layout requests on the diagram into model commands: creating an OntoRMLNode becomes a
 * CreateNodeCommand, and moving or resizing a child becomes a ChangeNodeGeoConstraintCommand. Both
 * paths read the current subpage index from IndexHelper and map it through
 * DynamicsHelper.mapActiveToPermentIndices, so every command is bound to the permanent subpage
 * index rather than the active one.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.StringHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * This class is the figure area layout for OntoRMLDiagramEditPart.<BR>
 * <BR>
 * It creates new nodes at the requested location on the current subpage
 * and changes the geometric constraints of moved or resized nodes.
 * 
 */
public class OntoRMLDiagramXYLayoutPolicy extends XYLayoutEditPolicy {

	@Override
	protected Command getCreateCommand(CreateRequest request) {
		Command retVal = null;
		// Any other new object yields null, which GEF treats as the creation not being supported
		// here.
		if (request.getNewObject() != null
				&& request.getNewObject() instanceof OntoRMLNode) {
			
			int aidx = IndexHelper.getSubpageIndex();
			int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
			
			NodeGeoConstraint geo = OntormlFactory.eINSTANCE
					.createNodeGeoConstraint();
			CreateNodeCommand command = new CreateNodeCommand();
			Point p = request.getLocation();
			// convert the absolute request location into figure-relative coordinates
			UIHelper.mapEditorToMarkLabel.get(getHost()).translateToRelative(p);
			command.setLocation(p);
			OntoRMLNode nd = (OntoRMLNode) request.getNewObject();
			OntoRMLDiagram diagram = (OntoRMLDiagram)getHost().getModel();
			// The id is one more than the largest sequence among the diagram's elements, e.g.
			// elements numbered 3 and 7 give id 8. The same number is appended to the name prefix.
			int id = IndexHelper.getMaxSequence(diagram.getElements()) + 1;
			String type = StringHelper.getStereoType(nd);
			String name = StringHelper.getNamePrefix(nd) + id;
			
			command.setParent(diagram);
			command.setModel(nd);
			command.setSubPageIndex(pidx);
			// The constraint starts empty; the command receives the location separately.
			command.setNodeGeoConstraint(geo);
			command.setId(id);
			command.setName(name);
			command.setType(type);
			retVal = command;
		}
		return retVal;
	}

	@Override
	protected Command createChangeConstraintCommand(EditPart child,
			Object constraint) {	
		int aidx = IndexHelper.getSubpageIndex();
		int pidx = IndexHelper.getPermanentIndex(DynamicsHelper.mapActiveToPermentIndices, aidx);
		
		ChangeNodeGeoConstraintCommand command = new ChangeNodeGeoConstraintCommand();
		command.setOntoRMLNode((OntoRMLNode) child.getModel());
		Rectangle r = (Rectangle)constraint;
		// The bounds are passed on in the coordinates GEF supplies, without the relative
		// translation used for creation.
		command.setNewConstraint(r);
		
		command.setSubPageIndex(pidx);
		return command;
	}


}
