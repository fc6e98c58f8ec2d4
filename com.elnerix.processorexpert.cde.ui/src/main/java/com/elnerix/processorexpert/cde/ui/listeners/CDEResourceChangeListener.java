/*
 * Reacts to workspace resource events on the UI thread. Before a resource is deleted, it closes
 * the open table-display editors whose component name equals the resource name. Before a project
 * closes, it hands the project name to FilterComponents. Both actions are queued with asyncExec
 * because the event may arrive off the UI thread, so the resource is captured in a final local
 * first. Other event types are ignored.
 */
package com.elnerix.processorexpert.cde.ui.listeners;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.editors.TableDisplayEditorInput;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CDEResourceChangeListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		final IResource res = event.getResource();
		switch (event.getType()) {
			case IResourceChangeEvent.PRE_DELETE :
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						try {
							// Any failure, such as there being no active workbench window, is
							// swallowed so the queued runnable ends quietly.
							closeEditor(res.getName());
						} catch(Exception e) {
							// failures while closing the editors are ignored
						}
					}
				});
				break;
			case IResourceChangeEvent.PRE_CLOSE :
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						FilterComponents.CloseComponentsForClosedProject(res.getName());
					}
				});
				break;
		}
	}

	private static void closeEditor(String compName) {
		IEditorInput input = null;

		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = w.getActivePage();

		IEditorReference[] parts = page.getEditorReferences();
		// Only editors of the active page of the active window are examined; a PartInitException
		// on one editor is printed and the loop goes on to the next.
		for( IEditorReference ref : parts) {

			try {
				input = ref.getEditorInput();

				boolean closeEditor = false;

				if( input instanceof TableDisplayEditorInput ) {
					TableDisplayEditorInput editor = (TableDisplayEditorInput)input;
					if( editor.getComponentName().equals(compName) ) {
						closeEditor = true;
					}
				}

				if( closeEditor ) {
					// Passing false avoids restoring editors that were never opened; those return
					// null and are skipped, and closing does not prompt to save.
					IEditorPart part = ref.getEditor(false);
					if( part != null )
						page.closeEditor(part, false);
				}
			} catch(PartInitException e) {
				
				e.printStackTrace();
			}
		}

	}

}
