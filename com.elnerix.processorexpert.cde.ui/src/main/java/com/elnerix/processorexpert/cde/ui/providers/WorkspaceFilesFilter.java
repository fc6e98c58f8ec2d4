/*
 * Hides some workspace files from a viewer. An IFile that has both a parent and a grandparent is
 * rejected when the grandparent's name is empty or its extension is "interface" in any case. For
 * example, "a.INTERFACE" in project/folder is hidden. Every other element passes.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import org.eclipse.core.internal.resources.File;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class WorkspaceFilesFilter extends ViewerFilter{

	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if (element instanceof IFile){
			File file = (File)element;
			if (file != null && file.getParent() != null && file.getParent().getParent() != null && 
				(file.getParent().getParent().getName().equals("") || 
						(file.getFileExtension() != null &&
 						 file.getFileExtension().equalsIgnoreCase("interface")))){
				return false;
			}
		}
		return true;
		
	}

}
