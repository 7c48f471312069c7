/*
 * The node editing view as Edit Node fills it: it shows the node's name, coloured description and
 * page placements; Update refuses a description that does not parse, and Save (Ctrl+S) in the view
 * changes the node through the editor's command stack, so one undo takes the change back, the
 * node's formalized flag with it.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import static it.unitn.disi.ontorml.ieditor.Dialogs.field;
import static it.unitn.disi.ontorml.ieditor.Dialogs.press;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import it.unitn.disi.ontorml.ieditor.Activator;
import it.unitn.disi.ontorml.ieditor.Dialogs;

import java.util.List;

import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntormlFactory;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchCommandConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

class NodeEditingViewTest {

	@Test
	void showsTheNodeRefusesABrokenDescriptionAndUpdatesThroughTheStackOnSave() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		// The site and handler service are mocks, so init and createPartControl run without a
		// workbench, and the handler the view registers can be captured.
		IViewSite site = mock(IViewSite.class);
		IHandlerService handlers = mock(IHandlerService.class);
		when(site.getPage()).thenReturn(mock(IWorkbenchPage.class));
		when(site.getService(IHandlerService.class)).thenReturn(handlers);
		NodeEditingView view = new NodeEditingView();
		// Activator is mocked only while the view is built, and it hands the view a fresh, empty
		// preference store.
		try (MockedStatic<Activator> plugin = mockStatic(Activator.class)) {
			Activator activator = mock(Activator.class);
			when(activator.getPreferenceStore()).thenReturn(new PreferenceStore());
			plugin.when(Activator::getDefault).thenReturn(activator);
			view.init(site);
			view.createPartControl(shell);
		}
		ArgumentCaptor<IHandler> save = ArgumentCaptor.forClass(IHandler.class);
		// The view registers its own handler for the save command (Ctrl+S), and the test captures
		// that handler to run it directly.
		verify(handlers).activateHandler(eq(IWorkbenchCommandConstants.FILE_SAVE), save.capture());

		NamedNode qg = OntormlFactory.eINSTANCE.createQualityGoal();
		qg.setName("QG1");
		qg.setDescription("QG QG1 := speed (car) :: fast ;");
		// The formalized flag starts out true, so the test can see the save clear it and the undo
		// restore it.
		qg.setFormalized(true);
		NodeGeoConstraint geo = OntormlFactory.eINSTANCE.createNodeGeoConstraint();
		geo.setBound(new Rectangle(300, 100, 120, 60));
		qg.getNodeGC().add(geo);
		qg.setDiagram(OntormlFactory.eINSTANCE.createOntoRMLDiagram());
		CommandStack stack = new CommandStack();
		// setContent fills the widgets; the stack is set afterwards and is only needed once a
		// change is saved.
		view.setContent(qg);
		view.setCommandStack(stack);

		// field reads the view's private widgets by their field names.
		StyledText desc = field(view, "txtDesc");
		Text name = field(view, "txtName");
		org.eclipse.swt.widgets.List places = field(view, "list");
		assertEquals("QG1", name.getText());
		assertEquals("QG QG1 := speed (car) :: fast ;", desc.getText());
		// The first character of the description is bold, as part of the colouring of the
		// stereotype keyword.
		assertEquals(SWT.BOLD, desc.getStyleRangeAtOffset(0).fontStyle);
		// Each placement is shown as one line giving its page and bounds.
		assertArrayEquals(new String[] { "[Page-0] X: 300, Y: 100, W: 120, H: 60" }, places.getItems());

		// With its region missing, the description does not parse. Update asks whether to correct
		// it, the answer "Revise" keeps the text in the view, and no command reaches the stack.
		desc.setText("QG QG1 := speed (car) :: ;");
		List<String> said = Dialogs.answer(() -> press(shell, "Update"), "Revise");
		assertEquals(List.of("The new description is not in the correct form ! Do you want to correct the input ?"), said);
		assertFalse(stack.canUndo());

		desc.setText("QG QG1 := speed (car) :: very_fast ;");
		// Saving through the captured handler confirms with a dialog, replaces the description and
		// clears the formalized flag, all in one command.
		said = Dialogs.answer(() -> execute(save.getValue()), "OK");
		assertEquals(List.of("The node has been updated successfully!"), said);
		assertEquals("QG QG1 := speed (car) :: very_fast ;", qg.getDescription());
		assertFalse(qg.isFormalized());
		// A single undo restores both the old description and the formalized flag.
		stack.undo();
		assertEquals("QG QG1 := speed (car) :: fast ;", qg.getDescription());
		assertTrue(qg.isFormalized());
		shell.dispose();
	}

	/**
	 * The checked ExecutionException is wrapped so the call can run inside the Runnable passed to
	 * Dialogs.answer.
	 */
	private static void execute(IHandler handler) {
		try {
			handler.execute(new ExecutionEvent());
		} catch (ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}
}
