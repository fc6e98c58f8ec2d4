/*
 * Looks up UI strings in a resource bundle that is loaded once, when the class is initialised.
 */
package com.elnerix.processorexpert.cde.ui.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	
	private static final String BUNDLE_NAME = "com.elnerix.processorexpert.cde.ui.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back marked, e.g. key title yields !title!.
			return '!' + key + '!';
		}
	}
}
