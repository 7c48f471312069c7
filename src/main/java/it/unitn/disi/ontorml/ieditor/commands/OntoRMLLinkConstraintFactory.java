/*
 * Validates proposed links between diagram nodes and turns the verdict into a GEF command.
 * isValidSource and getCommand both delegate to canExistLink, which returns a ConstraintEvaluation
 * pairing a boolean with an optional user-facing message. canExistLink in turn relies on
 * canHaveCycle's breadth-first walk over outgoing links. When a link is allowed, getCommand picks
 * a create command by link type and stamps it with a permanent subpage index derived from the
 * active one. The factory is a stateless singleton reached through INSTANCE.
 */
package it.unitn.disi.ontorml.ieditor.commands;

import it.unitn.disi.ontorml.ieditor.Messages;
import it.unitn.disi.ontorml.ieditor.utils.DynamicsHelper;
import it.unitn.disi.ontorml.ieditor.utils.IndexHelper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import ontorml.model.ConflictLink;
import ontorml.model.JointPoint;
import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;
import ontorml.model.ResolveLink;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;

public class OntoRMLLinkConstraintFactory {

	/**
	 * Single shared instance; the constructor is private, so callers go through this field.
	 */
	public final static OntoRMLLinkConstraintFactory INSTANCE = new OntoRMLLinkConstraintFactory();

	/**
	 * Shared verdicts without a message, reused on the paths that need no explanation text.
	 */
	private static final ConstraintEvaluation FALSE = new ConstraintEvaluation(false);
	private static final ConstraintEvaluation TRUE = new ConstraintEvaluation(true);
	
	private OntoRMLLinkConstraintFactory() {
	}
	
	/**
	 * Checks if the source for a new link is valid.
	 * 
	 * @param obj
	 *            the New link request object
	 * @param src
	 *            the source OntoRMLNode
	 * @return an UnexecutableCommand if the source passes the constraint
	 *         check; an UnexecutableCommandWithText if it fails and some
	 *         text needs to show up to the user; NULL otherwise
	 */
	public Command isValidSource(Object obj, Object src) {
		ConstraintEvaluation res = FALSE;
		// With a null target only the source-side rule runs: a JointPoint that already has one or
		// more outgoing links fails with a message, and every other source passes.
		res=canExistLink((OntoRMLNode) src, null);
		if (res == null)
			res = FALSE;
		// A passing source maps to UnexecutableCommand.INSTANCE, a failure with non-empty text to
		// UnexecutableCommandWithText, and a failure without text to null.
		if (res.getResult()) {
			return UnexecutableCommand.INSTANCE;
		}
		if (res.getMessage() != null && res.getMessage().length() > 0)
			return new UnexecutableCommandWithText(res.getMessage());
		return null;
	}
	
	
	/**
	 * Checks run in a fixed order and the first failure wins: the JointPoint limit of one outgoing
	 * link, then, only when a target is given, self-links, then cycles. Each failure carries a
	 * localized message from Messages.
	 */
	protected ConstraintEvaluation canExistLink(OntoRMLNode source,OntoRMLNode target) {
		assert source!=null;
		if(source instanceof JointPoint){
			if(source.getOutgoing()!=null && source.getOutgoing().size()>=1)
				return new ConstraintEvaluation(false,Messages.getMessage(Messages.Msg_Constraint_Joint_Point));
		}
		//source can have any outgoing link
		if(target == null)return TRUE;
		if(source==target)return new ConstraintEvaluation(false,Messages.getMessage(Messages.Msg_Constraint_Not_the_Same_Node));
		// Rejected when the source is already reachable from the target, since the new link would
		// close a loop.
		if(canHaveCycle(source,target)){
			return new ConstraintEvaluation(false, Messages.getMessage(Messages.Msg_Constraint_Ref_Cycle));
		}
		return TRUE;
	}
	
	
	
	/**
	 * Walks breadth-first from dest along outgoing links, adding every node reached to visited,
	 * and returns true when src is among them. A src with no incoming links short-circuits to
	 * false. Example: with links B->C and C->A, asking about A->B starts at B, reaches C and then
	 * A, finds A in visited and returns true.
	 */
	private  boolean canHaveCycle(OntoRMLNode src, OntoRMLNode dest) {
		   boolean flag = false;
		   if(src.getIncoming().size() == 0)return flag;
	       Queue<OntoRMLNode> qu = new LinkedList<OntoRMLNode>();
	       Set<OntoRMLNode> visited = new HashSet<OntoRMLNode>();
	       OntoRMLNode n = dest;
	       List<OntoRMLLink> out =null;
	       qu.add(n);
	       while(!qu.isEmpty()){
	    	   n = qu.poll();
	    	   visited.add(n);
	    	   out = n.getOutgoing();
		    	   for(OntoRMLLink lk: out){
		    		   n = lk.getTarget();
		    		   if(!visited.contains(n)) qu.add(n);
		    	   }
	   			}
	       if(visited.contains(src))flag = true;
	       return flag;
	   }
	
	/**
	 * Creates a command for the specified request. If an argument is missing,
	 * then an UnexecutableCommand is returned.
	 * 
	 * @param obj
	 *            the (new) link
	 * @param src
	 *            the source of the (new) link
	 * @param trg
	 *            the target of the (new) link
	 * @return the command to be used on the new link, an
	 *         UnexecutableCommandWithText if the link is not allowed, or null
	 */
	public Command getCommand(Object obj, Object src, Object trg) {
		// Any missing argument yields the plain unexecutable command before the casts below could
		// run on null.
		if(obj ==null || src==null || trg==null) return UnexecutableCommand.INSTANCE;
		ConstraintEvaluation res = canExistLink((OntoRMLNode) src, (OntoRMLNode) trg);
		if (res.getResult()) {
			// aidx is the active subpage. When DynamicsHelper holds a mapping, aidx is translated
			// to a permanent index; otherwise it is used as is. Example: with a mapping 2->5, a
			// link drawn on subpage 2 is recorded for subpage 5.
			int aidx = IndexHelper.getSubpageIndex();
			int pidx;
			if (DynamicsHelper.mapActiveToPermentIndices.size() > 0)
				pidx = DynamicsHelper.mapActiveToPermentIndices.get(aidx);
			else
				pidx = aidx;
			// ConflictLink and ResolveLink get their dedicated commands, built through
			// constructors; any other link type falls through to the generic CreateLinkCommand,
			// configured by setters.
			if(obj instanceof ConflictLink){
				CreateConflictLinkCommand result = new CreateConflictLinkCommand((OntoRMLNode) src,(OntoRMLNode) trg, (OntoRMLLink) obj, ((OntoRMLNode) src).getDiagram(), pidx);
				return  result;
			}
			if(obj instanceof ResolveLink){
				CreateResolveLinkCommand result = new CreateResolveLinkCommand((OntoRMLNode) src,(OntoRMLNode) trg, (OntoRMLLink) obj, ((OntoRMLNode) src).getDiagram(), pidx);
				return  result;
			}
			CreateLinkCommand result = new CreateLinkCommand();
			result.setSource((OntoRMLNode) src);
			result.setTarget((OntoRMLNode) trg);
			result.setLink((OntoRMLLink) obj);
			result.setDiagram(((OntoRMLNode) src).getDiagram());
			result.setSubpageIndex(pidx);
			return result;
		}
		// Unlike isValidSource, an empty but non-null message still produces an
		// UnexecutableCommandWithText.
		if (res.getMessage() != null)
			return new UnexecutableCommandWithText(res.getMessage());
		return null;
	}
	/**
	 * Immutable outcome of a constraint check: result is true when the link is allowed. message is
	 * null for the shared TRUE and FALSE instances and holds the localized reason otherwise.
	 */
	public static class ConstraintEvaluation {
		
		private boolean result;
		private String message;

		private ConstraintEvaluation(boolean result) {
			this(result, null);
		}

		private ConstraintEvaluation(boolean result, String message) {
			this.result = result;
			this.message = message;
		}

		public boolean getResult() {
			return result;
		}

		public String getMessage() {
			return message;
		}

	}

}
