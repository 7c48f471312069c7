/*
 * Maps a model element type to the resource path of its icon image; any type other than GOAL
 * yields an empty string.
 */
package it.unitn.disi.ontorml.ieditor.utils;

import ontorml.model.customization.OntoRMLElementType;

public class IconHelper {
	
	private static final String BASE = "/resources/icons/elements/reuse/obj16/"; //$NON-NLS-1$
	
	public static String getIconForElement(OntoRMLElementType tp) {
		String icon_file = "";
		switch (tp) {
		case GOAL:
			icon_file = BASE + "Goal.gif";
			break;
		}

		return icon_file;
	}


}
