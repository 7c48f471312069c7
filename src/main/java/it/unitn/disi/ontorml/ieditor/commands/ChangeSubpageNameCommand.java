/*
 * Undoable GEF command that renames one subpage by setting the subpage name stored in its
 * DiagramGeoConstraint; execute caches the current name and undo writes it back.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import ontorml.model.DiagramGeoConstraint;

import org.eclipse.gef.commands.Command;

/**
 * Command of changing the name string of one subpage (respectively diagram)
 * 
 *
 */
public class ChangeSubpageNameCommand extends Command
{
	

/**
 * The old name string of the diagram
 */
private String oldName;

/**
 * The new name string of the diagram to set  
 */
private String newName;

/**
 * the diagramGC item 
 */
private DiagramGeoConstraint dgc;


/* (non-Javadoc)
 * @see org.eclipse.gef.commands.Command#canExecute()
 */
@Override
public boolean canExecute()
{
	// Only the constraint is required; a null new name is passed to setSubpageName as is.
	if (dgc != null)
		return true;
	return false;
}


/* (non-Javadoc)
 * @see org.eclipse.gef.commands.Command#execute()
 */
@Override
public void execute()
{

	// The old name is read at execute time, so undo restores the value the subpage had just before
	// this run.
	this.oldName=dgc.getSubpageName(); 
	dgc.setSubpageName(this.newName);
	
} 
/* (non-Javadoc)
 * @see org.eclipse.gef.commands.Command#undo()
 */
@Override
public void undo()
{
	dgc.setSubpageName(this.oldName);
}

/**
 * Set the modified subpage <code> model</code> for command, remember when undo executing, same model will used again!
 * 
 * @param model the geometry constraint of the subpage whose name to change
 */
public void setModel(DiagramGeoConstraint model)
{
	// execute and undo both use this object, so it must not be replaced between them.
	this.dgc =model;
}

/**
 * Set the name string as the newName of the diagram 
 * 
 * @param name the name as string to set for this new name
 */
public void setName(String name)
{
	this.newName =name;
}

}
