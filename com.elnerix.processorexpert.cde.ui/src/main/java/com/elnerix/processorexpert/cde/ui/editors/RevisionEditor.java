/*
 * Hosts one form page for editing a single revision of a component, and keeps a dirty flag that
 * isDirty returns. The editor input supplies the component and the revision. addPages marks the
 * editor and the component's coherency controller as needing a save when the revision is new.
 * doSave writes through the coherency controller after a modal history dialog returns OK.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditorLauncher;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.pages.RevisionDetailsPage;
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

public class RevisionEditor extends FormEditor implements InterfaceEditorLauncher {

	/**
	 * Read by isDirty; change it through setDirty so the workbench hears of each change.
	 */
	boolean dirty = false;
	private Component comp;
	
	public RevisionEditor() {
		super();
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		super.init(site, input);
		// The title joins the component name and the revision version with " : ".
		this.setPartName(((RevisionEditorInput)getEditorInput()).getComponentName()+" : "+((RevisionEditorInput)getEditorInput()).getRevision().getRevisionVersion());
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
		comp = ((RevisionEditorInput)getEditorInput()).getComponent();
		Revision r = ((RevisionEditorInput)getEditorInput()).getRevision();
		// A new revision starts dirty whether or not the component came from a pack, since no pack
		// check is made.
		if (r.isNew()) {
			setDirty(true);
			comp.getCoherencyController().setNeedsSaving(true);
		}
		try {
			// The page is keyed by the revision version, as the title is.
			addPage(new RevisionDetailsPage(this, comp.getCoherencyController(), r.getRevisionVersion(), -1), getEditorInput());
		} catch (PartInitException e) {
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		comp = ((RevisionEditorInput)getEditorInput()).getComponent();
		// A cancel stored on the component earlier makes this save return at once, writing
		// nothing.
		if (comp.isSaveCanceled()) return;
		
		if (comp.isPopupOnSave()) {
			// A temporary modal shell parents the dialog and is disposed after open returns; the
			// return code stays readable.
			Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);	
			SaveAsDialog dialog = new SaveAsDialog(d, comp.getName(), comp.getCoherencyController().GenerateHistory(), ((RevisionEditorInput)getEditorInput()).getComponent());
			dialog.create();
			dialog.getShell().setSize(560,350);
		
			dialog.open();
			d.dispose();
			// Only Window.OK saves. Otherwise the cancel is stored on the component and the
			// editor stays dirty.
			if (dialog.getReturnCode() == Window.OK)
			{
		    	comp.getCoherencyController().SaveComponent();	
				// Dirty is cleared together with the revision's new flag, so reopening the
				// revision does not mark it dirty again.
				setDirty(false);
				((RevisionEditorInput)getEditorInput()).getRevision().setNew(false);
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
	 * Implements InterfaceEditorLauncher's setDirty, letting code that holds the editor through
	 * that interface set its dirty state.
	 */
	@Override	
	public void setDirty(boolean dirtyFlag)
	{		
		dirty = dirtyFlag;
		editorDirtyStateChanged();
	}

}
