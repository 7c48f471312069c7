/*
 * Workbench part listener that forwards editor activation, deactivation and closing to a linked
 * view. Events for non-editor parts are dropped, except the activation of a DLQueryView.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

public class LinkWithEditorPartListener implements IPartListener {

	private final ILinkedWithEditorView view;
	

	/**
	 * Create an {@link LinkWithEditorPartListener}
	 * 
	 * @param view
	 */
	public LinkWithEditorPartListener(ILinkedWithEditorView view)
	{
		this.view = view;
	}

	@Override
	public void partActivated(IWorkbenchPart part) 
	{
		if (part instanceof IEditorPart) 
		{
			// Any editor activation is passed on, even from an editor that is not an OntoRML
			// editor; the view decides what to do with it.
			view.editorActivated((IEditorPart) part);
		}
		else if(part instanceof DLQueryView)
		{
			// When the query view itself becomes active, the page's current editor is forwarded,
			// so the view links to an editor that was already active before it. If the page has no
			// editor, nothing is forwarded.
			IEditorPart ipart =	view.getViewSite().getPage().getActiveEditor();
			if(ipart !=null)
				view.editorActivated(ipart);
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) 
	{
	}

	@Override
	public void partClosed(IWorkbenchPart part) 
	{
		// Only closing an editor is reported; closing other parts, the view included, is ignored.
		if (part instanceof IEditorPart) 
			view.editorClosed((IEditorPart) part);
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) 
	{
		if (part instanceof IEditorPart) 
			view.editorDeactivated((IEditorPart) part);
	}

	@Override
	public void partOpened(IWorkbenchPart part) 
	{
		// Do nothing
	}
}
