/*
 * Adds a link geometry constraint for one subpage to a link as an undoable command. The caller
 * sets the link first and then the subpage index, because setting the index looks up the link's
 * existing constraint for that subpage. Execute and undo act only when that lookup returned -1.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntormlFactory;

import org.eclipse.gef.commands.Command;

public class CreateLinkGeoConstraintCommand extends Command{
	private OntoRMLLink link;

	
	private int subPageIndex;
	private int itemIndex;
	
	
	private LinkGeoConstraint newGeo;
	
	@Override
	public boolean canExecute() {
		if(link != null )
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		if(itemIndex == -1){
			newGeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
			newGeo.setLinkOwner(link);
			newGeo.setSubpageIndex(subPageIndex);
			
			link.getLinkGC().add(newGeo);
		}
		
	}


	@Override
	public void undo() {
		if(itemIndex == -1){
			link.getLinkGC().remove(newGeo);
		}
	}
	
	
	
	public void setOntoRMLLink(OntoRMLLink model){
		this.link = model;
	}
	
	public void setSubPageIndex(int subPageIndex){
		this.subPageIndex = subPageIndex;
		// The lookup uses the current link, so setOntoRMLLink must run before this setter.
		this.itemIndex = IndexHelper.getIndexForLink(link, this.subPageIndex);
	}
}
