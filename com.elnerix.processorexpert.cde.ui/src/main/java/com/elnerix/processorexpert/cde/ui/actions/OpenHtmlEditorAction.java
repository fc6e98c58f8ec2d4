/*
 * Opens the HTML help editor for a file chosen in the project tree, but only if the file exists on
 * disk. The component is found by the file's project name, and its save-canceled flag is reset
 * before the editor opens.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.editors.HtmlEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Action used in project tree context menu to open the html help editor.
 *
 */
public class OpenHtmlEditorAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	public OpenHtmlEditorAction() {
		super();
	}

	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection)
			selection = (IStructuredSelection) sel;
		else
			selection = StructuredSelection.EMPTY;
		
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
		if (selection.size() != 1)
			return;
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof IResource) {
			try {
				// A selected folder or project fails this cast; that exception, like any other in
				// the block, is only printed.
				IFile file = (IFile) firstElement;
				File localFile = new File(file.getLocation().toOSString());
				Component comp=Container.getComponent(file.getProject().getName());
				comp.setSaveCanceled(false);
				if (localFile.exists()) {
					// The editor input gets the file name and the project name, the latter passed
					// twice.
					openEditor(
							new HtmlEditorInput(file.getName(), file.getProject()
									.getName(), file.getProject().getName()),
							"com.elnerix.processorexpert.cde.ui.htmleditor");
				}
			}	
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
