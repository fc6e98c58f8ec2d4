/*
 * Copies a dropped PropertyType into a different PropertyTypeFile in the explorer tree, then
 * refreshes the tree and opens the property type editor on the copy. The source file is not
 * changed, so a successful drop is always a copy. Drops onto anything other than a
 * PropertyTypeFile, onto the file the type came from, or of a name the target already holds do
 * nothing beyond a console note for the duplicate case.
 */
package com.elnerix.processorexpert.cde.ui.perspective;

import com.elnerix.processorexpert.cde.ui.editors.PropertyTypeEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class CDEPropertyTypeDropAdapterAssistant extends CommonDropAdapterAssistant {

	/**
	 * Handles each selected element in turn and returns null in every case.
	 */
	@SuppressWarnings("unchecked")
	public IStatus handleDrop(
			CommonDropAdapter aDropAdapter, 
			DropTargetEvent aDropTargetEvent, 
			Object aTarget) 
	{
		if(aDropTargetEvent.data instanceof TreeSelection) {
			TreeSelection sel = (TreeSelection)aDropTargetEvent.data;

			Iterator it = sel.iterator();
			while(it.hasNext()){
				Object object = it.next();
				if(object instanceof PropertyType) {
					PropertyType sourcePropType = (PropertyType)object;
					if(aTarget instanceof PropertyTypeFile) {
						PropertyTypeFile targetPropTypeFile = (PropertyTypeFile)aTarget;
						// Files are compared by name, so dropping a type onto a file with its own
						// file's name is ignored.
						if(!sourcePropType.getParent().getName().equals(targetPropTypeFile.getName())) {
							if(!targetPropTypeFile.contains(sourcePropType.getName())) {
								// The clone call is given the target file, and the copy is then
								// explicitly parented to that file and added to it.
								PropertyType newPropType = (PropertyType) sourcePropType.clone(targetPropTypeFile);
								
								newPropType.setParent(targetPropTypeFile);
								targetPropTypeFile.addPropertyType(newPropType);
								
								Container.refreshTree();
								
								// The target file's parent's parent is cast to Component, which
								// supplies both the project name and the component name for the
								// editor input.
								PropertyTypeEditorInput input = 
									new PropertyTypeEditorInput(newPropType.getName(), 
											                    ((Component) targetPropTypeFile.getParent().getParent()).getProject().getName(),
											                    ((Component) targetPropTypeFile.getParent().getParent()).getName());
								openEditor(input, "com.elnerix.processorexpert.cde.ui.propertytypeeditor");
							} else {
								System.out.println("PropertyType already in target!");
							}
						}
					}
				}
			}
		}
		return null;
	}	

	protected IEditorPart openEditor(IEditorInput input, String editorId) {
		IEditorPart editor = null;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		
		try {
			editor = page.openEditor(input, editorId);
		} catch (PartInitException e) {
		    // A failure to open the editor is shown in an error dialog carrying the exception's
		    // status, and null is returned.
		    ErrorDialog.openError(window.getShell(), "Open Editor", "The property type editor could not be opened.", e.getStatus());
		}
		
		return editor;
	}

	/**
	 * Accepts every drop; filtering happens in handleDrop.
	 */
	public IStatus validateDrop(Object aTarget, int aOperation, TransferData aTransferType) {
		return Status.OK_STATUS;
	}
}
