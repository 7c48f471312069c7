/*
 * Stand-in for KIELER's de.cau.cs.kieler.klay.layered.LayeredLayoutProvider (KIELER is not served): layer-
 * based layout, done by Eclipse ELK's algorithm org.eclipse.elk.layered.
 */
package de.cau.cs.kieler.klay.layered;

import de.cau.cs.kieler.kiml.AbstractLayoutProvider;

public class LayeredLayoutProvider extends AbstractLayoutProvider {

	public LayeredLayoutProvider() {
		super("org.eclipse.elk.layered");
	}
}
