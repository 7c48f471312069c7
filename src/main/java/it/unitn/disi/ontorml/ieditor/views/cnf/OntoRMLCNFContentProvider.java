/*
 * Supplies the OntoRML navigator's own content. Below the navigator root it lists the workspace
 * projects (the resource content fills in their folders and files); below a diagram file (*.mpe) it
 * shows the diagram, and below the diagram its sub-pages. A diagram is loaded once per file under
 * its platform:/resource URI, so an open action can find the file again from a sub-page. When a
 * diagram file changes or goes away, the loaded diagram is dropped and the tree refreshed.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import it.unitn.disi.ontorml.ieditor.Log;
import it.unitn.disi.ontorml.ieditor.input.OntoRMLDiagramProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ontorml.model.DiagramGeoConstraint;
import ontorml.model.OntoRMLDiagram;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class OntoRMLCNFContentProvider implements ITreeContentProvider, IResourceChangeListener {

	private static final Object[] NONE = new Object[0];

	private final Map<IFile, OntoRMLDiagram> diagrams = new HashMap<IFile, OntoRMLDiagram>();

	private Viewer viewer;

	public OntoRMLCNFContentProvider() {
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this,
				IResourceChangeEvent.POST_CHANGE);
	}

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof OntoRMLRoot) {
			return ResourcesPlugin.getWorkspace().getRoot().getProjects();
		}
		if (parentElement instanceof IFile) {
			OntoRMLDiagram d = getDiagram((IFile) parentElement);
			return d == null ? NONE : new Object[] { d };
		}
		if (parentElement instanceof OntoRMLDiagram) {
			return ((OntoRMLDiagram) parentElement).getDiagramGC().toArray();
		}
		return NONE;
	}

	public Object getParent(Object element) {
		if (element instanceof DiagramGeoConstraint) {
			return ((DiagramGeoConstraint) element).getDiagramOwner();
		}
		if (element instanceof OntoRMLDiagram) {
			for (Map.Entry<IFile, OntoRMLDiagram> e : diagrams.entrySet()) {
				if (e.getValue() == element) return e.getKey();
			}
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof OntoRMLRoot) return true;
		if (element instanceof IFile) return isDiagramFile((IFile) element);
		if (element instanceof OntoRMLDiagram) {
			return !((OntoRMLDiagram) element).getDiagramGC().isEmpty();
		}
		return false;
	}

	private static boolean isDiagramFile(IResource r) {
		return r.getType() == IResource.FILE && "mpe".equals(r.getFileExtension());
	}

	/**
	 * A file that cannot be read or parsed has no diagram; the error is logged.
	 */
	private OntoRMLDiagram getDiagram(IFile file) {
		if (!isDiagramFile(file)) return null;
		OntoRMLDiagram d = diagrams.get(file);
		if (d != null) return d;
		try (InputStream is = file.getContents(true)) {
			OntoRMLDiagramProvider provider = new OntoRMLDiagramProvider(is);
			provider.getResource().setURI(
					URI.createPlatformResourceURI(file.getFullPath().toString(), true));
			d = provider.getContent();
		} catch (Exception e) {
			Log.getLog().ERROR("Can't load diagram " + file.getFullPath(), e);
			return null;
		}
		if (d != null) diagrams.put(file, d);
		return d;
	}

	/**
	 * Runs on any thread; the loaded diagrams are dropped and the tree refreshed on the UI thread.
	 */
	public void resourceChanged(IResourceChangeEvent event) {
		final List<IResource> changed = new ArrayList<IResource>();
		try {
			event.getDelta().accept(new IResourceDeltaVisitor() {
				public boolean visit(IResourceDelta delta) {
					if (isDiagramFile(delta.getResource())) changed.add(delta.getResource());
					return true;
				}
			});
		} catch (CoreException e) {
			Log.getLog().ERROR("Can't read resource changes", e);
		}
		final Viewer v = viewer;
		if (changed.isEmpty() || v == null || v.getControl().isDisposed()) return;
		v.getControl().getDisplay().asyncExec(new Runnable() {
			public void run() {
				diagrams.keySet().removeAll(changed);
				if (!v.getControl().isDisposed()) v.refresh();
			}
		});
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		diagrams.clear();
	}

	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		diagrams.clear();
	}
}
