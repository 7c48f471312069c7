/*
 * Stand-in for KIELER's de.cau.cs.kieler.klay.tree.TreeLayoutProvider (KIELER is not served): tree layout,
 * done by Eclipse ELK's algorithm org.eclipse.elk.mrtree.
 */
package de.cau.cs.kieler.klay.tree;

import de.cau.cs.kieler.kiml.AbstractLayoutProvider;

public class TreeLayoutProvider extends AbstractLayoutProvider {

	public TreeLayoutProvider() {
		super("org.eclipse.elk.mrtree");
	}
}
