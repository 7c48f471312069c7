/*
 * Undoable GEF command that rewrites a node's name and, for NamedNode instances, its description,
 * formalization flag and refinements. The caller sets the node and the new values through the
 * setters before the command stack calls execute. execute caches the old name, old description and
 * the diagram's timestamp, and undo writes those back. Every execute stamps the diagram with the
 * current system time.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import ontorml.model.NamedNode;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;

/**
 * Command to change content of a OntoRML Node,usually used for change name<br>
 * You should set node first and then set the new name/description to command. NOTICE: if you do not set any
 * information about the new name or description, then the old content will be overwritten with a <code>null</code>
 * value.<br>
 * 
 * NOTICE: You must set up correct data content to the command.
 * 
 * 
 */
public class ChangeNodeContentCommand extends Command
{

	/**
	 * default constructor
	 */
	public ChangeNodeContentCommand()
	{
		super();
	}

	/*
	 * Old Name of the node to change and command.undo() will update the node back to this name. Null if not given.
	 */
	private String oldName;

	/*
	 * Old Description of the node to change and command.undo() will update the node back to this description.Null if not given.
	 */
	private String oldDesc;

	/*
	 * New name for the node. Null if no name given or just the description
	 */
	private String newName;

	/*
	 * New description of the node. Null if no description is given or just the name of the node
	 */
	private String newDesc;

	/**
	 * The Node we want to change its content
	 */
	private OntoRMLNode node;

	/**
	 * The node content is maybe formalized or not
	 */
	private boolean formalized;

	/*
	 * refinement string
	 */
	private String refinement;

	/*
	 * Formalization status and refinements of the node before the command is executed
	 */
	private boolean oldFormalized;

	private String oldRefinement;

	/*
	 * The latest modification time of the diagram before the command is executed
	 */
	private long last_modify_time;

	/*
	 * the current system time
	 */
	private long curr_time;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 */
	@Override
	public boolean canExecute()
	{
		// The node is the only required input; a new name or description left unset is null and is
		// written as null.
		if (node != null) return true;
		return false;
	}

	/**
	 * We first store the current name/description into the cached variables and then apply the new content to the node.
	 */
	@Override
	public void execute()
	{

		// all OntoRMLNode can set name
		this.oldName = node.getName();
		// The name is replaced unconditionally, so a command without a setName call clears the
		// name.
		node.setName(this.newName);

		// This will update the timestamp
		this.last_modify_time = node.getDiagram().getTime();
		// The previous diagram time is saved first so undo can restore it exactly; the new value
		// is the wall-clock time in milliseconds at execution.
		this.curr_time = System.currentTimeMillis();
		node.getDiagram().setTime(this.curr_time);

		if (node instanceof NamedNode)
		{
			NamedNode nd = (NamedNode) node;
			// A missing description is cached as an empty string, so undo on a node that had none
			// leaves "" rather than null.
			this.oldDesc = (nd.getDescription() == null ? "" : nd.getDescription());
			nd.setDescription(this.newDesc);

			// The content of the node might change, so we should reset its formalization status
			this.oldFormalized = nd.isFormalized();
			nd.setFormalized(this.formalized);

			// Unlike name and description, a null refinement leaves the node's refinements
			// untouched.
			if (refinement != null)
			{
				this.oldRefinement = nd.getRefinements();
				nd.setRefinements(refinement);
			}

		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo()
	{

		// Name and diagram time are restored for every node, the description only for NamedNode,
		// mirroring execute.
		node.setName(this.oldName);
		// Reset the timestamp
		node.getDiagram().setTime(this.last_modify_time);

		if (node instanceof NamedNode)// check node instance
		{
			NamedNode subj = (NamedNode) node;
			subj.setDescription(this.oldDesc);
			subj.setFormalized(this.oldFormalized);
			if (refinement != null)
			{
				subj.setRefinements(this.oldRefinement);
			}
		}

	}

	/**
	 * Remember to call this method, otherwise you can not change the content of the acceptable node
	 * 
	 * @param model
	 *        the node to change
	 */
	public void setOntoRMLNode( OntoRMLNode model)
	{
		// Must be called before execution; canExecute returns false while the node is null.
		this.node = model;
	}

	/**
	 * Set the new name for the node, if null, clear the old name...
	 * 
	 * @param name
	 *        the string value for the new name of this node
	 */
	public void setName( String name)
	{
		this.newName = name;
	}

	/**
	 * Set the new description for acceptable node, if null, clear the old desc
	 * 
	 * @param text
	 *        the string value for the new description of this node
	 */
	public void setDesc( String text)
	{
		this.newDesc = text;
	}

	/**
	 * Set the Formalization status of the current node
	 * 
	 * @param formal
	 *        <code>true</code> if the content is formalized and <code>false</code> if the content is not well-formed.
	 */
	public void setFormalized( boolean formal)
	{
		this.formalized = formal;
	}

	/**
	 * Set the refinement info for acceptable node.
	 * 
	 * @param refinement
	 *        the refinement string of this node, ignored if null
	 */
	public void setRefinement( String refinement)
	{
		this.refinement = refinement;
	}

}
