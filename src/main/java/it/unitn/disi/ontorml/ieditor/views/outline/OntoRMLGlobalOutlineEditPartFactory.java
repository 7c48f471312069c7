/*
 * Maps outline model objects to tree edit parts. A resource becomes the file part, a diagram
 * becomes the diagram part, and nodes and links get their own tree parts. Any other model object
 * yields null, and the model is set only on a part that was actually created.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractTreeEditPart;

public class OntoRMLGlobalOutlineEditPartFactory implements EditPartFactory{

	public EditPart createEditPart(EditPart context, Object model) {
		AbstractTreeEditPart part = null;
		if (model instanceof Resource) {
			part = new OntoRMLFileEditPart();
		} else if (model instanceof OntoRMLDiagram) {
			part = new OntoRMLGlobalDiagramOutlineEditPart();
		}else if(model instanceof OntoRMLNode)
		{			
			part = new OntoRMLNodeTreeEditPart();
		}else if(model instanceof OntoRMLLink)
		{
			part = new OntoRMLLinkTreeEditPart();
		}
		if (part != null) {
			part.setModel(model);
		}

		return part;
	}

}
