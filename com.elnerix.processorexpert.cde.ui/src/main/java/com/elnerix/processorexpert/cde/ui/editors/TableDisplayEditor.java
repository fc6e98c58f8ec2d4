/*
 * Hosts a one-page form editor for a list-typed component field, tracking its own dirty flag and
 * saving through the Component held by the editor input. init accepts a TableDisplayEditorInput
 * directly; for any other input it builds a Component from the input's name and asks the user
 * whether to close the editor. addPages and doSave both read that Component back from the input,
 * and doSave may go through a save wizard first. isDirty reports only the local flag, so changes
 * must go through setDirty for the workbench to see them.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.pages.TableDisplayDetailsPage;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The editor of fields with first parameter type equal to list
 * 
 *
 */
public class TableDisplayEditor extends FormEditor {
	
	private boolean dirty = false;
	private Component comp;
	
	public TableDisplayEditor() {
		super();
	}

	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		if (input instanceof TableDisplayEditorInput) {
			super.init(site, input);
			setPartName(((TableDisplayEditorInput) getEditorInput())
					.getComponentName()
					+ ": "
					+ ((TableDisplayEditorInput) getEditorInput()).getName());
		} else {

			// Other inputs are wrapped around a Component whose project and names all come from
			// the input's name, so the TableDisplayEditorInput casts in addPages and doSave still
			// succeed.
			Component dummyComponent = new Component(ResourcesPlugin
					.getWorkspace().getRoot().getProject(input.getName()),
					input.getName(), false, 0, null, false, false);
			super.init(site, new TableDisplayEditorInput(input.getName(),
					dummyComponent, input.getName()));

			// The question is only posted when the shell is live and visible; asyncExec runs it on
			// a later UI event-loop pass, after init has returned. Answering YES closes the editor
			// without a save prompt.
			if (site.getShell() != null && !site.getShell().isDisposed()
					&& site.getShell().isVisible()) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						int result = Utils.showMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO,
								new String[] { Messages.CDE_INFORMATION,
										Messages.Editor_UnsuportedContent_Close });
						if (result == SWT.YES) {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow()
									.getActivePage().closeEditor(
											TableDisplayEditor.this, false);
						}
					}
				});
			}
		}
	}

	public void setEditorName(String name) {
		setPartName(name);
	}

	/**
	 * Creates the toolkit using the shared form colors
	 */
	protected FormToolkit createToolkit(Display display) {
		// Create a toolkit that shares colors between editors.
		return new FormToolkit(Activator.getDefault().getFormColors(display));
	}

	/**
	 * Add the pages to the editor
	 */
	protected void addPages() {
		comp = ((TableDisplayEditorInput) getEditorInput()).getComponent();
		try {
			addPage(new TableDisplayDetailsPage(this, comp.getName(), -1));
		} catch (PartInitException e) {
		}
	}

	/**
	 * Saves the multi-page editor's document.
	 */
	public void doSave(IProgressMonitor monitor) {
		// If a flag is left set by an earlier canceled save dialog, this returns without saving
		// and without clearing the dirty flag.
		comp = ((TableDisplayEditorInput) getEditorInput()).getComponent();
		if (comp.isSaveCanceled())
			return;

		if (comp.isPopupOnSave()) {
			int returnCode = WizardProvider.openSaveDialog(EditorsManager
					.getInstance().getEditors().get(comp));
			// Only Window.OK saves; any other marks the save as canceled.
			if (returnCode == Window.OK) {
				comp.saveComponent();
				setDirty(false);
			} else
				comp.setSaveCanceled(true);
		} else {
			comp.saveComponent();
			setDirty(false);
		}
	}

	/**
	 * Save As is not supported; does nothing.
	 */
	public void doSaveAs() {
	}

	/**
	 * Save As is not supported
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		// Notifies the workbench so it re-reads isDirty and updates the editor's save state.
		editorDirtyStateChanged();
	}
	
	@Override
	public void setFocus() {
		if (getActivePageInstance() != null) {
			// Assumes the active page is the TableDisplayDetailsPage added in addPages; focusing
			// the editor re-reads that page's contents.
			TableDisplayDetailsPage page = (TableDisplayDetailsPage) getActivePageInstance();
			page.refresh();
		}
	}
}
