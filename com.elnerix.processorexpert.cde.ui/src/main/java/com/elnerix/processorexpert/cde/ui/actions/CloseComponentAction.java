/*
 * Workbench action that closes interface projects chosen in a structured selection, asking to save
 * dirty component editors first. selectionChanged enables the action only when the first element
 * is an IProject that Container reports as an interface component, and disables it whenever the
 * license or config path is missing. run hands every selected element to closeProject. For each
 * component of the project, closeProject calls verifyDirtyStatus, which relies on verifyDirty to
 * scan open editors, and then FilterComponents.CloseComponent. It stops at the first component
 * that refuses to close. Component IDs are built as "project.component".
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.editors.FormEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CloseComponentAction extends OpenFormEditorAction {
	/**
	 * Starts as EMPTY so that run does nothing before the first selection event arrives.
	 */
	private IStructuredSelection selection = StructuredSelection.EMPTY;

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if(sel instanceof IStructuredSelection ){
			selection = ((IStructuredSelection)sel);

			// Only the first element decides the action's label and enablement.
			Object item = selection.getFirstElement();
			if(item instanceof IProject){

				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage activePage = window.getActivePage();
				activePage.getPerspective();


					action.setEnabled(true);

					IProject pr = ((IProject)item);

					// Interface projects relabel the action as "Close Interface"; any other
					// project disables it. Non-project selections leave enablement as it was,
					// apart from the license check below.
					if(Container.IsInterfaceComponent(pr)){
						action.setText("Close Interface");}
					else
						action.setEnabled(false);
			}


		} else
			selection = StructuredSelection.EMPTY;

		// This runs after the project check, so a missing license or config path overrides any
		// enablement set above.
		if(!(Container.licenseFound  && Container.configPathFound)){
			action.setEnabled(false);
		}
	}

	@Override
	public void run(IAction action) {
		// Every selected element is cast to IProject, so the selection must contain only projects.
		for (Iterator i = selection.iterator(); i.hasNext();) {
			IProject pr = (IProject)i.next();
			closeProject(pr);
		}
	}

		
	/**
	 * Returns false only when the component's editor is dirty, the component is not from a pack,
	 * and the user does not confirm the save dialog. On OK the component is saved and true is
	 * returned. Dirty pack components are closed without a prompt.
	 */
	public static boolean verifyDirtyStatus(String componentID){
			boolean doClose =true;

			if (verifyDirty(Container.getComponentNameFromID(componentID))) {//the component is opened and dirty
				Component comp = Container.getComponent(componentID);
				// Clears the component's save-canceled flag before the dialog is possibly shown.
				comp.setSaveCanceled(false);
				if(!comp.isBeanFromPack()) {
					// The editor shown in the save dialog is looked up in EditorsManager, keyed by
					// the component.
					int returnCode = WizardProvider.openSaveDialog(EditorsManager.getInstance().getEditors().get(comp));
					if(returnCode ==  Window.OK){             
						comp.saveComponent();                     
					}
					else                
						doClose = false;
				}
			}
			return doClose;
			
	}
	/**
	 * For example, project "P" with components "A" and "B" checks "P.A" and then "P.B". If "P.A"
	 * is dirty and the user cancels, the method returns false and "P.B" is left open. A project
	 * with no components returns true.
	 */
	public static boolean closeProject(IProject project)
	{
		//go thru all the components of the project
		//if a component has the corresponding editor open and dirty, ask if this one needs to be saved
		boolean doClose =true;
		String projectName = project.getName();
		String [] ComponentNames = Container.getComponentNames(projectName);
		for (int i=0; i<ComponentNames.length; i++) {
			// verify the component's status
			doClose = verifyDirtyStatus (projectName+"."+ComponentNames[i]);
			if (doClose) {
			    doClose = FilterComponents.CloseComponent(projectName+"."+ComponentNames[i]);
			}
			if (!doClose)
			   return false;
			
		}
		return true;
	}
		
	
	/**
	 * Walks the editor references of every page in the active window. It returns true at the first
	 * editor whose input's component ID equals the argument and which is dirty. Inputs of other
	 * types get "" and so can only match an empty argument. Any exception is printed and the
	 * method returns false.
	 */
	public static boolean verifyDirty(String componentID){

		try{
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage[] pages = window.getPages();
			for (int i = 0; i < pages.length; i++) {
				IWorkbenchPage page = pages[i];

				IEditorReference[] editorRefs = page.getEditorReferences();
				for(int j=0; j<editorRefs.length; j++){

					IEditorReference editor = editorRefs[j];
					IEditorInput input = editor.getEditorInput();
					String compID = "";
					if (input instanceof FormEditorInput)
						compID = ((FormEditorInput)input).getComponentID();
					else if (input instanceof ComponentEditorUtils.ComponentEditorFileEditorInput ) 
						compID = ((ComponentEditorUtils.ComponentEditorFileEditorInput)input).getComponent().getComponentID();
					if(compID.equals(componentID)) //this is our editor
					{
						//check whether it is dirty
						if(editor.isDirty())
							return true;	

					}

				}
			}
		}
		catch(Exception e){
			System.out.println("CloseComponentAction - verifyDirty Exception :"+e.getMessage());
		}
		return false;
	}
}
