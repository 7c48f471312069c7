/*
 * Moves the source end of an existing link to another node and keeps the nodes' outgoing lists in
 * step with the link. setLink must be called first: it records the link, its current target and
 * its old source, which undo needs. setSource then supplies the new source. canExecute rejects a
 * source equal to the link's target and a source that already has another link to the same target.
 * execute and undo move the link between the two nodes' outgoing lists.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import java.util.List;

import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;

public class OntoRMLLinkReconnectSourceCommand extends Command {

	/** The source OntoRMLNode. */
	protected OntoRMLNode source;
	
	/** The target OntoRMLNode. */
	protected OntoRMLNode target;
	
	/** The link instance. */
	protected OntoRMLLink link;
	
	/** The old source OntoRMLNode. */
	protected OntoRMLNode oldSource;
	

	/**
	 * Checks if the request is valid.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 * 
	 * @return <code>true</code> if the new <code>source</code> is not the
	 *         <code>target</code> and is not already connected to it
	 */
	@Override
	public boolean canExecute() {
		// Self-links are refused: the new source may not be the node the link already points to.
		if (link.getTarget().equals(source))
			return false;
		// source and target must not already be connected
		List links = source.getOutgoing();
		// Scans the new source's outgoing links for one that reaches the same target; such a link
		// is tolerated only when its source equals oldSource.
		for (int i = 0; i < links.size(); i++) {
			OntoRMLLink trans = (OntoRMLLink) links.get(i);
			if (trans.getTarget().equals(target))
				if (!trans.getSource().equals(oldSource))
					// A link must not connect the same source and target.
					return false;
		}
		return true;
	}

	/**
	 * Reconnects the link with the new source node.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		// Without a new source the command does nothing.
		if (source == null)
			return;
		// Order matters: the link leaves the old source's list before its source field changes and
		// then joins the new source's list, so it is never listed on both.
		this.oldSource.getOutgoing().remove(link);
		this.link.setSource(source);
		this.source.getOutgoing().add(link);
	}

	/**
	 * Returns the new source OntoRMLNode.
	 * 
	 * @return the new source OntoRMLNode 
	 */
	public OntoRMLNode getSource() {
		return source;
	}

	/**
	 * Returns the target OntoRMLNode.
	 * 
	 * @return the target OntoRMLNode
	 */
	public OntoRMLNode getTarget() {
		return target;
	}

	/**
	 * Returns the reconnected link.
	 * 
	 * @return the reconnected link
	 */
	public OntoRMLLink getLink() {
		return link;
	}

	/**
	 * Sets the new source OntoRMLNode.
	 * 
	 * @param node the new source OntoRMLNode
	 */
	public void setSource(OntoRMLNode node) {
		this.source = node;
	}

	/**
	 * Sets the link to be reconnected.
	 * 
	 * @param trans the reconnected link
	 */
	public void setLink(OntoRMLLink trans) {
		// Target and old source are read from the link at this moment, so this must run before the
		// link is changed.
		this.link = trans;
		this.target = trans.getTarget();
		this.oldSource = trans.getSource();
	}

	/**
	 * Reconnects the link with the old source OntoRMLNode.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		// Reverse of execute, relying on the oldSource saved by setLink.
		this.source.getOutgoing().remove(link);
		this.link.setSource(oldSource);
		this.oldSource.getOutgoing().add(link);
	}

}
