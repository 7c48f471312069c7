/*
 * Shows a diagram as one outline tree item, labelled "OntoRMLDiagram - " followed by the diagram
 * name, whose children are only the nodes filtered for the subpage that is currently active. The
 * active subpage index is first mapped to its permanent index, and that permanent index is what
 * the node filter receives. An EContentAdapter is added on activate and removed on deactivate. It
 * passes every model notification to notifyChanged, which refreshes the children and the label
 * when content is added, removed, set or unset.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLNode;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.editparts.AbstractTreeEditPart;

/**
 * Outline tree edit part for a diagram, showing only the nodes of the
 * active subpage.
 */
public class OntoRMLPartialDiagramOutlineEditPart extends AbstractTreeEditPart 
{
	/**
	 * There is one adapter instance per edit part, so deactivate removes the same object that
	 * activate added.
	 */
	private DiagramAdapter diagramAdapter = new DiagramAdapter();
	
	/**
	 * Cast the model object
	 */
	public OntoRMLDiagram getModel() 
	{
		return (OntoRMLDiagram) super.getModel();
	}
	
	@Override
	protected void createEditPolicies() 
	{
	}
	

	public void activate()
	{
		super.activate();
		// Being an EContentAdapter, it also attaches itself to the diagram's contained objects, so
		// changes deep inside the diagram reach notifyChanged too.
		getModel().eAdapters().add(diagramAdapter);
	}
	
	// Stop listening to the model on deactivation
	public void deactivate()
	{
		getModel().eAdapters().remove(diagramAdapter);
		super.deactivate();
	}
	
	protected void refreshVisuals() 
	{
		setWidgetText(getName());
	}
	
	/**
	 * Get the name of this diagram
	 * @return the name of this diagram
	 */
	protected String getName() 
	{
		String text = new StringBuilder("OntoRMLDiagram - ")
			.append(getModel().getName()).toString();
		return text;
	}
	
    /**
     * Get nodes that need to be presented in current active subpage
     */
	protected List<OntoRMLNode> getModelChildren() 
	{
		int aidx = IndexHelper.getSubpageIndex();
		// The subpage index from IndexHelper is an active index; it is translated through the map
		// because FilterHelper expects the permanent index.
		int pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
		
		List<OntoRMLNode> list = FilterHelper.getNodesToBePresented(getModel(), pidx);
		return list;
	}
	
	/**
	 * react to model notification to update the view
	 * 
	 * @param msg the model notification
	 */
	protected void notifyChanged(Notification msg) 
	{
		// refresh() recomputes the children through getModelChildren and the label through
		// refreshVisuals. MOVE and all other event types cause no refresh.
		if ( (msg.getEventType() == Notification.ADD ||
			  msg.getEventType() == Notification.ADD_MANY ||
			  msg.getEventType() == Notification.REMOVE ||
			  msg.getEventType() == Notification.REMOVE_MANY ||
			  msg.getEventType() == Notification.SET ||
			  msg.getEventType() == Notification.UNSET)) 
		{
			refresh();
		}
	}
	
	/**
	 * Adapter used to receive notifications from the model
     *
	 */
	private class DiagramAdapter extends EContentAdapter 
	{
		public void notifyChanged(Notification msg) 
		{
			// The superclass call runs first so the adapter attaches to newly added objects and
			// detaches from removed ones before the refresh reads the model.
			super.notifyChanged(msg);
			OntoRMLPartialDiagramOutlineEditPart.this.notifyChanged(msg);
		}
	}
}
