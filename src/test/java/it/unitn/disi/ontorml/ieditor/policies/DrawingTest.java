/*
 * Drawing on a sub-page as the palette tools and the canvas do it: the requests GEF's tools send go
 * to the editor's edit parts and their policies, and the commands come back to the shared stack.
 * Nodes and links land on the active sub-page where the mouse is, also when zoomed, a link closing
 * a loop gives no command, bendpoints are added and moved (undoing one added where one already
 * is keeps that one), a link's target moves to another node unless its source already links
 * there, and direct edit, move, Resize to
 * Contents (to a size that shows the whole text) and Delete from Diagram change the node on this
 * sub-page only. A character typed over a selected node opens its text box over the node, starting
 * with that character. Configure Palette with no box changed keeps every tool, also those without a
 * box, and hides a kind that is not ticked.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.DiagramFixture;
import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.actions.ResizeToContentsAction;
import it.unitn.disi.ontorml.ieditor.figures.OntoRMLNamedNodeFigure;
import it.unitn.disi.ontorml.ieditor.figures.WrappingLabel;
import it.unitn.disi.ontorml.ieditor.input.CustomizationDialog;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLCreationFactory;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditorPalette;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLSelectionTool;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLToolEntry;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;

import java.util.ArrayList;
import java.util.List;

import ontorml.model.Goal;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.ReduceLink;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.BendpointRequest;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DrawingTest {

	private final DiagramFixture ed = new DiagramFixture(2);

	@AfterEach
	void close() {
		ed.close();
	}

	@Test
	void toolsDrawNodesLinksAndBendpointsOnTheActivePageButNoLoop() {
		ed.tab(1);
		ed.zoom(2);
		OntoRMLNode goal = create(OntoRMLElementType.GOAL, 80, 60);
		OntoRMLNode fg = create(OntoRMLElementType.FUNCTIONAL_GOAL, 80, 400);
		ed.stack.execute(connect(OntoRMLElementType.REDUCE, fg, goal));
		assertNull(connect(OntoRMLElementType.REDUCE, goal, fg), "a link closing a loop");

		assertEquals(1, goal.getNodeGC().get(0).getSubpageIndex());
		assertEquals(new Point(40, 30), goal.getNodeGC().get(0).getBound().getLocation());
		OntoRMLLink reduce = fg.getOutgoing().get(0);
		assertInstanceOf(ReduceLink.class, reduce);
		assertSame(goal, reduce.getTarget());
		ConnectionEditPart link = (ConnectionEditPart) ed.part(reduce);

		ed.stack.execute(link.getCommand(bend(RequestConstants.REQ_CREATE_BENDPOINT, link, 300, 240)));
		assertEquals(List.of(new Point(150, 120)), reduce.getLinkGC().get(0).getBendpoints());
		ed.stack.execute(link.getCommand(bend(RequestConstants.REQ_MOVE_BENDPOINT, link, 320, 180)));
		assertEquals(List.of(new Point(160, 90)), reduce.getLinkGC().get(0).getBendpoints());
		assertEquals(1, reduce.getLinkGC().get(0).getSubpageIndex());
		ed.stack.execute(link.getCommand(bend(RequestConstants.REQ_CREATE_BENDPOINT, link, 320, 180)));
		ed.stack.undo();
		assertEquals(List.of(new Point(160, 90)), reduce.getLinkGC().get(0).getBendpoints());

		OntoRMLNode other = create(OntoRMLElementType.GOAL, 400, 60);
		ed.stack.execute(connect(OntoRMLElementType.REDUCE, fg, other));
		OntoRMLNode third = create(OntoRMLElementType.GOAL, 700, 60);
		ReconnectRequest move = new ReconnectRequest(RequestConstants.REQ_RECONNECT_TARGET);
		move.setConnectionEditPart(link);
		move.setTargetEditPart(ed.part(third));
		assertTrue(ed.part(third).getCommand(move).canExecute());
		move.setTargetEditPart(ed.part(other));
		assertFalse(ed.part(other).getCommand(move).canExecute(), "a second link to the same node");

		while (ed.stack.canUndo())
			ed.stack.undo();
		assertTrue(ed.diagram.getElements().isEmpty());
	}

	@Test
	void directEditMoveResizeToContentsAndDeleteFromDiagramKeepToThisPage() {
		Goal goal = ed.node(DiagramFixture.F.createGoal(), new Rectangle(10, 10, 400, 300), 0, 1);
		goal.setName("G1");
		ed.tab(1);
		GraphicalEditPart part = (GraphicalEditPart) ed.part(goal);

		DirectEditRequest edit = new DirectEditRequest();
		TextCellEditor text = new TextCellEditor(ed.shell);
		text.setValue("the mail is sent");
		edit.setCellEditor(text);
		ed.stack.execute(part.getCommand(edit));
		assertEquals("Goal G1 := the mail is sent ;", goal.getDescription());

		ed.diagramPart().getFigure().validate();
		ChangeBoundsRequest move = new ChangeBoundsRequest(RequestConstants.REQ_MOVE_CHILDREN);
		move.setEditParts(part);
		move.setMoveDelta(new Point(5, 7));
		ed.stack.execute(ed.diagramPart().getCommand(move));
		assertEquals(new Rectangle(15, 17, 400, 300), goal.getNodeGC().get(1).getBound());

		ResizeToContentsAction resize = new ResizeToContentsAction(ed.editor);
		resize.setSelectionProvider(ed.selecting(part));
		resize.update();
		resize.run();
		Rectangle fitted = goal.getNodeGC().get(1).getBound();
		assertEquals(new Point(15, 17), fitted.getLocation());
		assertTrue(fitted.width > 0 && fitted.width < 400 && fitted.height > 0 && fitted.height < 300, fitted.toString());
		ed.part(goal);
		ed.diagramPart().getFigure().validate();
		WrappingLabel content = ((OntoRMLNamedNodeFigure) part.getFigure()).getContentLabel();
		assertEquals(content.getPreferredSize(), content.getSize(), "the fitted node wraps or clips its text");

		ed.stack.execute(part.getCommand(new Request(Messages.getMessage(Messages.Action_DeleteFromDiagram))));
		assertEquals(1, goal.getNodeGC().size());
		assertEquals(new Rectangle(10, 10, 400, 300), goal.getNodeGC().get(0).getBound());
		assertSame(ed.diagram, goal.getDiagram());

		ed.stack.undo();
		ed.stack.undo();
		assertEquals(new Rectangle(15, 17, 400, 300), goal.getNodeGC().get(1).getBound());
	}

	@Test
	void typingOverASelectedNodeStartsItsTextWithThatCharacterInABoxOverTheNode() {
		ed.zoom(2);
		Goal goal = ed.node(DiagramFixture.F.createGoal(), new Rectangle(100, 50, 120, 60), 0);
		GraphicalEditPart part = (GraphicalEditPart) ed.part(goal);
		ed.viewer.flush();
		ed.viewer.select(part);
		Event key = new Event();
		key.widget = ed.viewer.getControl();
		key.character = 'x';
		key.keyCode = 'x';
		OntoRMLSelectionTool tool = new OntoRMLSelectionTool();
		tool.setEditDomain(ed.viewer.getEditDomain());
		tool.activate();
		tool.keyDown(new KeyEvent(key), ed.viewer);

		Text box = (Text) ((Composite) ed.viewer.getControl()).getChildren()[0];
		assertEquals("x", box.getText());
		assertEquals(1, box.getCaretPosition());
		org.eclipse.swt.graphics.Rectangle b = box.getBounds();
		assertEquals(200, b.x);
		assertEquals(240, b.width);
		assertTrue(b.y > 100 && b.y + b.height < 220, b.toString());
	}

	@Test
	void configurePaletteKeepsEveryToolWithoutABoxAndHidesAnUntickedKind() {
		List<OntoRMLElementType> kinds = FilterHelper.getCustomizedElementTypes(ed.diagram, 0);
		OntoRMLGEditorPalette palette = new OntoRMLGEditorPalette();
		List<Object> tools = new ArrayList<Object>(palette.getGroupNode().getChildren());
		tools.addAll(palette.getGrouplink().getChildren());
		List<OntoRMLElementType> keeps = new CustomizationDialog(ed.shell, kinds, null).getResults();
		for (Object tool : tools)
			if (tool instanceof OntoRMLToolEntry) {
				Object type = ((OntoRMLCreationFactory) ((OntoRMLToolEntry) tool)
						.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY)).getElementType();
				assertTrue(keeps.contains(type), type + " hidden");
			}
		kinds.remove(OntoRMLElementType.GOAL);
		assertFalse(new CustomizationDialog(ed.shell, kinds, null).getResults().contains(OntoRMLElementType.GOAL));
	}

	/**
	 * What a node tool of the palette sends when the user clicks on the canvas.
	 */
	private OntoRMLNode create(OntoRMLElementType kind, int x, int y) {
		CreateRequest req = new CreateRequest();
		req.setFactory(OntoRMLCreationFactory.getCreationFactory(kind));
		req.setLocation(new Point(x, y));
		ed.stack.execute(ed.diagramPart().getCommand(req));
		return (OntoRMLNode) req.getNewObject();
	}

	/**
	 * What a link tool sends on the source click, then on the target click; null when the target
	 * refuses the link.
	 */
	private Command connect(OntoRMLElementType kind, OntoRMLNode source, OntoRMLNode target) {
		CreateConnectionRequest req = new CreateConnectionRequest();
		req.setFactory(OntoRMLCreationFactory.getCreationFactory(kind));
		req.setType(RequestConstants.REQ_CONNECTION_START);
		EditPart from = ed.part(source);
		req.setSourceEditPart(from);
		req.setTargetEditPart(from);
		req.setStartCommand(from.getCommand(req));
		req.setType(RequestConstants.REQ_CONNECTION_END);
		EditPart to = ed.part(target);
		req.setTargetEditPart(to);
		return to.getCommand(req);
	}

	private static BendpointRequest bend(Object type, ConnectionEditPart link, int x, int y) {
		BendpointRequest req = new BendpointRequest();
		req.setType(type);
		req.setSource(link);
		req.setIndex(0);
		req.setLocation(new Point(x, y));
		return req;
	}
}
