/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.util.RandomLayoutProvider (KIELER is not served): places the
 * nodes at random, done by Eclipse ELK's algorithm org.eclipse.elk.random.
 */
package de.cau.cs.kieler.kiml.util;

import de.cau.cs.kieler.kiml.AbstractLayoutProvider;

public class RandomLayoutProvider extends AbstractLayoutProvider {

	public RandomLayoutProvider() {
		super("org.eclipse.elk.random");
	}
}
