package com.elnerix.processorexpert.cde.ui.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.CDEApplication;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AddElements;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.ui.projectview.ProjectView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.Test;

/**
 * A saved component selected in the Components view is deployed by the Deploy command: its
 * wizard (finished as the user would) copies the component's files into the writable repository,
 * the repository lists the component, and the project records the deploy date.
 */
public class DeployCommandTest {
	@Test
	public void deploysSelectedComponentToRepository() throws Exception {
		assertTrue(Container.waitTillInited(false));
		Component component = Container.createNewComponent("Demo1", "Demo1", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		AddElements.INSTANCE.add(component.getChildren().get(EModelType.PROPERTIES), false, false, null);
		assertTrue(component.saveComponent());
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// the new component's editors open later; they are closed, so the deploy finds it saved
		spin(3000);
		page.closeAllEditors(false);
		spin(500);
		IComponentRepository repository = RepositoryUtils.getRepositories().get(0);
		Path folder = Path.of(repository.getLocalPath());
		// a repository folder with the component layout, so the deploy asks nothing
		Files.createDirectories(folder.resolve("Beans")); //$NON-NLS-1$

		// the user selects the project, then the component in the Components view
		ProjectView view = (ProjectView) page.showView(Container.NAVIGATOR_ID);
		((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(component.getProject()));
		spin(300);
		page.activate(view);
		spin(300);
		view.getCommonViewer().expandAll();
		for (TreeItem item : view.getCommonViewer().getTree().getItem(0).getItems()) {
			if ("Demo1".equals(item.getText())) { //$NON-NLS-1$
				view.getCommonViewer().setSelection(new StructuredSelection(item.getData()));
			}
		}
		spin(300);
		assertFalse(view.getCommonViewer().getSelection().isEmpty());
		pressWhenShown(IDialogConstants.FINISH_LABEL);
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("com.elnerix.processorexpert.cde.ui.commands.DeployCommand", null); //$NON-NLS-1$

		assertTrue(Files.isRegularFile(folder.resolve("Beans/Demo1/Demo1.bean"))); //$NON-NLS-1$
		assertTrue(Files.isRegularFile(folder.resolve("Drivers/sw/Demo1.drv"))); //$NON-NLS-1$
		assertNotNull(repository.getNonProcessorComponentByName("Demo1")); //$NON-NLS-1$
		assertNotNull(Utils.getEclipsePreference("lastDeployDate", component.getProject())); //$NON-NLS-1$

		// a target that is a file holds no component layout: the question goes to the console
		Path file = Files.createTempFile("deploy", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		CDEApplication.setStarted(true);
		try {
			DeployCommand.writeComponentFiles(component, file.toString(), Set.of());
		} finally {
			CDEApplication.setStarted(false);
		}
		assertTrue(Files.isRegularFile(file));
	}

	/**
	 * Presses the button of the wizard dialog the command opens, once the button is enabled; a
	 * dialog whose button stays disabled is closed after 15 seconds.
	 */
	static void pressWhenShown(String label) {
		Display display = Display.getCurrent();
		display.timerExec(300, new Runnable() {
			private int tries;

			@Override
			public void run() {
				tries++;
				for (Shell shell : display.getShells()) {
					Button button = shell.getData() instanceof WizardDialog ? TestUtil.find(shell, Button.class, label) : null;
					if (button != null && button.isEnabled()) {
						button.notifyListeners(SWT.Selection, new Event());
						return;
					} else if (button != null && tries > 50) {
						shell.close();
						return;
					}
				}
				if (tries <= 50) {
					display.timerExec(300, this);
				}
			}
		});
	}


	/**
	 * Runs the event loop for the time.
	 */
	static void spin(long millis) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}
}
