/*
 * Saves a diagram drawn through the editor's own commands to an .mpe file and loads it with a new
 * provider: nodes, links, descriptions, the sub-page record and all geometry (bounds, sizes,
 * bendpoints) must come back the same.
 */
package it.unitn.disi.ontorml.ieditor.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkCreateBendpointCommand;
import it.unitn.disi.ontorml.ieditor.utils.DiagramHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OntoRMLDiagramProviderTest {

	private static final OntormlFactory F = OntormlFactory.eINSTANCE;

	/**
	 * Every field is set through the create command, so the saved file holds what the editor
	 * itself would store: name N plus the id, the type and the description.
	 */
	private static OntoRMLNode node(OntoRMLDiagram diagram, OntoRMLNode n, int id, String type, String desc, Point at) {
		CreateNodeCommand cmd = new CreateNodeCommand();
		cmd.setModel(n);
		cmd.setNodeGeoConstraint(F.createNodeGeoConstraint());
		cmd.setParent(diagram);
		cmd.setLocation(at);
		cmd.setId(id);
		cmd.setName("N" + id);
		cmd.setType(type);
		cmd.setDesc(desc);
		cmd.execute();
		return n;
	}

	private static OntoRMLLink link(OntoRMLDiagram diagram, OntoRMLLink l, OntoRMLNode source, OntoRMLNode target) {
		CreateLinkCommand cmd = new CreateLinkCommand();
		cmd.setLink(l);
		cmd.setSource(source);
		cmd.setTarget(target);
		cmd.setDiagram(diagram);
		cmd.execute();
		return l;
	}

	@Test
	void savedDiagramLoadsAgainUnchanged(@TempDir Path dir) throws Exception {
		OntoRMLDiagram diagram = F.createOntoRMLDiagram();
		diagram.setName("d");
		// Without this setup there is no sub-page record, and the subpage name and kidkinds checks
		// at the end would have nothing to read.
		DiagramHelper.initDiagramGeoConstraints(diagram);
		// Element order is goal 0, qg 1 and jp 2, then the reduce link 3 and the joint connection
		// link 4; the index reads below rely on this order.
		OntoRMLNode goal = node(diagram, F.createGoal(), 1, UIConstants.type_goal, "the mail is sent", new Point(10, 20));
		OntoRMLNode qg = node(diagram, F.createQualityGoal(), 2, UIConstants.type_qg, "speed (mail) :: fast",
				new Point(300, 20));
		// The joint point has no description and gets only a location; its size comes from the
		// editor's default.
		OntoRMLNode jp = node(diagram, F.createJointPoint(), 3, UIConstants.type_joint, null, new Point(150, 150));
		link(diagram, F.createReduceLink(), jp, goal);
		OntoRMLLink l = link(diagram, F.createJointConnectionLink(), qg, jp);
		// A bendpoint at (250, 100) on sub-page 0 checks that link geometry survives the save and
		// load round trip.
		OntoRMLLinkCreateBendpointCommand bend = new OntoRMLLinkCreateBendpointCommand();
		bend.setOntoRMLLink(l);
		bend.setSubpageIndex(0);
		bend.setLocation(new Point(250, 100));
		bend.execute();

		File file = dir.resolve("test" + UIConstants.suffix_gmodel).toFile();
		// Closing the stream before reading makes sure the whole file is written first.
		try (OutputStream os = new FileOutputStream(file)) {
			new OntoRMLDiagramProvider(diagram).save(os);
		}
		OntoRMLDiagram loaded;
		try (InputStream is = new FileInputStream(file)) {
			loaded = new OntoRMLDiagramProvider(is).getContent();
		}

		// EcoreUtil.equals compares both trees structurally, attributes and references included,
		// not by object identity.
		assertTrue(EcoreUtil.equals(diagram, loaded), "the reloaded diagram differs from the saved one");
		OntoRMLNode jp2 = (OntoRMLNode) loaded.getElements().get(2);
		OntoRMLLink l2 = (OntoRMLLink) loaded.getElements().get(4);
		assertEquals("speed (mail) :: fast", ((NamedNode) loaded.getElements().get(1)).getDescription());
		// The joint point's bound is its location (150, 150) combined with the default joint point
		// size.
		assertEquals(new Rectangle(new Point(150, 150), UIConstants.defaultJointPointDimension),
				jp2.getNodeGC().get(0).getBound());
		assertEquals(UIConstants.defaultJointPointDimension, jp2.getDimension());
		// Link ends resolve to objects within the loaded model, and the node's incoming list holds
		// the same link object, so both directions of the reference are restored.
		assertSame(jp2, l2.getTarget());
		assertSame(l2, jp2.getIncoming().get(0));
		assertEquals(new Point(250, 100), l2.getLinkGC().get(0).getBendpoints().get(0));
		assertEquals(UIConstants.name_initial_subpage, loaded.getDiagramGC().get(0).getSubpageName());
		// The initial sub-page records one kind for each entry in all_concepts_relations.
		assertEquals(UIConstants.all_concepts_relations.length, loaded.getDiagramGC().get(0).getKidkinds().size());
	}
}
