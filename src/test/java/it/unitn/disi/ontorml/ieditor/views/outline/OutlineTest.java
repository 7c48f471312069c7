/*
 * The outlines over a diagram with two sub-pages, as the editor's outline pages build them: the
 * partial outline lists the nodes of the active sub-page and follows model changes, the global one
 * lists every node with its links and its filter finds nodes by description (or nothing) and picks
 * one; a node dragged from the outline row under the pointer onto a sub-page lands at the drop
 * point, brings along its links to nodes already there, and both steps undo.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import static it.unitn.disi.ontorml.ieditor.DiagramFixture.F;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.RETURNS_MOCKS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import it.unitn.disi.ontorml.ieditor.DiagramFixture;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ontorml.model.GeoConstraint;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.part.IPageSite;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OutlineTest {

	/**
	 * A new two-sub-page fixture is created for each test and closed after it.
	 */
	private final DiagramFixture ed = new DiagramFixture(2);

	/**
	 * The constructor stubs the adapters the outline pages request from the editor: the fixture
	 * viewer's edit domain, a provider over the fixture diagram, a synchronizer and a registry.
	 */
	private final OntoRMLGEditor editor = mock(OntoRMLGEditor.class);

	OutlineTest() {
		when(editor.getAdapter(EditDomain.class)).thenReturn(ed.viewer.getEditDomain());
		when(editor.getAdapter(OntoRMLDiagramProvider.class)).thenReturn(new OntoRMLDiagramProvider(ed.diagram));
		when(editor.getAdapter(SelectionSynchronizer.class)).thenReturn(new SelectionSynchronizer());
		when(editor.getAdapter(ActionRegistry.class)).thenReturn(new ActionRegistry());
		when(editor.getDiagram()).thenReturn(ed.diagram);
	}

	@AfterEach
	void close() {
		ed.close();
	}

	@Test
	void partialOutlineShowsTheActivePageAndGlobalOutlineTheWholeDiagramWithAFilter() {
		// G sits on sub-pages 0 and 1, and F only on sub-page 0. The link between them gets one
		// geometry at the default sub-page index.
		OntoRMLNode goal = node(F.createGoal(), "G", 0, 1);
		link(goal, node(F.createFunction(), "F", 0));
		((NamedNode) goal).setDescription("Goal G := pay online ;");
		// Sub-page 1 is made active, so the partial outline lists only G, because F is not on that
		// page.
		ed.tab(1);
		OntoRMLPartialOutlinePage partial = new OntoRMLPartialOutlinePage(editor);
		partial.createControl(ed.shell);
		TreeItem page = ((Tree) partial.getControl()).getItem(0);
		// The root row shows the diagram type followed by the file name.
		assertEquals("OntoRMLDiagram - d.mpe", page.getText());
		assertEquals(List.of("Goal # G"), labels(page));
		// H is added after the outline was built, and it still appears, so the partial outline
		// follows model changes.
		node(F.createFunction(), "H", 1);
		assertEquals(List.of("Goal # G", "Function # H"), labels(page));

		// The shells are snapshotted before the global page is built, so the filter popup it opens
		// can be found as the one new shell.
		List<Shell> shells = List.of(ed.shell.getDisplay().getShells());
		OntoRMLGlobalOutlinePage global = global();
		Shell popup = Arrays.stream(ed.shell.getDisplay().getShells()).filter(s -> !shells.contains(s)).findFirst()
				.orElseThrow();
		TreeItem diagram = tree(global).getItem(0);
		// The global outline lists every node in creation order, whatever its page, and each node
		// row lists that node's links.
		assertEquals(List.of("Goal # G", "Function # F", "Function # H"), labels(diagram));
		assertEquals(List.of("OperationalizationLink: G --> F"), labels(diagram.getItem(0)));
		// The filter text is the second child of the first composite inside the page control; this
		// path depends on the page's layout.
		Text filter = (Text) ((Composite) ((Composite) global.getControl()).getChildren()[0]).getChildren()[1];
		Table rows = (Table) popup.getChildren()[0];
		// Text that matches nothing empties the popup table. "PAY" matches "pay online", so the
		// match ignores case.
		filter.setText("nothing like it");
		assertEquals(0, rows.getItemCount());
		filter.setText("PAY");
		assertEquals(List.of("Goal G := pay online ;"), Arrays.stream(rows.getItems()).map(TableItem::getText)
				.collect(Collectors.toList()));
		rows.setSelection(0);
		// Selecting the row and firing Selection makes the goal's edit part the page's selection.
		rows.notifyListeners(SWT.Selection, new Event());
		assertEquals(goal, ((EditPart) ((IStructuredSelection) global.getSelection()).getFirstElement()).getModel());
	}

	@Test
	void nodeDraggedFromTheOutlineOntoAPageLandsThereWithItsLinksAndUndoes() {
		OntoRMLNode goal = node(F.createGoal(), "G", 0);
		OntoRMLLink link = link(goal, node(F.createFunction(), "F", 0, 1));
		ed.tab(1);
		ed.part(goal);
		OntoRMLGlobalOutlinePage global = global();
		// Sizing the control and opening the shell give the tree items real bounds, which the
		// press point below relies on.
		global.getControl().setBounds(0, 0, 300, 400);
		ed.shell.open();
		Tree outline = tree(global);
		DragSource source = (DragSource) outline.getData(DND.DRAG_SOURCE_KEY);
		DragSourceListener drag = source.getDragListeners()[0];
		DragSourceEvent press = mock(DragSourceEvent.class);
		press.widget = source;
		// The press lands 2 pixels inside the first node row, so the drag picks G, the first node
		// in creation order.
		press.x = outline.getItem(0).getItem(0).getBounds().x + 2;
		press.y = outline.getItem(0).getItem(0).getBounds().y + 2;
		press.doit = true;
		drag.dragStart(press);
		// Asking for the template transfer type makes dragSetData put the dragged data into
		// press.data, which is then handed to the drop event.
		press.dataType = TemplateTransfer.getInstance().getSupportedTypes()[0];
		drag.dragSetData(press);

		OntoRMLDropTargetListener listener = new OntoRMLDropTargetListener(ed.viewer);
		ed.viewer.addDropTargetListener(listener);
		Control canvas = ed.viewer.getControl();
		// The canvas is sized and the viewer flushed, so the drop location resolves to a part on
		// the canvas.
		canvas.setSize(800, 600);
		ed.viewer.flush();
		DropTargetEvent drop = mock(DropTargetEvent.class);
		drop.widget = (DropTarget) canvas.getData(DND.DROP_TARGET_KEY);
		// Drop events carry display coordinates, so canvas point (200, 300) is converted before
		// the drop.
		Point at = canvas.toDisplay(200, 300);
		drop.x = at.x;
		drop.y = at.y;
		drop.data = press.data;
		listener.drop(drop);

		// G gains a sub-page 1 geometry whose top-left is the drop point, with the 120x60 size set
		// by node.
		assertEquals(new Rectangle(200, 300, 120, 60), ((NodeGeoConstraint) on(goal.getNodeGC(), 1)).getBound());
		// The link gains a sub-page 1 geometry because F is already on sub-page 1.
		assertEquals(List.of(0, 1), pages(link.getLinkGC()));
		// The drop leaves two commands on the stack; undoing both removes the new node and link
		// geometries.
		ed.stack.undo();
		ed.stack.undo();
		assertEquals(List.of(0), pages(goal.getNodeGC()));
		assertEquals(List.of(0), pages(link.getLinkGC()));
	}

	private OntoRMLGlobalOutlinePage global() {
		OntoRMLGlobalOutlinePage page = new OntoRMLGlobalOutlinePage(editor);
		page.init(mock(IPageSite.class, RETURNS_MOCKS));
		page.createControl(ed.shell);
		return page;
	}

	private static Tree tree(OntoRMLGlobalOutlinePage page) {
		return (Tree) ((Composite) page.getControl()).getChildren()[1];
	}

	private static List<String> labels(TreeItem item) {
		return Arrays.stream(item.getItems()).map(TreeItem::getText).collect(Collectors.toList());
	}

	private static GeoConstraint on(List<? extends GeoConstraint> geos, int page) {
		// Returns the first geometry on that sub-page and throws if there is none.
		return geos.stream().filter(g -> g.getSubpageIndex() == page).findFirst().orElseThrow();
	}

	private static List<Integer> pages(List<? extends GeoConstraint> geos) {
		return geos.stream().map(GeoConstraint::getSubpageIndex).collect(Collectors.toList());
	}

	/**
	 * A node 120x60 on the given sub-pages.
	 */
	private OntoRMLNode node(OntoRMLNode n, String name, int... pages) {
		// Each node is placed 150 pixels right of the previous one, based on how many elements the
		// diagram already holds, so 120-wide nodes never overlap.
		ed.node(n, new Rectangle(10 + 150 * ed.diagram.getElements().size(), 10, 120, 60), pages);
		n.setName(name);
		n.setDimension(new Dimension(120, 60));
		return n;
	}

	/**
	 * An operationalization link shown on sub-page 0.
	 */
	private OntoRMLLink link(OntoRMLNode source, OntoRMLNode target) {
		OntoRMLLink l = F.createOperationalizationLink();
		LinkGeoConstraint geo = F.createLinkGeoConstraint();
		// The geometry's sub-page index is left at its default, which the tests read as sub-page
		// 0.
		l.getLinkGC().add(geo);
		l.setSource(source);
		l.setTarget(target);
		// Attaching the link to the diagram is what lets the global outline list it under its
		// source node.
		l.setDiagram(ed.diagram);
		return l;
	}
}
