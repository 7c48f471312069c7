/*
 * Controls one node on the diagram. It builds the figure through OntoRMLNodeFigureFactory, places
 * it at the bounds stored for the current page, and reports as its connections only the links
 * FilterHelper keeps for that page. Every page lookup passes the parent's subpage index through
 * DynamicsHelper.mapActiveToPermentIndices, so the parent must be the diagram edit part. An EMF
 * content adapter refreshes visuals, both connection lists and the parent after changes; on SET
 * events it also refills the node editing view and selects this part.
 */
package it.unitn.disi.ontorml.ieditor.parts;

import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNamedNodeFigure;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNodeFigure;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNodeFigureFactory;
import it.unitn.disi.ontorml.ieditor.figures.WrappingLabel;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLPropertySourceProvider;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLElementEditPolicy;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLLinkNodeEditPolicy;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLNodeDirectEditPolicy;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLSelectionPolicy;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;
import it.unitn.disi.ontorml.ieditor.utils.NodeEditingHelper;
import it.unitn.disi.ontorml.ieditor.views.query.NodeEditingView;

import java.util.List;
import java.util.Map;

import ontorml.model.GeoConstraint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.ReqSpecDANode;
import ontorml.model.customization.IMarker;
import ontorml.model.customization.Marker;
import ontorml.model.customization.ResultType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

public class OntoRMLNodeEditPart extends AbstractGraphicalEditPart implements
		NodeEditPart {

	protected OntoRMLNodeAdapter adapter = new OntoRMLNodeAdapter();

	@Override
	protected IFigure createFigure() {
		OntoRMLNode model = (OntoRMLNode) getModel();
		IFigure g = OntoRMLNodeFigureFactory.createNodeFigure(model);
		
		return g;
	}

	@Override
	protected void createEditPolicies() {
		// Direct edit is offered only to named nodes, the same test that performRequest applies.
		if (getModel() instanceof NamedNode) {
			installEditPolicy(EditPolicy.DIRECT_EDIT_ROLE,
					new OntoRMLNodeDirectEditPolicy());
		}
		installEditPolicy(EditPolicy.GRAPHICAL_NODE_ROLE,
				new OntoRMLLinkNodeEditPolicy());

		installEditPolicy(EditPolicy.COMPONENT_ROLE,
				new OntoRMLElementEditPolicy());

		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE,
				new OntoRMLSelectionPolicy());

	}

	@SuppressWarnings("unchecked")
	protected List<OntoRMLLink> getModelSourceConnections() {

		OntoRMLDiagramEditPart parent = (OntoRMLDiagramEditPart) getParent();

		// With no parent there is no page to filter by, so null is returned instead of a list.
		// Otherwise GEF makes one connection edit part per returned link.
		if (parent == null)
			return null;

		OntoRMLDiagram diagram = (OntoRMLDiagram) getParent().getModel();
		OntoRMLNode model = (OntoRMLNode) getModel();

		int aidx = IndexHelper.getSubpageIndex(parent);
		int pidx = IndexHelper.getPermanentIndex(
				DynamicsHelper.mapActiveToPermentIndices, aidx);

		List<OntoRMLLink> r = FilterHelper.getValidOutgoingConnections(diagram,
				model, pidx);

		return r;
	}

	@SuppressWarnings("unchecked")
	protected List<OntoRMLLink> getModelTargetConnections() {
		OntoRMLDiagramEditPart parent = (OntoRMLDiagramEditPart) getParent();
		if (parent == null)
			return null;

		OntoRMLDiagram diagram = (OntoRMLDiagram) getParent().getModel();
		OntoRMLNode model = (OntoRMLNode) getModel();

		int aidx = IndexHelper.getSubpageIndex(parent);
		int pidx = IndexHelper.getPermanentIndex(
				DynamicsHelper.mapActiveToPermentIndices, aidx);

		List<OntoRMLLink> r = FilterHelper.getValidIncomingConnections(diagram,
				model, pidx);
		return r;
	}

	@Override
	protected void refreshVisuals() {
		OntoRMLDiagramEditPart parent = (OntoRMLDiagramEditPart) getParent();

		if (parent == null)
			return;

		OntoRMLNodeFigure figure = (OntoRMLNodeFigure) getFigure();
		OntoRMLNode model = (OntoRMLNode) getModel();

		int aidx = IndexHelper.getSubpageIndex(parent);
		int pidx = IndexHelper.getPermanentIndex(
				DynamicsHelper.mapActiveToPermentIndices, aidx);

		int nodeIndex = IndexHelper.getIndexForNode(model, pidx);

		// -1 means the node has no constraint for this page, so the figure keeps its old bounds.
		if (nodeIndex == -1)
			return;

		NodeGeoConstraint geo = (NodeGeoConstraint) model.getNodeGC().get(nodeIndex);

		if (figure instanceof OntoRMLNamedNodeFigure) {
			OntoRMLNamedNodeFigure fg = (OntoRMLNamedNodeFigure) figure;
			NamedNode nd = (NamedNode) model;
			String desc = nd.getDescription();
			
			String body = NodeEditingHelper.getNodeDisplayingContent(nd);
			
			fg.setContentLabelText(body);
			fg.setTooltipText(desc);
			
			ResultType rt;
			// Only a ReqSpecDANode selected for the solution gets REASONING_SELECTED; every other
			// node, selected or not, is NORMAL.
			if (model.isSelectedForSolution() && model instanceof ReqSpecDANode) {
				rt = ResultType.REASONING_SELECTED;
			} else {
					rt = ResultType.NORMAL;
			}
			
			IMarker marker; 
			// Markers are cached per result type in DynamicsHelper.mapResultTypeToMark, so all
			// nodes of one type share one Marker. The first REASONING_SELECTED node creates and
			// stores it, and later ones reuse it.
			if(DynamicsHelper.mapResultTypeToMark.containsKey(rt)) {
				marker = (IMarker) DynamicsHelper.mapResultTypeToMark.get(rt);
			} else {
				marker = new Marker(rt);
				((Map) DynamicsHelper.mapResultTypeToMark).put(rt, marker);
			}
			
			fg.setMarker(marker);
		}

		// The bound goes to the diagram's FreeformLayout, which positions the figure there.
		parent.setLayoutConstraint(this, figure, geo.getBound());
	}

	/**
	 * All four anchor methods return the figure's single anchor, so links attach the same way
	 * whatever their role or request.
	 */
	public ConnectionAnchor getSourceConnectionAnchor(
			ConnectionEditPart connection) {
		return ((OntoRMLNodeFigure) getFigure()).getConnectionAnchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(
			ConnectionEditPart connection) {
		return ((OntoRMLNodeFigure) getFigure()).getConnectionAnchor();
	}

	public ConnectionAnchor getSourceConnectionAnchor(Request request) {
		return ((OntoRMLNodeFigure) getFigure()).getConnectionAnchor();
	}

	public ConnectionAnchor getTargetConnectionAnchor(Request request) {
		return ((OntoRMLNodeFigure) getFigure()).getConnectionAnchor();
	}

	@Override
	public void activate() {
		// super.activate runs first, so the adapter is added only after the children and
		// connections are active.
		super.activate();
		OntoRMLNode model = (OntoRMLNode) getModel();
		model.eAdapters().add(adapter);
	}

	@Override
	public void deactivate() {
		if (isActive()) {
			OntoRMLNode model = (OntoRMLNode) getModel();

			model.eAdapters().remove(adapter);
		}
		super.deactivate();
	}

	@Override
	public void performRequest(Request req) {
		// Other request types are ignored, and super is not called.
		if (req.getType() == RequestConstants.REQ_DIRECT_EDIT) {
			if (getModel() instanceof NamedNode) {
				performDirectEditing((String) req.getExtendedData().get("char"));
			}
		}
	}

	private void performDirectEditing(String typed) {

		// The cast assumes every named node's figure is an OntoRMLNamedNodeFigure, which holds the
		// label to edit.
		WrappingLabel label = ((OntoRMLNamedNodeFigure) getFigure())
				.getContentLabel();

		// A new manager is made for each request. The locator places the text editor over the
		// content label, whose text seeds the editor.
		OntoRMLNodeDirectEditManager manager = new OntoRMLNodeDirectEditManager(
				this, TextCellEditor.class, new OntoRMLNodeCellEditorLocator(
						label), label);
		// the character typed over the selection (OntoRMLSelectionTool) starts the new text
		manager.typed = typed;
		manager.show();

	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class type) {

		if (type.equals(IPropertySource.class)) {

			// A new provider is created on each call and asked for the property source of this
			// edit part.
			IPropertySourceProvider sourceProvider = new OntoRMLPropertySourceProvider();
			return sourceProvider.getPropertySource(this);

		}

		return super.getAdapter(type);
	}

	private void setSync() {
		EditPartViewer viewer = getViewer();
		// This needs an active workbench window and page. getView(true) restores the node editing
		// view if it is open but not yet created.
		IViewReference[] viewReferences = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().getViewReferences();
		for (int i = 0; i < viewReferences.length; i++) {
			if (viewReferences[i].getId().equals(
					UIConstants.view_node_editing)) {
				NodeEditingView vp = ((NodeEditingView) viewReferences[i]
						.getView(true));
				vp.fillData();
			}
		}

		// The part is selected after the view is refilled, so the node stays selected after a
		// model change.
		viewer.select(this);

	}

	public class OntoRMLNodeAdapter extends EContentAdapter {
		@Override
		public void notifyChanged(Notification msg) {
			// A part with no parent is not on a diagram, so the change is ignored before the
			// content adapter's bookkeeping runs.
			if (OntoRMLNodeEditPart.this.getParent() == null)
				return;

			super.notifyChanged(msg);

			if (msg.getEventType() == Notification.REMOVING_ADAPTER)
				return;

			// Any SET refills the view, including the marker changes that return below without a
			// refresh.
			if (msg.getEventType() == Notification.SET) {
				setSync();
			}

			// marker changes on a geometry constraint need no refresh
			if (msg.getNotifier() instanceof GeoConstraint) {
				Object obj = msg.getFeature();
				if (obj instanceof EAttribute
						&& ((EAttribute) obj).getName().equals("marker")) {
					return;
				}
			}

			// Visuals come first, then both connection lists, then the diagram part, whose refresh
			// rebuilds its node children.
			refreshVisuals();
			refreshSourceConnections();
			refreshTargetConnections();
			OntoRMLNodeEditPart.this.getParent().refresh();
		}
	}

}
