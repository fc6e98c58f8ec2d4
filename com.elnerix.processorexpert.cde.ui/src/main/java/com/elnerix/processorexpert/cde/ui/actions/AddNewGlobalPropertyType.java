package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Action on a PropertyTypes node that adds a global property type file. It creates the model
 * entry, updates the TypeFiles list and creates an empty .tps file in the component's Beans
 * folder.
 */
public class AddNewGlobalPropertyType extends OpenFormEditorAction{
    private IStructuredSelection selection = StructuredSelection.EMPTY;
    private Component component=null;
	
	/*
     * 
	 * @see org.eclipse.ui.IObjectActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection sel) {
        if (sel instanceof IStructuredSelection){
            selection = (IStructuredSelection)sel;
        	Object firstElement = selection.getFirstElement();
            if (firstElement instanceof PropertyTypes){
            	PropertyTypes pt = (PropertyTypes)firstElement;
            	Component c = pt.getParent();
            	c.setSaveCanceled(false);
            	// Components from a pack and of type 6 cannot get new type files.
            	if (c.isBeanFromPack()||c.getComponentType()==Component.INTERFACE_COMPONENT)
            		action.setEnabled(false);
            	else
            		action.setEnabled(true);
            }
        } 
        else
    		selection = StructuredSelection.EMPTY;        
		if (!Container.licenseFound||!Container.configPathFound)
			action.setEnabled(false);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
        if (selection.size() == 1) {
        	Object firstElement=selection.getFirstElement();
        	if (firstElement instanceof PropertyTypes){
        		PropertyTypes pts=(PropertyTypes)firstElement;
        		component=pts.getParent();
        		Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
            	InputDialog dlg=new InputDialog(shell, "Add New Global Property Type File", "Please input name of new global property type file", "", null);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            	int ret=dlg.open();
            	shell.dispose();
            	// 0 is Window.OK; cancel leaves everything unchanged. The entered text is used as
            	// given for the model name, TypeFiles and the file name.
            	if (ret==Window.OK) {
            		PropertyTypeFile ptf=new PropertyTypeFile(pts, dlg.getValue());
            		ptf.setName(dlg.getValue());
            		ptf.setGlobal(true);
            		component.addPropertyTypeFile(ptf);
            		component.getComponentInfo().setTypesFiles(updateTypeFilesField(dlg.getValue()));
            		File file=new File(Container.getComponentPath(component.getName())+File.separator+"Beans"+File.separator+dlg.getValue()+".tps");
            		try {
						// An existing file is left untouched. An I/O failure is only printed, and
						// the model changes above stay.
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
            		Container.refreshTree();
            	}
            	else
            		return;
        	}
        	else
        		return;
        }
	}
	
	/**
	 * Update the TypeFiles field of the component info
	 * @param newFile, name of the new file to be included in the TypeFiles field
	 * @return the updated TypeFiles value
	 */
	private String updateTypeFilesField(String newFile){
		// newFile is inserted before the component's own "Name\Name" entry and all entries are
		// kept; empty entries are skipped. Examples: "A,Comp\Comp,B" plus X gives
		// "A,X,Comp\Comp,B"; "A,B" gives "A,B,X"; an empty field gives "X".
		String prevElements="";
		boolean inserted=false;
		String elements[]=component.getComponentInfo().getTypesFiles().split(",");
		for (String element: elements){
			if (element.length()==0)
				continue;
			if (!inserted && element.equals(component.getName()+"\\"+component.getName())){//search the element that represents the component's own type file
				prevElements+=newFile+",";
				inserted=true;
			}
			element+=",";//append the comma because it was used as split character
			prevElements+=element;
		}
		if (inserted)
			return prevElements.substring(0, prevElements.length()-1);
		prevElements+=newFile;
		return prevElements;
	}	
}
