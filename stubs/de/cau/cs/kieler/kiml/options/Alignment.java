/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.Alignment (KIELER is not served): the alignment of a
 * node, with the constants the project uses; the matching ELK option receives the constant of the same
 * name.
 */
package de.cau.cs.kieler.kiml.options;

public enum Alignment {
	CENTER
}
