/*
 * Adds a method group to a component's method tree. selectionChanged enables the action for the
 * Methods node or a group Method, based on the component and Container.appMode, and stores the
 * selection that run later reads. run either opens the interface wizard or calls
 * launchGroupDialog, which asks for one of four group kinds and, for an include item, a .item file
 * whose component-relative path it keeps in relativePath. addMethodGroup then builds the Method
 * model node and its matching inspector item and links both under the chosen parent, so
 * relativePath has to be set before addMethodGroup is called.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TCpuPrphFeatureCondGrupItem;
import com.processorexpert.core.inspector.items.TGrupPrev;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TOperSystCondGrupItem;
import com.processorexpert.runtime.classes.ClassRegistration;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

public class AddMethodGroupEditorAction extends OpenFormEditorAction {
	
   /**
    * Last structured selection seen; run acts on it only when it holds exactly one element, and
    * EMPTY makes run do nothing.
    */
   private IStructuredSelection selection = StructuredSelection.EMPTY;
    
    /*
     * 
	 * @see org.eclipse.ui.IObjectActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
    public void selectionChanged(IAction action, ISelection sel) {
    	if (sel instanceof IStructuredSelection)
            selection = (IStructuredSelection)sel;
    	// The first element decides enablement: the Methods root node or an existing Method.
    	Object firstElement = selection.getFirstElement();
        // On the Methods root the action is also off in ACADEMIC, STANDARD and PROFESSIONAL modes,
        // and on in any other mode.
        if (firstElement instanceof Methods){
        	Methods ms = (Methods)firstElement;
        	Component c = ms.getParent();
        	c.setSaveCanceled(false);
        	//Can't add method groups into a bean from pack
        	if (c.isBeanFromPack()||Container.appMode==EApplicationMode.ACADEMIC||Container.appMode==EApplicationMode.STANDARD||Container.appMode==EApplicationMode.PROFESSIONAL)
        		action.setEnabled(false);        	
        	else 
        		action.setEnabled(true);
        }
        else if (firstElement instanceof Method){
        	Method m = (Method)firstElement;
        	// Under an existing Method only a group can take a child group, and only INTERNAL mode
        	// allows it.
        	if (m.isGroup())
        	{
            	if (Container.appMode==EApplicationMode.INTERNAL)
            		action.setEnabled(true);
            	else
            		action.setEnabled(false);            	
        	}
        	else
        		action.setEnabled(false);
        }
    	else
    		selection = StructuredSelection.EMPTY;    	
    	// Runs last, so a missing license or configuration path disables the action whatever the
    	// branches above decided.
    	if (!Container.licenseFound||!Container.configPathFound)
    		action.setEnabled(false);
    }    
    
    /**
     * Shows each group choice by its toString text next to the workbench's shared element image.
     */
    class ListLabelProvider extends LabelProvider implements ILabelProvider 
    {
	    public String getText(Object obj) 
	    {
	        return obj.toString();
	    }
	    public Image getImage(Object obj) 
	    {
	        return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
	    }
    }
    /**
     * Path of the chosen .item file, cut to be relative to the component folder; launchGroupDialog
     * sets it and the Include item branch of addMethodGroup reads it, so it holds the last file
     * picked.
     */
    private String relativePath;
    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
        // Enablement is not rechecked here, so the app mode is not tested again; only the
        // selection's type and the component decide.
        if (selection.size() == 1) {
            Object firstElement = selection.getFirstElement();
            if (firstElement instanceof Method){//Add New Method Group	            	
            	Method m = (Method)firstElement;
	            if (m.isGroup()) {
	            	// The selected group Method becomes the parent of the new group.
	            	launchGroupDialog(m, m.getComponent());	            	           		            	
	            }
	        } else if (firstElement instanceof Methods) {//Add New Method Group	            	
	        	Methods ms = (Methods)firstElement;
	            Component c = ms.getParent();
	            // An interface component that is registered to an interface gets its method
	            // through InterfaceWizard in ADD_METHOD mode instead of the group list.
	            if ((c.getComponentType() == Component.INTERFACE_COMPONENT) && (!c.isBeanFromPack()) && (c.getRegisteredOnInterface().getRegisteredToInterface() != null)){
	            	// Modal shell owned by this call and disposed once the wizard dialog closes.
	            	Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	                InterfaceWizard iw = new InterfaceWizard(c, InterfaceWizard.ADD_METHOD);
	                iw.init(PlatformUI.getWorkbench(), null);
	                WizardDialog dialog = new WizardDialog(d, iw);
	                dialog.create();
	                dialog.open();
	                d.dispose();
	            }
	            else {
	            	// Otherwise the group goes under the Methods node, except for RTOS components
	            	// and pack beans, where nothing happens.
	            	if ((c.getComponentType() != Component.RTOS_COMPONENT) && (!c.isBeanFromPack()))
	            		launchGroupDialog(ms, c);
	            }		            	
	        }
        }
    }

	/**
	 * Lets the user pick a group kind and passes it to addMethodGroup, with parentNode, either the
	 * Methods node or a group Method, as the future parent.
	 */
	private void launchGroupDialog(Object parentNode, Component c) {
		// These strings are both the choices shown and the keys addMethodGroup compares with
		// equals, so both places must spell them the same.
		String groups[] = { "CPU conditional group", "Feature conditional group", "Include item", "Operating System" };
        Shell s = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        ListDialog d = new ListDialog(s);
        d.setTitle("Select group"); 
        d.setMessage("Chose an option from the list"); 
        d.setContentProvider(new IStructuredContentProvider() {
            public Object[] getElements(Object inputElement) {
                return groups;
            }
            public void dispose() {
            }
            public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
            }
        });
        d.setLabelProvider(new ListLabelProvider());
        d.setInput(groups);
        
        // Cancel or an empty result adds nothing; only the first selected entry is used.
        if (d.open() == Window.OK && d.getResult() != null && d.getResult().length > 0) {
        	String componentPath=Container.getComponentPath(c.getName());
	        Object[] selection = d.getResult();
	        // An include item also needs an existing .item file, browsed from the component
	        // folder.
	        if (selection[0].toString().equals("Include item")) {
	        	FileDialog fileDialog = new FileDialog(s, SWT.OPEN);
	            fileDialog.setText("Open");
	            fileDialog.setFilterPath(componentPath);
	            String[] filterfilesext = { "*.item" }; //$NON-NLS-1$
	            fileDialog.setFilterExtensions(filterfilesext);
	            String chosenFile = fileDialog.open();
	            if (chosenFile != null) {
	            	// The path is rebuilt from the dialog's folder and file name rather than taken
	            	// from chosenFile.
	            	IPath path = new Path(fileDialog.getFilterPath() + File.separator + fileDialog.getFileName());
	            	File file = path.toFile();
	            	if(file.exists())
	            	{
	            		// Stored in the field before addMethodGroup runs, because that method
	            		// reads it from there.
	            		this.relativePath=path.toOSString();
	            		// Drops the component folder prefix. A file outside that folder adds
	            		// nothing. For example, "C:\Beans\Comp" (13 chars) and
	            		// "C:\Beans\Comp\sub\a.item" give "\sub\a.item".
	            		int prefixLength=componentPath.length();
	            		if (new Path(componentPath).isPrefixOf(path)) {
	            			relativePath=relativePath.substring(prefixLength);//make the path relative
	            			addMethodGroup("Include item", parentNode, c);
	            		}
	            	}
	            }
	        }
	        else {
	        	addMethodGroup(selection[0].toString(), parentNode, c);	           	
	        }
        }
        // Disposed on every path, which also frees the file dialog created on this shell.
        s.dispose();
	}    

	/**
	 * Creates a group Method and a matching inspector item; under the Methods node the item joins
	 * the component's method list and the node joins the component, while under a group Method the
	 * item joins that method's TGrupPrev children and the node becomes its child.
	 */
	private void addMethodGroup(String group, Object propertyNode, Component c) {
		Method newMethod = new Method();
		Methods methodParent = null;
		Method thisMethod = null;
		if (propertyNode instanceof Methods) {
			methodParent = (Methods)propertyNode;
			// Names count up from the Methods node's defaultCount, which advances on every try.
			newMethod.setSymbol("Method"+methodParent.defaultCount++);
			newMethod.setParent(methodParent);					
		}
		else if (propertyNode instanceof Method) {
			thisMethod = (Method)propertyNode;
			// A nested group still draws its number from the component's Methods node, so the name
			// check below runs against that node.
			methodParent = (Methods)c.getChildren().get(EModelType.METHODS);//get the methods node
			newMethod.setSymbol("Method"+methodParent.defaultCount++);
			
		}
		newMethod.setGroup(true);
		// Example: with defaultCount at 3 and Method3 taken, the first try is Method3, the loop
		// then sets Method4, and defaultCount ends at 5.
		while(c.elementNameInUse(methodParent, newMethod))
			newMethod.setSymbol("Method"+methodParent.defaultCount++);
		
		if (group.equals("CPU conditional group")){//TCpuCondGrupItem
			//Create a TBaseItem that represents the new method
			TCpuCondGrupItem newGroup = (TCpuCondGrupItem)ClassRegistration.createNewInspItemClass(
					"TCpuCondGrupItem", c.getMethodList());				
			// Each branch follows the same steps: create the item by registered class name for the
			// component's method list, initialize it, then give it the method's symbol as both
			// item name and FSymbol.
			newGroup.initBWnewItem();
			newGroup.setItemName(newMethod.getSymbol());
			
            //update symbol
			newGroup.FSymbol.setLength(0);
			// FSymbol is cleared first so it holds only the new symbol.
			newGroup.FSymbol.append(newMethod.getSymbol());
            
			//Set the m_inspItem with the new TBaseItem
			newMethod.setInspItem(newGroup);
			// A top-level group goes into the component's method list.
			if (propertyNode instanceof Methods){
				c.getMethodList().add(newGroup);
            }
            else if (propertyNode instanceof Method){
            	// A nested group needs the parent's item to be a TGrupPrev; if it is not, the
            	// error is printed and the model node is still added below.
            	try{
					((TGrupPrev) thisMethod.getInspItem()).FChilds.add(newGroup);
            	}
            	catch (ClassCastException ex){
            		System.out.println("Error casting prop:"+ newGroup.getItemName().toString()+"."+ex.getMessage());
            	}					
            }					
		}
		else if (group.equals("Feature conditional group")){//TCpuPrphFeatureCondGrupItem
			//Create a TBaseItem that represents the new method
			TCpuPrphFeatureCondGrupItem newGroup = (TCpuPrphFeatureCondGrupItem)ClassRegistration.createNewInspItemClass(
					"TCpuPrphFeatureCondGrupItem", c.getMethodList());				
			newGroup.initBWnewItem();
			newGroup.setItemName(newMethod.getSymbol());
			
			//update symbol
            newGroup.FSymbol.setLength(0);
            newGroup.FSymbol.append(newMethod.getSymbol());
                        
			//Set the m_inspItem with the new TBaseItem
			newMethod.setInspItem(newGroup);
			if (propertyNode instanceof Methods){
				c.getMethodList().add(newGroup);					
            }
            else if (propertyNode instanceof Method){
            	try{
	                ((TGrupPrev) thisMethod.getInspItem()).FChilds.add(newGroup);
            	}
            	catch (ClassCastException ex){
            		System.out.println("Error casting prop:"+ newGroup.getItemName().toString()+"."+ex.getMessage());
            	}					
            }
		}
		else if (group.equals("Include item")){//TIncludeItem
			//Create a TBaseItem that represents the new method
			TIncludeItem newGroup = (TIncludeItem)ClassRegistration.createNewInspItemClass(
					"TIncludeItem", c.getMethodList());				
			newGroup.initBWnewItem();
			newGroup.setItemName(newMethod.getSymbol());
			
            //update symbol
			newGroup.FSymbol.setLength(0);
			newGroup.FSymbol.append(newMethod.getSymbol());
			
			// Path kept from the last file chosen in launchGroupDialog.
			newGroup.setItemsFile(this.relativePath);
                        
			//Set the m_inspItem with the new TBaseItem
			newMethod.setInspItem(newGroup);
			if (propertyNode instanceof Methods){
				c.getMethodList().add(newGroup);
            }
			else if (propertyNode instanceof Method){
            	try{
	                ((TGrupPrev) thisMethod.getInspItem()).FChilds.add(newGroup);
            	}
            	catch (ClassCastException ex){
            		System.out.println("Error casting prop:"+ newGroup.getItemName().toString()+"."+ex.getMessage());
            	}					
            }
		}
		else if (group.equals("Operating System")){//TOperSystCondGrupItem
			//Create a TBaseItem that represents the new method
			TOperSystCondGrupItem newGroup = (TOperSystCondGrupItem)ClassRegistration.createNewInspItemClass(
					"TOperSystCondGrupItem", c.getMethodList());				
			newGroup.initBWnewItem();
			newGroup.setItemName(newMethod.getSymbol());
			
			//update symbol
            newGroup.FSymbol.setLength(0);
            newGroup.FSymbol.append(newMethod.getSymbol());
                        
			//Set the m_inspItem with the new TBaseItem
			newMethod.setInspItem(newGroup);
			if (propertyNode instanceof Methods){
				c.getMethodList().add(newGroup);					
            }
            else if (propertyNode instanceof Method){
            	try{
	                ((TGrupPrev) thisMethod.getInspItem()).FChilds.add(newGroup);
            	}
            	catch (ClassCastException ex){
            		System.out.println("Error casting prop:"+ newGroup.getItemName().toString()+"."+ex.getMessage());
            	}					
            }
		}
		
		// Links the model node the same way the inspector item was linked above.
		if (propertyNode instanceof Methods){//If it was added to the root Methods node then add it to the model
			c.addMethod(newMethod);
		}
		else if (propertyNode instanceof Method){//Otherwise, add it as a child						
			newMethod.setMethodParent(thisMethod);
			((Method)propertyNode).addMethodChild(newMethod);			
		}
        // Refreshes the tree so the new group is shown.
        Container.refreshTree();
	}
}
