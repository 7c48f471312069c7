/*
 * The DL query worker EditorHelper hands the DL query view is kept while the diagram is unchanged,
 * and built anew once an edit of a node (ChangeNodeContentCommand, which stamps the diagram's time)
 * has happened, so that queries see the new description.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeContentCommand;
import it.unitn.disi.req2dl.query.DLQueryWorker;

import java.lang.reflect.Proxy;
import java.util.Set;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;

import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.Test;

class EditorHelperDLQueryWorkerTest {

	@Test
	void workerIsReusedUntilANodeIsEdited() {
		OntoRMLDiagram diagram = OntormlFactory.eINSTANCE.createOntoRMLDiagram();
		NamedNode fg = OntormlFactory.eINSTANCE.createFunctionalGoal();
		fg.setName("FG1");
		fg.setDescription("FG FG1 := login :< access ;");
		fg.setDiagram(diagram);
		IEditorPart editor = (IEditorPart) Proxy.newProxyInstance(IEditorPart.class.getClassLoader(),
				new Class<?>[] {IEditorPart.class}, (proxy, method, args) -> "getAdapter".equals(method.getName())
						&& args[0] == OntoRMLDiagram.class ? diagram : null);

		DLQueryWorker first = EditorHelper.getDLQueryWorkerForEditor(editor);
		assertSame(first, EditorHelper.getDLQueryWorkerForEditor(editor));

		ChangeNodeContentCommand edit = new ChangeNodeContentCommand();
		edit.setOntoRMLNode(fg);
		edit.setName("FG1");
		edit.setDesc("FG FG1 := logout :< access ;");
		edit.execute();
		DLQueryWorker second = EditorHelper.getDLQueryWorkerForEditor(editor);
		assertNotSame(first, second);
		assertEquals(Set.of("FG1", "logout", "access"), second.askExternalQuery("access", "sub"));
	}
}
