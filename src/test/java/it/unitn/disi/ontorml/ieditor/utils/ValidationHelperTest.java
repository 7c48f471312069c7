/*
 * The rules the refinement dialogs and the node editing view check typed text against: which
 * requirement kinds may follow a node for each operator, what happens to text with syntax errors,
 * and the field checks (quantifiers, percentages, factors, variables, names, descriptors, slot
 * restrictions, subjects, regions). Every refusal shows its warning; accepted input shows none.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import ontorml.model.NamedNode;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.UIConstants;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.xtext.parser.IParseResult;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.xtext.ontorml.reqDSL.SRSModel;

class ValidationHelperTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;
	/**
	 * Only the start of this warning is fixed; the warning goes on after it, so every check
	 * against it uses startsWith. The "( 1 )" matches the index 1 that req and spec pass.
	 */
	private static final String MISMATCH = "The newly derived node ( 1 ) should be of the same/compatible type";

	/**
	 * JUnit builds a fresh instance for each test, so each test gets its own parent shell, which
	 * close disposes.
	 */
	private final Shell sh = new Shell(Display.getDefault());
	/**
	 * Holds the dialog messages collected by the latest call to code; each call replaces the list.
	 */
	private List<String> said = new ArrayList<String>();

	@AfterEach
	void close() {
		sh.dispose();
	}

	@Test
	void eachOperatorAllowsItsOwnKindsOfNewNode() {
		// Interpret from a Goal accepts FG but refuses DA. Reduce from an FG accepts DA but
		// refuses FG from a DA. Resolve from a QG refuses a QC. Each refusal shows exactly one
		// mismatch warning.
		assertEquals(ValidationHelper.code_true, req(F.createGoal(), "FG FG2 := Car :< Vehicle ;", UIConstants.refinement_interpret));
		assertEquals(ValidationHelper.code_false, req(F.createGoal(), "DA DA2 := Car :< Vehicle ;", UIConstants.refinement_interpret));
		assertWarned(MISMATCH);
		assertEquals(ValidationHelper.code_true, req(F.createFunctionalGoal(), "DA DA2 := Car :< Vehicle ;", UIConstants.refinement_reduce));
		assertEquals(ValidationHelper.code_false, req(F.createDomainAssumption(), "FG FG2 := Car :< Vehicle ;", UIConstants.refinement_reduce));
		assertWarned(MISMATCH);
		assertEquals(ValidationHelper.code_false, req(F.createQualityGoal(), "QC QC2 := speed (car) :: [0, 8] ;", UIConstants.refinement_resolve));
		assertWarned(MISMATCH);

		// The spec check follows its own table: a QG may be followed by a Func and a CTG by an SC,
		// while an FG may not be followed by a QC.
		assertEquals(ValidationHelper.code_true, spec(F.createQualityGoal(), "Func Func2 := drive <actor: driver> ;"));
		assertEquals(ValidationHelper.code_true, spec(F.createContentGoal(), "SC SC2 := Car :< Parked ;"));
		assertEquals(ValidationHelper.code_false, spec(F.createFunctionalGoal(), "QC QC2 := speed (car) :: [0, 8] ;"));
		assertWarned(MISMATCH);
	}

	@Test
	void textWithSyntaxErrorsIsRevisedOrKeptIfItsKindFits() {
		// The doubled semicolon is a syntax error. "Revise" yields code_false with the syntax
		// warning, and "Ignore" yields code_false_to_true when the FG kind fits. From a QC the
		// kind check still runs after "Ignore", so a second dialog with the mismatch warning
		// appears and is answered "OK".
		String broken = "FG FG2 := Car :< Vehicle ;;";
		assertEquals(ValidationHelper.code_false, req(F.createGoal(), broken, UIConstants.refinement_interpret, "Revise"));
		assertWarned("There are syntax errors");
		assertEquals(ValidationHelper.code_false_to_true, req(F.createGoal(), broken, UIConstants.refinement_interpret, "Ignore"));
		assertEquals(ValidationHelper.code_false, req(F.createQualityConstraint(), broken, UIConstants.refinement_interpret, "Ignore", "OK"));
		assertEquals(2, said.size());
		assertTrue(said.get(1).startsWith(MISMATCH), said.toString());
		// An empty actor value is a syntax error too, and answering "Ignore" keeps the Func text
		// for a Goal.
		assertEquals(ValidationHelper.code_false_to_true, spec(F.createGoal(), "Func Func2 := drive <actor: > ;", "Ignore"));
	}

	@Test
	void stereotypeEmptinessAndRepetitionChecks() {
		SRSModel fg = (SRSModel) ParserHelper.parseXtextResult("FG FG2 := Car :< Vehicle ;").getRootASTElement();
		// isCorresponding, isRepeated and isEmpty return true when they find the problem. Each
		// call is negated so that accepted and refused, which treat true as acceptance, read them
		// correctly.
		refused("The textbox and its stereotype does not match!", () -> !ValidationHelper.isCorresponding(sh, "QG", fg, -1));
		accepted(() -> !ValidationHelper.isCorresponding(sh, "FG", fg, -1));
		// The repetition check ignores case, so "Goal G1 := x ;" and "goal g1 := X ;" count as the
		// same content. The index 2 passed to isEmpty shows up as "( 2 )" in its warning.
		refused("The textbox can not have the same content", () -> !ValidationHelper.isRepeated(sh, "Goal G1 := x ;", "goal g1 := X ;", -1));
		accepted(() -> !ValidationHelper.isRepeated(sh, "Goal G1 := x ;", "FG FG2 := x ;", -1));
		refused("The textbox  ( 2 ) can not be empty", () -> !ValidationHelper.isEmpty(sh, "", 2));
		accepted(() -> !ValidationHelper.isEmpty(sh, "x", 2));
	}

	@Test
	void quantifiersPercentagesFactorsVariablesAndNames() {
		// A quantifier may contain letters and underscores, but a digit or an empty value is
		// refused.
		accepted(() -> ValidationHelper.isValidQGQuantifier(sh, "very_much"));
		refused("QGs accept as quantifiers only alphabet characters", () -> ValidationHelper.isValidQGQuantifier(sh, "very2"));
		refused("The QG quantifier can not be empty", () -> ValidationHelper.isValidQGQuantifier(sh, ""));
		// A percentage is read with or without "%", must be an integer, and must lie strictly
		// between 0 and 100. So 100 is out of range, and 12.5 is refused as not legal.
		accepted(() -> ValidationHelper.isValidPercentage(sh, "30%"));
		accepted(() -> ValidationHelper.isValidPercentage(sh, "80"));
		refused("The factor should be larger than 0 and less than 100", () -> ValidationHelper.isValidPercentage(sh, "150%"));
		refused("The factor should be larger than 0 and less than 100", () -> ValidationHelper.isValidPercentage(sh, "100%"));
		refused("The inpput is not a legal percentage", () -> ValidationHelper.isValidPercentage(sh, "12.5%"));
		// A factor must be a number larger than 1.0; a word is refused before any range check.
		accepted(() -> ValidationHelper.isValidQCFactor(sh, "1.5"));
		refused("The factor should be larger than 1.0", () -> ValidationHelper.isValidQCFactor(sh, "0.5"));
		refused("QCs only accept factors", () -> ValidationHelper.isValidQCFactor(sh, "twice"));
		// A variable needs the "var_" prefix followed by letters; "var_1" fails on the digit.
		accepted(() -> ValidationHelper.isValidVariable(sh, "var_X"));
		refused("The variable should start with 'var_'", () -> ValidationHelper.isValidVariable(sh, "X"));
		refused("The variable includes illegal characters", () -> ValidationHelper.isValidVariable(sh, "var_1"));
		// The third argument names the field inside the warning. A space is an illegal character,
		// and the literal text "null" counts as empty.
		accepted(() -> ValidationHelper.isValidString(sh, "response_time", "quality name"));
		refused("The quality name includes illegal characters", () -> ValidationHelper.isValidString(sh, "response time", "quality name"));
		refused("The observer can not be empty", () -> ValidationHelper.isValidString(sh, "null", "observer"));
	}

	@Test
	void descriptorsSlotRestrictionsSubjectsAndRegionsFollowTheGrammar() {
		// A descriptor may be a comparison or a disjunction joined by "∨", but "$" is refused.
		accepted(() -> ValidationHelper.isValidDescriptor(sh, ">= 18", "actor"));
		accepted(() -> ValidationHelper.isValidDescriptor(sh, "admin \u2228 guest", "actor"));
		refused("The input for actor is invalid", () -> ValidationHelper.isValidDescriptor(sh, "a $ b", "actor"));
		// A slot restriction must be enclosed in angle brackets and may nest; bare "key: value"
		// text is a syntax error.
		accepted(() -> ValidationHelper.isValidSlotR(sh, "<inheresIn: var_X <color: red>>"));
		refused("The slot restriction includes syntax errors", () -> ValidationHelper.isValidSlotR(sh, "inheresIn: var_X"));
		refused("The slot resctriction can not be empty", () -> ValidationHelper.isValidSlotR(sh, ""));
		accepted(() -> ValidationHelper.isValidQGCSubject(sh, "car <color: red>", "subject"));
		refused("The input for subject is invalid", () -> ValidationHelper.isValidQGCSubject(sh, "car $", "subject"));
		// A region may be a comparison with a unit or a set. A trailing ";" or a percentage is
		// refused as a region.
		accepted(() -> ValidationHelper.isValidRegionExpression(sh, "<= 15 (ms)", "region"));
		accepted(() -> ValidationHelper.isValidRegionExpression(sh, "{red, green}", "region"));
		refused("The input for region is invalid", () -> ValidationHelper.isValidRegionExpression(sh, "[0, 8];", "region"));
		refused("The input for region is invalid", () -> ValidationHelper.isValidRegionExpression(sh, "95%", "region"));
	}

	/**
	 * The text is parsed first, and the requirement check runs inside code so that its dialogs are
	 * answered in order.
	 */
	private int req(NamedNode node, String text, String refineType, Object... answers) {
		IParseResult rs = ParserHelper.parseXtextResult(text);
		return code(() -> ValidationHelper.isValidReqDescription(sh, node, text, rs, 1, refineType), answers);
	}

	private int spec(NamedNode node, String text, Object... answers) {
		IParseResult rs = ParserHelper.parseXtextResult(text);
		return code(() -> ValidationHelper.isValidSpecDescription(sh, node, text, rs, 1), answers);
	}

	/**
	 * The one-element array lets the lambda hand back its result. With no answers given, every
	 * dialog is answered "OK". The list returned by Dialogs.answer is kept in said, where the
	 * assertions read the messages.
	 */
	private int code(IntSupplier check, Object... answers) {
		int[] r = new int[1];
		said = Dialogs.answer(() -> r[0] = check.getAsInt(), answers.length == 0 ? new Object[] { "OK" } : answers);
		return r[0];
	}

	/**
	 * Exactly one dialog must have appeared, and its text must start with the given words.
	 */
	private void assertWarned(String start) {
		assertEquals(1, said.size(), said.toString());
		assertTrue(said.get(0).startsWith(start), said.toString());
	}

	/**
	 * Acceptance means the check returned true and no dialog appeared at all.
	 */
	private void accepted(BooleanSupplier check) {
		assertTrue(code(() -> check.getAsBoolean() ? 1 : 0) == 1 && said.isEmpty(), said.toString());
	}

	/**
	 * Refusal means the check returned false and exactly one warning starting with start appeared;
	 * start also serves as the failure message.
	 */
	private void refused(String start, BooleanSupplier check) {
		assertEquals(0, code(() -> check.getAsBoolean() ? 1 : 0), start);
		assertWarned(start);
	}
}
