/*
 * Keeps one STSLog, fetched from LogService for Activator.getDefault() when the class loads, and
 * hands it out through getLog.
 */
package it.unitn.disi.ontorml.ieditor;

import ontorml.common.logs.LogService;
import ontorml.common.logs.STSLog;

public class Log {

	private Log() {

	}

	private static final STSLog log = LogService.instance().getLog(Activator.getDefault());

	public static STSLog getLog() {
		return log;
	}
}
