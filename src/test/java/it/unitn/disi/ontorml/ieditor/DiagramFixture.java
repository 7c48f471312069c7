/*
 * A diagram open in the editor without a running workbench: a zoomable GEF viewer with the
 * editor's own edit part factory over the diagram, the shared command stack, and PlatformUI answering with a
 * multi-page editor whose active tab the test picks; the viewer shows the page of that tab. Tab i
 * shows sub-page i, as createPages maps them for a diagram whose sub-pages are 0..n-1.
 */
package it.unitn.disi.ontorml.ieditor;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import it.unitn.disi.ontorml.ieditor.commands.CreateSubpageCommand;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLDiagramEditPart;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLEditPartFactory;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;

import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.MultiPageEditorSite;
import org.mockito.MockedStatic;

public final class DiagramFixture implements AutoCloseable {

	public static final OntormlFactory F = OntormlFactory.eINSTANCE;

	public final Shell shell = new Shell(Display.getDefault());
	public final OntoRMLDiagram diagram = F.createOntoRMLDiagram();
	public final CommandStack stack = new CommandStack();
	public final GraphicalViewerImpl viewer = new GraphicalViewerImpl();
	public final OntoRMLMultipageEditor editor = mock(OntoRMLMultipageEditor.class);
	private final MockedStatic<PlatformUI> platform = mockStatic(PlatformUI.class);
	private int active;

	/**
	 * A diagram with the given number of sub-pages, shown on tab 0.
	 */
	public DiagramFixture(int pages) {
		diagram.setName("d.mpe");
		DynamicsHelper.mapActiveToPermentIndices.clear();
		for (int i = 0; i < pages; i++) {
			CreateSubpageCommand page = new CreateSubpageCommand();
			page.setModel(diagram);
			page.setSubpageIndex(i);
			page.setName("page " + i);
			page.execute();
			DynamicsHelper.mapActiveToPermentIndices.put(i, i);
		}
		IWorkbench workbench = mock(IWorkbench.class);
		IWorkbenchWindow window = mock(IWorkbenchWindow.class);
		IWorkbenchPage page = mock(IWorkbenchPage.class);
		when(workbench.getActiveWorkbenchWindow()).thenReturn(window);
		when(window.getShell()).thenReturn(shell);
		when(window.getActivePage()).thenReturn(page);
		when(page.getActiveEditor()).thenReturn(editor);
		when(page.getViewReferences()).thenReturn(new IViewReference[0]);
		when(editor.getAdapter(CommandStack.class)).thenReturn(stack);
		MultiPageEditorSite site = mock(MultiPageEditorSite.class);
		when(editor.getSite()).thenReturn(site);
		when(site.getMultiPageEditor()).thenReturn(editor);
		when(editor.getMyPageCount()).thenReturn(pages);
		when(editor.getMyEditor(anyInt())).thenAnswer(i -> i.getArgument(0, Integer.class) == active ? editor : null);
		platform.when(PlatformUI::getWorkbench).thenReturn(workbench);
		DefaultEditDomain domain = new DefaultEditDomain(editor);
		domain.setCommandStack(stack);
		viewer.setEditDomain(domain);
		viewer.setEditPartFactory(new OntoRMLEditPartFactory());
		viewer.setRootEditPart(new ScalableRootEditPart());
		viewer.createControl(shell);
		viewer.setContents(diagram);
	}

	public void zoom(double zoom) {
		((ScalableRootEditPart) viewer.getRootEditPart()).getZoomManager().setZoom(zoom);
	}

	/**
	 * Makes tab i the active one.
	 */
	public void tab(int i) {
		active = i;
		when(editor.getActivePage()).thenReturn(i);
	}

	public OntoRMLDiagramEditPart diagramPart() {
		return (OntoRMLDiagramEditPart) viewer.getContents();
	}

	/**
	 * The edit part the viewer shows for a model element, after the diagram part has caught up
	 * with the model and the tab.
	 */
	public EditPart part(Object model) {
		diagramPart().refresh();
		diagramPart().manualRefresh();
		return (EditPart) viewer.getEditPartRegistry().get(model);
	}

	/**
	 * A selection provider holding the given edit parts, for the editor's selection actions.
	 */
	public ISelectionProvider selecting(Object... parts) {
		ISelectionProvider provider = mock(ISelectionProvider.class);
		when(provider.getSelection()).thenReturn(new StructuredSelection(parts));
		return provider;
	}

	/**
	 * A node placed at the given bounds on each listed sub-page, as CreateNodeCommand leaves it.
	 */
	public <T extends OntoRMLNode> T node(T n, Rectangle bound, int... pages) {
		n.setId(String.valueOf(diagram.getElements().size()));
		n.setDimension(bound.getSize());
		for (int p : pages) {
			NodeGeoConstraint geo = F.createNodeGeoConstraint();
			geo.setSubpageIndex(p);
			geo.setBound(bound.getCopy());
			n.getNodeGC().add(geo);
		}
		n.setDiagram(diagram);
		return n;
	}

	@Override
	public void close() {
		platform.close();
		shell.dispose();
		DynamicsHelper.mapActiveToPermentIndices.clear();
	}
}
