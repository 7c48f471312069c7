/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.PortSide (KIELER is not served): the side of its node
 * a port sits on, with the constants the project uses; the matching ELK option receives the constant of the
 * same name.
 */
package de.cau.cs.kieler.kiml.options;

public enum PortSide {
	WEST, EAST
}
