package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.importComponent.ImportComponentWizard;
import com.processorexpert.ui.dialogs.ShellProvider;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the import wizard for the project of a selected components container.
 */
public class ImportComponentCommand extends AComponentEditorCommand {

	/**
	 * Executed by the menu brining the components holder as selected object.<br>
	 * It opens the {@link ImportComponentWizard}.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get the current selected component
		Object element = super.execute(event);
		IProject project = null;
		try {
			// Only a Container selection triggers the import. Any exception is printed and
			// rethrown as an ExecutionException.
			if (element != null && element instanceof Container) {
				project = ((Container) element).getActiveProject();
				importComponent(project);
				// WizardDialog blocks by default, so the tree is refreshed after the dialog
				// closes, whether or not anything was imported.
				Container.refreshTree();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new ExecutionException("Failed to open the import wizard", e);
		}

		return null;
	}

	private static void importComponent(IProject project) {
		Shell shell = ShellProvider.getAnyShellParent(PlatformUI.getWorkbench().getDisplay());
		ImportComponentWizard wizard = new ImportComponentWizard(project);
		// Initialised with no selection, since the target project is passed to the constructor.
		wizard.init(PlatformUI.getWorkbench(), null);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		dialog.setHelpAvailable(false);
		dialog.create();
		dialog.open();
	}
}
