/*
 * Moves the target end of an existing link to another node and keeps the nodes' incoming lists
 * consistent with the link's target field. setLink must run first, since it records the link, its
 * source and its old target. setTarget then supplies the new end. canExecute refuses a target
 * equal to the link's source, and it also refuses when the source already has another outgoing link
 * to the new target. execute and undo move the link between the old and new targets'
 * incoming lists.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import java.util.List;

import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.commands.Command;

public class OntoRMLLinkReconnectTargetCommand extends Command {

	/** The source OntoRMLNode. */
	protected OntoRMLNode source;

	/** The target OntoRMLNode. */
	protected OntoRMLNode target;

	/** The OntoRMLLink instance. */
	protected OntoRMLLink link;

	/** The old target OntoRMLNode. */
	protected OntoRMLNode oldTarget;

	/**
	 * Checks if the request is valid.
	 * 
	 * @see org.eclipse.gef.commands.Command#canExecute()
	 * 
	 * @return <code>true</code> if the new <code>target</code> is not the
	 *         <code>source</code> and the <code>source</code> has no other
	 *         outgoing OntoRMLLink to the new <code>target</code>
	 */
	@Override
	public boolean canExecute() {
		// A link source and target cannot be the same element
		if (link.getSource().equals(target))
			return false;
		// Refused when the source lists another outgoing link, starting at source, whose target
		// is already the new target. Example: a source with links to X, the one being moved, and
		// to Y cannot have its X link retargeted to Y.
		List OntoRMLLinks = source.getOutgoing();
		for (int i = 0; i < OntoRMLLinks.size(); i++) {
			OntoRMLLink trans = (OntoRMLLink) OntoRMLLinks.get(i);
			if (trans.getSource().equals(source))
				if (trans != link && trans.getTarget().equals(target))
					return false;
		}
		return true;
	}

	/**
	 * Reconnects the link with the new target OntoRMLNode.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
	public void execute() {
		// Without a new target nothing changes.
		if (target == null)
			return;
		// Detach the link from the old target's incoming list before rewriting the target field,
		// then attach it to the new target.
		this.oldTarget.getIncoming().remove(link);
		this.link.setTarget(target);
		this.target.getIncoming().add(link);
	}

	/**
	 * Returns the source OntoRMLNode.
	 * 
	 * @return the source OntoRMLNode
	 */
	public OntoRMLNode getSource() {
		return source;
	}

	/**
	 * Returns the new target OntoRMLNode.
	 * 
	 * @return the new target OntoRMLNode
	 */
	public OntoRMLNode getTarget() {
		return target;
	}

	/**
	 * Returns the reconnected OntoRMLLink.
	 * 
	 * @return the reconnected OntoRMLLink
	 */
	public OntoRMLLink getOntoRMLLink() {
		return link;
	}

	/**
	 * Sets the source OntoRMLNode.
	 * 
	 * @param node
	 *            the new source OntoRMLNode
	 */
	public void setSource(OntoRMLNode node) {
		this.source = node;
	}

	/**
	 * Sets the new target OntoRMLNode.
	 * 
	 * @param node
	 *            the new target OntoRMLNode
	 */
	public void setTarget(OntoRMLNode node) {
		this.target = node;
	}

	/**
	 * Sets the OntoRMLLink to be reconnected.
	 * 
	 * @param trans
	 *            the OntoRMLLink
	 */
	public void setLink(OntoRMLLink trans) {
		// Source and old target are read from the link at this moment, so this must run before the
		// link is changed.
		this.link = trans;
		this.source = trans.getSource();
		this.oldTarget = trans.getTarget();
	}

	/**
	 * Reconnects the OntoRMLLink with the old target OntoRMLNode.
	 * 
	 * @see org.eclipse.gef.commands.Command#undo()
	 */
	@Override
	public void undo() {
		// Reverse of execute, using the oldTarget captured in setLink; target must still be the
		// node that was set before execute.
		this.target.getIncoming().remove(link);
		this.link.setTarget(oldTarget);
		this.oldTarget.getIncoming().add(link);
	}
}
