/*
 * The marker of one ResultType: black and thin for normal figures, blue for the user's selection,
 * red and thickest for nodes the reasoner chose. Every marker sets both "color" and "stroke", so
 * putting the normal marker back also resets the line width.
 */
package ontorml.model.customization;

import java.util.HashMap;
import java.util.Map;

public class Marker implements IMarker {

	private final Map<String, String> properties = new HashMap<String, String>();

	public Marker(ResultType rt) {
		switch (rt) {
		case USER_SELECTED:
			properties.put("color", "0,0,255");
			properties.put("stroke", "2");
			break;
		case REASONING_SELECTED:
			properties.put("color", "255,0,0");
			properties.put("stroke", "3");
			break;
		default:
			properties.put("color", "0,0,0");
			properties.put("stroke", "1");
		}
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
