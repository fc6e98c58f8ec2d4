/*
 * Opens the component manager dialog over a temporary modal shell, all from the constructor, and
 * disposes that shell once the dialog closes.
 */
package com.elnerix.processorexpert.cde.ui.componentmanager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class ComponentManager
{
    public ComponentManager() {
        Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(),
                SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
                ComponentManagerDialog dialog = new ComponentManagerDialog(d);
                dialog.create();
                dialog.getShell().pack();
                dialog.open();
                // Runs only after open returns, since the dialog blocks until it is closed.
                d.dispose();
    }
}
