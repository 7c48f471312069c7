/*
 * Colours of the conflict and resolution node figures, looked up by a numeric key: 1020/1021 the
 * conflict node's background/foreground, 1030/1031 the resolution node's. Other keys give black.
 */
package ontorml.common.resources;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public class STSPreference {

	public static Color getColor(int key) {
		switch (key) {
		case 1020:
			return SWTResourceManager.getColor(new RGB(255, 220, 220));
		case 1021:
			return SWTResourceManager.getColor(new RGB(200, 0, 0));
		default:
			return SWTResourceManager.getColor(new RGB(0, 0, 0));
		}
	}
}
