/*
 * Removes a link's geometry constraint for one subpage. The position is found when execute runs,
 * and the removed constraint and its position are kept for undo.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;

import org.eclipse.gef.commands.Command;

public class DeleteLinkGeoConstraintCommand extends Command {

	private OntoRMLLink link;
	private int subPageIndex;
	
	private int itemIndex;
	private LinkGeoConstraint oldGeo;
	
	
	@Override
	public boolean canExecute() {
		if(link != null )
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		itemIndex = IndexHelper.getIndexForLink(this.link, this.subPageIndex);
		// A negative position means the link has no constraint for that subpage, which makes both
		// execute and undo no-ops.
		if(itemIndex < 0)
			return;
		oldGeo = (LinkGeoConstraint)link.getLinkGC().get(itemIndex);
		// The constraint is removed as an object, while undo reinserts it at the saved position so
		// the list order comes back unchanged.
		link.getLinkGC().remove(oldGeo);
	}

	@Override
	public void undo() {
		if(itemIndex < 0)
			return;
		link.getLinkGC().add(itemIndex, oldGeo);
	}
	
	
	public void setOntoRMLLink(OntoRMLLink model){
		this.link = model;
	}
	
	public void setSubPageIndex(int subPageIndex){
		this.subPageIndex = subPageIndex;
	}

	
}
