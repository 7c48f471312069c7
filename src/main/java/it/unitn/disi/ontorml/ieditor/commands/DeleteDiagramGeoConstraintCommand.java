/*
 * Removes a subpage's geometry constraint from a diagram and restores it on undo. The position is
 * looked up when execute runs, and both the removed constraint and its position are kept so undo
 * can reinsert it in the same place.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;

import org.eclipse.gef.commands.Command;

/** 
 * the purpose of this command is to remove the geo constraint of a subpage in the diagram
 *
 */
public class DeleteDiagramGeoConstraintCommand extends Command {

	private OntoRMLDiagram model;
	private int subPageIndex;
	
	private int nodeIndex;
	private DiagramGeoConstraint oldGeo;
	
	
	@Override
	public boolean canExecute() {
		if(model != null )
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		nodeIndex = IndexHelper.getIndexForDiagram(model, this.subPageIndex);
		// A negative position means the subpage has no constraint, and execute and undo then do
		// nothing.
		if(nodeIndex < 0)
			return;
		oldGeo = (DiagramGeoConstraint) model.getDiagramGC().get(nodeIndex);
		model.getDiagramGC().remove(nodeIndex);
	}

	@Override
	public void undo() {
		if(nodeIndex < 0)
			return;
		// Reinserting at the old position restores the list order, so positions that later lookups
		// compute match those before execute.
		model.getDiagramGC().add(nodeIndex, oldGeo);
	}
	
	public void setModel(OntoRMLDiagram model){
		this.model = model;
	}

	public void setSubPageIndex(int subPageIndex) {
		this.subPageIndex = subPageIndex;
	}
}
