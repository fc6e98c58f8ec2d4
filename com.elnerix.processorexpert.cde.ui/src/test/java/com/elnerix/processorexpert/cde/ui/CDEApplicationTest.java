package com.elnerix.processorexpert.cde.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.commands.DeployCommand;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The headless application writes the HTML help of a repository component, selected by its name
 * or its UUID, into the repository, and refuses arguments it does not know or an incomplete command line.
 */
public class CDEApplicationTest {
	private static final String USAGE = "-pex_data_path [arg] -select_comp [arg] -cde_gen_html"; //$NON-NLS-1$

	@Test
	public void generatesHelpOfRepositoryComponent() throws Exception {
		assertTrue(Container.waitTillInited(false));
		Component component = Container.createNewComponent("HelpProj", "HelpComp", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// a new component gets its UUID from a background thread, at most 2 s later
		TestUtil.spinUntil(() -> !component.getComponentInfo().getUUID().isEmpty());
		assertTrue(component.saveComponent());
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		String repository = RepositoryUtils.getRepositories().get(0).getLocalPath();
		Path help = Path.of(repository, "Beans", "HelpComp", "HelpComp.html"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Files.createDirectories(Path.of(repository, "Beans")); //$NON-NLS-1$
		DeployCommand.writeComponentFiles(component, repository, FileUtils.getComponentFiles(component));
		// the repository's component comes without its help page
		Files.delete(help);

		String output = run("-pex_data_path", repository, "-select_comp", "HelpComp", "-cde_gen_html"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(output.contains("Application output:"), output); //$NON-NLS-1$
		assertTrue(output.contains("Start deploying result ... done."), output); //$NON-NLS-1$
		assertTrue(Files.readString(help).contains("HelpComp"), output); //$NON-NLS-1$

		// the component selected by its UUID gets the same help page
		String page = Files.readString(help);
		Files.delete(help);
		output = run("-pex_data_path", repository, "-select_comp", component.getComponentInfo().getUUID(), "-cde_gen_html"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(output.contains("Start deploying result ... done."), output); //$NON-NLS-1$
		assertEquals(page, Files.readString(help), output);
	}

	@Test
	public void refusesUnknownArgumentsAndIncompleteCommands() throws Exception {
		String output = run("-pex_data_path", "x", "-verbose"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(output.contains(USAGE) && output.contains("Invalid argument: -verbose"), output); //$NON-NLS-1$
		output = run("-PEX_DATA_PATH", "x", "-Select_Comp", "y"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(output.contains(USAGE) && output.contains("No action specified."), output); //$NON-NLS-1$
		output = run("-cde_gen_html", "-pex_data_path", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(output.contains("Invalid parameter: -select_comp"), output); //$NON-NLS-1$
		output = run("-help", "-cde_gen_html"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(output.contains(USAGE) && !output.contains("Invalid"), output); //$NON-NLS-1$
	}

	/**
	 * Runs the application with the arguments and returns what it printed.
	 */
	private static String run(String... arguments) {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(printed, true));
		try {
			new CDEApplication().start(new Context(arguments));
		} finally {
			System.setOut(out);
		}
		out.print(printed);
		return printed.toString();
	}

	/**
	 * The launch context of a run: only its arguments.
	 */
	private static class Context implements IApplicationContext {
		private final String[] arguments;

		Context(String[] arguments) {
			this.arguments = arguments;
		}

		@Override
		public Map<?, ?> getArguments() {
			return Collections.singletonMap(APPLICATION_ARGS, arguments);
		}

		@Override
		public void applicationRunning() {
		}

		@Override
		public String getBrandingApplication() {
			return null;
		}

		@Override
		public String getBrandingName() {
			return null;
		}

		@Override
		public String getBrandingDescription() {
			return null;
		}

		@Override
		public String getBrandingId() {
			return null;
		}

		@Override
		public String getBrandingProperty(String key) {
			return null;
		}

		@Override
		public Bundle getBrandingBundle() {
			return null;
		}

		@Override
		public void setResult(Object result, IApplication application) {
		}
	}
}
