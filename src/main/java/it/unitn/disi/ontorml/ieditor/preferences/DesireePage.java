/*
 * Contributes a preferences page with one font editor stored in the plug-in's preference store
 * under the desiree_font_label key. The workbench calls init first, so the store is set before
 * createFieldEditors binds the editor. The base class then loads, applies and saves the value.
 */
package it.unitn.disi.ontorml.ieditor.preferences;

import it.unitn.disi.ontorml.ieditor.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FontFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class represents a preference page that is contributed to the Preferences dialog. By
 * subclassing <samp>FieldEditorPreferencePage</samp>, we can use the field support built into JFace
 * that allows us to create a page that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the preference store that belongs
 * to the main plug-in class. That way, preferences can be accessed directly via the preference store.
 */

public class DesireePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public DesireePage() {
		
	}
	public void init(IWorkbench workbench) {
		this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
		this.setDescription("Desiree Preferences");
	}

	@Override
	protected void createFieldEditors() {
		// The editor saves the chosen font as a string under this key. Its fallback value is
		// registered by DesireePreferenceInitializer.
		this.addField(new FontFieldEditor(DesireePreferenceConstant.desiree_font_label, "Change font",
				getFieldEditorParent()));
	
	}
}
