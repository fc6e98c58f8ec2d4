/* Stand-in for the host engine: root node of its Components view. */
package com.processorexpert.ui.projectview;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IAdaptable;

/**
 * The root of the Components view: the workspace root and the project the view currently shows,
 * to which the node adapts.
 */
public class ProjectRootNode implements IAdaptable {

	private final IWorkspaceRoot workspaceRoot;
	private volatile IProject activeProject;

	ProjectRootNode(IWorkspaceRoot workspaceRoot) {
		this.workspaceRoot = workspaceRoot;
	}

	/**
	 * Returns the workspace root.
	 */
	public IWorkspaceRoot getWorkspaceRoot() {
		return workspaceRoot;
	}

	/**
	 * Returns the project the view shows, or null.
	 */
	public IProject getActiveProject() {
		return activeProject;
	}

	void setActiveProject(IProject project) {
		this.activeProject = project;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return adapter == IProject.class ? adapter.cast(activeProject) : null;
	}
}
