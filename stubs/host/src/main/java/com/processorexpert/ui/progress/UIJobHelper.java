/* Stand-in for the host engine: helper for jobs on the UI thread. */
package com.processorexpert.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.progress.UIJob;

/**
 * Runs code in a job on the UI thread.
 */
public class UIJobHelper {

	/**
	 * Schedules the code in a UI job of the name; a system job is hidden from the progress view.
	 */
	public static void runUIJob(final Runnable runnable, String name, boolean system) {
		UIJob job = new UIJob(name) {
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				runnable.run();
				return Status.OK_STATUS;
			}
		};
		job.setSystem(system);
		job.schedule();
	}
}
