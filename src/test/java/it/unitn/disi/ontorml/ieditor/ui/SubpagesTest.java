/*
 * Sub-pages as the editor's commands build them: New Sub-Page adds an empty page after the
 * highest one, Paste there shows copied nodes, Expand Down brings a node's children and their
 * links onto the page, Configure Models hides the kinds it drops, a double-click on the tab
 * renames it, and Delete Sub-Page removes the page and what it shows there but not from the
 * others, after which the tabs map onto the pages left.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import it.unitn.disi.ontorml.ieditor.DiagramFixture;
import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.commands.ChangeSubpageNameCommand;
import it.unitn.disi.ontorml.ieditor.commands.CopyCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateCustomizationCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateSubpageCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteCustomizationRelationCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteDiagramGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.PasteCommand;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.FilterHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.CompoundCommand;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SubpagesTest {

	/**
	 * JUnit creates a new instance of this class for each test method, so every test starts from a
	 * fresh fixture with the same three nodes and two links, and close() releases that fixture
	 * after each test.
	 */
	private final DiagramFixture ed = new DiagramFixture(1);
	/**
	 * The trailing 0 gives each node a place on sub-page 0 only, so a newly created page shows
	 * none of them until something is pasted or expanded there.
	 */
	private final OntoRMLNode goal = ed.node(DiagramFixture.F.createGoal(), new Rectangle(10, 10, 120, 60), 0);
	private final OntoRMLNode fg = ed.node(DiagramFixture.F.createFunctionalGoal(), new Rectangle(10, 200, 120, 60), 0);
	private final OntoRMLNode da = ed.node(DiagramFixture.F.createDomainAssumption(), new Rectangle(200, 200, 120, 60), 0);
	private final OntoRMLLink fgGoal = link(fg, goal);
	private final OntoRMLLink daGoal = link(da, goal);

	@AfterEach
	void close() {
		ed.close();
	}

	@Test
	void aNewSubpageTakesPastedNodesTheirExpandedChildrenAndKeepsOnlyConfiguredKinds() {
		// The fixture's highest page index is 0, so newSubpage picks 1.
		int page = newSubpage("New Sub-Page");
		assertEquals(1, page);
		assertTrue(shown(page).isEmpty());
		ed.tab(page);

		CopyCommand copy = new CopyCommand(0);
		copy.addElement(goal);
		copy.execute();
		ed.stack.execute(new PasteCommand(page));
		assertEquals(Set.of(goal), shown(page));

		// Expand Down on the goal brings fg and da, whose reduce links point into the goal, onto
		// the page together with those two links.
		ed.stack.execute(ed.part(goal).getCommand(new Request(Messages.getMessage(Messages.Action_ExpandDown))));
		assertEquals(Set.of(goal, fg, da, fgGoal, daGoal), shown(page));

		// The copy is needed because List.of is immutable; it keeps every normal kind except
		// domain assumption.
		List<OntoRMLElementType> keep = new ArrayList<OntoRMLElementType>(List.of(UIConstants.normal_concepts_relations));
		keep.remove(OntoRMLElementType.DOMAIN_ASSUMPTION);
		DeleteCustomizationRelationCommand drop = new DeleteCustomizationRelationCommand();
		drop.setModel(ed.diagram);
		drop.setSubpageIndex(page);
		CreateCustomizationCommand kinds = new CreateCustomizationCommand();
		kinds.setModel(ed.diagram);
		kinds.setReservedChildrenTypes(keep);
		kinds.setSubpageIndex(page);
		ed.stack.execute(drop.chain(kinds));
		// da goes because its kind is dropped, and daGoal goes with it because a link needs both
		// ends shown; page 0 keeps its own settings.
		assertEquals(Set.of(goal, fg, fgGoal), shown(page));
		assertEquals(Set.of(goal, fg, da, fgGoal, daGoal), shown(0));

		ed.stack.undo();
		assertEquals(Set.of(goal, fg, da, fgGoal, daGoal), shown(page));
	}

	@Test
	void renamingAndDeletingASubpageLeaveTheOtherPages() {
		int second = newSubpage("Second");
		int third = newSubpage("Third");
		ChangeSubpageNameCommand rename = new ChangeSubpageNameCommand();
		rename.setModel(ed.diagram.getDiagramGC().get(IndexHelper.getIndexForDiagram(ed.diagram, third)));
		rename.setName("Renamed");
		ed.stack.execute(rename);
		assertEquals("Renamed", ed.diagram.getDiagramGC().get(2).getSubpageName());

		CopyCommand copy = new CopyCommand(0);
		copy.addElement(goal);
		copy.addElement(fg);
		copy.execute();
		ed.stack.execute(new PasteCommand(second));
		ed.tab(second);
		// Each element shown on the second page gets its own Delete from Diagram command, and the
		// page's geometry constraint is removed last, all executed as one compound step.
		CompoundCommand delete = new CompoundCommand();
		for (OntoRMLElement e : FilterHelper.getElementsToBePresented(ed.diagram, second))
			delete.add(ed.part(e).getCommand(new Request(Messages.getMessage(Messages.Action_DeleteFromDiagram))));
		DeleteDiagramGeoConstraintCommand page = new DeleteDiagramGeoConstraintCommand();
		page.setModel(ed.diagram);
		page.setSubPageIndex(second);
		delete.add(page);
		ed.stack.execute(delete);

		// Only one constraint per node or link is left, so the deletion removed the second page's
		// places and kept those on page 0.
		assertEquals(1, goal.getNodeGC().size());
		assertEquals(1, fgGoal.getLinkGC().size());
		assertEquals(Set.of(goal, fg, da, fgGoal, daGoal), shown(0));
		// ed.editor is a Mockito mock; reporting two pages makes rebuildMapping map tab 1 onto
		// third's permanent index 2.
		when(ed.editor.getMyPageCount()).thenReturn(2);
		IndexHelper.rebuildMapping(DynamicsHelper.mapActiveToPermentIndices, ed.diagram, ed.editor);
		assertEquals(Map.of(0, 0, 1, third), DynamicsHelper.mapActiveToPermentIndices);
		// With the second page's entry removed, the renamed page now sits at position 1 of the
		// list.
		assertEquals("Renamed", ed.diagram.getDiagramGC().get(1).getSubpageName());
	}

	/**
	 * What New Sub-Page adds to the diagram and to the tab map.
	 */
	private int newSubpage(String name) {
		// The new index is one past the highest, so two calls on a fresh fixture give 1 and then
		// 2.
		int page = IndexHelper.getMaxSubpageIndex(ed.diagram) + 1;
		CreateSubpageCommand cmd = new CreateSubpageCommand();
		cmd.setModel(ed.diagram);
		cmd.setSubpageIndex(page);
		cmd.setName(name);
		ed.stack.execute(cmd);
		// The page is recorded with the same active and permanent index; the map is a static field
		// of DynamicsHelper, so its entries stay after the test.
		DynamicsHelper.mapActiveToPermentIndices.put(page, page);
		return page;
	}

	/**
	 * A set makes the comparisons ignore order and duplicates.
	 */
	private Set<OntoRMLElement> shown(int page) {
		return new HashSet<OntoRMLElement>(FilterHelper.getElementsToBePresented(ed.diagram, page));
	}

	private OntoRMLLink link(OntoRMLNode source, OntoRMLNode target) {
		OntoRMLLink l = DiagramFixture.F.createReduceLink();
		l.getLinkGC().add(DiagramFixture.F.createLinkGeoConstraint());
		l.setSource(source);
		l.setTarget(target);
		l.setDiagram(ed.diagram);
		return l;
	}
}
