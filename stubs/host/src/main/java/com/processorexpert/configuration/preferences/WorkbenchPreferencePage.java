/* Stand-in for the host engine: its preference page of the component repositories. */
package com.processorexpert.configuration.preferences;

import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEApplication;
import com.processorexpert.core.repositories.IComponentRepository;

import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The engine's repository settings.
 */
public class WorkbenchPreferencePage {

	/**
	 * Asks the user for a folder and adds it as a writable component repository for the session.
	 * Returns the repository, or null when the user cancelled.
	 */
	public static IComponentRepository addRepository(Shell shell) {
		DirectoryDialog dialog = new DirectoryDialog(shell);
		dialog.setText("Add Component Repository"); //$NON-NLS-1$
		dialog.setMessage("Select the folder of the component repository"); //$NON-NLS-1$
		String folder = dialog.open();
		if (folder == null) {
			return null;
		}
		return ((PEApplication) PEApi.getPEApplicationNonNull()).addRepository(folder);
	}
}
