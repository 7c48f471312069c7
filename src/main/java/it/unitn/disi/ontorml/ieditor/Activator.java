/*
 * The plug-in's activator: OSGi starts it when the OntoRML.ieditor bundle is first used and
 * stops it at shutdown. It keeps the running instance, which callers reach through getDefault for
 * the plug-in's preference store and log.
 */
package it.unitn.disi.ontorml.ieditor;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin {

	private static Activator plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
