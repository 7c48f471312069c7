/*
 * The root of the outline tree for a loaded EMF resource. It draws nothing itself and exposes one
 * child: the OntoRMLDiagram expected as the resource's first content object, which the factory
 * turns into a diagram part.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.OntoRMLDiagram;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.editparts.AbstractTreeEditPart;

public class OntoRMLFileEditPart extends AbstractTreeEditPart{

	public Resource getModel() {
		return (Resource) super.getModel();
	}
	
	protected void createEditPolicies() {
	}

	public void activate() {
		super.activate();
	}
	public void deactivate() {
		super.deactivate();
	}

	protected void refreshVisuals() {
	}
	
	protected List<OntoRMLDiagram> getModelChildren() {
		Resource r = getModel();
		List<OntoRMLDiagram> list = new LinkedList<OntoRMLDiagram>();
		OntoRMLDiagram d = (OntoRMLDiagram) r.getContents().get(0);
		list.add(d);
		return list;
	}

}
