package com.elnerix.processorexpert.cde.ui.wizards;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public final class WizardUtils {

	/** 
	 * This method checks if the Processor Expert engine is still initializing.
	 */
	public static boolean isPExGettingInitialized() {
		boolean isPExGettingIntialized = false;
		//Get the jobs that are running.
		final Job[] jobs = Job.getJobManager().find(null);
		//Check if the engine is still initializing.
		for (final Job job : jobs) {
			// The name is matched case-insensitively. A job counts only while its thread is alive,
			// so a job that is queued but not yet running gives false.
			if (job.getName().equalsIgnoreCase("Processor Expert service") && job.getThread() != null //$NON-NLS-1$
					&& job.getThread().isAlive()) {
				isPExGettingIntialized = true;
			}
		}
		return isPExGettingIntialized;
	}

	/** 
	 * After the Processor Expert engine loads it executes the runnable.
	 */
	public static void executeAfterPExInitialization(final Thread runnable, final Display display) {

		// The runnable fires only when such a job finishes after this registration.
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {

			/**
			 * This method is called when the job is done.
			 */
			public void done(final IJobChangeEvent e) {
				if (e.getJob().getName().equalsIgnoreCase("Processor Expert service")) { //$NON-NLS-1$
					// The Thread is used as a Runnable: its run() executes on the UI thread and no
					// new thread is started.
					display.asyncExec(runnable);
					// The listener removes itself so the runnable runs at most once.
					Job.getJobManager().removeJobChangeListener(this);
				}
			}
		});
	}

	/** 
	 * After the Processor Expert engine loads it executes the runnable.
	 */
	public static void executeAfterPExInitialization(final Thread runnable) {

		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {

			/**
			 * This method is called when the job is done.
			 */
			public void done(final IJobChangeEvent e) {
				if (e.getJob().getName().equalsIgnoreCase("Processor Expert service")) { //$NON-NLS-1$
					// This starts a new thread. Removing the listener keeps start from being
					// called twice, since a Thread can start only once.
					runnable.start();
					Job.getJobManager().removeJobChangeListener(this);
				}
			}
		});
	}

	/**
	 * Sets the enable state on the child controls of the <code>composite</code>.
	 * 
	 * @param composite
	 * @param enable
	 */
	public static void setEnableStateControlsInComposite(Composite composite, boolean enable) {
		// Only direct children are changed; nested controls keep their own enabled state.
		for (Control control : composite.getChildren())
			control.setEnabled(enable);
	}
}
