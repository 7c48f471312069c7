/*
 * Wraps an OntoRMLDiagramProvider as editor input. Content, existence and adapter lookups all read
 * through the provider at call time, and two inputs are equal when their providers are equal.
 */
package it.unitn.disi.ontorml.ieditor.input;

import ontorml.model.OntoRMLDiagram;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;

public class OntoRMLStandardInput implements IOntoRMLInput {

    private OntoRMLDiagramProvider provider;
    
    public OntoRMLStandardInput(OntoRMLDiagramProvider provider) {
        this.provider = provider;
    }

    @Override
    public OntoRMLDiagram getContent() {
        return provider.getContent();
    } 
     
    /**
     * True while the provider currently has a diagram, so the answer can change over time.
     */
    public boolean exists() {
        if (provider.getContent() != null) return true;
        else return false;
    }
    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OntoRMLStandardInput)) return false;
        return ((OntoRMLStandardInput) o).provider.equals(this.provider);
    }

    @Override
    public int hashCode() {
        return provider.hashCode();
    }
    
    public String getName() {
        return "NAME: Std Input";
    }

    public String getToolTipText() {
        return "ToolTip: Std Input";
    }

    /**
     * Only the diagram and its provider are offered as adapters; any other type yields null.
     */
    public Object getAdapter(Class adapter) {
        if (OntoRMLDiagram.class.equals(adapter)) return provider.getContent();
        if (OntoRMLDiagramProvider.class.equals(adapter)) return provider;
        return null;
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

}
