/*
 * Holds the one EMF.Edit adapter factory that the navigator labels use, created on first request.
 * It asks the registered item provider factories first, then the resource and reflective item
 * providers, so every model object gets a label and an icon even when no edit bundle of the model
 * is installed.
 */
package it.unitn.disi.ontorml.ieditor.views.cnf;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;

public class OntoRMLComposedAdapterFactory {

	private static ComposedAdapterFactory factory;

	private OntoRMLComposedAdapterFactory() {
	}

	public static AdapterFactory getAdapterFactory() {
		if (factory == null) {
			factory = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
			factory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
			factory.addAdapterFactory(new ReflectiveItemProviderAdapterFactory());
		}
		return factory;
	}
}
