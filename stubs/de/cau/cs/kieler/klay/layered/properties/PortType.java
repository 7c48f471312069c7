/*
 * Stand-in for KIELER's de.cau.cs.kieler.klay.layered.properties.PortType (KIELER is not served): whether a
 * port receives or sends edges.
 */
package de.cau.cs.kieler.klay.layered.properties;

public enum PortType {
	INPUT, OUTPUT
}
