/*
 * Clears the list of child element kinds allowed on one subpage of a diagram, keeping a copy so
 * undo can put them back. The position of the subpage's constraint is resolved when the index is
 * set, so setModel must be called before setSubpageIndex. A position of -1 makes both execute and
 * undo do nothing.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.LinkedList;
import java.util.List;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;
import ontorml.model.customization.OntoRMLElementType;

import org.eclipse.gef.commands.Command;

/**
 * Delete the customization relationship for a diagram node
 *
 */
public class DeleteCustomizationRelationCommand extends Command {
	private OntoRMLDiagram model;
	private List<OntoRMLElementType> childKinds;
	private int subpageIndex;
	private int itemIndex;
	
	@Override
	public boolean canExecute() {
		if(model != null )
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		if(itemIndex == -1)
			return;
		// A separate copy is needed because the live kind list is emptied next; removeAll with the
		// snapshot clears every entry, duplicates included.
		childKinds = new LinkedList<OntoRMLElementType>();
		childKinds.addAll( 
				((DiagramGeoConstraint)model.getDiagramGC().get(itemIndex)).getKidkinds()  );
		((DiagramGeoConstraint)model.getDiagramGC().get(itemIndex)).getKidkinds().removeAll(childKinds);
		
	}

	@Override
	public void undo() {
		if(itemIndex == -1)
			return;
		((DiagramGeoConstraint)model.getDiagramGC().get(itemIndex)).getKidkinds().addAll( childKinds );
	}
	
	public void setModel(OntoRMLDiagram model) {
		this.model = model;
	}
	
	public void setSubpageIndex(int idx){
		this.subpageIndex = idx;
		this.itemIndex = IndexHelper.getIndexForDiagram(model, this.subpageIndex);
	}
}
