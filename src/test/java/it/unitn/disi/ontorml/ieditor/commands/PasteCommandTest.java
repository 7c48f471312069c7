/*
 * Paste after Copy, on its two branches: on the same sub-page it makes new copies of the nodes,
 * 10 pixels off, and one copy of each link between them; on another sub-page it shows the same
 * elements there, once however often it is pasted. Undo takes back all of it, so the diagram saves
 * as before, and redo pastes the same elements whatever was copied since; copying nothing leaves
 * nothing to paste.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ontorml.model.GradeLink;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.StateConstraint;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.Clipboard;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class PasteCommandTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	static {
		Display.getDefault(); // the GEF clipboard is the display's clipboard
	}

	private final OntoRMLDiagram diagram = F.createOntoRMLDiagram();
	private final OntoRMLNode sc = node(F.createStateConstraint(), new Rectangle(100, 40, 120, 60));
	private final OntoRMLNode qc = node(F.createQualityConstraint(), new Rectangle(100, 200, 120, 60));
	private final OntoRMLLink grade = link(F.createGradeLink(), sc, qc);
	private final CommandStack stack = new CommandStack();

	@Test
	void onTheSameSubpageMakesNewCopiesAndOneLinkBetweenThem() throws Exception {
		OntoRMLDiagram before = EcoreUtil.copy(diagram);
		copy(sc, qc);
		stack.execute(new PasteCommand(0));

		List<OntoRMLElement> all = diagram.getElements();
		assertEquals(6, all.size());
		StateConstraint sc2 = (StateConstraint) all.get(3);
		assertNotSame(sc, sc2);
		assertEquals(new Rectangle(110, 50, 120, 60), sc2.getNodeGC().get(0).getBound());
		assertEquals(1, sc2.getOutgoing().size());
		assertInstanceOf(GradeLink.class, sc2.getOutgoing().get(0));
		assertSame(all.get(4), sc2.getOutgoing().get(0).getTarget());

		stack.undo();
		assertTrue(EcoreUtil.equals(before, diagram));
		new OntoRMLDiagramProvider(diagram).save(new ByteArrayOutputStream());
		copy(sc);
		stack.redo();
		assertEquals(6, diagram.getElements().size());
	}

	@Test
	void onAnotherSubpageShowsTheSameElementsThere() {
		copy(sc, qc);
		stack.execute(new PasteCommand(1));

		assertEquals(3, diagram.getElements().size());
		for (OntoRMLNode n : List.of(sc, qc)) {
			List<NodeGeoConstraint> geos = n.getNodeGC();
			assertEquals(List.of(0, 1), geos.stream().map(NodeGeoConstraint::getSubpageIndex).toList());
			assertEquals(geos.get(0).getBound(), geos.get(1).getBound());
		}
		assertEquals(List.of(0, 1), grade.getLinkGC().stream().map(LinkGeoConstraint::getSubpageIndex).toList());

		stack.execute(new PasteCommand(1));
		assertEquals(2, sc.getNodeGC().size());
		assertEquals(2, grade.getLinkGC().size());
		stack.undo();
		assertEquals(2, sc.getNodeGC().size());
		stack.undo();
		assertEquals(1, sc.getNodeGC().size());
		assertEquals(1, grade.getLinkGC().size());
	}

	@Test
	void copyingNothingLeavesNothingToPaste() {
		assertFalse(new CopyCommand(0).canExecute());
		Clipboard.getDefault().setContents(new HashMap<Integer, ArrayList<OntoRMLElement>>(Map.of(0, new ArrayList<OntoRMLElement>())));
		assertFalse(new PasteCommand(0).canExecute());
	}

	/**
	 * What Copy leaves on the clipboard for a selection on sub-page 0.
	 */
	private static void copy(OntoRMLElement... selected) {
		CopyCommand cmd = new CopyCommand(0);
		for (OntoRMLElement e : selected)
			cmd.addElement(e);
		cmd.execute();
	}

	private <T extends OntoRMLNode> T node(T n, Rectangle bound) {
		n.setId(String.valueOf(diagram.getElements().size()));
		n.setName("N" + n.getId());
		NodeGeoConstraint geo = F.createNodeGeoConstraint();
		geo.setBound(bound);
		n.getNodeGC().add(geo);
		n.setDiagram(diagram);
		return n;
	}

	private OntoRMLLink link(OntoRMLLink l, OntoRMLNode source, OntoRMLNode target) {
		l.getLinkGC().add(F.createLinkGeoConstraint());
		l.setSource(source);
		l.setTarget(target);
		l.setDiagram(diagram);
		return l;
	}
}
