/*
 * Removes a node's geometry constraint for one subpage and reinserts it on undo. The position is
 * looked up when execute runs, not when the subpage index is set.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.NodeGeoConstraint;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;

public class DeleteNodeGeoConstraintCommand extends Command {

	private OntoRMLNode model;
	private int subPageIndex;
	
	private int nodeIndex;
	private NodeGeoConstraint oldGeo;
	
	
	@Override
	public boolean canExecute() {
		if(model != null )
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		nodeIndex = IndexHelper.getIndexForNode(model, this.subPageIndex);
		// A negative position means the node has no constraint for this subpage, and execute and
		// undo then leave the list alone.
		if(nodeIndex < 0)
			return;
		
		oldGeo = (NodeGeoConstraint)model.getNodeGC().get(nodeIndex);
		model.getNodeGC().remove(nodeIndex);
	}

	@Override
	public void undo() {
		if(nodeIndex < 0)
			return;
		// Reinserting at the same position as before removal gives the other constraints back
		// their order and indices.
		model.getNodeGC().add(nodeIndex, oldGeo);
	}
	
	
	public void setOntoRMLNode(OntoRMLNode model){
		this.model = model;
	}
	
	public void setSubPageIndex(int subPageIndex){
		this.subPageIndex = subPageIndex;
	}

	
}
