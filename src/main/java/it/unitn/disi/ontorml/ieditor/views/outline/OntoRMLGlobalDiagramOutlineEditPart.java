/*
 * An outline tree part for a diagram that shows its name and icon and lists only its node elements
 * as children, leaving out links. A content adapter attached in activate watches the diagram and
 * everything it contains. Any value or membership change below the diagram therefore refreshes
 * this part, rebuilding both its children and its label.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import java.util.LinkedList;
import java.util.List;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.UIConstants;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.graphics.Image;

public class OntoRMLGlobalDiagramOutlineEditPart extends AbstractTreeEditPart{
	private DiagramAdapter diagramAdapter = new DiagramAdapter();

	public OntoRMLDiagram getModel() {
		return (OntoRMLDiagram) super.getModel();
	}

	protected void createEditPolicies() {
	}

	public void activate() {
		super.activate();
		((OntoRMLDiagram) getModel()).eAdapters().add(
				diagramAdapter);
	}

	public void deactivate() {
		((OntoRMLDiagram) getModel()).eAdapters().remove(
				diagramAdapter);
		super.deactivate();
	}

	protected void refreshVisuals() {
		setWidgetText(getName());
		setWidgetImage(getImage());
	}

	protected String getName() {
		String text = "OntoRMLDiagram - " + getModel().getName();
		return text;
	}

	protected Image getImage() {
		String path = UIConstants.icon_path;
		// The icon is requested by path from the OntoRML.ieditor plugin's icon folder through
		// SWTResourceManager.
		Image image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor",path+"OntoRMLDiagram.gif");
		return image;
	}

	protected List<OntoRMLNode> getModelChildren(){
		List<OntoRMLElement> list = getModel().getElements();
		List<OntoRMLNode> nodes = new LinkedList<OntoRMLNode>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof OntoRMLNode) {
				nodes.add((OntoRMLNode) list.get(i));
			}
		}		
		return nodes;
	}
	
	protected void notifyChanged(Notification msg) {
		
		// Only these six event kinds refresh the part; others, such as MOVE, RESOLVE or
		// REMOVING_ADAPTER, do not.
		if (msg.getEventType() == Notification.SET
				|| msg.getEventType() == Notification.ADD
				|| msg.getEventType() == Notification.REMOVE
				|| msg.getEventType() == Notification.UNSET
				|| msg.getEventType() == Notification.ADD_MANY
				|| msg.getEventType() == Notification.REMOVE_MANY) {
			refresh();
		}
	}
	private class DiagramAdapter extends EContentAdapter {

		public void notifyChanged(Notification msg) {
			// super.notifyChanged runs first because EContentAdapter uses it to attach itself to
			// newly added children and detach from removed ones, so changes deep in the
			// containment tree keep arriving.
			super.notifyChanged(msg);			
			OntoRMLGlobalDiagramOutlineEditPart.this.notifyChanged(msg);			
		}
	}
}
