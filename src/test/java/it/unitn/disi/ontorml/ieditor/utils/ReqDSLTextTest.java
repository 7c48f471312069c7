/*
 * The requirements language as the editor's helpers use it: the texts they build parse through
 * ParserHelper into the types SyntaxHelper and ValidationHelper read, and broken text is reported.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ontorml.model.OntormlFactory;
import ontorml.model.customization.SyntaxConstants;
import ontorml.model.customization.UIConstants;

import org.eclipse.xtext.parser.IParseResult;
import org.junit.jupiter.api.Test;
import org.xtext.ontorml.reqDSL.BasicQC;
import org.xtext.ontorml.reqDSL.DecoratedValue;
import org.xtext.ontorml.reqDSL.Fo2mbody;
import org.xtext.ontorml.reqDSL.LRBound;
import org.xtext.ontorml.reqDSL.QC;
import org.xtext.ontorml.reqDSL.ReduceTo;
import org.xtext.ontorml.reqDSL.SRSElement;
import org.xtext.ontorml.reqDSL.qcqrg;
import org.xtext.ontorml.reqDSL.qgqrg;

class ReqDSLTextTest {

	@Test
	void everyTemplateParsesBackToItsStereotypeAndId() {
		// Each of the nine stereotype constants builds a template with id 4, and the template must
		// parse without error and read back as the same stereotype and id. A template change that
		// breaks the grammar fails here, with the offending text as the assertion message.
		for (String stereo : List.of(UIConstants.G, UIConstants.F, UIConstants.FG, UIConstants.FC, UIConstants.QG,
				UIConstants.QC, UIConstants.CTG, UIConstants.SC, UIConstants.DA)) {
			String text = SyntaxHelper.getShownPartialText(stereo, 4);
			assertFalse(ParserHelper.hasSyntaxError(text), text);
			assertEquals(stereo, SyntaxHelper.getNodeStereo(text, null), text);
			assertEquals(4, SyntaxHelper.getNodeID(text, null), text);
		}
		// The functional goal template reads back "Subsumee" as its subsumee, so that placeholder
		// is part of the text the template builds.
		assertEquals("Subsumee", SyntaxHelper.getNodelSubsumee(SyntaxHelper.getShownPartialText(UIConstants.FG, 4), null));
	}

	@Test
	void relaxedQcIsAValidRelaxationOfAQualityConstraint() {
		// The relaxation form U(variable, quality :: region, slot restriction, percentage) is
		// checked against a new quality constraint node with a null shell and index -1, and the
		// relax refinement is expected to accept it as code_true.
		String text = "QC QC9 :=  U (var_X, speed (car) :: [ 15.0 , 30.0 ], <inheresIn: var_X>, 30%);";
		IParseResult rs = ParserHelper.parseXtextResult(text);
		assertEquals(ValidationHelper.code_true, ValidationHelper.isValidReqDescription(null,
				OntormlFactory.eINSTANCE.createQualityConstraint(), text, rs, -1, UIConstants.refinement_relax_qgc));
	}

	@Test
	void observedQualityGivesItsObserverSubjectAndRegion() {
		// The observer slot is assembled from the syntax constants, so the test keeps working if
		// the key or its separator changes.
		String text = "QC QC9 := speed (car) :: fast <" + SyntaxConstants.syntax_oberved_by
				+ SyntaxConstants.key_value_separator + "sensor> ;";
		assertEquals("sensor", SyntaxHelper.getSpecificSlots(text, SyntaxConstants.syntax_oberved_by, null));
		assertEquals("car", SyntaxHelper.getSpecificSlots(text, "subject", null));
		// The first parsed element is the QC, and its content is a BasicQC. A plain word after
		// "::" parses as a qgqrg, whose region is the bare word "fast".
		BasicQC qc = (BasicQC) ((QC) ParserHelper.parseXtextModel(text).getSRSContent().get(0)).getQCContent();
		assertEquals("fast", ((qgqrg) qc.getQrg()).getRg());

		// With the in_region constant and a comparison, the quality region becomes a qcqrg. Its
		// region is a DecoratedValue holding the comparator "<=", and no observation is set.
		text = "QC QC8 := speed (car)" + SyntaxConstants.in_region + "<=15.0 (ms) ;";
		qc = (BasicQC) ((QC) ParserHelper.parseXtextModel(text).getSRSContent().get(0)).getQCContent();
		DecoratedValue region = (DecoratedValue) ((qcqrg) qc.getQrg()).getRg();
		assertEquals("<=", region.getComp());
		assertNull(((qcqrg) qc.getQrg()).getObservation());
		// parseToken renders the number together with its unit, giving "15.0 (ms)".
		assertEquals("15.0 (ms)", ParserHelper.parseToken(region.getV()));
	}

	@Test
	void reduceRelationGivesSourceAndTargetLabels() {
		// The body of a ReduceTo has one source label and a list of target labels, kept in the
		// order they were written.
		SRSElement em = ParserHelper.parseXtextModel("ReduceTo (a) = {x, y} ;").getSRSContent().get(0);
		Fo2mbody body = ((ReduceTo) em).getBody();
		assertEquals("a", body.getSrc());
		assertEquals(List.of("x", "y"), body.getDst().getSelements());
	}

	@Test
	void aLoneRegionIsOneElement() {
		// A bare interval is accepted as a whole model and yields exactly one element, an LRBound.
		List<SRSElement> content = ParserHelper.parseXtextModel("[0, 8]").getSRSContent();
		assertEquals(1, content.size());
		assertInstanceOf(LRBound.class, content.get(0));
	}

	@Test
	void malformedTextIsASyntaxError() {
		// Three kinds of text are syntax errors: a doubled semicolon after a region, a "$" inside
		// a slot value, and empty text.
		assertTrue(ParserHelper.hasSyntaxError("QC QC_Test := Test ( Subj )" + SyntaxConstants.in_region + "[0, 8]; ;"));
		assertTrue(ParserHelper.hasSyntaxError("< QTest" + SyntaxConstants.key_value_separator + "a $ b >"));
		assertTrue(ParserHelper.hasSyntaxError(""));
	}
}
