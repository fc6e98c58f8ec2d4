/*
 * Runs one JUnit 5 test inside a live workbench: it takes the plug-in's shared instance and checks
 * its bundle state, symbolic name and a registered image, in that order.
 */
package com.elnerix.processorexpert.cde.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The workbench starts with the CDE plug-in active and its images registered.
 */
public class ActivatorTest {
	@Test
	public void workbenchStartsWithCdePlugin() {
		// Checked first because everything after it assumes a running platform.
		assertTrue(PlatformUI.isWorkbenchRunning());
		Activator plugin = Activator.getDefault();
		assertNotNull(plugin);
		assertEquals(Bundle.ACTIVE, plugin.getBundle().getState());
		assertEquals(Activator.PLUGIN_ID, plugin.getBundle().getSymbolicName());
		assertNotNull(plugin.getImage("hint")); //$NON-NLS-1$
	}
}
