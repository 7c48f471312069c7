/*
 * Builds the create and move commands used when a node in an OntoRML diagram is refined, and maps
 * model elements or their abbreviations to OntoRMLElementType values. Both create methods take the
 * old node's diagram as parent and name the new node from StringHelper.getNamePrefix plus the
 * given id, so the ids decide whether names are unique. Commands are only configured here and
 * nothing in this class executes them. getShitingNodeCommand works from a node's list of geometry
 * constraints, and the two getFactoryType overloads resolve a type either by instance checks or by
 * a case-insensitive abbreviation match.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import it.unitn.disi.ontorml.ieditor.commands.ChangeNodeGeoConstraintCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateNodeCommand;

import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.InterpretationLink;
import ontorml.model.JointPoint;
import ontorml.model.NamedNode;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLElement;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.OperationalizationLink;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ReduceLink;
import ontorml.model.StateConstraint;
import ontorml.model.ULink;
import ontorml.model.customization.OntoRMLElementType;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class RefinementCommandHelper {
	/**
	 * get create a node command for an interpretation refinement
	 * @param oldNd
	 * @param nNode
	 * @param subjDesc
	 * @param id
	 * @param pidx
	 * @return
	 */
	public static CreateNodeCommand getInterpretedNodeCommand(NamedNode oldNd,
			NamedNode nNode, String subjDesc, int id, int pidx) {
		CreateNodeCommand retVal = null;
		// get value from model
		CreateNodeCommand command = new CreateNodeCommand();
		// The new node instance becomes the command's model, and pidx selects the sub page it will
		// be added to.
		command.setModel(nNode);
		command.setSubPageIndex(pidx);
		// set parent
		OntoRMLDiagram diagram = oldNd.getDiagram();
		command.setParent(diagram);
		// set location
		// get index to node from set in NamedNode
		int itemIdx = IndexHelper.getIndexForNode(oldNd, pidx);
		NodeGeoConstraint ngc = oldNd.getNodeGC().get(itemIdx);
		// The new node keeps the old node's x and is moved down by twice the concept-node height,
		// e.g. a bound at (120, 40) with a height of 30 gives (120, 100).
		Point p = new Point(
				(ngc.getBound().x), ngc.getBound().y + (2 * UIConstants.height_concept_node));
		command.setLocation(p);
		String type = StringHelper.getStereoType(nNode);
		// The name is the prefix plus the id, so a FunctionalGoal with id 7 is named "FG7", and
		// reused ids give duplicate names.
		String name = StringHelper.getNamePrefix(nNode) + id;

		// set id
		command.setId(id);
		// set name

		command.setName(name);
		// set type
		command.setType(type);

		// set geo constraint
		NodeGeoConstraint geo = OntormlFactory.eINSTANCE
				.createNodeGeoConstraint();
		// A fresh, empty constraint object is passed here, while the position is carried
		// separately by setLocation above.
		command.setNodeGeoConstraint(geo);
		command.setDesc(subjDesc);
		// Interpreted nodes are always marked formalized whatever oldNd's flag is, unlike
		// getCreateNodeCommand, which copies the flag.
		command.setFormalized(true);

		// oldNd's refinements are not carried over here, so the new node starts without the old
		// refinement trail.
		command.setRefinement(""); // no interpretation is allowed
									// from an interpretation
	
		retVal = command;
		return retVal;
	}

	/**
	 * create node using create command.
	 * 
	 * @param oldNd
	 * @param newNode
	 * @param id
	 *            -new id
	 * @param location
	 *            - location on the diagram
	 * @param newDesc
	 *            - description set on a named node
	 * @param pidx
	 *            - page index for adding this to the diagram
	 * @param refinementType
	 *            - appended to the old node's refinements when not null
	 * @return
	 */
	public static CreateNodeCommand getCreateNodeCommand(NamedNode oldNd,
			OntoRMLNode newNode, int id, Point location, String newDesc,
			int pidx, String refinementType) {
		CreateNodeCommand retVal = null;

		CreateNodeCommand command = new CreateNodeCommand();
		// Unlike the interpreted variant, the caller chooses the location and the new node need
		// not be a NamedNode.
		command.setModel(newNode);
		command.setId(id);
		command.setLocation(location);
		command.setSubPageIndex(pidx);

		// set parent
		OntoRMLDiagram diagram = oldNd.getDiagram();
		command.setParent(diagram);
		// set type
		String type = StringHelper.getStereoType(newNode);
		String name = StringHelper.getNamePrefix(newNode) + id;
		command.setName(name);
		command.setType(type);

		// set geo constraint
		NodeGeoConstraint geo = OntormlFactory.eINSTANCE
				.createNodeGeoConstraint();
		command.setNodeGeoConstraint(geo);

		// Description, formalized flag and refinement apply only to named nodes; for other node
		// types they stay unset on the command.
		if (newNode instanceof NamedNode) {
			command.setDesc(newDesc);
			command.setFormalized(oldNd.isFormalized());
			if (refinementType != null) {
				// The trail is the old refinements, then UIConstants.punctuation, then the new
				// type, in that order; with a null refinementType no refinement is set at all.
				String refinement = oldNd.getRefinements()
						+ UIConstants.punctuation + refinementType;
				command.setRefinement(refinement);
			}
		}
		retVal = command;

		return retVal;
	}

	/**
	 * return command to shift the node horizontally on the given page.
	 * @param nd
	 * @param pidx
	 * @param seq - sequence id in the setof node constraint per page
	 * @param step - horizontal shift
	 * @return
	 */
	public static ChangeNodeGeoConstraintCommand getShitingNodeCommand(
			OntoRMLNode nd, int pidx, int seq, int step) {
		ChangeNodeGeoConstraintCommand command = new ChangeNodeGeoConstraintCommand();
		command.setOntoRMLNode(nd);
		// seq picks the entry in nd's constraint list while pidx only tells the command which page
		// to act on, so the caller has to pass matching values.
		Rectangle r = nd.getNodeGC().get(seq).getBound();
		// The bound is copied so the node's current rectangle is not changed before the command
		// runs; only x moves, e.g. x 200 with step -50 gives 150, and width and height stay the
		// same.
		Rectangle b = new Rectangle(r);
		b.x += step;
		command.setNewConstraint(b);
		command.setSubPageIndex(pidx);
		return command;
	}

	/**
	 * get type from element instance from factory
	 * 
	 * @param e
	 * @return
	 */
	public static OntoRMLElementType getFactoryType(OntoRMLElement e) {
		// Branch order matters: Goal is tested after FunctionalGoal, QualityGoal and ContentGoal,
		// so the more specific branch wins first; an unmatched element, or a null e, returns null.
		if (e instanceof JointPoint) {
			return OntoRMLElementType.JOINT_POINT;
		} else if (e instanceof Function) {
			return OntoRMLElementType.FUNCTION;
		} else if (e instanceof FunctionalConstraint) {
			return OntoRMLElementType.FUNCTIONAL_CONSTRAINT;
		} else if (e instanceof QualityConstraint)
		{
			return OntoRMLElementType.QUALITY_CONSTRAINT;
		} else if (e instanceof StateConstraint) {
			return OntoRMLElementType.STATE_CONSTRAINT;
		} else if (e instanceof DomainAssumption) {
			return OntoRMLElementType.DOMAIN_ASSUMPTION;
		} else if (e instanceof FunctionalGoal) {
			return OntoRMLElementType.FUNCTIONAL_GOAL;
		} else if (e instanceof QualityGoal) {
			return OntoRMLElementType.QUALITY_GOAL;
		} else if (e instanceof ContentGoal) {
			return OntoRMLElementType.CONTENT_GOAL;
		} else if (e instanceof Goal) {
			return OntoRMLElementType.GOAL;
		}

		else if (e instanceof InterpretationLink) {
			return OntoRMLElementType.INTERPRETATION;
		} else if (e instanceof ReduceLink) {
			return OntoRMLElementType.REDUCE;
		} else if (e instanceof OperationalizationLink) {
			return OntoRMLElementType.OPERATIONALIZATION;
		} else if (e instanceof ULink) {
			return OntoRMLElementType.DEUNIVERSALIZATION;
		}

		return null;
	}

	/**
	 * get model type from its name
	 * 
	 * @param e
	 * @return
	 */
	public static OntoRMLElementType getFactoryType(String e) {
		// Matching ignores letter case; unknown text returns null, and a null e throws
		// NullPointerException.
		if (e.equalsIgnoreCase(UIConstants.FG)) {
			return OntoRMLElementType.FUNCTIONAL_GOAL;
		} else if (e.equalsIgnoreCase(UIConstants.F)) {
			return OntoRMLElementType.FUNCTION;
		} else if (e.equalsIgnoreCase(UIConstants.FC)) {
			return OntoRMLElementType.FUNCTIONAL_CONSTRAINT;
		} else if (e.equalsIgnoreCase(UIConstants.QG)) {
			return OntoRMLElementType.QUALITY_GOAL;
		} else if (e.equalsIgnoreCase(UIConstants.QC)) {
			return OntoRMLElementType.QUALITY_CONSTRAINT;
		} else if (e.equalsIgnoreCase(UIConstants.CTG))
		{
			return OntoRMLElementType.CONTENT_GOAL;
		} else if (e.equalsIgnoreCase(UIConstants.SC)) {
			return OntoRMLElementType.STATE_CONSTRAINT;
		} else if (e.equalsIgnoreCase(UIConstants.DA)) {
			return OntoRMLElementType.DOMAIN_ASSUMPTION;
		} else if (e.equalsIgnoreCase(UIConstants.G)) {
			return OntoRMLElementType.GOAL;
		}

		return null;
	}
}
