/*
 * Translates a few requirement descriptions (plus a null and a repeated one) into an OWL file and
 * checks that the OWL API loads it back with one class per label and name, and one sub-class axiom
 * per label with content and per subsumption.
 */
package it.unitn.disi.req2dl.updated;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.OWLOntology;

class Translator2Test {

	@Test
	void savesAnOntologyThatLoadsBack(@TempDir Path dir) throws Exception {
		Vector<String> descriptions = new Vector<String>(Arrays.asList("FC FC1 := car <color: red> :< vehicle ;",
				"QG QG1 := speed (car) :: fast ;", null, "Goal G1 := The system shall be usable ;", "FC FC1 := car <color: red> :< vehicle ;"));
		File file = dir.resolve("ontology/model.owl").toFile();
		new Translator2().buildAndSaveOntology(descriptions, file.getPath());

		OWLOntology ont = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(file);
		assertEquals(Set.of("FC1", "QG1", "G1", "car", "red", "vehicle", "speed", "fast"),
				ont.classesInSignature().map(c -> c.getIRI().getShortForm()).collect(Collectors.toSet()));
		assertEquals(3, ont.getAxiomCount(AxiomType.SUBCLASS_OF));
	}
}
