/* Stand-in for the host engine: advisor interface of the host's patched Common Navigator (not in Eclipse 4.31). */
package org.eclipse.ui.navigator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.OpenEvent;

/**
 * An advisor of a navigator view: asked to handle open events and told when a project is
 * selected.
 */
public interface INavigatorAdvisor {

	/**
	 * Handles the open event; true when it was handled.
	 */
	boolean handleOpen(OpenEvent event);

	/**
	 * Called when the navigator's selected project changed.
	 */
	void projectSelected(IProject project);
}
