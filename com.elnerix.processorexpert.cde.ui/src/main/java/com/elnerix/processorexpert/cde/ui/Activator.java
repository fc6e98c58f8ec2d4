package com.elnerix.processorexpert.cde.ui;

import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Plug-in activator of the component development environment: it holds the plug-in instance,
 * its images, the form colors and the preference store, and writes errors to the log.
 */
public class Activator extends AbstractUIPlugin {
	/** Unique plug-in ID */
	@NonNull public static final String PLUGIN_ID = "com.elnerix.processorexpert.cde.ui"; //$NON-NLS-1$

	/** Folder of the images registered by their file name */
	@NonNull private static final String ICONS_PATH = "icons"; //$NON-NLS-1$

	/** The plug-in instance. Is null when the plug-in is not active */
	@Nullable private static Activator plugin;

	/** Colors of the forms, created on the first request */
	@Nullable private FormColors formColors;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		if (formColors != null) {
			formColors.dispose();
			formColors = null;
		}
		super.stop(context);
	}

	/**
	 * Returns the shared instance.
	 * @return the plug-in instance, or null when the plug-in is not active
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Registers every image of the icons folder under its file name without the extension, so that
	 * "icons/hint.gif" is found by the key "hint".
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		Enumeration<URL> entries = getBundle().findEntries(ICONS_PATH, "*.gif", false); //$NON-NLS-1$
		while (entries != null && entries.hasMoreElements()) {
			URL url = entries.nextElement();
			String key = new Path(url.getPath()).removeFileExtension().lastSegment();
			registry.put(key, ImageDescriptor.createFromURL(url));
		}
	}

	/**
	 * Returns the image registered under the key.
	 * @param key image key, the file name in the icons folder without extension
	 * @return the image, or null when no image has this key
	 */
	@Nullable
	public Image getImage(@NonNull String key) {
		return getImageRegistry().get(key);
	}

	/**
	 * Returns the colors shared by the forms of the plug-in.
	 * @param display display the colors are created on
	 * @return form colors
	 */
	@NonNull
	public FormColors getFormColors(@NonNull Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	/**
	 * Writes an error to the log of the plug-in.
	 * @param message description of the error
	 * @param exception cause of the error, may be null
	 */
	public static void logError(@Nullable String message, @Nullable Throwable exception) {
		ILog.of(Activator.class).log(new Status(IStatus.ERROR, PLUGIN_ID, message, exception));
	}
}
