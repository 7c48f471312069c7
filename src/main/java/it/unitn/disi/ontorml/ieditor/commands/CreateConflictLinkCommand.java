/*
 * Creates a ConflictNode on one subpage and connects both given nodes to it with two new
 * JointConnectionLinks, each running from one of the nodes into the conflict. Every new element
 * gets a geometry constraint for the subpage; the conflict's bound is placed between the two
 * nodes' centres, and its id is one above the largest sequence in the diagram. execute keeps the
 * created objects in fields, and undo detaches those same objects from their geometry, the diagram
 * and their end nodes.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.ConflictNode;
import ontorml.model.JointConnectionLink;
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
 * creates a conflict node between two nodes, linked to both of them, in the diagram
 */
public class CreateConflictLinkCommand extends Command {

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
	 * geoconstraint values for the new conflict object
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
	 * identifies the new conflict object (to delete it again in undo)
	 */
	private ConflictNode conflict;

	/*
	 * first new link (from Node1 to nodeConflict)
	 */
	private JointConnectionLink first;

	/*
	 * second new link (from Node2 to nodeConflict)
	 */
	private JointConnectionLink sec;

	/**
	 * default Constructor
	 */
	public CreateConflictLinkCommand() {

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
	 *            index of the subpage the conflict is created on
	 */
	public CreateConflictLinkCommand(OntoRMLNode source, OntoRMLNode target, OntoRMLLink link, OntoRMLDiagram opd,
			int subpageIndex) {
		this.source = source;
		this.target = target;
		this.link = link;
		this.diag = opd;
		this.subpageIndex = subpageIndex;

	}

	/**
	 * Source, target, link and diagram must all be set; subpageIndex is not checked and defaults
	 * to 0.
	 */
	@Override
	public boolean canExecute() {
		if (source != null && target != null && link != null && diag != null)
			return true;

		return false;
	}

	@Override
	public void execute() {

		// create the conflict node and the two links pointing to it

		conflict = OntormlFactory.eINSTANCE.createConflictNode();
		// Both links start at a node and end at the conflict, so the conflict node is the target
		// of each.
		first = OntormlFactory.eINSTANCE.createJointConnectionLink();
		sec = OntormlFactory.eINSTANCE.createJointConnectionLink();

		first.setDiagram(diag);
		sec.setDiagram(diag);

		first.setSource(source);
		first.setTarget(conflict);

		sec.setSource(target);
		sec.setTarget(conflict);

		fgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		fgeo.setLinkOwner(first); // set back reference from geoconstraint to link
		// Link constraints get only the subpage index; no bounds or bend points are set here.
		fgeo.setSubpageIndex(this.subpageIndex);

		first.getLinkGC().add(fgeo); // add new geo object (for new subpage) to GeoConstraint list

		// the same for second link
		sgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
		sgeo.setLinkOwner(sec); // set back reference from geoconstraint to link
		sgeo.setSubpageIndex(this.subpageIndex);

		sec.getLinkGC().add(sgeo); // add new geo object (for new subpage) to GeoConstraint list

		ngeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint(); // add new geoconstraint object to conflict node
		ngeo.setNodeOwner(conflict); // set back reference from geoconstraint to node

		ngeo.setSubpageIndex(this.subpageIndex); // the new subpage

		// The bound uses the shared default conflict size, and middlePosition returns its top-left
		// corner, not its centre.
		Dimension d = UIConstants.defaultConflictDimension;
		ngeo.setBound(new Rectangle(middlePosition(source, target, d), d));
		conflict.getNodeGC().add(ngeo); // add new geo object (for new subpage) to geoconstraint list

		conflict.setDimension(d);

		// Example: if the highest sequence reported for the diagram's elements is 7, the conflict
		// gets id "8" and name "Conflict -8".
		int id = IndexHelper.getMaxSequence(diag.getElements()) + 1;
		conflict.setId(id + "");
		conflict.setType(UIConstants.type_conflict);
		conflict.setName("Conflict -" + id);
		conflict.setDiagram(diag);

	}

	/**
	 * Works only on the objects stored by execute, so it must run on the same instance after
	 * execute.
	 */
	@Override
	public void undo() {

		// remove the geoinformation of conflict node
		conflict.getNodeGC().remove(ngeo);

		// do the same for the links...
		first.getLinkGC().remove(fgeo);
		sec.getLinkGC().remove(sgeo);

		// remove reference to the container
		conflict.setDiagram(null);

		// detach the links from the diagram as well
		first.setDiagram(null);
		sec.setDiagram(null);
	
		// detach the links from their end nodes

		first.getSource().getOutgoing().remove(first);
		// Each link is removed from its end nodes' outgoing and incoming lists before its ends are
		// nulled, because getSource and getTarget are needed to reach those lists.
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
		// Precondition: both nodes must have a geometry constraint for subpageIndex, as the index
		// found is passed straight to get.
		Point result = new Point();

		int idx1 = IndexHelper.getIndexForGeoConstraint(source.getNodeGC(), this.subpageIndex);
		Point p1 = source.getNodeGC().get(idx1).getBound().getCenter();

		int idx2 = IndexHelper.getIndexForGeoConstraint(target.getNodeGC(), this.subpageIndex);
		Point p2 = target.getNodeGC().get(idx2).getBound().getCenter();

		// Each coordinate pair is ordered before calling center, so the result does not depend on
		// which node is the source.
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

	/**
	 * Returns where a figure of the given size must start so its middle falls on the midpoint of
	 * leftp and rightp, using integer division. Example: leftp 100, rightp 300, size 20 gives (200
	 * / 2 + 100) - 10 = 190, a figure spanning 190 to 210 around 200.
	 */
	private int center(int leftp, int rightp, int size) {
		return ((rightp - leftp) / 2 + leftp) - size / 2;
	}

}
