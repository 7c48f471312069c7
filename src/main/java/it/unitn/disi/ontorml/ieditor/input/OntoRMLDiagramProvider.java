/*
 * Wraps an EMF XML resource holding one OntoRML diagram, built around a given or new diagram or by
 * loading a stream. Every constructor first configures the resource and the shared options map,
 * which later loads and saves reuse. Callers read the diagram with getContent or adapt to the
 * Resource, and dispose unloads and drops it.
 */
package it.unitn.disi.ontorml.ieditor.input;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import ontorml.model.OntoRMLDiagram;
import ontorml.model.OntormlFactory;
import ontorml.model.OntormlPackage;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLMapImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Provides access to a {@link Resource} and its content (a
 * {@link OntoRMLDiagram}).
 * 
 */
public class OntoRMLDiagramProvider implements IAdaptable {

	static {
		// Touching eINSTANCE forces the generated package to initialize before any resource is
		// built or loaded.
		OntormlPackage.eINSTANCE.eClass();
	}
	/**
	 * Filled once by configureResource and passed to both load and save, so both use the same XML
	 * map.
	 */
	private final Map<String, Object> optionsMap = new HashMap<String, Object>();
	private Resource resource = new XMLResourceImpl();

	public OntoRMLDiagramProvider() {
		this(OntormlFactory.eINSTANCE.createOntoRMLDiagram());
	}

	/**
	 * The resource is configured before the null check, so a null diagram throws
	 * NullPointerException.
	 */
	public OntoRMLDiagramProvider(OntoRMLDiagram diagram) {
		configureResource();
		if (diagram != null) {
			resource.getContents().add(diagram);
		} else {
			throw new NullPointerException("Invalid diagram: must not be null");
		}
	}

	public OntoRMLDiagramProvider(InputStream is) throws IOException {
		configureResource();
		resource.load(is, optionsMap);
	}

	protected void configureResource() {
		// always set an URI on the resource
		resource.setURI(URI.createURI(""));
		configureOptions(optionsMap);
	}

	/**
	 * Add options to the passed map of options.
	 * 
	 * @param optionsMap
	 *            a map to add options to
	 */
	protected void configureOptions(Map<String, Object> optionsMap) {
		// use an XML map for loading and saving
		optionsMap.put(XMLResource.OPTION_XML_MAP, new XMLMapImpl());
	}

	/**
	 * Only the first root is returned, and only when it is a diagram; otherwise null, including
	 * after dispose.
	 */
	public OntoRMLDiagram getContent() {
		if (resource != null && resource.isLoaded() && resource.getContents().size() > 0
				&& resource.getContents().get(0) instanceof OntoRMLDiagram) {
			return (OntoRMLDiagram) resource.getContents().get(0);
		}
		return null;
	}

	public void save(OutputStream os) throws IOException {
		if (resource != null && resource.isLoaded()) {
			System.out.println(OntoRMLDiagramProvider.class + " save");
			resource.save(os, optionsMap);
		}
	}

	/**
	 * Only Resource is supported; any other class yields null.
	 */
	public Object getAdapter(Class adapter) {
		if (Resource.class.equals(adapter)) {
			return resource;
		}
		return null;
	}

	public boolean isLoaded() {
		if (resource != null && resource.isLoaded()) {
			return true;
		}
		return false;
	}

	/**
	 * After unloading, resource becomes null, so isLoaded turns false, save does nothing and a
	 * second call has no effect.
	 */
	public void dispose() {
		if (isLoaded()) {
			resource.unload();
			resource = null;
		}
	}

	public Resource getResource() {
		return resource;
	}
}
