/* Stand-in for the host engine: listener of its Components view. */
package com.processorexpert.ui.projectview;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Listener of the Components view: told when the view's project changes and around commands on
 * projects.
 */
public interface INavigatorChangeListener {

	/**
	 * Called before the view leaves the project, to keep the tree's expanded nodes.
	 */
	void saveExpandedLevelsOnTree(CommonViewer commonViewer, IProject project);

	/**
	 * Called after the view turned to the project, to expand the tree's kept nodes.
	 */
	void restoreExpandedLevelsOnTree(CommonViewer commonViewer, IProject project);

	/**
	 * Called before a command runs on the project.
	 */
	void preExecutedCmd(CommandEnumeration command, IProject project);

	/**
	 * Called after a command ran on the project.
	 */
	void postExecutedCmd(CommandEnumeration command, IProject project);
}
