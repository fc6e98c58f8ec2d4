/*
 * Checks how the container's initialisation sets its static status flags: once with the real
 * configuration, and once with the system directory pointed at an empty temporary folder, then at
 * one holding only Config/CDE. A helper re-runs initialisation while collecting, instead of
 * running, the messages posted to the UI thread.
 */
package com.elnerix.processorexpert.cde.ui.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.processorexpert.core.pe.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Synchronizer;
import org.junit.jupiter.api.Test;

/**
 * The CDE environment initialises in community mode (no licence), and reports a missing
 * configuration folder or features.xml.
 */
public class ContainerTest {
	@Test
	public void initialisesInCommunityMode() throws Exception {
		assertTrue(Container.waitTillInited(false));
		assertEquals(EApplicationMode.COMMUNITY, Container.appMode);
		assertTrue(Container.licenseFound && Container.configPathFound && Container.featureXMLfound);
		String log = Files.readString(Platform.getLogFileLocation().toFile().toPath());
		assertTrue(log.contains(Messages.LicenseAndServiceChecker_MsgLicenseNotFound));
	}

	@Test
	public void reportsMissingConfigFolderAndFeatures() throws Exception {
		assertTrue(Container.waitTillInited(false));
		// Config.SystemDirectory is static and shared with later tests, so its value is kept here
		// and restored in the finally block, followed by a fresh initialisation that the last
		// assertion checks.
		String systemDirectory = Config.SystemDirectory;
		Path system = Files.createTempDirectory("system"); //$NON-NLS-1$
		try {
			Config.SystemDirectory = system.toString() + File.separator;
			initCapturingReports();
			assertFalse(Container.configPathFound);
			assertFalse(Container.initializationOK);

			Files.createDirectories(system.resolve("Config").resolve("CDE")); //$NON-NLS-1$ //$NON-NLS-2$
			// With the folder present but no features.xml, initialisation posts at least one
			// message.
			assertFalse(initCapturingReports().isEmpty());
			assertTrue(Container.configPathFound);
			assertFalse(Container.featureXMLfound);
			assertFalse(Container.initializationOK);
		} finally {
			Config.SystemDirectory = systemDirectory;
			Container.getDefault().initContainer();
		}
		assertTrue(Container.initializationOK);
	}

	/**
	 * Initialises the container, keeping the messages it posts to the user instead of showing them.
	 * @return the posted messages
	 */
	private static List<Runnable> initCapturingReports() {
		List<Runnable> reports = new ArrayList<>();
		Display display = Display.getCurrent();
		Synchronizer synchronizer = display.getSynchronizer();
		// The display's synchronizer is swapped for one whose asyncExec only records the runnable,
		// so posted messages are kept rather than run; the original is put back in finally even if
		// initialisation throws. Display.getCurrent returns null off the UI thread, so this helper
		// must be called from it.
		display.setSynchronizer(new Synchronizer(display) {
			@Override
			protected void asyncExec(Runnable runnable) {
				reports.add(runnable);
			}
		});
		try {
			Container.getDefault().initContainer();
		} finally {
			display.setSynchronizer(synchronizer);
		}
		return reports;
	}
}
