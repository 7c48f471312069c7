/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.util.BoxLayoutProvider (KIELER is not served): places the
 * nodes in rows of boxes, done by Eclipse ELK's algorithm org.eclipse.elk.box.
 */
package de.cau.cs.kieler.kiml.util;

import de.cau.cs.kieler.kiml.AbstractLayoutProvider;

public class BoxLayoutProvider extends AbstractLayoutProvider {

	public BoxLayoutProvider() {
		super("org.eclipse.elk.box");
	}
}
