/*
 * Connection creation tool that uses custom link cursors and reverts to the default tool after
 * each connection unless Ctrl is held. It also refuses to start a connection whose command is an
 * UnexecutableCommandWithText, and shows that command's cause in a small tooltip shell beside the
 * mouse pointer. handleButtonDown decides whether a left click starts or completes a connection.
 * calculateCursor picks the cursor and shows or hides the tooltip according to the current command
 * and tool state.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import it.unitn.disi.ontorml.ieditor.commands.UnexecutableCommandWithText;

import java.lang.reflect.Field;

import ontorml.common.resources.SWTResourceManager;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.tools.AbstractConnectionCreationTool;
import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The ontoRML connection creation tool with hint tool tip
 * 
 */
public class OntoRMLConnectionCreationToolWithToolTip extends ConnectionCreationTool {
	
	//=========================================================================
	// Instance Variables
	//=========================================================================
	private Cursor disabledCursor = SWTResourceManager.getCursor(
			SWTResourceManager.getUrlForResource("OntoRML.ieditor",
					"resources/icons/cursors/noLink.png") ); //$NON-NLS-1$
	
	private Cursor defaultCursor = SWTResourceManager.getCursor(
			SWTResourceManager.getUrlForResource("OntoRML.ieditor",
					"resources/icons/cursors/start_link.png"));
	
	/**
	 * Creating the Tooltip builds a hidden shell parented to the active workbench window's shell,
	 * so the tool must be created while such a window exists.
	 */
	private Tooltip tooltip = new Tooltip();
	
	/**
	 * Gets the disabled cursor.
	 * 
	 * @return the disabled cursor
	 */
	@Override
	protected Cursor getDisabledCursor() {
		if(disabledCursor != null){
			return disabledCursor;
		} else {
			return super.getDisabledCursor();
		}
	}
	
	/**
	 * Gets the default cursor.
	 * 
	 * @return the default cursor
	 */
	@Override
	protected Cursor getDefaultCursor() {
		if(defaultCursor != null){
			return defaultCursor;
		} else {
			return super.getDefaultCursor();
		}
	}
	
	/**
	 * Handle if or not to create connection
	 * 
	 * @return true, if  handling create connection
	 */
    @Override
	protected boolean handleCreateConnection() {
		boolean res = super.handleCreateConnection();
		if (!getCurrentInput().isControlKeyDown()) {
			getDomain().loadDefaultTool();	
		}
		return res;
	}
    
    /**
     * Small shell showing why a connection cannot be created.
     * 
     */
    private static class Tooltip {
    	
		/**
		 * Static, so each new Tooltip replaces the shell and label that every instance then works
		 * on.
		 */
		private static Shell tooltip = null;
		private static Label lbContent = null;
		
		private Tooltip() {
			if (tooltip != null && !tooltip.isDisposed()) {
				tooltip.dispose();
			}
			tooltip = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.ON_TOP | SWT.TOOL);
			tooltip.setLayout(new FillLayout());
			tooltip.setBackground(SWTResourceManager.getColor(250, 200, 200));
			tooltip.setBackgroundMode(SWT.INHERIT_FORCE);
			
			lbContent = new Label(tooltip, SWT.NONE);
			lbContent.setAlignment(SWT.CENTER);
		}
		
		public void hide() {
			if (tooltip.isVisible()) {
				tooltip.setVisible(false);
			}
		}
		
		/**
		 * Sizes the shell to the text plus padding and places its bottom edge at the pointer: an
		 * 80x15 label gives a 90x18 shell at (cursor x + 3, cursor y - 18).
		 */
		public void show(String text) {
			if(!checkPreference()) return;
			
			lbContent.setText(text);
			Point lbContentSize = lbContent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			
			int width = lbContentSize.x + 10;
			int height = lbContentSize.y + 3;
			
			Point mouseLocation = tooltip.getDisplay().getCursorLocation();
			tooltip.setBounds(mouseLocation.x + 3, mouseLocation.y - height, width, height);
			if (!tooltip.isVisible()) {
				tooltip.setVisible(true);
			}
		}

		/*
		 * Whether the tooltip may be shown; currently always true.
		 */
		private boolean checkPreference() {
			return true;
		}
    }
    
    /*
     * Starts or completes a connection. When a connection is started, the
     * private viewer field of AbstractConnectionCreationTool is set via reflection.
     * @return <code>true</code>
     */
	@SuppressWarnings("unchecked")
	 protected boolean handleButtonDown(int button) {
		 // A left click while a connection is started ends it and creates the connection; a left
		 // click in the initial state takes the part under the pointer as the source.
		 if (button == 1 && stateTransition(STATE_CONNECTION_STARTED, STATE_TERMINAL)) { 
		        return handleCreateConnection(); 
		    } else if (isInState(STATE_INITIAL) && button == 1) { 
		        updateTargetRequest(); 
		        updateTargetUnderMouse(); 
		        setConnectionSource(getTargetEditPart()); 
		        Command command = getCommand(); 
		        ((CreateConnectionRequest) getTargetRequest()).setSourceEditPart(getTargetEditPart());         
		        // Only a non-null command that is not an UnexecutableCommandWithText starts a
		        // connection; otherwise the tool stays in the initial state and the click is still
		        // reported as handled.
		        if (command != null && !(command instanceof UnexecutableCommandWithText)) { 
		            setState(STATE_CONNECTION_STARTED); 
		            setCurrentCommand(command); 
		            // Climbs the class hierarchy to AbstractConnectionCreationTool because the
		            // viewer field is declared there privately, so getDeclaredField on a subclass
		            // would not find it; the accessibility flag is restored afterwards.
		            Class c = getClass();
		            while(!c.equals(AbstractConnectionCreationTool.class)) {
		            	c = c.getSuperclass();
		            }
		            
			        try {
			            Field viewer = c.getDeclaredField("viewer"); //$NON-NLS-1$
			            if (!viewer.isAccessible()) { 
			                viewer.setAccessible(true); 
			                viewer.set(this, getCurrentViewer()); 
			                viewer.setAccessible(false); 
			            } else { 
			                viewer.set(this, getCurrentViewer());
			            } 
			        } catch (Exception e) { 
			        	// A failed reflection call is only printed; the connection still starts.
			        	e.printStackTrace();
			        } 
			        handleDrag();
		            return true; 
		        } 
		    } else if (isInState(STATE_INITIAL) && button != 1) {
		        // Any other button before a connection starts puts the tool in the invalid state.
		        setState(STATE_INVALID); 
		        handleInvalidInput(); 
		    } 
		    return true; 
		}
		

		@SuppressWarnings("unchecked")
		protected Cursor calculateCursor() {
			Command command = getCurrentCommand();
			// Branch order matters: a startable command in the initial state wins, the terminal
			// state hides the tooltip and returns null, and an executable command hides it too.
			// Only after these does an UnexecutableCommandWithText show its cause: pointing at a
			// rejected target with cause "X" shows "X" beside the pointer with the disabled
			// cursor. A null cause leaves the tooltip as it was.
			if (isInState(STATE_INITIAL) && command != null && !(command instanceof UnexecutableCommandWithText)) {
				tooltip.hide();
				return getDefaultCursor();
			} else if (isInState(STATE_TERMINAL)) {
				tooltip.hide();
				return null;
			} else if (command != null && command.canExecute()) {
				tooltip.hide();
				return getDefaultCursor();
			} else if(getCurrentCommand() instanceof UnexecutableCommandWithText){
				UnexecutableCommandWithText cm = (UnexecutableCommandWithText)command;
				if(cm.getCause() != null) {
					tooltip.show(cm.getCause());
				}
			} else {
				tooltip.hide();
			}

			// Every branch that has not returned by this point ends with the disabled cursor.
			return getDisabledCursor();
		}
	
}
