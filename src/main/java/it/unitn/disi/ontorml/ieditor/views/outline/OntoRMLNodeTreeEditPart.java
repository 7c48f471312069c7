/*
 * Shows each node in the outline tree with a label of its model class and name and an icon for its
 * node type. The node's links become its tree children, and OntoRMLLinkTreeEditPart renders those.
 * All three methods override hooks of OntoRMLAbstractTreeEditPart and read the node through the
 * narrowed getModel.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ontorml.common.resources.SWTResourceManager;
import ontorml.model.ConceptNode;
import ontorml.model.ConflictNode;
import ontorml.model.ContentGoal;
import ontorml.model.DomainAssumption;
import ontorml.model.Function;
import ontorml.model.FunctionalConstraint;
import ontorml.model.FunctionalGoal;
import ontorml.model.Goal;
import ontorml.model.JointPoint;
import ontorml.model.KnowledgeNode;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.QualityConstraint;
import ontorml.model.QualityGoal;
import ontorml.model.ResolutionNode;
import ontorml.model.StateConstraint;
import ontorml.model.customization.UIConstants;

import org.eclipse.swt.graphics.Image;

/**
 * 
 * an {@link org.eclipse.gef.EditPart} for {@link OntoRMLNode} in the tree based global outline.
 * 
 * 
 */
public class OntoRMLNodeTreeEditPart extends OntoRMLAbstractTreeEditPart {

	@Override
	public OntoRMLNode getModel() {
		return (OntoRMLNode) super.getModel();
	}

	@Override
	protected String getName() {
		// A goal named "Login" shows as "Goal # Login"; a node with no name shows as "Goal #
		// null", because string concatenation prints null.
		String display = getModel().eClass().getName() + " # " + getModel().getName();
		return display;
	}
	
	/**
	 * Children are the distinct incoming and outgoing links of the node.
	 */
	@Override
	protected List<OntoRMLLink> getModelChildren() {
		// A link that starts and ends at this node is in both lists, and the set keeps it to a
		// single child. Because of the set, children follow HashSet iteration order, not the order
		// of the incoming and outgoing lists, so their order in the tree can change between
		// refreshes.
		Set<OntoRMLLink> set = new HashSet<OntoRMLLink>();
		List<OntoRMLLink> list = getModel().getIncoming();
		set.addAll(list);
		list = getModel().getOutgoing();
		set.addAll(list);
		// Sized to the set so the copy into a list needs no resizing.
		List<OntoRMLLink> rlist = new ArrayList<OntoRMLLink>(set.size());
		rlist.addAll(set);
		return rlist;
	}
	
	/**
	 * Tests node types in order and the first match wins, so a model that is an instance of
	 * several listed types gets the icon of the earliest. This is why the specific goal types come
	 * before Goal: if they extend Goal, they still get their own icons. Icons come from the
	 * "OntoRML.ieditor" plug-in under UIConstants.icon_path, and a node of an unlisted type gets
	 * null.
	 */
	@Override
	protected Image getImage() {
		String path = UIConstants.icon_path;
		Image image = null;

		if (getModel() instanceof FunctionalGoal) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "FunctionalGoal.gif");

		} else if (getModel() instanceof QualityGoal) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "QualityGoal.gif");

		} else if (getModel() instanceof ContentGoal) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ContentGoal.gif");

		} else if (getModel() instanceof Goal) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "Goal.gif");

		} else if (getModel() instanceof Function) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "Function.gif");

		} else if (getModel() instanceof QualityConstraint) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "QualityConstraint.gif");

		} else if (getModel() instanceof FunctionalConstraint) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "FunctionalConstraint.gif");

		} else if (getModel() instanceof StateConstraint) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "StateConstraint.gif");

		} else if (getModel() instanceof DomainAssumption) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "DomainAssumption.gif");

		} else if (getModel() instanceof ConceptNode) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ConceptNode.gif");

		} else if (getModel() instanceof KnowledgeNode) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "KnowledgeNode.gif");

		} else if (getModel() instanceof JointPoint) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "JointPoint.gif");

		} else if (getModel() instanceof ConflictNode) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ConflictNode.gif");

		} else if (getModel() instanceof ResolutionNode) {
			image = SWTResourceManager.getImageFromPlugin("OntoRML.ieditor", path
					+ "ResolutionNode.gif");
		}
		return image;
	}
}
