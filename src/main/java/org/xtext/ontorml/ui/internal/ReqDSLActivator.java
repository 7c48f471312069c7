/*
 * Hands out the Guice injector of the ReqDSL language by its name. The injector is built once, on
 * first request, through the generated standalone setup, so it works inside the workbench and in a
 * plain JVM alike.
 */
package org.xtext.ontorml.ui.internal;

import java.util.HashMap;
import java.util.Map;

import org.xtext.ontorml.ReqDSLStandaloneSetup;

import com.google.inject.Injector;

public class ReqDSLActivator {

	public static final String ORG_XTEXT_ONTORML_REQDSL = "org.xtext.ontorml.ReqDSL";

	private static final ReqDSLActivator INSTANCE = new ReqDSLActivator();

	private final Map<String, Injector> injectors = new HashMap<String, Injector>();

	public static ReqDSLActivator getInstance() {
		return INSTANCE;
	}

	public synchronized Injector getInjector(String language) {
		Injector injector = injectors.get(language);
		if (injector == null && ORG_XTEXT_ONTORML_REQDSL.equals(language)) {
			injector = new ReqDSLStandaloneSetup().createInjectorAndDoEMFRegistration();
			injectors.put(language, injector);
		}
		return injector;
	}
}
