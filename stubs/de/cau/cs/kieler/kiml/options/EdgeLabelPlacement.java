/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.EdgeLabelPlacement (KIELER is not served): where edge
 * labels go, with the constants the project uses; the matching ELK option receives the constant of the same
 * name.
 */
package de.cau.cs.kieler.kiml.options;

public enum EdgeLabelPlacement {
	CENTER
}
