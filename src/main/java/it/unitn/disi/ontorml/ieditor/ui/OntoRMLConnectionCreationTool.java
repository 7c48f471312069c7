/*
 * Connection creation tool that shows the plug-in's own link cursors and switches back to the
 * palette's default tool once a connection is made.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import ontorml.common.resources.SWTResourceManager;

import org.eclipse.gef.tools.ConnectionCreationTool;
import org.eclipse.swt.graphics.Cursor;

/**
 * The ontoRML connection creation tool
 * 
 */
public class OntoRMLConnectionCreationTool extends ConnectionCreationTool {
	
	//=========================================================================
	// Instance Variables
	//=========================================================================
	private Cursor disabledCursor = SWTResourceManager.getCursor(
			SWTResourceManager.getUrlForResource("OntoRML.ieditor",
					"/resources/icons/cursors/noLink.png") ); //$NON-NLS-1$
	
	private Cursor defaultCursor = SWTResourceManager.getCursor(
			SWTResourceManager.getUrlForResource("OntoRML.ieditor",
					"/resources/icons/cursors/start_link.png"));
	
	@Override
	protected Cursor getDisabledCursor() {
		// If the cursor image could not be loaded, the field is null and GEF's own disabled cursor
		// is used instead; getDefaultCursor falls back the same way.
		if(disabledCursor != null){
			return disabledCursor;
		} else {
			return super.getDisabledCursor();
		}
	}
	
	@Override
	protected Cursor getDefaultCursor() {
		if(defaultCursor != null){
			return defaultCursor;
		} else {
			return super.getDefaultCursor();
		}
	}
	
	/**
	 * Returns to the default tool after creating a connection unless Ctrl is held.
	 */
    @Override
	protected boolean handleCreateConnection() {
		boolean res = super.handleCreateConnection();
		if (!getCurrentInput().isControlKeyDown()) {
			getDomain().loadDefaultTool();	
		}
		return res;
	}
}
