/*
 * Turns an interface file of a component into its own Eclipse interface project and links the file
 * into it. selectionChanged enables the action for resources ending in .int. run refuses when a
 * project of that name already exists or the owning component project is linked. Otherwise it
 * creates the project, adds a file link to the interface file, loads the project and marks its
 * component as linked.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.ImportComponentPage;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Action used in project tree context menu to edit the selected interface.
 *
 */
public class EditInterfaceAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	Shell dialog;
	
	public EditInterfaceAction() {
		super();
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof IResource) {
				IResource res = (IResource) firstElement;
				if (res.getFullPath().lastSegment().endsWith(".int"))
					action.setEnabled(true);
				else
					action.setEnabled(false);
			}
		}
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
			IResource res = (IResource) firstElement;
			if (res.getFullPath().lastSegment().endsWith(".int")) {
				// The interface name is the text before the first dot, e.g. Foo.int gives Foo and
				// a.b.int gives a.
				String[] pieces = res.getFullPath().lastSegment().split("\\.");
				String intName=pieces[0];
				if(Container.projectExists(intName)){
					Container.showMessage("An eclipse project named "+intName+" already exists.\n Unable to edit this Interface.", "Project exists");
					return;	
				}
				// The first path segment is the project of the component that owns the interface.
				if(Container.isLinkedComponentProject(res.getFullPath().segment(0))){
					Container.showMessage("Component "+res.getFullPath().segment(0)+" is linked.\n Unable to edit "+intName+" interface.", "Project linked");
					return;	
				}
				ImportComponentPage.createInterfaceProject(intName,intName,res.getFullPath().segment(0), true,false);
				
				// For a file /MyComp/x/Foo.int these paths are Beans/MyComp/Foo.int and
				// MyComp/Beans/MyComp/Foo.int, built with the platform separator.
				String interfaceFile="Beans"+File.separator+res.getFullPath().segment(0)+File.separator+res.getFullPath().lastSegment();
				String targetComponentFile=res.getFullPath().segment(0)+File.separator+interfaceFile;
				Container.createFileLinkForLocalInterface(targetComponentFile,intName,interfaceFile);
				// The new project is refreshed and loaded before its component is looked up, as
				// that component comes from the load.
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot(); 
				IProject project= root.getProject(intName);
				Container.refreshProject(project);
				Container.loadProject(project, null);
				Component newComp=Container.getComponent(project, intName);
				newComp.setLinkedComponent(true);
				newComp.setLinkedBasePath("");
				Container.refreshTree();
				}
		}
	}
}
