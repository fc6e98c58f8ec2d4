/* Stand-in for the host engine: the package of a workspace project. */
package com.processorexpert.packages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;

/**
 * A package whose files are the files of a project's folder on disk.
 */
public class ProjectPackage extends FolderPackage {

	private final IProject project;

	/**
	 * Creates the package of the project.
	 */
	public ProjectPackage(IProject project) {
		super(""); //$NON-NLS-1$
		this.project = project;
	}

	@Override
	protected File getRoot() {
		// The location is asked each time: it is null until the project exists, then the default
		// location in the workspace folder is used.
		IPath location = project.getLocation();
		if (location == null) {
			location = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(project.getName());
		}
		return location.toFile();
	}
}
