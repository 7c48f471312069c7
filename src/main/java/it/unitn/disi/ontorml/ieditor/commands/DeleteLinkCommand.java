/*
 * Deletes a link by detaching it from its source, target and diagram, and remembers all three so
 * undo can reattach it.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;

public class DeleteLinkCommand extends Command{
	private OntoRMLLink link;
	private OntoRMLDiagram opd;
	private OntoRMLNode source;
	private OntoRMLNode target;
	
	
	@Override
	public boolean canExecute() {
		if(link != null)
			return true;
		else
			return false;
	}

	@Override
	public void execute() {
		//Store the links original position first
		opd = link.getDiagram();
		source = link.getSource();
		target = link.getTarget();
		
		link.setSource(null);
		link.setTarget(null);
		
		link.setDiagram(null);
	}

	@Override
	public void undo() {
		link.setSource(source);
		link.setTarget(target);
		
		// The ends are restored before the link rejoins the diagram, reversing the order used in
		// execute.
		link.setDiagram(opd);
	}
	
	public void setLink(OntoRMLLink linkParam){
		this.link = linkParam;
	}

}
