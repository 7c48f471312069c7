/*
 * Registers the default font string for the Desiree font key in the plug-in's preference store, so
 * the page shows it and can restore it.
 */
package it.unitn.disi.ontorml.ieditor.preferences;

import it.unitn.disi.ontorml.ieditor.Activator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * An instance of this class will be asked to initialize the default values for
 * the preference store.
 */

public class DesireePreferenceInitializer extends AbstractPreferenceInitializer {

	public DesireePreferenceInitializer() {
		
	}

	@Override
	public void initializeDefaultPreferences() {
		IPreferenceStore store = Activator.getDefault().getPreferenceStore();
		
		// setDefault only sets the fallback, so a value the user has saved still takes precedence.
		store.setDefault(DesireePreferenceConstant.desiree_font_label, DesireePreferenceConstant.desiree_default_font);

	}

}
