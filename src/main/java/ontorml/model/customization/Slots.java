/*
 * Known slots of functions, keyed by the lower-case function name. The refinement dialogs use it
 * to remind the user of slots left out; no function has known slots yet.
 */
package ontorml.model.customization;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class Slots {

	public static Map<String, HashSet<String>> getSlotsOfFunctions() {
		return new HashMap<String, HashSet<String>>();
	}
}
