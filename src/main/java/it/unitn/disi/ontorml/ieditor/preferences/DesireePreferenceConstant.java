/*
 * Holds the preference key and the default font value that the preferences page and the
 * initializer both use.
 */
package it.unitn.disi.ontorml.ieditor.preferences;

/**
 * Preference keys and default values of the Desiree preferences.
 */

public class DesireePreferenceConstant {
	public static String desiree_font_label = "desiree font";
	
	public static String desiree_default_font = "Segoe UI-regular-12";
	
	
}
