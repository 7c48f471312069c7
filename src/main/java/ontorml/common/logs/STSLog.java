/*
 * Writes info and error messages to the log of a plug-in, or to standard error when there is no
 * plug-in.
 */
package ontorml.common.logs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class STSLog {

	private final Plugin plugin;

	STSLog(Plugin plugin) {
		this.plugin = plugin;
	}

	public void INFO(String msg) {
		log(IStatus.INFO, msg, null);
	}

	public void ERROR(String msg, Throwable t) {
		log(IStatus.ERROR, msg, t);
	}

	private void log(int severity, String msg, Throwable t) {
		if (plugin == null || plugin.getBundle() == null) {
			System.err.println(msg);
			if (t != null) {
				t.printStackTrace();
			}
			return;
		}
		plugin.getLog().log(new Status(severity, plugin.getBundle().getSymbolicName(), msg, t));
	}
}
