/*
 * Stand-in for KIELER's de.cau.cs.kieler.core.kgraph.KGraphData (KIELER is not served): layout data of a
 * graph element, carrying layout option values.
 */
package de.cau.cs.kieler.core.kgraph;

import java.util.LinkedHashMap;
import java.util.Map;

import de.cau.cs.kieler.core.properties.Property;

public abstract class KGraphData {

	private final Map<Property<?>, Object> properties = new LinkedHashMap<>();

	public <T> void setProperty(Property<? super T> property, T value) {
		properties.put(property, value);
	}

	public Map<Property<?>, Object> getAllProperties() {
		return properties;
	}
}
