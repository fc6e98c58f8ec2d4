/*
 * Hosts one form page for editing an RTOS entry of a component, and keeps a dirty flag that
 * isDirty returns. The editor input supplies both the component and the RTOS entry. addPages marks
 * the editor and the component's coherency controller as needing a save when the entry is new.
 * doSave writes through the coherency controller after a modal history dialog returns OK, and
 * records a cancel on the component otherwise.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditorLauncher;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.pages.RTOSDetailsPage;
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

public class RTOSEditor extends FormEditor implements InterfaceEditorLauncher {

	/**
	 * Read by isDirty; write it through setDirty so the workbench is notified of each change.
	 */
	boolean dirty = false;
	private Component comp;
	
	public RTOSEditor() {
		super();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// The title is the RTOS name alone, without the component name.
		this.setPartName(((RTOSEditorInput)getEditorInput()).getRTOS().getRTOSName());
	}

	public void setEditorName(String name)
	{
		super.setPartName(name);
	}	
	
	@Override
	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(Activator.getDefault().getFormColors(display));
	}

	@Override
	protected void addPages() {
		comp = ((RTOSEditorInput)getEditorInput()).getComponent();
		RTOS r = ((RTOSEditorInput)getEditorInput()).getRTOS();
		// No pack check here: a new RTOS entry marks the editor dirty whatever the component's
		// origin.
		if (r.isNew()) {
			setDirty(true);
			comp.getCoherencyController().setNeedsSaving(true);
		}
		try {
			addPage(new RTOSDetailsPage(this, comp.getCoherencyController(), r.getRTOSName(), -1), getEditorInput());
		} catch (PartInitException e) {
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		comp = ((RTOSEditorInput)getEditorInput()).getComponent();
		// The cancel flag lives on the component, so a cancel made in any editor of this component
		// stops this save too.
		if (comp.isSaveCanceled()) return;
		
		if (comp.isPopupOnSave()) {
			// A temporary modal shell parents the dialog and is disposed after open returns; the
			// return code is read afterward.
			Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);	
			SaveAsDialog dialog = new SaveAsDialog(d, comp.getName(), comp.getCoherencyController().GenerateHistory(), ((RTOSEditorInput)getEditorInput()).getComponent());
			dialog.create();
			dialog.getShell().setSize(560,350);
		
			dialog.open();
			d.dispose();
			// Window.OK is a confirmed save. Any other code records the cancel on the
			// component, which blocks later saves.
			if (dialog.getReturnCode() == Window.OK)
			{
		    	comp.getCoherencyController().SaveComponent();	
				// Clearing both dirty and the RTOS entry's new flag means a reopened editor does
				// not start dirty.
				setDirty(false);
				((RTOSEditorInput)getEditorInput()).getRTOS().setNew(false);
			}
			else
				comp.setSaveCanceled(true);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override	
	public boolean isDirty()
	{
		return dirty;
	}
	
	/**
	 * Implements InterfaceEditorLauncher's setDirty, so code holding the editor through that
	 * interface can change its dirty state.
	 */
	@Override	
	public void setDirty(boolean dirtyFlag)
	{		
		dirty = dirtyFlag;
		// Tells the workbench to read isDirty again and refresh the dirty marker and Save action.
		editorDirtyStateChanged();
	}
}
