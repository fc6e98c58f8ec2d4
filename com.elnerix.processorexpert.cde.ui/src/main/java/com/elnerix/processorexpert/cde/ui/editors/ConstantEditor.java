/*
 * Edits a single constant of a component in a form editor with one details page. The editor input
 * looks up the component and constant by name each time it is asked. A local dirty flag decides
 * whether the workbench treats the editor as unsaved, and setDirty announces each change. Saving
 * goes through the component's coherency controller, sometimes after a modal SaveAsDialog.
 * Cancelling that dialog sets a save-cancelled flag on the component, and doSave then returns at
 * once for as long as the flag is set.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.pages.ConstantDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.SaveAsDialog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConstantEditor extends FormEditor
{
	/**
	 * Backs isDirty; change it only through setDirty so the workbench is told.
	 */
	boolean dirty = false;
	private Component comp;
	
	public ConstantEditor()
	{
		super();
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException
	{
		super.init(site, input);
		// The part name is the component name and the constant name, so component "Timer" with
		// constant "MAX" gives "Timer : MAX".
		setPartName(((ConstantEditorInput)getEditorInput()).getComponentName() + " : " +((ConstantEditorInput)getEditorInput()).getConstant().getName());
	}
	
	public void setEditorName(String name)
	{
		setPartName(name);
	}

	protected FormToolkit createToolkit(Display display) 
    {
        return new FormToolkit(Activator.getDefault().getFormColors(display));
    }
	 
	protected void addPages() 
	{
		comp = ((ConstantEditorInput)getEditorInput()).getComponent();
		
		Constant tmpConstant = ((ConstantEditorInput)getEditorInput()).getConstant();
		
		// A new constant in a component not loaded from a pack opens already dirty, and the
		// controller is marked as needing a save, so the user is asked to persist it.
		if(tmpConstant.isNew() && !comp.isBeanFromPack())
		{
			setDirty(true);
			comp.getCoherencyController().setNeedsSaving(true);
		}

		try 
    	{
    		ConstantDetailsPage page  = new ConstantDetailsPage(this, comp.getCoherencyController(), tmpConstant.getName(), -1);
			addPage(page, getEditorInput());
		} 
    	catch (PartInitException e) 
    	{}
	}

	public void doSave(IProgressMonitor monitor) 
	{
		comp = ((ConstantEditorInput)getEditorInput()).getComponent();
		
		// While the component's save-cancelled flag is set, nothing is saved and the dirty flag
		// stays as it is.
		if(comp.isSaveCanceled())
			return;

		if(comp.isPopupOnSave())
		{
			// This shell only parents the dialog and is disposed as soon as open returns.
			Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.BORDER );
			SaveAsDialog dialog = new SaveAsDialog(shell,comp.getName(), comp.getCoherencyController().GenerateHistory(), comp);
			dialog.create();
			dialog.getShell().setSize(560,350);
			dialog.open();
			shell.dispose();
			
			// On OK the component is saved and the constant's new flag is cleared, so reopening
			// the editor will not mark it dirty again through addPages.
			if(dialog.getReturnCode()== Window.OK)
			{
				comp.getCoherencyController().SaveComponent();
				setDirty(false);
				((ConstantEditorInput)getEditorInput()).getConstant().setNew(false);
			}
			else
			{
				// Leaves the editor dirty and blocks later doSave calls on this component.
				comp.setSaveCanceled(true);
			}
		}
		else
		{
			comp.getCoherencyController().SaveComponent();
			setDirty(false);
			((ConstantEditorInput)getEditorInput()).getConstant().setNew(false);
		}
	}

	public void doSaveAs() 
	{
	}

	public boolean isSaveAsAllowed() 
	{
		return false;
	}
	
	@Override
    public void setFocus() 
	{ 
		// The cast assumes the only page is the ConstantDetailsPage added in addPages, and the
		// page is refreshed only when it reports stale data.
		if(getActivePageInstance() != null)
		{
			ConstantDetailsPage tmpPage = (ConstantDetailsPage) this.getActivePageInstance();
			if(tmpPage.needsRefresh())
				tmpPage.refresh();
		}
	}
	
	 public boolean isDirty() 
	 {
		    return dirty;
	 }
	  
	 public void setDirty(boolean dirtyFlag) 
	 {
		    dirty = dirtyFlag;
		    // Makes the workbench query isDirty again, which updates the unsaved marker and the
		    // Save action.
		    editorDirtyStateChanged();
	 }
}
