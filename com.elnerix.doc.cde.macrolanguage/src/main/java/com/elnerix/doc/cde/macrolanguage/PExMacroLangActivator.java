package com.elnerix.doc.cde.macrolanguage;

import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

//plug-in activator
public class PExMacroLangActivator extends AbstractUIPlugin{
	//unique plugin ID
	@NonNull public static final String PLUGIN_ID = "com.elnerix.doc.cde.macrolanguage";
	
	/** The plugin instance. Is null when plugin is not active */
	@Nullable private static PExMacroLangActivator plugin;
	
	@Override
	public void start(BundleContext context) throws Exception {
		// The base plugin is started before the instance is published, so getDefault never hands
		// out a plugin that has not finished starting.
		super.start(context);
		
		plugin = this;
	}
	
	@Override
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared before the base class stops, so getDefault already returns null
		// while the bundle shuts down.
		plugin = null;
		super.stop(context);
	}
	
	/**
	 * Get access to the plugin for imageDescriptorFromPlugin method.
	 * @return the plugin instance, or null when the plugin is not active
	 */
	@Nullable
	public static PExMacroLangActivator getDefault() {
		return plugin;
	}
	
	/**
	 * Get the plugin ID
	 * @return plugin ID
	 */
	@NonNull
	public static String getPluginID() {
		return PLUGIN_ID;
	}
	
	/**
	 * Function returns image descriptor from specified path to an image located under plugin.
	 * @param path path to image under the plugin
	 * @return instance of image descriptor
	 */
	@Nullable
	public static ImageDescriptor getImageDescriptor(@Nullable String path) {
		// This needs no running instance because it resolves the image by plugin ID, so it does
		// not depend on getDefault.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
