/*
 * A navigator view whose tree always starts from a new OntoRMLRoot given as its initial input.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.navigator.CommonNavigator;

public class OntoRMLCNFNavigator extends CommonNavigator {

	@Override
	protected IAdaptable getInitialInput() {
			return new OntoRMLRoot();
	}

}
