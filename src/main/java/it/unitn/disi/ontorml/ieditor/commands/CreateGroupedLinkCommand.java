/*
 * Connects source to target through a new JointPoint on one subpage: the first JointConnectionLink
 * runs from the source node to the joint, and the second runs from the joint to the target node.
 * Each new element gets a geometry constraint for the subpage. The joint's bound uses the default
 * joint size and is placed between the two nodes' centres, and its id is one above the largest
 * sequence in the diagram. The created objects are kept in fields so undo can detach them from
 * their geometry, the diagram and their end nodes.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.JointConnectionLink;
import ontorml.model.JointPoint;
import ontorml.model.LinkGeoConstraint;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;
import ontorml.model.customization.UIConstants;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/*
 * creates a link from source to target through a new joint point in the diagram
 */
public class CreateGroupedLinkCommand extends Command {

	/**
	 * OntoRML Node as source of the link
	 */
	private OntoRMLNode source;

	/**
	 * OntoRML Node as target of the link
	 */
	private OntoRMLNode target;

	/**
	 * OntoRML link requested between source and target
	 */
	private OntoRMLLink link;

	/**
	 * The diagram containing the new node and links
	 */
	private OntoRMLDiagram diag;

	/**
	 * identify the current page this relational node is created
	 */
	private int subpageIndex;

	/*
	 * geoconstraint values for the new joint object
	 */
	private NodeGeoConstraint ngeo;

	/*
	 * geoconstraint values for first new link1
	 */
	private LinkGeoConstraint fgeo;

	/*
	 * geoconstraint values for second new link2
	 */
	private LinkGeoConstraint sgeo;

	/*
	 * identifies the new joint object (to delete it again in undo)
	 */
	private JointPoint jp;

	/*
	 * first new link (from Node1 to nodeJoin)
	 */
	private JointConnectionLink first;

	/*
	 * second new link (from nodeJoin to node2)
	 */
	private JointConnectionLink sec;

	/**
	 * default Constructor
	 */
	public CreateGroupedLinkCommand() {

	}

	/**
	 * public Constructor with the node information and the target link of editor container
	 * 
	 * @param source
	 *            OntoRMLNode as source OntoRMLNode of link
	 * @param target
	 *            OntoRMLNode as target OntoRMLNode of link
	 * @param link
	 *            OntoRMLLink as the transition link
	 * @param opd
	 *            OntoRMLDiagram as diagram
	 * @param subpageIndex
	 *            index of the subpage the joint point is created on
	 */
	public CreateGroupedLinkCommand(OntoRMLNode source, OntoRMLNode target, OntoRMLLink link, OntoRMLDiagram opd,
			int subpageIndex) {
		this.source = source;
		this.target = target;
		this.link = link;
		this.diag = opd;
		this.subpageIndex = subpageIndex;

	}

	/**
	 * Requires source, target, link and diagram; subpageIndex is not checked and defaults to 0.
	 */
	@Override
	public boolean canExecute() {
		if (source != null && target != null && link != null && diag != null)
			return true;

		return false;
	}

	@Override
	public void execute() {

		// Add the main joint node to the diagram!

		jp = OntormlFactory.eINSTANCE.createJointPoint();
		first = OntormlFactory.eINSTANCE.createJointConnectionLink();
		sec = OntormlFactory.eINSTANCE.createJointConnectionLink();

		first.setDiagram(diag);
		sec.setDiagram(diag);

		first.setSource(source);
		// The joint sits in the middle of a chain: it is the target of the first link and the
		// source of the second, unlike the conflict node, which only receives links.
		first.setTarget(jp);

		sec.setSource(jp);
		sec.setTarget(target);

		fgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		fgeo.setLinkOwner(first); // set back reference from geoconstraint to link
		// Only the subpage index is set on the link constraints; no bounds or bend points are
		// given here.
		fgeo.setSubpageIndex(this.subpageIndex);

		first.getLinkGC().add(fgeo); // add new geo object (for new subpage) to GeoConstraint list

		// the same for second link
		sgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		sgeo.setLinkOwner(sec); // set back reference from geoconstraint to link
		sgeo.setSubpageIndex(this.subpageIndex);

		sec.getLinkGC().add(sgeo); // add new geo object (for new subpage) to GeoConstraint list

		ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint(); // add new geoconstraint object to joint point
		ngeo.setNodeOwner(jp); // set back reference from geoconstraint to node

		ngeo.setSubpageIndex(this.subpageIndex); // the new subpage

		Dimension d = UIConstants.defaultJointPointDimension;
		// middlePosition returns the top-left corner of the bound, not its centre.
		ngeo.setBound(new Rectangle(middlePosition(source, target, d), d));
		jp.getNodeGC().add(ngeo); // add new geo object (for new subpage) to geoconstraint list

		jp.setDimension(UIConstants.defaultJointPointDimension);

		// Example: with a highest sequence of 4 among the diagram's elements, the joint gets id
		// "5" and name "Joint -5".
		int id = IndexHelper.getMaxSequence(diag.getElements()) + 1;
		jp.setId(id + "");
		jp.setType(UIConstants.type_joint);
		jp.setName("Joint -" + id);
		jp.setDiagram(diag);

	}

	/**
	 * Must follow execute on the same instance, since it works only on the objects execute stored
	 * in fields.
	 */
	@Override
	public void undo() {

		// remove the geoinformation of joint point
		jp.getNodeGC().remove(ngeo);

		// do the same for the links...
		first.getLinkGC().remove(fgeo);
		sec.getLinkGC().remove(sgeo);

		// remove reference to the container
		jp.setDiagram(null);

		// detach the links from the diagram as well
		first.setDiagram(null);
		sec.setDiagram(null);

		// detach the links from their end nodes
		first.getSource().getOutgoing().remove(first);
		// The links are taken off their end nodes' outgoing and incoming lists before source and
		// target are nulled, because those lists are reached through getSource and getTarget; for
		// the second link this touches the joint and the target node.
		first.getTarget().getIncoming().remove(first);
		first.setSource(null);
		first.setTarget(null);

		sec.getSource().getOutgoing().remove(sec);
		sec.getTarget().getIncoming().remove(sec);
		sec.setSource(null);
		sec.setTarget(null);

	}

	public void setTarget(OntoRMLNode target) {
		this.target = target;
	}

	public void setSource(OntoRMLNode source) {
		this.source = source;
	}

	public void setLink(OntoRMLLink link) {
		this.link = link;
	}

	public void setDiagram(OntoRMLDiagram opd) {
		this.diag = opd;
	}

	public void setSubpageIndex(int idx) {
		this.subpageIndex = idx;

	}

	/**
	 * @return the position of a point between "start" and "end" taking into consideration the dimensions of the figure
	 */
	private Point middlePosition(OntoRMLNode source, OntoRMLNode target, Dimension figureDimension) {
		Point result = new Point();

		// Precondition: both nodes need a geometry constraint for subpageIndex, since the index
		// found is passed straight to get.
		int idx1 = IndexHelper.getIndexForGeoConstraint(source.getNodeGC(), this.subpageIndex);
		Point p1 = source.getNodeGC().get(idx1).getBound().getCenter();

		int idx2 = IndexHelper.getIndexForGeoConstraint(target.getNodeGC(), this.subpageIndex);
		Point p2 = target.getNodeGC().get(idx2).getBound().getCenter();

		// Ordering each coordinate pair before center makes the result independent of which node
		// is the source.
		if (p1.x < p2.x) {
			result.x = center(p1.x, p2.x, figureDimension.width);
		} else
			result.x = center(p2.x, p1.x, figureDimension.width);

		if (p1.y < p2.y) {
			result.y = center(p1.y, p2.y, figureDimension.height);
		} else
			result.y = center(p2.y, p1.y, figureDimension.height);

		return result;
	}

	private int center(int leftp, int rightp, int size) {
		// Returns the start coordinate of a figure of the given size centred on the integer
		// midpoint of leftp and rightp. Example: leftp 40, rightp 61, size 10 gives (21 / 2 + 40)
		// - 5 = 45, since 21 / 2 truncates to 10.
		return ((rightp - leftp) / 2 + leftp) - size / 2;
	}

}
