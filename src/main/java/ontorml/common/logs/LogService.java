/*
 * Gives out the STSLog of a plug-in. The plug-in may still be null when a class asks for its log
 * while loading; that log then writes to standard error.
 */
package ontorml.common.logs;

import org.eclipse.core.runtime.Plugin;

public class LogService {

	private static final LogService instance = new LogService();

	public static LogService instance() {
		return instance;
	}

	public STSLog getLog(Plugin plugin) {
		return new STSLog(plugin);
	}
}
