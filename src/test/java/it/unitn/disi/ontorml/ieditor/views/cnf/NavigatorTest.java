/*
 * The navigator over a diagram with two sub-pages: the diagram reads "OntoRML Diagram : " and its
 * name, each sub-page its own name, and the open action takes only a single sub-page.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;

import it.unitn.disi.ontorml.ieditor.DiagramFixture;
import it.unitn.disi.ontorml.ieditor.actions.OpenSubpageAction;

import ontorml.model.DiagramGeoConstraint;

import org.eclipse.ui.IWorkbenchPage;
import org.junit.jupiter.api.Test;

class NavigatorTest {

	@Test
	void labelsDiagramAndSubpagesAndOpensOnlyOneSubpage() {
		try (DiagramFixture ed = new DiagramFixture(2)) {
			DiagramGeoConstraint main = ed.diagram.getDiagramGC().get(0);
			DiagramGeoConstraint second = ed.diagram.getDiagramGC().get(1);
			OntoRMLCNFVIewLabelProvider labels = new OntoRMLCNFVIewLabelProvider();
			assertEquals("OntoRML Diagram : d.mpe", labels.getText(ed.diagram));
			assertEquals("page 0", labels.getText(main));
			assertEquals("page 1", labels.getText(second));

			IWorkbenchPage page = mock(IWorkbenchPage.class);
			assertTrue(new OpenSubpageAction(page, ed.selecting(second)).isEnabled());
			assertFalse(new OpenSubpageAction(page, ed.selecting(main, second)).isEnabled());
			assertFalse(new OpenSubpageAction(page, ed.selecting(ed.diagram)).isEnabled());
		}
	}
}
