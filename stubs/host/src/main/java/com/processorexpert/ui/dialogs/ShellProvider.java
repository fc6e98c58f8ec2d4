/* Stand-in for the host engine: provider of parent shells for dialogs. */
package com.processorexpert.ui.dialogs;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Finds a shell to parent dialogs on. Must be called on the display's thread.
 */
public class ShellProvider {

	/**
	 * Returns the active shell, else the active workbench window's shell, else a visible shell of
	 * the display, else a new shell.
	 */
	public static Shell getAnyShellParent(Display display) {
		Shell shell = display.getActiveShell();
		if (shell != null) {
			return shell;
		}
		if (PlatformUI.isWorkbenchRunning()) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (window != null && window.getShell() != null) {
				return window.getShell();
			}
		}
		for (Shell each : display.getShells()) {
			if (!each.isDisposed() && each.isVisible()) {
				return each;
			}
		}
		return new Shell(display);
	}
}
