package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

public class CDEViewerSorter extends ViewerSorter {

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof IUiProvider && e2 instanceof IUiProvider) {
			// Orders by UI position, ascending.
			final int diff = ((IUiProvider) e1).getUiPosition()
					- ((IUiProvider) e2).getUiPosition();
			return diff;
		}
		// Elements that are not IUiProviders sort after all IUiProviders and are equal to
		// each other.
		return (e1 instanceof IUiProvider) ? -1 : (e2 instanceof IUiProvider) ? 1 : 0;
	}
}
