/*
 * Starts the help plug-in's bundle and checks that it becomes active and that the activator then
 * publishes its shared instance.
 */
package com.elnerix.doc.cde.macrolanguage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The help plug-in starts and publishes its instance.
 */
public class PExMacroLangActivatorTest {
	@Test
	public void helpPluginStarts() throws Exception {
		Bundle bundle = Platform.getBundle(PExMacroLangActivator.PLUGIN_ID);
		// START_TRANSIENT starts the bundle without recording it as persistently started.
		bundle.start(Bundle.START_TRANSIENT);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(PExMacroLangActivator.getDefault());
	}
}
