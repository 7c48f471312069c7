/*
 * Export Full Specification on an imported text model: the handler's walk writes each node's
 * description and, from its incoming links, the relation statements (a reduction through a joint
 * point lists every source), so the specification is the model's own text again and loads back
 * through the text loader into the same diagram. A source without a description is left out of the
 * relation statements.
 */
package it.unitn.disi.ontorml.ieditor.handlers;

import static it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextModelLoaderTest.describe;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.unitn.disi.ontorml.ieditor.input.OntoRMLExternalTextModelLoader;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.NamedNode;
import ontorml.model.OntoRMLElement;
import ontorml.model.ReqSpecDANode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportFullSpecificationHandlerTest {
	@TempDir
	Path dir;

	@Test
	void exportedSpecificationIsTheModelTextAndLoadsBack() throws Exception {
		List<String> model = List.of("Goal G1 := Manage the library ;", "FG FG2 := BookLoan :< Service ;",
				"Func Func3 := lend <actor: librarian> ;", "Func Func4 := return <actor: member> ;", "QG QG5 := speed (Func3) :: fast ;",
				"QC QC6 := speed (Func3) :: <= 5 (s) ;", "InterpretTo ( G1 ) = FG2 ;", "ReduceTo (FG2) = {Func3, Func4} ;",
				"Grade ( QG5 ) = QC6 ;", "InhereIn ( QG5 ) = Func3 ;", "deUniversalize ( QC6 ) = Func4 ;");
		OntoRMLDiagram diagram = new OntoRMLExternalTextModelLoader().loadGoalModelFromTextFile(
				Files.write(dir.resolve("in.reqdsl"), model).toString());

		// The walk from every node in turn, as the handler walks from each root before asking where to save.
		ExportFullSpecificationHandler handler = new ExportFullSpecificationHandler();
		Method visit = visitNode();
		Set<String> specs = new HashSet<String>();
		for (OntoRMLElement e : diagram.getElements()) {
			if (!(e instanceof ReqSpecDANode))
				continue;
			Queue<ReqSpecDANode> queue = new LinkedList<ReqSpecDANode>(List.of((ReqSpecDANode) e));
			while (!queue.isEmpty())
				visit.invoke(handler, queue.poll(), queue, specs);
		}
		assertEquals(Set.copyOf(model), specs);

		Path out = Files.write(dir.resolve("out.reqdsl"), specs);
		assertEquals(describe(diagram), describe(new OntoRMLExternalTextModelLoader().loadGoalModelFromTextFile(out.toString())));
	}

	@Test
	void aSourceWithoutDescriptionIsLeftOutOfTheRelations() throws Exception {
		OntoRMLDiagram diagram = new OntoRMLExternalTextModelLoader().loadGoalModelFromTextFile(Files.write(dir.resolve("in.reqdsl"),
				List.of("Goal G1 := Manage the library ;", "FG FG2 := BookLoan :< Service ;", "Func Func3 := lend <actor: librarian> ;",
						"Func Func4 := return <actor: member> ;", "InterpretTo ( G1 ) = FG2 ;", "ReduceTo (FG2) = {Func3, Func4} ;"))
				.toString());
		ExportFullSpecificationHandler handler = new ExportFullSpecificationHandler();
		Set<String> specs = new HashSet<String>();
		named(diagram, "Func4").setDescription(null);
		visitNode().invoke(handler, named(diagram, "FG2"), new LinkedList<ReqSpecDANode>(), specs);
		named(diagram, "FG2").setDescription(null);
		visitNode().invoke(handler, named(diagram, "G1"), new LinkedList<ReqSpecDANode>(), specs);

		assertEquals(Set.of("Goal G1 := Manage the library ;", "FG FG2 := BookLoan :< Service ;", "ReduceTo (FG2) = {Func3} ;"), specs);
	}

	private static Method visitNode() throws Exception {
		Method visit = ExportFullSpecificationHandler.class.getDeclaredMethod("visitNode", ReqSpecDANode.class, Queue.class, Set.class);
		visit.setAccessible(true);
		return visit;
	}

	private static ReqSpecDANode named(OntoRMLDiagram diagram, String name) {
		return (ReqSpecDANode) diagram.getElements().stream()
				.filter(e -> e instanceof NamedNode && name.equals(((NamedNode) e).getName())).findFirst().orElseThrow();
	}
}
