/*
 * Editor input for a model file outside the workspace, named by its path. The multipage editor
 * reads the path with getInfile and loads the file by the concrete kind of input. Two inputs are
 * equal when they are of the same kind and name the same path, so opening a file twice brings
 * back the editor already open on it.
 */
package it.unitn.disi.ontorml.ieditor.input;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public abstract class OntoRMLExternalFileInput implements IEditorInput {

	private String infile;

	public OntoRMLExternalFileInput(String infile) {
		this.infile = infile;
	}

	public String getInfile() {
		return infile;
	}

	public boolean exists() {
		return new File(infile).exists();
	}

	public String getName() {
		return new File(infile).getName();
	}

	public String getToolTipText() {
		return infile;
	}

	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/**
	 * Returning null means this input is not saved or restored between sessions.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) return false;
		return infile.equals(((OntoRMLExternalFileInput) o).infile);
	}

	@Override
	public int hashCode() {
		return getClass().hashCode() * 31 + infile.hashCode();
	}
}
