/* Stand-in for the host engine: its Components view, a plain Common Navigator over the workspace. */
package com.processorexpert.ui.projectview;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * The host's Components view. Navigator contents contributed to its viewer id show under the
 * workspace root.
 */
public class ProjectView extends CommonNavigator {
	@Override
	protected Object getInitialInput() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}
}
