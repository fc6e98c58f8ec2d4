/*
 * Collects the *Test classes of every installed fragment whose symbolic name ends in .tests, loads
 * them through the fragment's host bundle and runs them with a launcher that has only the Jupiter
 * engine. One listener prints each test's status, unique id and any throwable as it finishes. A
 * summary listener gathers the counts for the closing report and the return code.
 */
package com.elnerix.processorexpert.cde.testrunner;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;
import org.osgi.framework.FrameworkUtil;

/**
 * Finds the test classes (*Test) of the *.tests fragments and runs them with the JUnit Platform.
 */
public final class TestRunner {
	private TestRunner() {
	}

	/**
	 * Runs all tests, prints each result and the line "N passed, N failed".
	 * @return 0 when tests ran and none failed, else 1
	 */
	public static int run() throws ClassNotFoundException {
		List<DiscoverySelector> selectors = new ArrayList<>();
		// Scans every bundle this bundle's context knows; a bundle counts as a fragment only when
		// it has a Fragment-Host header.
		for (Bundle fragment : FrameworkUtil.getBundle(TestRunner.class).getBundleContext().getBundles()) {
			String host = fragment.getHeaders().get(Constants.FRAGMENT_HOST);
			if (host == null || !fragment.getSymbolicName().endsWith(".tests")) { //$NON-NLS-1$
				continue;
			}
			// The header may carry attributes after a semicolon, as in "a.b;bundle-version=1.0",
			// so only the name before it is kept; a fragment's classes are loaded through its
			// host.
			Bundle hostBundle = Platform.getBundle(host.split(";")[0].trim()); //$NON-NLS-1$
			Enumeration<URL> entries = fragment.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				// "/x/y/FooTest.class" loses the leading slash and the six characters of ".class",
				// giving "x/y/FooTest", then "x.y.FooTest".
				selectors.add(selectClass(hostBundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.'))));
			}
		}
		// With auto-registration off, the Jupiter engine added here is the only engine used.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder().enableTestEngineAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		SummaryGeneratingListener summaryListener = new SummaryGeneratingListener();
		launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), summaryListener,
				new TestExecutionListener() {
					@Override
					public void executionFinished(TestIdentifier test, TestExecutionResult result) {
						if (test.isTest()) {
							System.out.println(result.getStatus() + " " + test.getUniqueId()); //$NON-NLS-1$
							result.getThrowable().ifPresent(Throwable::printStackTrace);
						}
					}
				});
		TestExecutionSummary summary = summaryListener.getSummary();
		// Container failures, such as a failing class setup, are counted too, so a class that
		// fails as a whole is not lost.
		long failed = summary.getTestsFailedCount() + summary.getContainersFailedCount();
		summary.getFailures().forEach(f -> System.out.println("FAILED " + f.getTestIdentifier().getDisplayName())); //$NON-NLS-1$
		System.out.println(summary.getTestsSucceededCount() + " passed, " + failed + " failed, " //$NON-NLS-1$ //$NON-NLS-2$
				+ (summary.getTestsSkippedCount() + summary.getTestsAbortedCount()) + " skipped"); //$NON-NLS-1$
		// At least one test must pass, so a run that found no test classes still returns 1.
		return failed == 0 && summary.getTestsSucceededCount() > 0 ? 0 : 1;
	}
}
