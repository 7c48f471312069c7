/*
 * Eclipse incremental project builder that performs no build work.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class OntoRMLBuilder extends IncrementalProjectBuilder {

    /**
     * Returning null tells Eclipse this builder needs no resource deltas from other projects.
     */
    @Override
    protected IProject[] build(int kind, Map<String, String> args,
            IProgressMonitor monitor) throws CoreException {
        return null;
    }
    
}
