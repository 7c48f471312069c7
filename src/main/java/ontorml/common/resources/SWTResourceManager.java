/*
 * Hands out SWT colours, fonts, images and cursors, and the icons and files of plug-ins, creating
 * each once and keeping it for later calls. Nothing throws a checked exception: a resource that
 * cannot be found or read gives null.
 */
package ontorml.common.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ResourceLocator;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

public class SWTResourceManager {

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Map<String, Image> images = new HashMap<String, Image>();
	private static final Map<String, Cursor> cursors = new HashMap<String, Cursor>();

	/** The display of this thread, or the default one when called before any exists. */
	private static Display display() {
		Display d = Display.getCurrent();
		return d != null ? d : Display.getDefault();
	}

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static Color getColor(int systemColorId) {
		return display().getSystemColor(systemColorId);
	}

	public static Color getColor(RGB rgb) {
		Color c = colors.get(rgb);
		if (c == null) {
			c = new Color(display(), rgb);
			colors.put(rgb, c);
		}
		return c;
	}

	public static Font getFont(String name, int height, int style) {
		String key = name + "|" + height + "|" + style;
		Font f = fonts.get(key);
		if (f == null) {
			f = new Font(display(), name, height, style);
			fonts.put(key, f);
		}
		return f;
	}

	public static Image getImage(URL url) {
		String key = url.toString();
		Image img = images.get(key);
		if (img == null || img.isDisposed()) {
			img = ImageDescriptor.createFromURL(url).createImage(false);
			if (img != null) {
				images.put(key, img);
			}
		}
		return img;
	}

	public static ImageDescriptor getImageDescritorFromPlugin(String pluginId, String path) {
		return ResourceLocator.imageDescriptorFromBundle(pluginId, path).orElse(null);
	}

	/** Null when the plug-in or the file is not found. */
	public static Image getImageFromPlugin(String pluginId, String path) {
		String key = pluginId + ":" + path;
		Image img = images.get(key);
		if (img == null || img.isDisposed()) {
			ImageDescriptor desc = getImageDescritorFromPlugin(pluginId, path);
			img = desc == null ? null : desc.createImage(false);
			if (img != null) {
				images.put(key, img);
			}
		}
		return img;
	}

	/** The URL of a file in a plug-in, the path given with or without a leading "/"; else null. */
	public static URL getUrlForResource(String pluginId, String path) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null) {
			return null;
		}
		return FileLocator.find(bundle, new Path(path.startsWith("/") ? path.substring(1) : path), null);
	}

	/** A cursor with its hot spot at the top left, or null when the image cannot be read. */
	public static Cursor getCursor(URL url) {
		if (url == null) {
			return null;
		}
		String key = url.toString();
		Cursor c = cursors.get(key);
		if (c == null) {
			try (InputStream in = url.openStream()) {
				c = new Cursor(display(), new ImageData(in), 0, 0);
				cursors.put(key, c);
			} catch (IOException | RuntimeException e) {
				return null;
			}
		}
		return c;
	}
}
