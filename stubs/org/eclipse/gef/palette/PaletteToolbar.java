/*
 * Stand-in for GEF's org.eclipse.gef.palette.PaletteToolbar (GEF 3.4 and later), which the served GEF 3.2
 * lacks: a named palette group, shown by 3.2's palette viewer as a group of tool entries.
 */
package org.eclipse.gef.palette;

public class PaletteToolbar extends PaletteGroup {

	public PaletteToolbar(String label) {
		super(label);
	}
}
