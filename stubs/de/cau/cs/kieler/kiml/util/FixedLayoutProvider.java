/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.util.FixedLayoutProvider (KIELER is not served): keeps the
 * nodes where they are, done by Eclipse ELK's algorithm org.eclipse.elk.fixed.
 */
package de.cau.cs.kieler.kiml.util;

import de.cau.cs.kieler.kiml.AbstractLayoutProvider;

public class FixedLayoutProvider extends AbstractLayoutProvider {

	public FixedLayoutProvider() {
		super("org.eclipse.elk.fixed");
	}
}
