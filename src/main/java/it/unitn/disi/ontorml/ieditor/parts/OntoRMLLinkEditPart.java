/*
 * Controls one link on the diagram. Its figure comes from OntoRMLLinkFigureFactory, and its route
 * is the list of bendpoints stored for the current page in the link's geometry constraints. The
 * page index is the subpage index, mapped through DynamicsHelper.mapActiveToPermentIndices when
 * that map has entries. While the part is active, an EMF content adapter on the link refreshes the
 * connection and its parent on every change.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.figures.OntoRMLLinkFigureFactory;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLElementEditPolicy;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLLinkBendpointEditPolicy;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLLinkConnectionEditPolicy;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLSelectionPolicy;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.ArrayList;
import java.util.List;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

public class OntoRMLLinkEditPart extends AbstractConnectionEditPart {

	private OntoRMLLinkAdapter adapter = new OntoRMLLinkAdapter();

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE,
				new ConnectionEndpointEditPolicy());

		installEditPolicy(EditPolicy.CONNECTION_ROLE,
				new OntoRMLLinkConnectionEditPolicy());

		installEditPolicy(EditPolicy.CONNECTION_BENDPOINTS_ROLE,
				new OntoRMLLinkBendpointEditPolicy());

		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new OntoRMLElementEditPolicy());
		
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
				new OntoRMLSelectionPolicy());

	}

	@Override
	protected IFigure createFigure() {
		OntoRMLLink model = (OntoRMLLink) getModel();
		IFigure r = OntoRMLLinkFigureFactory.createLinkFigure(model);
		return r;
	}

	@Override
	protected void refreshVisuals() {
		OntoRMLLink link = (OntoRMLLink) getModel();

		EditPart part = this.getParent();
		if (part == null)
			return;

		int aidx = IndexHelper.getSubpageIndex();
		int pidx;

		// With an empty map, the active index is used as is, so aidx 2 gives pidx 2. With entries,
		// aidx 0 gives whatever value the map holds for 0, for example 3.
		if (DynamicsHelper.mapActiveToPermentIndices.size() > 0) {
			pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx).intValue();
		}
		else {
			pidx = aidx;
		}

		int itemIndex = IndexHelper.getIndexForLink(link, pidx);

		// A negative index means the link has no constraint for this page, so the current route is
		// kept.
		if (itemIndex <= -1)
			return;

		Connection connection = this.getConnectionFigure();

		List<Point> modelConstraint = ((LinkGeoConstraint) ((OntoRMLLink) getModel())
				.getLinkGC().get(itemIndex)).getBendpoints();

		// Each model point is copied into a new AbsoluteBendpoint, so the figure gets its own list
		// in absolute coordinates rather than the model's list.
		List<AbsoluteBendpoint> figureConstraint = new ArrayList<AbsoluteBendpoint>();

		for (Point p : modelConstraint) {
			figureConstraint.add(new AbsoluteBendpoint(p));
		}

		connection.setRoutingConstraint(figureConstraint);

	}

	@Override
	public void activate() {
		// The guard keeps the adapter from being added twice if activate runs again on an active
		// part.
		if (!isActive())
			((OntoRMLLink) getModel()).eAdapters().add(adapter);

		super.activate();
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			((OntoRMLLink) getModel()).eAdapters().remove(adapter);

		}
		super.deactivate();
	}

	public class OntoRMLLinkAdapter extends EContentAdapter {
		@Override
		public void notifyChanged(Notification notification) {
			// A link with no parent returns before even the content adapter's own bookkeeping
			// runs.
			if (OntoRMLLinkEditPart.this.getParent() == null)
				return;

			super.notifyChanged(notification);
			if (notification.getEventType() == Notification.REMOVING_ADAPTER)
				return;

			// The route is redrawn first, then the part and its parent are refreshed.
			OntoRMLLinkEditPart.this.refreshVisuals();
			OntoRMLLinkEditPart.this.refresh();
			OntoRMLLinkEditPart.this.getParent().refresh();
		}
	}

}
