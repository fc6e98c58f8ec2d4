/* Stand-in for the host engine: advisor of the project selection of its Components view. */
package com.processorexpert.ui.projectview;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Tells the Components view which project a part shows and is told when the view's project
 * changes.
 */
public interface IProjectSelectionAdvisor {

	/**
	 * Called when the view's project changed.
	 */
	void handleProjectSelected(IProject project);

	/**
	 * Returns the project the part (with its selection) shows, or null when it does not know.
	 */
	IProject getActiveProjectFromPart(IWorkbenchPart part, ISelection selection);
}
