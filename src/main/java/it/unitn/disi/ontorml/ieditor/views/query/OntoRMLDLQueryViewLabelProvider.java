/*
 * Labels the nodes of the DL query result tree: a named node reads "name: description", any other
 * node just its name. The icon is the node type's outline icon, whose file is named after the
 * model class; the images are shared and cached by SWTResourceManager, so they are not disposed
 * here.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.NamedNode;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class OntoRMLDLQueryViewLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof NamedNode) {
			NamedNode node = (NamedNode) element;
			return node.getName() + ": " + node.getDescription();
		}
		if (element instanceof OntoRMLNode) {
			return ((OntoRMLNode) element).getName();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof OntoRMLNode) {
			String name = ((OntoRMLNode) element).eClass().getName();
			return SWTResourceManager.getImageFromPlugin("OntoRML.ieditor",
					UIConstants.icon_path + name + ".gif");
		}
		return null;
	}
}
