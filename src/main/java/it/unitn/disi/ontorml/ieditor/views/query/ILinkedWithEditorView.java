/*
 * Callback contract for a view that follows an editor's activation, deactivation and closing. It
 * also exposes the view site, which the listener uses to reach the workbench page.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewSite;

public interface ILinkedWithEditorView {

	/**
	 * Called when an editor is activated
	 * 
	 * @param activeEditor
	 */
	public void editorActivated(IEditorPart activeEditor);

	/**
	 * To be called when the editor is deactivated
	 * 
	 * @param activeEditor
	 */
	public void editorDeactivated(IEditorPart activeEditor);

	/**
	 * Called when the editor is closed
	 * 
	 * @param activeEditor
	 */
	public void editorClosed(IEditorPart activeEditor);

	/**
	 * Get View Site
	 * 
	 * @return the view site
	 */
	public IViewSite getViewSite();
}
