/*
 * Open events from the projects view go to CDEContentProvider.processSelection, which opens
 * Components and reports them handled; project selection is ignored.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.ui.navigator.INavigatorAdvisor;

public class CDENavigatorAdvisor implements INavigatorAdvisor {

	public boolean handleOpen(OpenEvent anEvent) {
		return CDEContentProvider.processSelection(anEvent.getSelection());
	}

	@Override
	public void projectSelected(IProject aProject) {
	}

}
