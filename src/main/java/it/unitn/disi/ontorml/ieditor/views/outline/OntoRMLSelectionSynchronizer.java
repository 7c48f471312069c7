/*
 * Selection synchronizer that registers each viewer with the superclass at most once, using its
 * own set of viewers already added.
 */
package it.unitn.disi.ontorml.ieditor.views.outline;

import it.unitn.disi.ontorml.ieditor.ui.OntoRMLGEditor;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;

public class OntoRMLSelectionSynchronizer extends SelectionSynchronizer 
{
	private OntoRMLGEditor editor;
	private Set viewers = new HashSet();
	
	/**
	 * Creates a new {@link OntoRMLSelectionSynchronizer}
	 * @param editor the editor
	 */
	public OntoRMLSelectionSynchronizer(OntoRMLGEditor editor) 
	{
		this.editor = editor;
	}
	
	@SuppressWarnings("unchecked")
	public void addViewer(EditPartViewer viewer) 
	{
		// The set relies on the viewer's equals and hashCode, so a repeated addViewer for the same
		// viewer returns early and the superclass never registers it twice.
		if (viewers.contains(viewer))
			return;
		viewers.add(viewer);
		super.addViewer(viewer);
	}
}
