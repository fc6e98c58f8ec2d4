/*
 * Command handler that opens the new RTOS project dialog, but only while the CDE perspective is
 * the active one; otherwise it does nothing. It returns null in both cases.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.pages.NewCDERTOSProjectForm;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class CDERTOSMenuHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window.getActivePage();
		IPerspectiveDescriptor p = page.getPerspective();
		
		//only open the dialog when the CDE perspective is active
		if (p.getId().equals("com.elnerix.processorexpert.cde.ui.cdeperspective")){
			// A separate application-modal shell is created to parent the dialog. The dispose
			// listener below disposes it together with the dialog's own shell, so it does not
			// outlive the dialog.
			final Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(),
					SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.TITLE);
			NewCDERTOSProjectForm dialog = new NewCDERTOSProjectForm(d);
			dialog.create();
			dialog.getShell().addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					d.dispose();
				}
			});
			// The size is set after create(), once the dialog's shell exists, and before open(),
			// so the dialog first appears at 500 by 250.
			dialog.getShell().setSize(500, 250);
			dialog.open();
		}
	
		return null;
	}
}
