/*
 * Stand-in for KIELER's de.cau.cs.kieler.kiml.options.EdgeRouting (KIELER is not served): how edges are
 * routed, with the constants the project uses; the matching ELK option receives the constant of the same
 * name.
 */
package de.cau.cs.kieler.kiml.options;

public enum EdgeRouting {
	POLYLINE
}
