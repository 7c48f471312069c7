/*
 * Delete from model, as the node's edit policy builds it: the node and its links leave the
 * diagram, and one undo brings them back with their geometry on every subpage.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;
import it.unitn.disi.ontorml.ieditor.policies.OntoRMLElementEditPolicy;

import java.util.Arrays;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.junit.jupiter.api.Test;

class DeleteNodeCommandTest {

	/**
	 * One factory instance builds every model object in this test, so all of them share the same
	 * package and can be linked and contained together.
	 */
	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	@Test
	void deleteFromModelAndUndoRestoresNodeLinksAndGeometry() {
		OntoRMLDiagram diagram = F.createOntoRMLDiagram();
		// The node under test is created first, then its two neighbours; with the two links added
		// below, the diagram holds five elements in the order node, parent, child, up, down.
		OntoRMLNode node = node(diagram);
		OntoRMLNode parent = node(diagram);
		OntoRMLNode child = node(diagram);
		// The node is the source of up and the target of down, so deleting it has to cut links on
		// both its outgoing and incoming sides.
		OntoRMLLink up = link(diagram, node, parent);
		OntoRMLLink down = link(diagram, child, node);

		// The policy finds the node to delete through its host edit part, so the part needs its
		// model before the command is requested.
		OntoRMLNodeEditPart host = new OntoRMLNodeEditPart();
		host.setModel(node);
		OntoRMLElementEditPolicy policy = new OntoRMLElementEditPolicy();
		policy.setHost(host);
		// The request type is the localized action text, so this only yields the delete command
		// while it matches what the policy compares against.
		Command cmd = policy.getCommand(new Request(Messages.getMessage(Messages.Action_DeleteFromModel)));
		CommandStack stack = new CommandStack();

		stack.execute(cmd);
		// Only parent and child remain, in their original order; the node and both of its links
		// have left the element list.
		assertEquals(Arrays.asList(parent, child), diagram.getElements());
		// The links are also detached from their far ends, not just dropped from the diagram.
		assertTrue(parent.getIncoming().isEmpty());
		assertTrue(child.getOutgoing().isEmpty());

		stack.undo();
		// Five elements are back: three nodes and two links.
		assertEquals(5, diagram.getElements().size());
		assertSame(diagram, node.getDiagram());
		assertEquals(Arrays.asList(up), node.getOutgoing());
		assertEquals(Arrays.asList(down), node.getIncoming());
		// Both link ends are checked from the neighbour's side, so the references are restored in
		// both directions.
		assertSame(node, parent.getIncoming().get(0).getSource());
		assertSame(node, child.getOutgoing().get(0).getTarget());
		// Geometry is checked on both sub-pages; on page 1 it expects bound (10, 20, 100, 50),
		// bendpoint (1, 7) and sub-page index 1.
		for (int page = 0; page < 2; page++) {
			assertEquals(new Rectangle(10 * page, 20, 100, 50), node.getNodeGC().get(page).getBound());
			assertEquals(Arrays.asList(new Point(page, 7)), up.getLinkGC().get(page).getBendpoints());
			assertEquals(page, down.getLinkGC().get(page).getSubpageIndex());
		}
		// The whole delete was one stack entry, so a single undo leaves nothing more to undo.
		assertFalse(stack.canUndo());
	}

	/**
	 * A goal shown on subpages 0 and 1.
	 */
	private static OntoRMLNode node(OntoRMLDiagram diagram) {
		OntoRMLNode n = F.createGoal();
		for (int page = 0; page < 2; page++) {
			NodeGeoConstraint geo = F.createNodeGeoConstraint();
			geo.setSubpageIndex(page);
			geo.setBound(new Rectangle(10 * page, 20, 100, 50));
			n.getNodeGC().add(geo);
		}
		n.setDiagram(diagram);
		return n;
	}

	/**
	 * A refinement link shown on subpages 0 and 1, with one bendpoint on each.
	 */
	private static OntoRMLLink link(OntoRMLDiagram diagram, OntoRMLNode source, OntoRMLNode target) {
		OntoRMLLink l = F.createRefinementLink();
		for (int page = 0; page < 2; page++) {
			LinkGeoConstraint geo = F.createLinkGeoConstraint();
			geo.setSubpageIndex(page);
			geo.getBendpoints().add(new Point(page, 7));
			l.getLinkGC().add(geo);
		}
		l.setSource(source);
		l.setTarget(target);
		l.setDiagram(diagram);
		return l;
	}
}
