/*
 * The link rules the drawing tools ask before a link is made: a link from a node to itself, one
 * that closes a loop, and a second link out of a joint point are refused with the reason the
 * editor shows beside the cursor; any other pair of nodes may be linked.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.Messages;

import ontorml.model.JointPoint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.junit.jupiter.api.Test;

class OntoRMLLinkConstraintFactoryTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;
	private static final OntoRMLLinkConstraintFactory RULES = OntoRMLLinkConstraintFactory.INSTANCE;

	@Test
	void refusesSelfLinksLoopsAndASecondLinkOutOfAJointPointWithTheirReason() {
		OntoRMLNode a = F.createGoal(), b = F.createGoal(), c = F.createGoal();
		link(a, b);
		link(b, c);
		JointPoint jp = F.createJointPoint();
		link(jp, a);

		assertRefused(RULES.getCommand(F.createReduceLink(), b, b), Messages.Msg_Constraint_Not_the_Same_Node);
		assertRefused(RULES.getCommand(F.createReduceLink(), c, a), Messages.Msg_Constraint_Ref_Cycle);
		assertRefused(RULES.isValidSource(F.createReduceLink(), jp), Messages.Msg_Constraint_Joint_Point);
		assertRefused(RULES.getCommand(F.createReduceLink(), jp, c), Messages.Msg_Constraint_Joint_Point);
		assertSame(UnexecutableCommand.INSTANCE, RULES.getCommand(null, a, b));
	}

	@Test
	void allowsLinksThatCloseNoLoop() {
		OntoRMLNode a = F.createGoal(), b = F.createGoal(), c = F.createGoal();
		link(a, b);
		link(b, c);
		JointPoint jp = F.createJointPoint();

		assertTrue(RULES.canExistLink(a, c).getResult());
		assertTrue(RULES.canExistLink(c, F.createGoal()).getResult());
		assertTrue(RULES.canExistLink(jp, a).getResult());
		assertSame(UnexecutableCommand.INSTANCE, RULES.isValidSource(F.createReduceLink(), jp));
	}

	private static void assertRefused(Command c, String reason) {
		assertFalse(c.canExecute());
		assertEquals(reason, ((UnexecutableCommandWithText) c).getCause());
	}

	private static void link(OntoRMLNode source, OntoRMLNode target) {
		OntoRMLLink l = F.createReduceLink();
		l.setSource(source);
		l.setTarget(target);
	}
}
