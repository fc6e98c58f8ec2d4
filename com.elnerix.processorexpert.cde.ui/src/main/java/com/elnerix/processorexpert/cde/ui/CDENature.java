package com.elnerix.processorexpert.cde.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Nature of the projects holding CDE components and interfaces (id
 * com.elnerix.processorexpert.cde.ui.CDENature). It marks the project; it adds no builder.
 */
public class CDENature implements IProjectNature {
	/** The project the nature belongs to */
	private IProject project;

	@Override
	public void configure() {
		// nothing to set up
	}

	@Override
	public void deconfigure() {
		// nothing to remove
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
