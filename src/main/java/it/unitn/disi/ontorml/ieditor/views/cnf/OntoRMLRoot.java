/*
 * Holds no state; as a PlatformObject, it gets any extra behaviour from adapters registered for
 * its type.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import org.eclipse.core.runtime.PlatformObject;

// Initial input of the OntoRML navigator
public class OntoRMLRoot extends PlatformObject {

	public OntoRMLRoot() {

	}

}
