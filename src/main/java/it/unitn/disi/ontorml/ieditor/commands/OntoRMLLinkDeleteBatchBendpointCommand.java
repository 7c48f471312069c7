package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.ArrayList;
import java.util.List;

import ontorml.model.LinkGeoConstraint;
import ontorml.model.OntoRMLLink;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class OntoRMLLinkDeleteBatchBendpointCommand extends Command {

	private OntoRMLLink link;
	private List<Point> plocs;
	/**
	 * Position in getLinkGC of the link's constraint for the chosen subpage, or -1 when none was
	 * found.
	 */
	private int itemIndex=-1;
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
		boolean flag = (link != null);
		return flag;
	}

	/**
	 * Executes the deletion command.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		// No constraint on this subpage: there is nothing to delete, and undo is told to skip.
		if(itemIndex==-1){todo=false;return;}
		// copy, so the removed bendpoints are still known for undo
		plocs=new ArrayList<Point>(link.getLinkGC().get(itemIndex).getBendpoints());
		if(plocs!=null && plocs.size()>0)
		link.getLinkGC().get(itemIndex).getBendpoints().removeAll(plocs);
		todo=true;
	}

	/**
	 * Restores the deleted bendpoints.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		// Skips when execute found no constraint to clear.
		if(!todo)return;
		LinkGeoConstraint lgeo =link.getLinkGC().get(itemIndex);
		if(plocs!=null && plocs.size()>0)
			for(int i=0;i<plocs.size();i++){
				Point location=plocs.get(i);
				lgeo.getBendpoints().add(location);
			}
		else
			return;
			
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
		itemIndex=IndexHelper.getIndexForLink(link,subpageIndex);
		
	}
	
}
