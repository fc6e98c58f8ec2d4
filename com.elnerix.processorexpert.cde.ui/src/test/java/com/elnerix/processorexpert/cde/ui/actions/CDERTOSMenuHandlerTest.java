/*
 * Drives the "New RTOS Component..." command end to end in the UI thread. Switching perspectives
 * first shows that the command's enablement follows the active perspective. A timer-driven answer
 * then fills in and confirms the command's dialog while the command runs. After that, the test
 * checks the project's files, the component type, and the RTOS version, both in the model and in
 * the saved .rtos file.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import static com.elnerix.processorexpert.cde.ui.TestUtil.click;
import static com.elnerix.processorexpert.cde.ui.TestUtil.find;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.pages.NewCDERTOSProjectForm;

import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

/**
 * The "New RTOS Component..." command is enabled only in the CDE perspective; its dialog creates
 * an RTOS component with its RTOS adaptor and driver files.
 */
public class CDERTOSMenuHandlerTest {
	private static final String COMMAND = "com.elnerix.processorexpert.cde.ui.commands.NewRTOSComponentCommand"; //$NON-NLS-1$

	@Test
	public void dialogCreatesRtosComponentInCdePerspective() throws Exception {
		// The assertion stops the test here unless the model container reports that its
		// initialisation succeeded.
		assertTrue(Container.waitTillInited(false));
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(COMMAND);
		PlatformUI.getWorkbench().showPerspective("org.eclipse.ui.resourcePerspective", window); //$NON-NLS-1$
		// Enablement is re-evaluated through UI events after the switch, so the test waits for it
		// rather than checking once; spinUntil gives up after 400 rounds of 50 ms, about 20
		// seconds.
		spinUntil(() -> !command.isEnabled());
		PlatformUI.getWorkbench().showPerspective(Container.CDE_PERSPECTIVE, window);
		spinUntil(command::isEnabled);

		boolean[] done = { false };
		// Queued before execute, because the command's dialog loop is what runs the 200 ms timer;
		// the first Text found depth first takes the name, the second (index 1) takes the version,
		// and done lets the test wait for the callback.
		TestUtil.answer(shell -> shell.getData() instanceof NewCDERTOSProjectForm, shell -> {
			find(shell, Text.class, null).setText("Rtos13"); //$NON-NLS-1$
			TestUtil.controls(shell, Text.class).get(1).setText("2"); //$NON-NLS-1$
			click(find(shell, Button.class, "OK")); //$NON-NLS-1$
			done[0] = true;
		});
		TestUtil.execute(COMMAND, Map.of());
		spinUntil(() -> done[0]);
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("Rtos13"); //$NON-NLS-1$
		for (String file : new String[] { "Beans/Rtos13/Rtos13.bean", "Beans/Rtos13/Rtos13.rtos", //$NON-NLS-1$ //$NON-NLS-2$
				"Beans/Rtos13/Drivers/sw/RTOSAdaptor/Rtos13_RTOSAdaptor.prg", "Beans/Rtos13/Drivers/sw/Rtos13.ts2" }) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(project.getFile(file).exists(), file);
		}
		assertEquals(4, Container.getComponent(project, "Rtos13").getComponentType()); //$NON-NLS-1$
		// the version entered is the RTOS version, saved with the component
		assertEquals("2", Container.getComponent(project, "Rtos13").getRTOS("Rtos13").getRTOSVersion()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String rtos = TestUtil.read(Container.getComponent(project, "Rtos13"), "Beans/Rtos13/Rtos13.rtos"); //$NON-NLS-1$ //$NON-NLS-2$
		// The (?s) flag lets .* span lines, so the pattern requires the entered version as the
		// Name directly inside RTOSVersion, with only whitespace between the tags.
		assertTrue(rtos.matches("(?s).*<RTOSVersion>\\s*<Name>2</Name>.*"), rtos); //$NON-NLS-1$
		// Closing without saving leaves no editor open for the tests that follow.
		TestUtil.page().closeAllEditors(false);
	}
}
