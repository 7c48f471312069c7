/*
 * Turns diagram, node and link model objects into their matching edit parts whenever GEF needs a
 * part for a model object.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class OntoRMLEditPartFactory implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		Object o = null;

		if (model instanceof OntoRMLDiagram) {
			o = new OntoRMLDiagramEditPart();
		} 
		else if (model instanceof OntoRMLNode) {
			o = new OntoRMLNodeEditPart();
		} 
		else if (model instanceof OntoRMLLink) {
			o = new OntoRMLLinkEditPart();
		} 

		// Any other model type yields null, and setModel is skipped.
		if (o != null)
			((EditPart) o).setModel(model);

		return (EditPart) o;
	}

}
