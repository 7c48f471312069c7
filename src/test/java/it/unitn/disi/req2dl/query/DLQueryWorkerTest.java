/*
 * Asks DLQueryWorker "sub" queries over a few requirement descriptions, as the DL query view does:
 * the answer names the requirements (and named classes) below the typed class expression, through
 * subsumptions, unions and slot restrictions; a query that does not parse gives an empty set.
 */
package it.unitn.disi.req2dl.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DLQueryWorkerTest {
	private final DLQueryWorker worker = new DLQueryWorker(new Vector<String>(Arrays.asList(
			"FC FC1 := car <color: red> :< vehicle ;", "FC FC2 := bike ∨ scooter :< vehicle ;",
			"QG QG1 := speed (car) :: fast ;", "Goal G1 := The system shall be usable ;")), "hermit");

	@Test
	void subQueryNamesWhatIsBelowTheExpression() {
		assertEquals(Set.of("FC1", "FC2", "bike", "scooter", "vehicle"), worker.askExternalQuery("vehicle", "sub"));
		assertEquals(Set.of("QG1"), worker.askExternalQuery("speed and inheresIn some car", "sub"));
	}

	@Test
	void unparsableQueryGivesAnEmptySet() {
		assertEquals(Set.of(), worker.askExternalQuery("speed and (", "sub"));
	}
}
