/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.LabelSide (KIELER is not served): the side of an edge
 * its labels go, with the constants the project uses; no ELK option corresponds, so it has no effect.
 */
package de.cau.cs.kieler.kiml.options;

public enum LabelSide {
	ABOVE
}
