/*
 * A set of drawing properties a figure applies: "color" as "r,g,b" for the foreground and
 * "stroke" as a float for the line width.
 */
package ontorml.model.customization;

import java.util.Map;

public interface IMarker {

	Map<String, String> getProperties();
}
