/*
 * Asks "sub" queries as the DL query view does, of the worker EditorHelper builds for an editor's
 * diagram: the answer names the requirements (and named classes) below the typed class expression,
 * through subsumptions, unions and slot restrictions; a query that does not parse gives an empty
 * set.
 */
package it.unitn.disi.req2dl.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.unitn.disi.ontorml.ieditor.utils.EditorHelper;

import java.lang.reflect.Proxy;
import java.util.Set;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;

import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

class DLQueryWorkerTest {
	private final DLQueryWorker worker = EditorHelper.getDLQueryWorkerForEditor(editorOf(
			"FC FC1 := car <color: red> :< vehicle ;", "FC FC2 := bike ∨ scooter :< vehicle ;",
			"QG QG1 := speed (car) :: fast ;", "Goal G1 := The system shall be usable ;"));

	@Test
	void subQueryNamesWhatIsBelowTheExpression() {
		assertEquals(Set.of("FC1", "FC2", "bike", "scooter", "vehicle"), worker.askExternalQuery("vehicle", "sub"));
		assertEquals(Set.of("QG1"), worker.askExternalQuery("speed and inheresIn some car", "sub"));
	}

	@Test
	void unparsableQueryGivesAnEmptySet() {
		assertEquals(Set.of(), worker.askExternalQuery("speed and (", "sub"));
	}

	/**
	 * An editor whose diagram holds one requirement node per description.
	 */
	private static IEditorPart editorOf(String... descriptions) {
		OntoRMLDiagram diagram = OntormlFactory.eINSTANCE.createOntoRMLDiagram();
		for (String d : descriptions) {
			NamedNode node = d.startsWith("FC") ? OntormlFactory.eINSTANCE.createFunctionalConstraint()
					: d.startsWith("QG") ? OntormlFactory.eINSTANCE.createQualityGoal() : OntormlFactory.eINSTANCE.createGoal();
			node.setDescription(d);
			diagram.getElements().add(node);
		}
		return (IEditorPart) Proxy.newProxyInstance(IEditorPart.class.getClassLoader(), new Class<?>[] {IEditorPart.class},
				(proxy, method, args) -> "getAdapter".equals(method.getName()) && args[0] == OntoRMLDiagram.class ? diagram : null);
	}
}
