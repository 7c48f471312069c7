/*
 * A base outline tree part that keeps itself in step with its EMF model. activate attaches a
 * private adapter to the model object, and each notification it receives calls notifyChanged,
 * which by default refreshes the whole part. deactivate detaches it. Subclasses supply getName and
 * getImage for the tree item's text and icon.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.editparts.AbstractTreeEditPart;

public abstract class OntoRMLAbstractTreeEditPart extends AbstractTreeEditPart{
	private ObjectAdapter objectAdapter = new ObjectAdapter();

	public EObject getModel() {
		return (EObject) super.getModel();
	}
	
	public void activate() {
		super.activate();
		((EObject) getModel()).eAdapters().add(objectAdapter);
	}

	/**
	 * The adapter is removed before super.deactivate, so model changes can no longer refresh a
	 * part that is being torn down.
	 */
	public void deactivate() {
		((EObject) getModel()).eAdapters().remove(objectAdapter);
		super.deactivate();
	}

	protected void refreshVisuals() {
		setWidgetImage(getImage());
		setWidgetText(getName());
	}

	protected String getName() {
		return "";
	}
	protected void notifyChanged(Notification msg) {
		refresh();
	}
	private class ObjectAdapter extends AdapterImpl {

		public void notifyChanged(Notification msg) {
			super.notifyChanged(msg);			
			OntoRMLAbstractTreeEditPart.this.notifyChanged(msg);			
		}
	}
	
	
}
