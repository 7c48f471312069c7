/*
 * Controls the diagram's top-level view: a freeform layer whose child edit parts are the nodes
 * picked for the current page, with links reached through those nodes rather than held as
 * children. The page is this part's subpage index passed through
 * DynamicsHelper.mapActiveToPermentIndices. While the part is active, an EMF content adapter on
 * the diagram rebuilds the children and then refreshes every node and its outgoing links after
 * each model change.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.policies.OntoRMLDiagramXYLayoutPolicy;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.UIHelper;

import java.util.List;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * <p>
 * It is a main component of GEF's model-view-controller design, it directly maintain the
 * relation with {@link OntoRMLDiagram}
 * </p>
 * 
 * 
 */
public class OntoRMLDiagramEditPart extends AbstractGraphicalEditPart {

	private OntoRMLDiagramAdapter adapter = new OntoRMLDiagramAdapter();

	@Override
	protected IFigure createFigure() {
		// Node parts set their bounds with setLayoutConstraint, and FreeformLayout places each
		// child at those bounds.
		FreeformLayer layer = new FreeformLayer();
		LayoutManager lm = new FreeformLayout();
		layer.setLayoutManager(lm);
		layer.setBorder(new LineBorder(1));

		// A 1×1 label at the origin is stored in UIHelper.mapEditorToMarkLabel under this edit
		// part, so each editor keeps its own label there.
		Label mlabel = new Label();
		mlabel.setBounds(new Rectangle(0, 0, 1, 1));
		layer.add(mlabel);

		UIHelper.mapEditorToMarkLabel.put(this, mlabel);

		return layer;
	}

	@Override
	protected void createEditPolicies() {
		installEditPolicy(EditPolicy.LAYOUT_ROLE,
				new OntoRMLDiagramXYLayoutPolicy());

	}

	@Override
	public void activate() {
		// EContentAdapter also attaches itself to every object the diagram contains, so changes to
		// nodes and links reach the adapter too.
		super.activate();
		((OntoRMLDiagram) getModel()).eAdapters().add(adapter);
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			((OntoRMLDiagram) getModel()).eAdapters().remove(adapter);
		}
		super.deactivate();
	}

	@Override
	protected List getModelChildren() {
		OntoRMLDiagram diagram = (OntoRMLDiagram) getModel();
		// This is the same page lookup the node parts use, so the nodes shown here and the links
		// they report come from one permanent index.
		int aidx = IndexHelper.getSubpageIndex(OntoRMLDiagramEditPart.this);
		int pidx = IndexHelper.getPermanentIndex(
				DynamicsHelper.mapActiveToPermentIndices, aidx);
		List<OntoRMLNode> rs = FilterHelper.getNodesToBePresented(diagram, pidx);

		return rs;
	}

	/**
	 * handles a double-click (open) request.
	 */
	@Override
	public void performRequest(Request req) {
		// Only open requests are handled, and only by a console message; super is not called, so
		// other requests do nothing here.
		if (req.getType() == RequestConstants.REQ_OPEN) {
			System.out.println("requested double-click.\t"
					+ OntoRMLDiagramEditPart.class);
		}
	}

	/**
	 * returns this edit part, for use from inner classes.
	 */
	public OntoRMLDiagramEditPart getCurrentEditpart() {
		return this;
	}

	public void manualRefresh() {

		@SuppressWarnings("rawtypes")
		List children = this.getChildren();

		// Each link is refreshed from its node's own outgoing list and found in the viewer's
		// registry, which keys edit parts by their model object.
		for (Object o : children) {
			if (o instanceof OntoRMLNodeEditPart) {
				((OntoRMLNodeEditPart) o).refresh();

				List<OntoRMLLink> links = ((OntoRMLNodeEditPart) o)
						.getModelSourceConnections();
				for (OntoRMLLink link : links) {
					OntoRMLLinkEditPart lpart = (OntoRMLLinkEditPart) ((OntoRMLNodeEditPart) o)
							.getRoot().getViewer().getEditPartRegistry()
							.get(link);
					lpart.refresh();
				}
			}
		}
	}

	/**
	 * <p>
	 * notifies changes from {@link OntoRMLDiagram} and call {@link #refresh()}
	 * </p>
	 * 
	 * 
	 */
	public class OntoRMLDiagramAdapter extends EContentAdapter {

		@Override
		public void notifyChanged(Notification notification) {
			// super must run first so the content adapter follows objects added to or removed from
			// the diagram.
			super.notifyChanged(notification);
			if (notification.getEventType() == Notification.REMOVING_ADAPTER)
				return;

			IndexHelper.getSubpageIndex(getCurrentEditpart());
			IndexHelper.getSubpageIndex();

			Object notifier = notification.getNotifier();
			Object feature = notification.getFeature();

			// A kidkinds attribute added on the diagram itself triggers one extra manualRefresh
			// before the general refresh below.
			if (
					notifier instanceof OntoRMLDiagram
					&& feature instanceof EAttribute
					&& ((EAttribute) feature).getName().equalsIgnoreCase(
							"kidkinds")) {
				if (notification.getEventType() == Notification.ADD
						|| notification.getEventType() == Notification.ADD_MANY) {
					manualRefresh();
				}
			}

			// refresh rebuilds the child list from getModelChildren before manualRefresh updates
			// each node and its links, so added or filtered-out nodes are settled first.
			refresh();
			manualRefresh();
		}
	}

}
