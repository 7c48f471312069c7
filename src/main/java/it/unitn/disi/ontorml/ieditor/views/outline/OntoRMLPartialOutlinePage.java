/*
 * Builds the page of the standard Outline view for the diagram editor: a GEF tree viewer that
 * shows the editor's diagram resource with only the nodes of the active sub-page. The viewer shares
 * the editor's edit domain, selection synchronizer and undo, redo and delete actions, so work done
 * in the tree acts on the same model as the canvas. Nodes and links can be dragged from the tree
 * onto the canvas, and a double click opens the node editing view. The page is created before the
 * editor has a site or viewer, so everything is wired up in init and createControl, and dispose
 * detaches the viewer from the synchronizer.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;

import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.ContentOutlinePage;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.IPageSite;

public class OntoRMLPartialOutlinePage extends ContentOutlinePage {

	private OntoRMLGEditor editor = null;

	public OntoRMLPartialOutlinePage(OntoRMLGEditor editor) {
		super(new TreeViewer());
		this.editor = editor;
	}

	@Override
	public void createControl(Composite parent) {
		// GEF 3.2's getControl answers the control its own createControl recorded.
		super.createControl(parent);
		EditPartViewer viewer = getViewer();

		// With the editor's edit domain, commands issued from the tree go onto the same command
		// stack as the editor's.
		DefaultEditDomain domain = (DefaultEditDomain) editor.getAdapter(EditDomain.class);
		viewer.setEditDomain(domain);

		// The factory is set first because setContents asks it for the root edit part.
		viewer.setEditPartFactory(new OntoRMLPartialOutlineEditPartFactory());
		OntoRMLDiagramProvider provider =
			(OntoRMLDiagramProvider) editor.getAdapter(OntoRMLDiagramProvider.class);
		viewer.setContents(provider.getResource());

		SelectionSynchronizer syn =
			(SelectionSynchronizer) editor.getAdapter(SelectionSynchronizer.class);
		syn.addViewer(viewer);

		viewer.addDragSourceListener(new OntoRMLDragSourceListener(viewer));
		viewer.getControl().addMouseListener(new OutlineMouseListener(viewer));

		Tree tree = (Tree) viewer.getControl();
		tree.getTopItem().setExpanded(true);// default expand the root
	}

	/**
	 * Routes global undo, redo and delete to the editor's actions so these commands keep working
	 * while the outline has focus.
	 */
	public void init(IPageSite pageSite) {
		super.init(pageSite);
		IActionBars bars = getSite().getActionBars();
		ActionRegistry registry = (ActionRegistry) editor.getAdapter(ActionRegistry.class);
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), registry
				.getAction(ActionFactory.UNDO.getId()));
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), registry
				.getAction(ActionFactory.REDO.getId()));
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), registry
				.getAction(ActionFactory.DELETE.getId()));

		bars.updateActionBars();
	}

	public void dispose() {
		SelectionSynchronizer syn = (SelectionSynchronizer) editor.getAdapter(SelectionSynchronizer.class);
		syn.removeViewer(getViewer());
		super.dispose();
	}
}
