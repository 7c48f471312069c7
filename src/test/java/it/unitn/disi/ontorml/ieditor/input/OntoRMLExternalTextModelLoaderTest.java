/*
 * Imports a .reqdsl text model through the text loader, as the multipage editor does for an
 * external text input: one node per requirement line, a relation that names a node defined later
 * still links, a relation with several ends goes through a joint point (a specification under a
 * goal operationalizes it, anything else joins it), a relation that names an unknown node adds
 * nothing, and a line that does not parse is skipped.
 */
package it.unitn.disi.ontorml.ieditor.input;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class OntoRMLExternalTextModelLoaderTest {
	@TempDir
	Path dir;

	@Test
	void importsTheNodesAndLinksOfATextModel() throws Exception {
		Path file = Files.writeString(dir.resolve("library.reqdsl"), String.join("\n",
				"Goal G1 := Manage the library ;",
				"InterpretTo ( G1 ) = FG2 ;",
				"FG FG2 := BookLoan :< Service ;",
				"Func Func3 := lend <actor: librarian> ;",
				"QG QG4 := speed (Func3) :: fast ;",
				"this is not a statement ((",
				"ReduceTo (FG2) = {Func3, QG4} ;",
				"ReduceTo (G1) = {QG4} ;",
				"InterpretTo ( G1 ) = FG9 ;",
				"ReduceTo (G7) = {Func3, QG4} ;"));
		OntoRMLDiagram diagram = new OntoRMLExternalTextModelLoader().loadGoalModelFromTextFile(file.toString());
		assertEquals(List.of("FunctionImpl Func3", "FunctionalGoalImpl FG2", "GoalImpl G1", "InterpretationLinkImpl FG2>G1",
				"JointConnectionLinkImpl QG4>JointPointImpl", "JointPointImpl", "OperationalizationLinkImpl Func3>JointPointImpl",
				"QualityGoalImpl QG4", "ReduceLinkImpl JointPointImpl>FG2", "ReduceLinkImpl QG4>G1"), describe(diagram));
	}

	/** Each element as its class and name, a link as its class and ends, sorted. */
	public static List<String> describe(OntoRMLDiagram diagram) {
		return diagram.getElements().stream().map(e -> e instanceof OntoRMLLink
				? type(e) + " " + name(((OntoRMLLink) e).getSource()) + ">" + name(((OntoRMLLink) e).getTarget())
				: e instanceof NamedNode ? type(e) + " " + name((OntoRMLNode) e) : type(e)).sorted().collect(Collectors.toList());
	}

	private static String type(OntoRMLElement e) {
		return e.getClass().getSimpleName();
	}

	private static String name(OntoRMLNode n) {
		return n instanceof NamedNode ? ((NamedNode) n).getName() : type(n);
	}
}
