/*
 * Edits a component's document settings on a single HtmlSettingsPage. The dirty flag and the save
 * flow match the other form editors here: the save-cancelled flag on the component stops the save
 * early, an optional SaveAsDialog asks for confirmation, and the coherency controller writes the
 * component. This editor keeps no per-item new flag and does not override setFocus.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditorLauncher;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.pages.HtmlSettingsPage;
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

public class HtmlSettings extends FormEditor implements
		InterfaceEditorLauncher {

	/**
	 * Backs isDirty; change it only through setDirty.
	 */
	boolean dirty = false;
	private Component component;
	
	public HtmlSettings()
	{
		super();
	}
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException 
	{
		super.init(site, input);
		// For a component named "Timer" the title is "Timer: Documents Settings".
		setPartName(((HtmlSettingsInput)getEditorInput()).getComponent().getName() + ": Documents Settings");
	}
	 
	public void setEditorName(String name)
	{
		setPartName(name);
	}
	
	protected FormToolkit createToolkit(Display display) 
    {
        return new FormToolkit(Activator.getDefault().getFormColors(display));
    }
	
	@Override
	protected void addPages() 
	{
		// The component is cached here and fetched again in doSave.
		component = ((HtmlSettingsInput)getEditorInput()).getComponent();
		try 
		{
			HtmlSettingsPage htlmSetPage = new HtmlSettingsPage(this,component);
			addPage(htlmSetPage);
		} 
		catch (PartInitException e) 
		{
			// On failure the editor is left with no page.
			e.printStackTrace();
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) 
	{
		component = ((HtmlSettingsInput)getEditorInput()).getComponent();
		
		// While the component's save-cancelled flag is set, doSave does nothing.
		if(component.isSaveCanceled())
			return;
			
		if(component.isPopupOnSave())
		{
			// This shell only parents the dialog and is disposed once open returns.
			Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(),SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.BORDER );
			SaveAsDialog dialog = new SaveAsDialog(shell,component.getName(), component.getCoherencyController().GenerateHistory(), ((HtmlSettingsInput)getEditorInput()).getComponent());
			dialog.create();
			dialog.getShell().setSize(560,350);
			dialog.open();
			shell.dispose();
			
			// Only OK saves the component and clears the dirty flag.
			if(dialog.getReturnCode()== Window.OK)
			{
				component.getCoherencyController().SaveComponent();
				setDirty(false);
			}
			else
			{
				// The editor stays dirty and later saves of this component are blocked.
				component.setSaveCanceled(true);
			}
		}
		else
		{
			component.getCoherencyController().SaveComponent();
			setDirty(false);
		}	
	}

	@Override
	public void doSaveAs() 
	{
	}

	@Override
	public boolean isSaveAsAllowed() 
	{
		return false;
	}
	
	 public boolean isDirty() 
	 {
		    return dirty;
	 }
	  
	 public void setDirty(boolean dirtyFlag) 
	 {
		    dirty = dirtyFlag;
		    // Makes the workbench query isDirty again.
		    editorDirtyStateChanged();
	 }

}
