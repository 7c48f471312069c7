/*
 * Handles link creation and reconnection on a node. OntoRMLLinkConstraintFactory decides whether a
 * link may start at the host or finish there. Reconnection simply sets the new source or target.
 * The last factory result is kept in a field so target feedback can show the cause text of an
 * UnexecutableCommandWithText in a small tooltip shell near the cursor. Erasing connection
 * feedback clears the field and hides the tooltip. One tooltip shell is shared by all instances
 * and disposed with the workbench window's shell.
 */
package it.unitn.disi.ontorml.ieditor.policies;

import it.unitn.disi.ontorml.ieditor.commands.CreateConflictLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateGroupedLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.CreateResolveLinkCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkConstraintFactory;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkReconnectSourceCommand;
import it.unitn.disi.ontorml.ieditor.commands.OntoRMLLinkReconnectTargetCommand;
import it.unitn.disi.ontorml.ieditor.commands.UnexecutableCommandWithText;

import ontorml.model.OntoRMLLink;
import ontorml.model.OntoRMLNode;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class is the GraphicalNodeEditPolicy of an OntoRMLNode.<BR>
 * <BR>
 * Link creation is validated by OntoRMLLinkConstraintFactory; when a link
 * is not allowed, the cause is shown in a tooltip near the cursor.
 *
 */
public class OntoRMLLinkNodeEditPolicy extends GraphicalNodeEditPolicy {
	
	/**
	 * Holds the factory result of the latest create or complete request; showTargetFeedback reads
	 * it.
	 */
	private Command command;
	
	@Override
	protected Command getConnectionCompleteCommand(CreateConnectionRequest request) {
		
		
		Object obj = request.getNewObject();
		Object src = request.getSourceEditPart().getModel();
		Object trg = request.getTargetEditPart().getModel();
		
		Command c = OntoRMLLinkConstraintFactory.INSTANCE.getCommand(obj, src, trg);
		// Stored before filtering, so a rejected result still reaches showTargetFeedback.
		storeCommand( c );
		// Only the four link-creation command types are returned. Any other result, such as an
		// UnexecutableCommandWithText, gives null, so the connection cannot be completed on this
		// node.
		if(!(c instanceof CreateLinkCommand) && !(c instanceof CreateGroupedLinkCommand) && !(c instanceof CreateConflictLinkCommand)
				&& !( c instanceof CreateResolveLinkCommand))
			return null;
		
		return c;
	}

	@Override
	protected Command getConnectionCreateCommand(
			CreateConnectionRequest request) {

		
		Command c = OntoRMLLinkConstraintFactory.INSTANCE.isValidSource(request.getNewObject(), getHost().getModel());	
		storeCommand( c );
		if( c == null)
			return null;
		
		// A rejection with text is kept only for the tooltip and is not handed to GEF.
		if( c instanceof UnexecutableCommandWithText)
			return null;
		
		return c;
	}


	@Override
	protected Command getReconnectTargetCommand(ReconnectRequest request) {
		OntoRMLLinkReconnectTargetCommand cmd = new OntoRMLLinkReconnectTargetCommand();
		cmd.setLink(((OntoRMLLink)request.getConnectionEditPart().getModel()));
		cmd.setTarget((OntoRMLNode)getHost().getModel());
		return cmd;
	}

	@Override
	protected Command getReconnectSourceCommand(ReconnectRequest request) {
		OntoRMLLinkReconnectSourceCommand cmd = new OntoRMLLinkReconnectSourceCommand();
		cmd.setLink(((OntoRMLLink)request.getConnectionEditPart().getModel()));
		cmd.setSource((OntoRMLNode)getHost().getModel());
		return cmd;
	}
	
	private void storeCommand( Command c){
		command = c;
	}
	

	@Override
	public void eraseTargetFeedback(Request request) {
		// These strings are the values of GEF's connection start and connection end request types.
		if( "connection start".equals(request.getType()) || "connection end".equals(request.getType()) ){
			storeCommand( null );
			tooltip.hide();
		}
		
		super.eraseTargetFeedback(request);
	}

	@Override
	public void showTargetFeedback(Request request) {
		if( ("connection start".equals(request.getType()) || "connection end".equals(request.getType()))
				&& command instanceof UnexecutableCommandWithText ){
			UnexecutableCommandWithText ucwt = (UnexecutableCommandWithText) command;
			// The tooltip appears only when the cause is non-null and non-empty.
			if( ucwt.getCause() != null && ucwt.getCause().length() > 0){
				tooltip.show(ucwt.getCause());
			}
		}

		super.showTargetFeedback(request);
	}

	
	/**
	 * Created when the class is loaded, so an active workbench window must exist then.
	 */
	private static Tooltip tooltip = new Tooltip();
	private static class Tooltip implements DisposeListener {
		/**
		 * These shells are static, so every policy instance shows and hides the same tooltip.
		 */
		private static Shell parentShell;
		private static Shell tooltip = null;
		private static Label lbContent = null;
		
		private Tooltip(){	
			create();
		}
		
		private void create(){
			parentShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	    	parentShell.addDisposeListener(this);
	    	
		    // The tooltip is a borderless tool shell kept above the workbench window.
		    tooltip = new Shell(parentShell, SWT.ON_TOP | SWT.TOOL);
			tooltip.setLayout(new FillLayout() );

			// INHERIT_FORCE makes the label paint with the shell background.
			tooltip.setBackgroundMode(SWT.INHERIT_FORCE);
			
			lbContent = new Label(tooltip, SWT.NONE);
			lbContent.setAlignment(SWT.CENTER);
		}
		
		@Override
		public void widgetDisposed(DisposeEvent e) {
	        // This ties the tooltip's lifetime to the parent shell.
	        parentShell.removeDisposeListener(this);
	        tooltip.dispose();
		}

		
		public void hide() {
			if(tooltip.isDisposed()){
				return;
			}
			if(tooltip.isVisible()){
				tooltip.setVisible(false);
			}	
		}

		
		public void show(String text) {	
			if(tooltip.isDisposed()){
				create();
			}
			
			lbContent.setText(text);
			Point lbContentSize = lbContent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			
			// Pads the label by 10 pixels in width and 3 in height, e.g. a 120x15 label gives a
			// 130x18 shell.
			int width = lbContentSize.x + 10;
			int height = lbContentSize.y + 3;

			Point ml = tooltip.getDisplay().getCursorLocation();
			
			// Sets the shell 3 pixels right of the cursor with its bottom edge at the cursor row,
			// e.g. cursor (500,300) and height 18 give bounds (503,282,130,18).
			tooltip.setBounds(ml.x + 3, ml.y - height, width, height);
			if(!tooltip.isVisible()){
				tooltip.setVisible(true);
			}			
		}
	}
}
