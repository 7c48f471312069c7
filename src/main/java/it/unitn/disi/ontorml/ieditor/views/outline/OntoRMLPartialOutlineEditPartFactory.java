/*
 * Maps model objects to outline tree edit parts: a Resource, a diagram, a node or a link each gets
 * its own part type with the model set on it. Any other object yields null.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractTreeEditPart;

public class OntoRMLPartialOutlineEditPartFactory implements EditPartFactory 
{
	@SuppressWarnings("restriction")
	public EditPart createEditPart(EditPart context, Object model) 
	{
		AbstractTreeEditPart part = null;
		// The branches are tested in order, so an object matching more than one type gets the part
		// of the first branch.
		if (model instanceof Resource) 
		{
			part = new OntoRMLFileEditPart();
		} 
		else if (model instanceof OntoRMLDiagram) 
		{
			part = new OntoRMLPartialDiagramOutlineEditPart();
		} 
		else if (model instanceof OntoRMLNode) 
		{
			part = new OntoRMLNodeTreeEditPart();
		} 
		else if (model instanceof OntoRMLLink) 
		{
			part = new OntoRMLLinkTreeEditPart();
		}
		
		if (part != null) 
		{
			part.setModel(model);
		}
		return part;
	}
}
