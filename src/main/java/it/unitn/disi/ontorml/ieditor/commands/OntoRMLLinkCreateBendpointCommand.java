/*
 * Adds a bendpoint to a link's geometry on one subpage as an undoable GEF command. Bendpoints live
 * in LinkGeoConstraint objects, one per subpage, held in the link's getLinkGC list. setOntoRMLLink
 * must be called before setSubpageIndex, because the latter looks up the link's existing
 * constraint for that subpage and caches its position in itemIndex. execute either creates a new
 * constraint holding the single point or inserts into the existing one, and undo reverses
 * whichever path was taken.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntormlFactory;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.commands.Command;

public class OntoRMLLinkCreateBendpointCommand extends Command {

	/** Bendpoint index. */
	private int index;

	/** Bendpoint location. */
	private Point location;

	/** The OntoRMLLink instance. */
	private OntoRMLLink link;
	
	/**
	 * Subpage the bendpoint belongs to; -1 until setSubpageIndex runs.
	 */
	private int subpageIndex=-1;
	
	/**
	 * Position in getLinkGC of the link's constraint for subpageIndex, or -1 when the link has
	 * none there yet.
	 */
	private int itemIndex=-1;

	private LinkGeoConstraint lgeo;

	/** Whether execute inserted the point into an existing constraint. */
	private boolean added;
	
	/**
	 * Checks that the command can execute.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 * 
	 * @return <code>true</code> if link is not <code>null</code>.
	 */
	@Override
	public boolean canExecute() {
		if (link != null)
			return true;
		return false;
	}

	/**
	 * Executes the command.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		// No constraint exists for this subpage yet: create one owned by the link, holding only
		// this point, and keep it in lgeo so undo can remove it.
		if(itemIndex==-1){
			lgeo = OntormlFactory.eINSTANCE.createLinkGeoConstraint();
			lgeo.setLinkOwner(link);
			lgeo.setSubpageIndex(subpageIndex);
			lgeo.getBendpoints().add(location);
			link.getLinkGC().add(lgeo);
		}else{
			lgeo=link.getLinkGC().get(itemIndex);
			EList<Point> bendpoints = lgeo.getBendpoints();
			// A point already present is not added again, and an index past the end appends.
			// Example: with 2 bendpoints and index 5, the point goes to position 2.
			added = !bendpoints.contains(location);
			if (added)
				if (index < bendpoints.size()) 
					lgeo.getBendpoints().add(index, location);
				else 
					lgeo.getBendpoints().add(location);
		}
	}

	/**
	 * Undoes the command.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		// Mirrors execute: either drop the whole constraint it created or remove the point from
		// the existing one.
		if(itemIndex==-1)
			link.getLinkGC().remove(lgeo);
		else if (added)
			link.getLinkGC().get(itemIndex).getBendpoints().remove(location);
		return;
	}

	/**
	 * Sets the index.
	 * 
	 * @param index
	 *            the bendpoint index
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Sets the new bendpoint <code>Point</code>.
	 * 
	 * @param location
	 *            bendpoint location
	 */
	public void setLocation(Point location) {
		this.location = location;
	}

	/**
	 * Sets the <code>OntoRMLLink</code> instance.
	 * 
	 * @param link
	 *            the OntoRMLLink instance
	 */
	public void setOntoRMLLink(OntoRMLLink link) {
		this.link = link;
	}
	/**
	 * Sets the subpage index and finds the location of the lgeo object.
	 * 
	 * @param subpageIdx
	 */
	public void setSubpageIndex(int subpageIdx){
		subpageIndex=subpageIdx;
		// Requires link to be set already, since the lookup uses it.
		itemIndex=IndexHelper.getIndexForLink(link,subpageIndex);
	}
}
