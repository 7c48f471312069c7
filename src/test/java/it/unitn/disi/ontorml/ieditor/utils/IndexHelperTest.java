/*
 * The two numberings of sub-pages: the tab a page has in the editor (active index) and the
 * sub-page number stored in the diagram (permanent index), and where each element keeps its
 * geometry for a sub-page. After a sub-page is deleted the tabs close up while the stored numbers
 * stay, and the map between them is rebuilt.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import it.unitn.disi.ontorml.ieditor.commands.CreateSubpageCommand;
import it.unitn.disi.ontorml.ieditor.commands.DeleteDiagramGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;

import java.util.HashMap;
import java.util.Map;

import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.junit.jupiter.api.Test;

class IndexHelperTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	@Test
	void geometryIsFoundByStoredSubpageNumberNotByPosition() {
		OntoRMLNode n = F.createGoal();
		for (int page : new int[] { 3, 0 }) {
			NodeGeoConstraint geo = F.createNodeGeoConstraint();
			geo.setSubpageIndex(page);
			n.getNodeGC().add(geo);
		}
		assertEquals(1, IndexHelper.getIndexForNode(n, 0));
		assertEquals(0, IndexHelper.getIndexForNode(n, 3));
		assertEquals(-1, IndexHelper.getIndexForNode(n, 1));
	}

	@Test
	void deletingASubpageClosesUpTheTabsAndKeepsTheStoredNumbers() {
		OntoRMLDiagram diagram = F.createOntoRMLDiagram();
		for (int page : new int[] { 0, 1, 2, 3 }) {
			CreateSubpageCommand cmd = new CreateSubpageCommand();
			cmd.setModel(diagram);
			cmd.setSubpageIndex(page);
			cmd.execute();
		}
		DeleteDiagramGeoConstraintCommand delete = new DeleteDiagramGeoConstraintCommand();
		delete.setModel(diagram);
		delete.setSubPageIndex(1);
		delete.execute();
		OntoRMLMultipageEditor editor = mock(OntoRMLMultipageEditor.class);
		when(editor.getMyPageCount()).thenReturn(3);
		Map<Integer, Integer> map = new HashMap<Integer, Integer>(Map.of(0, 0, 1, 1, 2, 2, 3, 3));

		IndexHelper.rebuildMapping(map, diagram, editor);

		assertEquals(Map.of(0, 0, 1, 2, 2, 3), map);
		assertEquals(2, IndexHelper.getPermanentIndex(map, 1));
		assertEquals(1, IndexHelper.findActiveIndex(map, 2));
		assertEquals(-1, IndexHelper.findActiveIndex(map, 1));
		assertEquals(3, IndexHelper.getMaxSubpageIndex(diagram));
		assertEquals(4, IndexHelper.getPermanentIndex(new HashMap<Integer, Integer>(), 4));
	}
}
