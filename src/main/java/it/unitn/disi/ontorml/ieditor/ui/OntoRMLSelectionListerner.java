/*
 * Refreshes selection-dependent actions of one editor whenever the selection changes while that
 * editor, or the active tab of a multi-page editor, is the active one. Actions are kept as IDs and
 * looked up in the editor's action registry each time.
 */
package it.unitn.disi.ontorml.ieditor.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class OntoRMLSelectionListerner
	implements ISelectionChangedListener
{
	private List<String> selectionActions
		= new ActionIDList();

	private IEditorPart editor;

	private ActionRegistry registry;
	
	public OntoRMLSelectionListerner()
	{
	}

	public OntoRMLSelectionListerner(IEditorPart oEditor)
	{
		editor = oEditor;
		// The registry comes from the editor's adapter; the no-argument constructor leaves both
		// editor and registry unset.
		registry = (ActionRegistry) editor.getAdapter(
			ActionRegistry.class);
	}

	public void addActionIds(String actionId)
	{
		selectionActions.add(actionId);
	}

	public void selectionChanged(SelectionChangedEvent event)
	{
		// A multi-page editor is unwrapped to its active tab so the comparison below is against
		// the actual sub-editor.
		IEditorPart ex = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if(ex instanceof OntoRMLMultipageEditor)
		{
			OntoRMLMultipageEditor part = (OntoRMLMultipageEditor)ex;
			ex = part.getMyActiveEditor();
		}

		if (editor.equals(ex))
		{
			updateActions(selectionActions);
		}
	}

	@SuppressWarnings("unchecked")
	protected void updateActions(List actionIds) 
	{
		Iterator iter = actionIds.iterator();
		while (iter.hasNext())
		{
			// Only UpdateAction entries are refreshed; IDs with no action, or with other action
			// types, are skipped.
			IAction action = registry.getAction(iter.next());
			if (action instanceof UpdateAction)
			{
				((UpdateAction)action).update();
			}
		}
	}

	/**
	 * Keeps action IDs only: an IAction passed to add is logged with a stack trace and its ID is
	 * stored instead, so registry lookups by ID keep working.
	 */
	@SuppressWarnings("serial")
	private static class ActionIDList
		extends ArrayList
	{
		@Override
		public boolean add(Object o)
		{
			if (o instanceof IAction)
			{
				try 
				{
					IAction action = (IAction)o;
					o = action.getId();
					throw new IllegalArgumentException
						("Action IDs should be added to lists, not the action: " 
							+ action);
				}
				catch (IllegalArgumentException exc) 
				{
					exc.printStackTrace();
				}
			}
			return super.add(o);
		}
	}
}
