/*
 * The eight refinement operators as the context menu runs them: each action is offered for the
 * selected node, opens its dialog, takes what a user types there, and puts the new node(s) below
 * the original with the operator's link kind, all undone by one undo. The workbench only lends
 * its shell; the diagram, edit part, viewer and command stack are the editor's own classes.
 */
package it.unitn.disi.ontorml.ieditor.actions.refinements;

import static it.unitn.disi.ontorml.ieditor.Dialogs.choose;
import static it.unitn.disi.ontorml.ieditor.Dialogs.field;
import static it.unitn.disi.ontorml.ieditor.Dialogs.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import it.unitn.disi.ontorml.ieditor.Dialogs;
import it.unitn.disi.ontorml.ieditor.parts.OntoRMLNodeEditPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.function.Consumer;

import ontorml.model.ConflictNode;
import ontorml.model.GradeLink;
import ontorml.model.InterpretationLink;
import ontorml.model.JointConnectionLink;
import ontorml.model.JointPoint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.ObserveLink;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.OperationalizationLink;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReduceLink;
import ontorml.model.RelaxationLink;
import ontorml.model.ResolutionNode;
import ontorml.model.StateConstraint;
import ontorml.model.ULink;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.parts.GraphicalViewerImpl;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.MockedStatic;

/**
 * Each test builds its own shell, mocked PlatformUI and viewer; the viewer gets no contents, so
 * the edit part an action works on is made by hand in run and parented on the viewer's root.
 */
class RefinementActionsTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty diagram and an
	 * empty command stack.
	 */
	private final OntoRMLDiagram diagram = F.createOntoRMLDiagram();
	private GraphicalViewerImpl viewer;
	private final CommandStack stack = new CommandStack();
	private final IEditorPart editor = mock(IEditorPart.class);
	private Shell shell;
	private MockedStatic<PlatformUI> platform;
	/**
	 * Holds a snapshot of the diagram's elements before the operator runs; only and assertOneUndo
	 * measure against it, and run takes it when it is still null, so a test that adds setup
	 * elements first sets it itself.
	 */
	private List<OntoRMLElement> before;

	@BeforeEach
	void workbench() {
		// Dialogs open over this shell, which the mocked window hands out; Dialogs.answer ignores
		// shells already open when it starts, so this one is never answered.
		shell = new Shell(Display.getDefault());
		IWorkbench workbench = mock(IWorkbench.class);
		IWorkbenchWindow window = mock(IWorkbenchWindow.class);
		IWorkbenchPage page = mock(IWorkbenchPage.class);
		when(workbench.getActiveWorkbenchWindow()).thenReturn(window);
		when(window.getShell()).thenReturn(shell);
		when(window.getActivePage()).thenReturn(page);
		when(page.getActiveEditor()).thenReturn(editor);
		// The static mock stays bound to this thread until close releases it; if it were left
		// open, the next test's mockStatic would fail.
		platform = mockStatic(PlatformUI.class);
		platform.when(PlatformUI::getWorkbench).thenReturn(workbench);
		viewer = new GraphicalViewerImpl();
		DefaultEditDomain domain = new DefaultEditDomain(editor);
		// Commands the actions execute land on this stack through the edit domain, and
		// assertOneUndo later undoes them from here.
		domain.setCommandStack(stack);
		viewer.setEditDomain(domain);
	}

	@AfterEach
	void close() {
		platform.close();
		shell.dispose();
	}

	@Test
	void interpretRefusesAKindThatDoesNotMatchThenInterpretsAGoalAsAQualityGoal() {
		NamedNode goal = node(F.createGoal(), 1, "Goal Goal1 := The car shall be fast ;");
		// The answers run in order: the first dialog gets the QG kind with an FG text, the
		// mismatch message is answered OK, and the dialog that opens again gets a matching QG
		// text.
		List<String> said = run(new InterpretAction(editor), goal, dialog(d -> {
			choose(field(d, "combo"), "QG");
			type(d, "txtNDesc", "FG FG_2 := Car :< Vehicle;");
		}, "OK"), "OK", dialog(d -> {
			type(d, "txtNDesc", "QG QG_2 := speed (car) :: fast;");
		}, "OK"));

		// Only the String answer records a message; the two dialog answers are Consumers and add
		// nothing to the list.
		assertEquals(List.of("The textbox and its stereotype does not match!"), said);
		NamedNode qg = only(QualityGoal.class);
		assertEquals("QG QG_2 := speed (car) :: fast;", qg.getDescription());
		assertLink(InterpretationLink.class, qg, goal);
		assertOneUndo();
	}

	@Test
	void reduceToAGoalAndADomainAssumptionGoesThroughAJointPoint() {
		NamedNode goal = node(F.createGoal(), 1, "Goal Goal1 := The car shall be fast ;");
		run(new ReduceAction(editor), goal, dialog(d -> {
			// New Item adds a second row; index 1 in stereoCombos is that new row, set to DA,
			// while the first row keeps its default kind.
			press(d.getShell(), "New Item");
			Vector<Combo> rows = field(d, "stereoCombos");
			choose(rows.get(1), "DA");
		}, "OK"));

		JointPoint jp = only(JointPoint.class);
		assertLink(ReduceLink.class, jp, goal);
		List<OntoRMLNode> parts = sources(jp);
		// The joint point's incoming order gives the parts in row order, each with the text the
		// dialog filled in by default.
		assertEquals(List.of("Goal Goal_2 := Describe the goal;", "DA DA_3 := Subsumee :< Subsumer;"),
				List.of(((NamedNode) parts.get(0)).getDescription(), ((NamedNode) parts.get(1)).getDescription()));
		assertOneUndo();
	}

	@Test
	void reduceKeepsARowWhoseSyntaxErrorsTheUserIgnores() {
		NamedNode[] nodes = { node(F.createFunctionalGoal(), 1, "FG FG1 := Car :< Vehicle ;"),
				node(F.createGoal(), 2, "Goal Goal2 := The car shall be fast ;"),
				node(F.createFunction(), 3, "Func F3 := drive ;") };
		// Each row text has a syntax error for its kind; the extra Ignore answer dismisses the
		// error report, so the row is kept as typed.
		String[] rows = { "FG FG_4 := Car :< ;", "Goal Goal_4 := ;", "Func F_4 := drive <" };
		for (int i = 0; i < nodes.length; i++) {
			String row = rows[i];
			// Reset so that run takes a fresh snapshot; after the undo below, the diagram is back
			// at its start, so each iteration measures only its own addition.
			before = null;
			run(new ReduceAction(editor), nodes[i], dialog(d -> {
				Map<Combo, StyledText> texts = field(d, "stereoDescMP");
				texts.values().iterator().next().setText(row);
			}, "OK"), "Ignore");

			// The new node has the same class as the node reduced, and its description is the
			// typed row, verbatim.
			assertEquals(row, only(nodes[i].getClass()).getDescription());
			assertOneUndo();
		}
	}

	@Test
	void operationalizeAQualityGoalIntoAQualityConstraint() {
		NamedNode qg = node(F.createQualityGoal(), 1, "QG QG1 := speed (car) :: fast ;");
		run(new OperationalizeAction(editor), qg, dialog(d -> {
			Map<Combo, StyledText> rows = field(d, "stereoDescMP");
			rows.values().iterator().next().setText("QC QC_2 := speed (car) :: <= 5 (s) ;");
		}, "OK"));

		NamedNode qc = only(QualityConstraint.class);
		assertEquals("QC QC_2 := speed (car) :: <= 5 (s) ;", qc.getDescription());
		assertLink(OperationalizationLink.class, qc, qg);
		assertOneUndo();
	}

	@Test
	void observeAQualityConstraintWithoutRelaxation() {
		NamedNode qc = node(F.createQualityConstraint(), 1, "QC QC1 := latency (system) :: [1 (s), 5 (s)] ;");
		// The second answer dismisses the follow-up question with its no-relaxation button.
		run(new ObserveAction(editor), qc, dialog(d -> type(d, "txtObserver", "radar"), "OK"),
				"Yes, no relaxation");

		NamedNode observed = only(QualityConstraint.class);
		// The observer is added as an observed_by slot before the final semicolon, and the new
		// node is named QC3.
		assertEquals("QC QC3 := latency (system) :: [1 (s), 5 (s)] <observed_by: radar> ;", observed.getDescription());
		assertLink(ObserveLink.class, observed, qc);
		assertOneUndo();
	}

	@Test
	void gradeAQualityConstraintScalesItsRegion() {
		NamedNode qc = node(F.createQualityConstraint(), 1, "QC QC1 := latency (system) :: [1.05 (s), 5 (s)] ;");
		// A factor of 2 multiplies both bounds: 1.05 (s) becomes 2.1 (s) and 5 (s) becomes 10.0
		// (s), printed as doubles with spaces inside the brackets.
		run(new GradeAction(editor), qc, dialog(d -> type(d, "txtG", "2"), "OK"));

		NamedNode graded = only(QualityConstraint.class);
		assertEquals("QC QC2 := latency (system) :: [ 2.1 (s) , 10.0 (s) ] ;", graded.getDescription());
		assertTrue(graded.getRefinements().endsWith(";G"));
		assertLink(GradeLink.class, graded, qc);
		assertOneUndo();
	}

	@Test
	void relaxAQualityGoalToMostSubjects() {
		NamedNode qg = node(F.createQualityGoal(), 1, "QG QG1 := speed (car) :: fast ;");
		run(new RelaxAction(editor), qg, dialog(d -> {
			// Combos are found by the text they show at that moment, so the kind combo showing G
			// is looked up only after the form has been switched to Detailed.
			choose(combo(d, "Simplified"), "Detailed");
			choose(combo(d, "G"), "U");
			type(d, "txtUsubj", "80%");
		}, "OK"));

		NamedNode relaxed = only(QualityGoal.class);
		// The universal form wraps the original statement with a variable, an inheresIn slot and
		// the typed share, 80%.
		assertEquals("QG QG2 := U (var_X, speed (car) :: fast, <inheresIn: var_X>, 80%) ;", relaxed.getDescription());
		assertTrue(relaxed.getRefinements().endsWith(";U"));
		assertLink(RelaxationLink.class, relaxed, qg);
		assertOneUndo();
	}

	@Test
	void deUniversalizeAnObservedQualityConstraintOverItsSubjects() {
		NamedNode qc = node(F.createQualityConstraint(), 1,
				"QC QC1 := latency (system) :: [1 (s), 5 (s)] <observed_by: radar> ;");
		run(new deUniversalizeAction(editor), qc, dialog(d -> type(d, "txtPct", "30%"), "OK"));

		NamedNode relaxed = only(QualityConstraint.class);
		assertEquals("QC QC2 := U (var_X, latency (system) :: [1 (s), 5 (s)] <observed_by: radar>,<inheresIn: var_X>, 30%) ;",
				relaxed.getDescription());
		assertLink(ULink.class, relaxed, qc);
		assertOneUndo();
	}

	@Test
	void resolveWeakensOneSideAndDropsTheOther() {
		NamedNode qg = node(F.createQualityGoal(), 1, "QG QG1 := speed (car) :: fast ;");
		NamedNode qc = node(F.createQualityConstraint(), 2, "QC QC2 := fuel (car) :: <= 5 (l) ;");
		// The conflict is linked from both sides, and an extra link runs from the conflict to qg;
		// before is taken after this setup, so only treats none of these links as added.
		ConflictNode conflict = conflict(qg, qc);
		link(conflict, qg);
		before = new ArrayList<OntoRMLElement>(diagram.getElements());
		run(new ResolveAction(editor), conflict, dialog(d -> {
			// The dialog keeps one kind combo and one text per conflicting node, keyed by the
			// node, so each side is set separately.
			Map<NamedNode, Combo> kinds = field(d, "ndTCombo");
			Map<NamedNode, StyledText> texts = field(d, "ndTText");
			choose(kinds.get(qg), "Weaken");
			texts.get(qg).setText("QG QG9 := speed (car) :: medium ;");
			choose(kinds.get(qc), "Drop");
		}, "OK"));

		ResolutionNode resolution = only(ResolutionNode.class);
		// The resolution node's incoming links come from the two sides in the order they were
		// given to conflict.
		assertEquals(List.of(qg, qc), sources(resolution));
		NamedNode weakened = only(QualityGoal.class);
		// The typed name QG9 is not kept; the stored text names the new node QG3.
		assertEquals("QG QG3 := speed (car) :: medium ;", weakened.getDescription());
		assertLink(JointConnectionLink.class, resolution, weakened);
		assertOneUndo();
	}

	@Test
	void resolveWeakensAStateConstraintIntoAStateConstraint() {
		NamedNode sc = node(F.createStateConstraint(), 1, "SC SC1 := Door :< Open ;");
		NamedNode qg = node(F.createQualityGoal(), 2, "QG QG2 := speed (car) :: fast ;");
		ConflictNode conflict = conflict(sc, qg);
		before = new ArrayList<OntoRMLElement>(diagram.getElements());
		run(new ResolveAction(editor), conflict, dialog(d -> {
			Map<NamedNode, Combo> kinds = field(d, "ndTCombo");
			Map<NamedNode, StyledText> texts = field(d, "ndTText");
			choose(kinds.get(sc), "Weaken");
			texts.get(sc).setText("SC SC9 := Door :< Closed ;");
			choose(kinds.get(qg), "Drop");
		}, "OK"));

		// A weakened state constraint stays a state constraint and is renamed SC3, as in the
		// quality-goal case.
		assertEquals("SC SC3 := Door :< Closed ;", only(StateConstraint.class).getDescription());
		assertOneUndo();
	}

	/**
	 * Offers the action for node's edit part, runs it with the given dialog answers and returns
	 * the messages of the dialogs answered by a button.
	 */
	private List<String> run(SelectionAction action, OntoRMLNode node, Object... answers) {
		if (before == null)
			before = new ArrayList<OntoRMLElement>(diagram.getElements());
		// A fresh edit part is made on each run, with the viewer's root as parent, so lookups
		// going up from the part reach the test viewer and its command stack.
		OntoRMLNodeEditPart part = new OntoRMLNodeEditPart();
		part.setModel(node);
		part.setParent(viewer.getRootEditPart());
		// Gives a fixed selection of just that part; setting it and listening are no-ops because
		// the action only reads it.
		action.setSelectionProvider(new ISelectionProvider() {
			public ISelection getSelection() {
				return new StructuredSelection(part);
			}

			public void setSelection(ISelection selection) {
			}

			public void addSelectionChangedListener(ISelectionChangedListener listener) {
			}

			public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			}
		});
		// update recomputes enablement from the selection, so the assertion checks that the action
		// is offered for this kind of node.
		action.update();
		assertTrue(action.isEnabled());
		List<String> said = Dialogs.answer(action::run, answers);
		// Any dialog left without an answer is closed and reported as unexpected, and that fails
		// the test here with the full list.
		assertFalse(said.stream().anyMatch(m -> m.startsWith("unexpected")), said.toString());
		return said;
	}

	/**
	 * An answer that fills in the refinement dialog, then presses a button.
	 */
	private static Consumer<Shell> dialog(Consumer<Window> fill, String button) {
		return s -> {
			// A JFace Window stores itself as its shell's data, which gives access to the dialog's
			// fields; filling comes before the press because the button reads the widgets.
			fill.accept((Window) s.getData());
			press(s, button);
		};
	}

	/**
	 * Types into the dialog's text box of the given field name.
	 */
	private static void type(Window dialog, String name, String text) {
		// The box is looked up by field name along the dialog's class hierarchy, and it is a
		// StyledText or a plain Text depending on the dialog.
		Object box = field(dialog, name);
		if (box instanceof StyledText)
			((StyledText) box).setText(text);
		else
			((Text) box).setText(text);
	}

	/**
	 * The dialog's combo that currently shows item.
	 */
	private static Combo combo(Window dialog, String item) {
		// Takes the first combo in depth-first order whose text equals item; if there is none,
		// orElseThrow fails the test.
		return all(dialog.getShell()).stream().filter(c -> c.getText().equals(item)).findFirst().orElseThrow();
	}

	private static List<Combo> all(Composite c) {
		List<Combo> found = new ArrayList<Combo>();
		for (Control k : c.getChildren()) {
			if (k instanceof Combo)
				found.add((Combo) k);
			if (k instanceof Composite)
				found.addAll(all((Composite) k));
		}
		return found;
	}

	private NamedNode node(NamedNode n, int id, String desc) {
		n.setId(String.valueOf(id));
		// The name is the second word of the description, e.g. Goal1 from Goal Goal1 := The car
		// shall be fast ;.
		n.setName(desc.split(" ")[1]);
		n.setDescription(desc);
		place(n);
		return n;
	}

	private void place(OntoRMLNode n) {
		NodeGeoConstraint geo = F.createNodeGeoConstraint();
		geo.setSubpageIndex(0);
		// Every node lands on sub-page 0 at the same bounds.
		geo.setBound(new Rectangle(300, 100, 120, 60));
		n.getNodeGC().add(geo);
		n.setDiagram(diagram);
	}

	/**
	 * A conflict node placed on the page, linked from each of the given sides.
	 */
	private ConflictNode conflict(NamedNode... sides) {
		ConflictNode conflict = F.createConflictNode();
		conflict.setId("-1");
		place(conflict);
		for (NamedNode side : sides)
			link(side, conflict);
		return conflict;
	}

	private void link(OntoRMLNode source, OntoRMLNode target) {
		OntoRMLLink l = F.createJointConnectionLink();
		l.setSource(source);
		l.setTarget(target);
		l.setDiagram(diagram);
	}

	/**
	 * The one element of the given type that the operator added.
	 */
	private <T> T only(Class<T> type) {
		// Takes the elements now in the diagram minus the snapshot, then keeps those of the given
		// type; exactly one must remain, or the failure shows what was added.
		List<OntoRMLElement> added = new ArrayList<OntoRMLElement>(diagram.getElements());
		added.removeAll(before);
		added.removeIf(e -> !type.isInstance(e));
		assertEquals(1, added.size(), added.toString());
		return type.cast(added.get(0));
	}

	private static List<OntoRMLNode> sources(OntoRMLNode target) {
		List<OntoRMLNode> list = new ArrayList<OntoRMLNode>();
		for (OntoRMLLink l : target.getIncoming())
			list.add(l.getSource());
		return list;
	}

	private static void assertLink(Class<? extends OntoRMLLink> kind, OntoRMLNode source, OntoRMLNode target) {
		// The source must have a single outgoing link, of the given kind and ending at target.
		assertEquals(1, source.getOutgoing().size());
		OntoRMLLink l = source.getOutgoing().get(0);
		assertInstanceOf(kind, l);
		assertSame(target, l.getTarget());
	}

	private void assertOneUndo() {
		// One undo must restore the element list exactly and leave nothing else to undo, so the
		// operator's changes form a single command.
		stack.undo();
		assertEquals(before, diagram.getElements());
		assertFalse(stack.canUndo());
	}
}
