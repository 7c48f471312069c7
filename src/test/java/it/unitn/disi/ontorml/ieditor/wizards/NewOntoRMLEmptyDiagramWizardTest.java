/*
 * Checks that the file the new-diagram wizard writes loads back through OntoRMLDiagramProvider as a
 * diagram named after the file, with the one sub-page the multipage editor opens as its tab.
 */
package it.unitn.disi.ontorml.ieditor.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;

import ontorml.model.OntoRMLDiagram;

import org.junit.jupiter.api.Test;

class NewOntoRMLEmptyDiagramWizardTest {

	@Test
	void newDiagramFileReloadsWithOneSubpage() throws Exception {
		OntoRMLDiagram d = new OntoRMLDiagramProvider(
				NewOntoRMLEmptyDiagramWizard.createDiagramContents("plan.mpe")).getContent();
		assertEquals("plan.mpe", d.getName());
		assertEquals(1, d.getDiagramGC().size());
		assertEquals(0, d.getDiagramGC().get(0).getSubpageIndex());
	}
}
