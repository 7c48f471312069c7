/*
 * Which elements a sub-page shows (what Configure Models sets): a node needs a place on the page,
 * a kind the page keeps and no links or one of a kept kind; a link needs a place on the page, a
 * kept kind and both ends shown; a sub-page the diagram does not have shows nothing. The nodes and
 * links below a node (what Expand Down places) are found once each, also on a cycle of links.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.commands.CreateSubpageCommand;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Rectangle;
import org.junit.jupiter.api.Test;

class FilterHelperTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	/**
	 * A fresh diagram per test, with no editor or command stack, so commands are executed
	 * directly.
	 */
	private final OntoRMLDiagram diagram = F.createOntoRMLDiagram();

	@Test
	void aPageShowsItsNodesOfKeptKindsAndTheLinksBetweenThem() {
		page(0, null);
		page(1, without(OntoRMLElementType.DOMAIN_ASSUMPTION));
		OntoRMLNode goal = node(F.createGoal(), 0, 1);
		// fg has a place on page 0 only, so fgGoal, placed on both pages, is missing from page 1
		// because one of its ends is not shown there.
		OntoRMLNode fg = node(F.createFunctionalGoal(), 0);
		// da has a place on page 1 too, but that page drops its kind, so neither da nor daGoal is
		// shown there.
		OntoRMLNode da = node(F.createDomainAssumption(), 0, 1);
		OntoRMLNode qg = node(F.createQualityGoal(), 1);
		OntoRMLLink fgGoal = link(F.createReduceLink(), fg, goal, 0, 1);
		OntoRMLLink daGoal = link(F.createReduceLink(), da, goal, 0, 1);
		OntoRMLLink qgGoal = link(F.createReduceLink(), qg, goal, 1);

		assertEquals(Set.of(goal, fg, da, fgGoal, daGoal), shown(0));
		assertEquals(Set.of(goal, qg, qgGoal), shown(1));
		// Page 2 was never created, so nothing is shown on it.
		assertTrue(FilterHelper.getElementsToBePresented(diagram, 2).isEmpty());
	}

	@Test
	void withoutALinkKindItsLinksGoAndSoDoNodesLinkedOnlyByThem() {
		page(0, without(OntoRMLElementType.REDUCE));
		OntoRMLNode goal = node(F.createGoal(), 0);
		OntoRMLNode fg = node(F.createFunctionalGoal(), 0);
		OntoRMLNode qg = node(F.createQualityGoal(), 0);
		OntoRMLNode da = node(F.createDomainAssumption(), 0);
		// fg is linked only by a reduce link and so disappears; da has no links and stays; qg and
		// goal stay through the interpretation link.
		link(F.createReduceLink(), fg, goal, 0);
		OntoRMLLink interpret = link(F.createInterpretationLink(), qg, goal, 0);

		assertEquals(Set.of(goal, qg, da, interpret), shown(0));
	}

	@Test
	void theElementsBelowANodeOnACycleOfLinksAreFoundOnce() {
		OntoRMLNode goal = node(F.createGoal(), 0);
		OntoRMLNode fg = node(F.createFunctionalGoal(), 0);
		OntoRMLLink down = link(F.createReduceLink(), fg, goal, 0);
		// down and back form a two-node cycle; the preemptive timeout aborts the call if the
		// traversal keeps going round, and the goal itself is found through back.
		OntoRMLLink back = link(F.createReduceLink(), goal, fg, 0);

		assertEquals(Set.of(fg, down, goal, back),
				assertTimeoutPreemptively(Duration.ofSeconds(5), () -> FilterHelper.getChildren(goal)));
	}

	/**
	 * The list is copied because List.of is immutable.
	 */
	private static List<OntoRMLElementType> without(OntoRMLElementType kind) {
		List<OntoRMLElementType> kinds = new ArrayList<OntoRMLElementType>(List.of(UIConstants.normal_concepts_relations));
		kinds.remove(kind);
		return kinds;
	}

	private Set<OntoRMLElement> shown(int page) {
		return new HashSet<OntoRMLElement>(FilterHelper.getElementsToBePresented(diagram, page));
	}

	private void page(int index, List<OntoRMLElementType> kinds) {
		CreateSubpageCommand cmd = new CreateSubpageCommand();
		cmd.setModel(diagram);
		cmd.setSubpageIndex(index);
		cmd.setReservedChildrenTypes(kinds);
		cmd.execute();
	}

	/**
	 * Each listed page gets one 10 by 10 constraint; a node given no pages has none.
	 */
	private OntoRMLNode node(OntoRMLNode n, int... pages) {
		for (int p : pages) {
			NodeGeoConstraint geo = F.createNodeGeoConstraint();
			geo.setSubpageIndex(p);
			geo.setBound(new Rectangle(0, 0, 10, 10));
			n.getNodeGC().add(geo);
		}
		n.setDiagram(diagram);
		return n;
	}

	private OntoRMLLink link(OntoRMLLink l, OntoRMLNode source, OntoRMLNode target, int... pages) {
		for (int p : pages) {
			// The index is set on the constraint just appended, the last one in the list.
			l.getLinkGC().add(F.createLinkGeoConstraint());
			l.getLinkGC().get(l.getLinkGC().size() - 1).setSubpageIndex(p);
		}
		l.setSource(source);
		l.setTarget(target);
		l.setDiagram(diagram);
		return l;
	}
}
