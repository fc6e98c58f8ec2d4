/*
 * Opens the scripts editor for a single selected workspace file whose location exists on disk. The
 * component is looked up by the file's project name, and its save-canceled flag is cleared before
 * the editor opens. The editor input gets the file and the name of its project's parent.
 * selectionChanged stores the selection and can only disable the action, which it does when the
 * license or config path flag is unset.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.ScriptsEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class OpenScriptEditorAction extends OpenFormEditorAction {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction,
	 * org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;

		} else {
			selection = StructuredSelection.EMPTY;

		}
		if (!Container.licenseFound || !Container.configPathFound)
			action.setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		if (selection.size() == 1) {
			Object obj = selection.getFirstElement();
			if (obj instanceof IResource) {
				// If anything in this block throws, the exception is printed to standard error and
				// the action ends without opening an editor.
				try {
					IFile selectedFile = ((IFile)obj);
					File file = new File(selectedFile.getLocation().toOSString());
					String compName = selectedFile.getProject().getName(); 
					Component comp = Container.getComponent(compName);
					comp.setSaveCanceled(false);
					
					// Only a file that exists on disk is opened; otherwise the action ends
					// silently.
					if (file.exists()) {
						
						ScriptsEditorInput text=new ScriptsEditorInput( selectedFile ,selectedFile.getProject().getParent().getName());						
						this.openEditor(text, "com.elnerix.processorexpert.cde.ui.scripsteditor");
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}
}
