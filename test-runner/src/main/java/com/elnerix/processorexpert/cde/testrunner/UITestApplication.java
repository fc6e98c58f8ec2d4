/*
 * Starts the IDE workbench itself and registers as its test harness, so the workbench calls
 * runTests once it is up. The tests run on the UI thread, and start returns their result as the
 * exit code.
 */
package com.elnerix.processorexpert.cde.testrunner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;

/**
 * Starts the IDE workbench, runs the tests in its UI thread once it is up, then closes the editors
 * without saving, the dialogs left open and the workbench.
 */
public class UITestApplication implements IApplication, ITestHarness {
	private TestableObject testableObject;
	/**
	 * Stays 1 when the tests never ran or TestRunner threw, so such runs exit as failed.
	 */
	private int result = 1;

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// Takes the run element of the IDE workbench application's first configuration; its class
		// attribute names the application to start.
		IConfigurationElement run = Platform.getExtensionRegistry()
				.getExtension(Platform.PI_RUNTIME, Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench") //$NON-NLS-1$
				.getConfigurationElements()[0].getChildren("run")[0]; //$NON-NLS-1$
		IApplication workbench = (IApplication) run.createExecutableExtension("class"); //$NON-NLS-1$
		testableObject = PlatformUI.getTestableObject();
		// Set before workbench.start so the harness is in place when the workbench calls runTests.
		testableObject.setTestHarness(this);
		workbench.start(context);
		return Integer.valueOf(result);
	}

	@Override
	public void stop() {
		// the workbench stops when the tests are finished
	}

	@Override
	public void runTests() {
		testableObject.testingStarting();
		testableObject.runTest(() -> {
			try {
				result = TestRunner.run();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			List<Shell> windowShells = new ArrayList<>();
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				windowShells.add(window.getShell());
				for (IWorkbenchPage page : window.getPages()) {
					// false discards unsaved changes instead of asking to save.
					page.closeAllEditors(false);
				}
			}
			// Closes each visible shell that is not a workbench window, such as a dialog a test
			// left open.
			for (Shell shell : Display.getDefault().getShells()) {
				if (!windowShells.contains(shell) && shell.isVisible()) {
					shell.close();
				}
			}
		});
		testableObject.testingFinished();
	}
}
