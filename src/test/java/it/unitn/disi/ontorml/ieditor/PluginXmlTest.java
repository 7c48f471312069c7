/*
 * Checks plugin.xml against the code that relies on it: every class it names loads, every command id
 * a handler compares against is declared and served by that handler, every handler class is
 * registered, the editor and view ids the code opens are declared with their classes, and About is
 * on the Help menu once.
 */
package it.unitn.disi.ontorml.ieditor;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.handlers.DirectedGraphAutomaticLayoutHandler;
import it.unitn.disi.ontorml.ieditor.handlers.DisplayViewsHandler;
import it.unitn.disi.ontorml.ieditor.handlers.KLayAutomaticLayoutHandler;
import it.unitn.disi.ontorml.ieditor.handlers.NewOntoRMLDiagramCNF;
import it.unitn.disi.ontorml.ieditor.handlers.NewOntoRMLProjectCNF;
import it.unitn.disi.ontorml.ieditor.handlers.ReasoningHandler;
import it.unitn.disi.ontorml.ieditor.ui.OntoRMLMultipageEditor;
import it.unitn.disi.ontorml.ieditor.views.cnf.OntoRMLCNFNavigator;
import it.unitn.disi.ontorml.ieditor.views.outline.OntoRMLGolbalContentOutline;
import it.unitn.disi.ontorml.ieditor.views.query.DLQueryView;
import it.unitn.disi.ontorml.ieditor.views.query.NodeEditingView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import ontorml.model.customization.UIConstants;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Both tests open plugin.xml and the handlers source folder by relative path, so the paths resolve
 * against the working directory and the tests need the plug-in root as the current directory.
 */
class PluginXmlTest {

	/**
	 * Returns every element of the document at any depth, in document order, so nested extension
	 * children are seen as well as top-level ones; each call parses the file again.
	 */
	private static NodeList elements() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml"))
				.getElementsByTagName("*");
	}

	@Test
	void everyClassNamedInPluginXmlLoads() throws Exception {
		NodeList all = elements();
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			for (String a : new String[] { "class", "contributorClass", "contentProvider", "labelProvider" }) {
				// getAttribute gives an empty string when the attribute is absent, hence the empty
				// check before loading.
				String name = e.getAttribute(a);
				// Class.forName with initialize set to false loads the class without running its
				// static initialisers, so a class whose initialisation needs a running workbench
				// still passes.
				if (!name.isEmpty())
					assertDoesNotThrow(() -> Class.forName(name, false, getClass().getClassLoader()), name);
			}
		}
	}

	@Test
	void idsTheCodeUsesAreDeclaredWithTheirClasses() throws Exception {
		// Keyed by command id; when several handler elements name the same command, the last one
		// in document order wins and only that one is checked.
		Map<String, String> handlers = new HashMap<String, String>(); // command id -> handler class
		Map<String, String> parts = new HashMap<String, String>(); // command, editor, view id -> class
		NodeList all = elements();
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// The root element's parent is the Document, not an Element, so the root gets an empty
			// point.
			String point = e.getParentNode() instanceof Element
					? ((Element) e.getParentNode()).getAttribute("point") : "";
			// Handlers are collected under any parent; other elements count only when their parent
			// extension is commands, editors or views, so a category element under those points
			// also lands in parts under its own id.
			if (e.getTagName().equals("handler"))
				handlers.put(e.getAttribute("commandId"), e.getAttribute("class"));
			else if (point.equals("org.eclipse.ui.commands") || point.equals("org.eclipse.ui.editors")
					|| point.equals("org.eclipse.ui.views"))
				parts.put(e.getAttribute("id"), e.getAttribute("class"));
		}
		// Each row pairs an id the code compares against with the handler class that must serve
		// it; several ids share a handler, e.g. all six klay layout ids go to
		// KLayAutomaticLayoutHandler.
		Object[][] served = {
				{ UIConstants.layout_directed_graph, DirectedGraphAutomaticLayoutHandler.class },
				{ UIConstants.layout_compound_directed_graph, DirectedGraphAutomaticLayoutHandler.class },
				{ UIConstants.layout_klay_layered, KLayAutomaticLayoutHandler.class },
				{ UIConstants.layout_klay_tree, KLayAutomaticLayoutHandler.class },
				{ UIConstants.layout_klay_box, KLayAutomaticLayoutHandler.class },
				{ UIConstants.layout_klay_fixed, KLayAutomaticLayoutHandler.class },
				{ UIConstants.layout_klay_force, KLayAutomaticLayoutHandler.class },
				{ UIConstants.layout_klay_random, KLayAutomaticLayoutHandler.class },
				{ NewOntoRMLProjectCNF.ID, NewOntoRMLProjectCNF.class },
				{ NewOntoRMLDiagramCNF.ID, NewOntoRMLDiagramCNF.class },
				{ "OntoRML.ieditor.commands.toolbar.EraseReasoning", ReasoningHandler.class },
				{ "OntoRML.ieditor.commands.GlobalView", DisplayViewsHandler.class },
				{ "OntoRML.ieditor.commands.ContentView", DisplayViewsHandler.class },
				{ "OntoRML.ieditor.commands.NavigatorView", DisplayViewsHandler.class },
				{ "OntoRML.ieditor.commands.PropertyView", DisplayViewsHandler.class },
				{ "OntoRML.ieditor.commands.CNFView", DisplayViewsHandler.class } };
		for (Object[] s : served) {
			// The id must be declared under one of the three extension points and bound by a
			// handler element to exactly that class name.
			assertTrue(parts.containsKey(s[0]), "command " + s[0]);
			assertEquals(((Class<?>) s[1]).getName(), handlers.get(s[0]), "handler of " + s[0]);
		}
		assertEquals(OntoRMLMultipageEditor.class.getName(), parts.get(OntoRMLMultipageEditor.ID));
		assertEquals(NodeEditingView.class.getName(), parts.get(UIConstants.view_node_editing));
		assertEquals(DLQueryView.class.getName(), parts.get(UIConstants.view_dl_query));
		assertEquals(OntoRMLCNFNavigator.class.getName(), parts.get("OntoRML.ieditor.cnf.view"));
		assertEquals(OntoRMLGolbalContentOutline.class.getName(),
				parts.get("org.eclipse.ui.views.GlobalContentOutline"));
		// every handler class of the plug-in serves some command
		File[] sources = new File("src/main/java/it/unitn/disi/ontorml/ieditor/handlers").listFiles();
		// Each source file name becomes a class name, e.g. ReasoningHandler.java gives
		// it.unitn.disi.ontorml.ieditor.handlers.ReasoningHandler; listFiles gives null when the
		// folder is absent, so the loop needs the source tree present.
		for (File f : sources) {
			String name = "it.unitn.disi.ontorml.ieditor.handlers." + f.getName().replace(".java", "");
			assertTrue(handlers.containsValue(name), "no command for " + name);
		}
		// About is reached once, through the workbench's own Help > About
		String about = "it.unitn.disi.ontorml.ieditor.commands.AboutCommandHandler";
		// The About handler must be bound to the workbench's own about command id.
		assertEquals(about, handlers.get("org.eclipse.ui.help.aboutAction"));
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			// No command placed directly in a menu contribution may lead to the About handler; a
			// command without a handler gives null, which differs from the About class name and
			// passes.
			if (e.getTagName().equals("command") && e.getParentNode().getNodeName().equals("menuContribution"))
				assertNotEquals(about, handlers.get(e.getAttribute("commandId")), e.getAttribute("commandId"));
		}
	}
}
