/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.Direction (KIELER is not served): the direction edges
 * flow, with the constants the project uses; the matching ELK option receives the constant of the same
 * name.
 */
package de.cau.cs.kieler.kiml.options;

public enum Direction {
	RIGHT
}
