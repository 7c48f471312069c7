/*
 * Reasoning over a goal G refined through an AND joint point into FG1 and FG2, or directly into
 * Func3: the steps of the Reasoning command (clean, post-order formula, CNF, first SAT model, marks)
 * and of Erase Reasoning, top-down reasoning from a selected joint point, and the solver's rules
 * (negated literals, one blocking clause per model found).
 */
package it.unitn.disi.ontorml.ieditor.reasoning;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.actions.TopDownReasoningAction;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;

import java.util.List;

import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.junit.jupiter.api.Test;

class OntoRMLReasoningTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	private final OntoRMLNode goal = node(F.createGoal(), "0");
	private final OntoRMLNode fg1 = node(F.createFunctionalGoal(), "1");
	private final OntoRMLNode fg2 = node(F.createFunctionalGoal(), "2");
	private final OntoRMLNode func3 = node(F.createFunction(), "3");
	private final OntoRMLNode jp = node(F.createJointPoint(), "4");

	OntoRMLReasoningTest() {
		link(F.createJointConnectionLink(), fg1, jp);
		link(F.createJointConnectionLink(), fg2, jp);
		link(F.createReduceLink(), jp, goal);
		link(F.createReduceLink(), func3, goal);
	}

	@Test
	void reasoningMarksASolutionAndEraseClearsIt() {
		OntoRMLTraversal traversal = new OntoRMLTraversal();
		traversal.cleanDown(goal);
		String expr = traversal.postOrderTravse(goal);
		assertEquals("((N1(X) AND N2(X)) OR N3(X))", expr);
		traversal.markSolution(new OntoRMLSATSolver().initialSolve(traversal.convertToCNF(expr)), goal);

		assertTrue(fg1.isSelectedForSolution() && fg2.isSelectedForSolution() || func3.isSelectedForSolution());
		assertFalse(jp.isSelectedForSolution() || goal.isSelectedForSolution());

		traversal.cleanDown(goal);
		for (OntoRMLNode n : List.of(goal, fg1, fg2, func3))
			assertFalse(n.isSelectedForSolution());
	}

	@Test
	void topDownReasoningMarksTheSelectedNodeAndItsSolutionOnly() {
		func3.setSelectedForSolution(true);
		OntoRMLNodeEditPart selected = new OntoRMLNodeEditPart();
		selected.setModel(jp);
		new TopDownReasoningAction(null) {
			@Override
			protected List getSelectedObjects() {
				return List.of(selected);
			}
		}.run();

		assertTrue(jp.isSelectedForSolution() && fg1.isSelectedForSolution() && fg2.isSelectedForSolution());
		assertFalse(func3.isSelectedForSolution() || goal.isSelectedForSolution());
	}

	@Test
	void solverReadsNegatedLiteralsAndListsEveryModel() {
		assertArrayEquals(new int[] {-12, 3}, OntoRMLSATSolver.getDigit("~N12(X), N3(X)", ","));
		// (N1 AND N2) OR N3 holds in 5 of the 8 assignments of N1..N3
		assertEquals(5, new OntoRMLSATSolver().solveAll("[N1(X), N3(X)],[N2(X), N3(X)]").size());
	}

	private static OntoRMLNode node(OntoRMLNode n, String id) {
		n.setId(id);
		return n;
	}

	private static void link(OntoRMLLink l, OntoRMLNode source, OntoRMLNode target) {
		l.setSource(source);
		l.setTarget(target);
	}
}
