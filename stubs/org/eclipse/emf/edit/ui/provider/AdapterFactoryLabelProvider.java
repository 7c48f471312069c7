/*
 * Stand-in for EMF's org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider (org.eclipse.emf.edit.ui is
 * not served): a JFace label provider that takes each element's text and image from the IItemLabelProvider
 * adapter the given adapter factory makes for it. Images come as SWT images, image descriptors or URLs; the
 * ones created here are kept per source and disposed with the provider. A change notified by the factory is
 * passed on to the label provider's listeners.
 */
package org.eclipse.emf.edit.ui.provider;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.BaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;

public class AdapterFactoryLabelProvider extends BaseLabelProvider implements ILabelProvider, INotifyChangedListener {

	private final AdapterFactory adapterFactory;

	private final Map<Object, Image> images = new HashMap<>();

	public AdapterFactoryLabelProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).addListener(this);
		}
	}

	@Override
	public String getText(Object object) {
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		return provider != null ? provider.getText(object) : String.valueOf(object);
	}

	@Override
	public Image getImage(Object object) {
		IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(object, IItemLabelProvider.class);
		Object image = provider != null ? provider.getImage(object) : null;
		if (image == null || image instanceof Image) {
			return (Image) image;
		}
		// URLs are keyed by their text: URL.equals and hashCode would look their host up
		Object key = image instanceof URL ? image.toString() : image;
		Image result = images.get(key);
		if (result == null) {
			ImageDescriptor descriptor = image instanceof URL ? ImageDescriptor.createFromURL((URL) image)
					: image instanceof ImageDescriptor ? (ImageDescriptor) image : null;
			if (descriptor != null) {
				result = descriptor.createImage();
				images.put(key, result);
			}
		}
		return result;
	}

	@Override
	public void notifyChanged(Notification notification) {
		fireLabelProviderChanged(new LabelProviderChangedEvent(this, notification.getNotifier()));
	}

	@Override
	public void dispose() {
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).removeListener(this);
		}
		images.values().forEach(Image::dispose);
		images.clear();
		super.dispose();
	}
}
