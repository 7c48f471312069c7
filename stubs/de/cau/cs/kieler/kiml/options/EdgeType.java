/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.EdgeType (KIELER is not served): the kind of an edge,
 * with the constants the project uses; the matching ELK option receives the constant of the same name.
 */
package de.cau.cs.kieler.kiml.options;

public enum EdgeType {
	DEPENDENCY
}
