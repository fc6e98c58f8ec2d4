package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.ExportComponentWizard;
import com.elnerix.processorexpert.cde.ui.wizards.importComponent.ImportComponentWizard;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;

/**
 * Imports and Exports a component for the Processor Expert Components
 * Repositories.
 * 
 */
public class ImportExportCommand extends AComponentEditorCommand {

	/** The sub-menu choose parameter to identify its option */
	public static final String PARAMETER_ID = "ImportExport";

	/**
	 * Executed by the menu or bar buttons brining the current component as selected object.<br>
	 * Launches the {@link ImportComponentWizard} or the {@link ExportComponentWizard}.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get the current selected component
		Object element = super.execute(event);
		// Boolean.valueOf gives true only for "true", ignoring case. A missing parameter or any
		// other value means export.
		String importExport = event.getParameter(PARAMETER_ID);

		if (element != null && element instanceof Component) {
			// Launches the specific view. True imports to this component.
			if (Boolean.valueOf(importExport)) {
				WizardProvider.INSTANCE.openWizard(new ImportComponentWizard((Component) element));
			} else {
				exportComponent((Component) element);
			}
		} else if ((element != null) && (element instanceof IProject)) {
			if (Boolean.valueOf(importExport)) {
				WizardProvider.INSTANCE.openWizard(new ImportComponentWizard((IProject) element));
			}
		}
		
		return null;
	}
	
	/**
	 * Performs the export of the component.<br>
	 * Checks if the component comes from package to avoid user exporting it into the vary
	 * repositories.
	 * 
	 * @param component
	 *            The component to export
	 */
	private void exportComponent(Component component){
		// The cancel flag is reset before the package check, so it is cleared even when the export
		// is refused.
		component.setSaveCanceled(false);
		if (!component.isBeanFromPack()) {
			// The export wizard takes a list, here holding just this component.
			ArrayList<Component> components = new ArrayList<Component>();
			components.add(component);
			WizardProvider.INSTANCE.openWizard(new ExportComponentWizard(components));

		} else {
			Container.showMessage(
					"Components from package can not be exported.",
					"Error");
		}
	}
	
}
