/*
 * Undoable GEF command that moves or resizes a node on one subpage by replacing the bound held in
 * the node's NodeGeoConstraint for that subpage. setSubPageIndex looks up which entry of the
 * node's nodeGC list belongs to the subpage. When there is none, execute appends a new constraint
 * and undo removes it again; otherwise execute swaps the bound and undo puts the old one back.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.ConflictNode;
import ontorml.model.JointPoint;
import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLNode;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Change the geometry constraint of a selected node
 */
public class ChangeNodeGeoConstraintCommand extends Command {

	/**
	 * The old size of the node.
	 */
	private Rectangle oldGeoConstraint;

	/**
	 * The new size of the node
	 */
	private Rectangle newGeoConstraint;

	/**
	 * The model who need to change it size
	 */
	private OntoRMLNode node;

	/**
	 * the sub page index
	 */
	private int subPageIndex;

	/**
	 * index of geoConstraint object in the node's nodeGC list
	 */
	private int nodeIndex;

	/**
	 * place holder for newly created geoconstraint object for this subpage (if not already exist) (for undo() function)
	 */
	private NodeGeoConstraint newGeo;

	// "wrapper" for oldGeoConstraint
	private NodeGeoConstraint oldGeo;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {

		// nodeIndex is fixed when setSubPageIndex runs, so execute and undo always take the same
		// branch.
		if (nodeIndex < 0) // this subpage is not yet represented in nodeGC list. Create new object.
		{
			// remember this value for the undo() operation
			newGeo = OntormlFactory.eINSTANCE.createNodeGeoConstraint(); // create new container for the geometry
																			// information
			newGeo.setNodeOwner(node); // set back reference from geoconstraint to node
			newGeo.setBound(this.newGeoConstraint);
			// A freshly created constraint starts with its children shown.
			newGeo.setKidshidden(false);
			newGeo.setSubpageIndex(this.subPageIndex);

			node.getNodeGC().add(newGeo);

		} else {

			// The old bound is captured before the resize check, so undo still has a value to
			// restore when the change is rejected below.
			this.oldGeoConstraint = node.getNodeGC().get(nodeIndex).getBound();

			this.oldGeo = node.getNodeGC().get(nodeIndex);

			// relational nodes may be moved but not resized
			if ((node instanceof JointPoint) || (node instanceof ConflictNode)) {

				// JointPoint and ConflictNode may only move: a rectangle with a different width or
				// height leaves the bound unchanged, while one of equal size at another x or y is
				// applied.
				if ((oldGeo.getBound().width != this.newGeoConstraint.width)
						|| (oldGeo.getBound().height != this.newGeoConstraint.height)) {
					System.out.println("The relational nodes can not be resized");
					return;
				}

			}
			oldGeo.setBound(this.newGeoConstraint);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {

		if (nodeIndex < 0) // this subpage was not represented in nodeGC list. Remove object again.
		{
			node.getNodeGC().remove(newGeo);

		} else {

			node.getNodeGC().get(nodeIndex).setBound(this.oldGeoConstraint);
			System.out.println("Undo the changes ... ");
		}
	}

	/**
	 * Set the node model for this command
	 * 
	 * @param model
	 *            the node to change
	 */
	public void setOntoRMLNode(OntoRMLNode model) {
		this.node = model;
	}

	/**
	 * Set new geometry constraint information for this node
	 * 
	 * @param newConstraint
	 *            the new size of node
	 */
	public void setNewConstraint(Rectangle newConstraint) {
		this.newGeoConstraint = newConstraint;
	}

	/**
	 * @return the subPageIndex
	 */
	public int getSubPageIndex() {
		return this.subPageIndex;
	}

	/**
	 * Set the sub page index
	 * 
	 * @param subPageIndex
	 *            the subPageIndex to set
	 */
	public void setSubPageIndex(int subPageIndex) {
		this.subPageIndex = subPageIndex;
		// Reads node, so setOntoRMLNode must be called first; the resulting index decides which
		// branch execute and undo take.
		this.nodeIndex = IndexHelper.getIndexForNode(node, this.subPageIndex);
	}

}
