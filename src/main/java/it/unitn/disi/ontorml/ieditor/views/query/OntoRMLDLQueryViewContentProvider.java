/*
 * Feeds the DL query result tree: the elements of a DLQueryResult are its matched nodes, the model
 * objects themselves, so a selection in the tree reaches the editor as diagram nodes. The tree is
 * flat; any other input, null included, shows nothing.
 */
package it.unitn.disi.ontorml.ieditor.views.query;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OntoRMLDLQueryViewContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof DLQueryResult) {
			return ((DLQueryResult) inputElement).getList().toArray();
		}
		return new Object[0];
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	public boolean hasChildren(Object element) {
		return false;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
