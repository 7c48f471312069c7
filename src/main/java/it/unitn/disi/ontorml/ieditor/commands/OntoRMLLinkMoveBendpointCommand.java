/*
 * Moves one bendpoint of a link to a new location on a single subpage, undoably. setOntoRMLLink
 * must precede setSubpageIndex, which finds the link's LinkGeoConstraint for that subpage.
 * setIndex picks the point and setLocation gives its new position. execute replaces the point in
 * place and keeps the previous one in oldLocation, and undo writes oldLocation back at the same
 * index.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class OntoRMLLinkMoveBendpointCommand extends Command {
	
	/** The old and the new location. */
	private Point oldLocation, newLocation;
	
	/** The bendpoint index. */
	private int index;
	
	/** The OntoRMLLink instance. */
	private OntoRMLLink link;
	
	/**
	 * Position in getLinkGC of the link's constraint for the chosen subpage, or -1 if none exists.
	 */
	private int itemIndex=-1;
	
	/**
	 * Set by execute when a point was replaced, so undo knows whether to act.
	 */
	private boolean todo;
	
	/**
	 * Checks if the link is valid.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 * 
	 * @return <code>true</code> if the link is not <code>null</code>,
	 *         <code>false</code> otherwise
	 */
	@Override
	public boolean canExecute() {
		if (link != null) 
			return true;
		return false;
	}

	/**
	 * Sets the new location of the bendpoint.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
			if(itemIndex==-1){todo=false;return;}
			LinkGeoConstraint lgeo =link.getLinkGC().get(itemIndex);
			// Only the first execute captures the old point, so a repeated execute cannot
			// overwrite it with newLocation.
			if(oldLocation==null)
			oldLocation=(Point) lgeo.getBendpoints().get(index);
			lgeo.getBendpoints().set(index, newLocation);
			todo=true;
			
		}

	/**
	 * Restore the bendpoint's old location.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		// Does nothing when execute found no constraint for the subpage.
		if(!todo)return;
		LinkGeoConstraint lgeo =link.getLinkGC().get(itemIndex);
		lgeo.getBendpoints().set(index, oldLocation);
	}

	/**
	 * Sets the index of the bendpoint to be moved.
	 * 
	 * @param index
	 *            the index of the bendpoint to be moved
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets the link of the associated bendpoint.
	 * 
	 * @param link
	 *            the OntoRMLLink instance
	 */
	public void setOntoRMLLink(OntoRMLLink link) {
		this.link = link;
	}

	/**
	 * Sets the new location of the bendpoint. The new location will be the absolute location.
	 * 
	 * @param newLocation
	 *            the new absolute location of the bendpoint
	 */
	public void setLocation(Point newLocation) {
		this.newLocation = newLocation;
	}
	/**
	 * Sets subpage index and binds the lgeo to the index
	 * @param subpageIdx
	 */
	public void setSubpageIndex(int subpageIdx){
		int subpageIndex=subpageIdx;
		itemIndex=IndexHelper.getIndexForLink(link,subpageIndex);
		
	}
}
