/* Stand-in for the host engine: access to the inspector items definition. */
package com.processorexpert.core.utils;

import com.processorexpert.core.pe.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Inspector item helpers.
 */
public class UtilsItems {

	/**
	 * Opens the features definition, Config/CDE/features.xml of the system folder, or returns null
	 * when it does not exist.
	 */
	public static InputStream getFeaturesXml() {
		File file = new File(Config.SystemDirectory, "Config" + File.separator + "CDE" + File.separator + "features.xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			return file.isFile() ? new FileInputStream(file) : null;
		} catch (FileNotFoundException e) {
			return null;
		}
	}
}
