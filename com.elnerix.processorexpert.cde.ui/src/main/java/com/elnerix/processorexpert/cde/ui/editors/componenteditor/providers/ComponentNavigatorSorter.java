package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

/**
 * Folders sort before files and other resource pairs compare equal. Model nodes sort before
 * resources and among themselves by UI position. Every other pair compares equal, so it keeps
 * the content order.
 */
public class ComponentNavigatorSorter extends ViewerSorter {
	
	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof IFolder && e2 instanceof IFile) {
			return -1;
		} else if (e1 instanceof IFile && e2 instanceof IFolder) {
			return 1;
		} else if (e1 instanceof IResource && e2 instanceof IResource){
			return 0;
		} else if (e1 instanceof IResource && e2 instanceof IUiProvider) {
			return 1;
		} else if (e1 instanceof IUiProvider && e2 instanceof IUiProvider){
			// Ascending UI position, e.g. 2 vs 5 gives -3.
			return ((IUiProvider)e1).getUiPosition() - ((IUiProvider)e2).getUiPosition();
		} else if (e1 instanceof IUiProvider && e2 instanceof IResource) {
			return -1;
		}
		
		return 0;
	}

}
