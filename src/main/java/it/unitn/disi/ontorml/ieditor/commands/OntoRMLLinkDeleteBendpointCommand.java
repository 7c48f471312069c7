/*
 * Deletes one bendpoint, chosen by position, from a link's geometry on a single subpage, with
 * undo. The caller sets the link, then the subpage index, which resolves itemIndex from that link,
 * and then the bendpoint index. execute keeps the removed point in location, and undo reinserts it
 * at the same index. The list is restored exactly as long as nothing else changes it in between.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class OntoRMLLinkDeleteBendpointCommand extends Command {
	/** The OntoRMLLink instance. */
	private OntoRMLLink link;
	
	/** The index of the bendpoint to be deleted. */
	private int index;
	
	/** The deleted bendpoint. */
	private Point location;
	
	/**
	 * Position of the link's constraint for the chosen subpage, or -1 when the link has no
	 * geometry there.
	 */
	private int itemIndex=-1;
	
	/**
	 * True only after execute removed a point; undo checks it before acting.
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
		if (link != null) {
			return true;
		}
		return false;
	}

	/**
	 * Executes the deletion command.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
			if(itemIndex==-1){todo=false;return;}
			LinkGeoConstraint lgeo =link.getLinkGC().get(itemIndex);
			// The point must be read before removal so that undo can put it back at index.
			location = (Point) lgeo.getBendpoints().get(index);
			lgeo.getBendpoints().remove(index);
			todo=true;
			
		}
	/**
	 * Restores the deleted bendpoint.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		if(!todo)return;
		LinkGeoConstraint lgeo =link.getLinkGC().get(itemIndex);
		lgeo.getBendpoints().add(index, location);
	}

	/**
	 * Sets the index of the bendpoint to be deleted.
	 * 
	 * @param index
	 *            the index of the bendpoint
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets the OntoRMLLink.
	 * 
	 * @param link
	 *            the OntoRMLLink
	 */
	public void setOntoRMLLink(OntoRMLLink link) {
		this.link = link;
	}
	
	public void setSubpageIndex(int subpageIdx){
		int subpageIndex=subpageIdx;
		// Depends on link being set first, since the lookup uses it.
		itemIndex=IndexHelper.getIndexForLink(link,subpageIndex);
		
	}
}
