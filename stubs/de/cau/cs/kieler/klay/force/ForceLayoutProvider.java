/*
 * Stand-in for KIELER's de.cau.cs.kieler.klay.force.ForceLayoutProvider (KIELER is not served): force-
 * directed layout, done by Eclipse ELK's algorithm org.eclipse.elk.force.
 */
package de.cau.cs.kieler.klay.force;

import de.cau.cs.kieler.kiml.AbstractLayoutProvider;

public class ForceLayoutProvider extends AbstractLayoutProvider {

	public ForceLayoutProvider() {
		super("org.eclipse.elk.force");
	}
}
