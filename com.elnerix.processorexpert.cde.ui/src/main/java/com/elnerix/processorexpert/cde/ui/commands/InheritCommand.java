package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Context menu inherit invocation.
 * 
 */
public class InheritCommand extends AComponentEditorCommand {

	/**
	 * Initializes the inherit operation on a feature base or a context menu on
	 * the component editor overview.
	 * 
	 * @see Component
	 * @see IFeatureBase
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get the current selected object
		Object element = super.execute(event);

		if (element != null && element instanceof Component) {
			Component component = (Component) element;
			// A Component selection inherits onto its Properties child, which is cast from the
			// PROPERTIES entry.
			Properties properties = (Properties)component.getChildren().get(EModelType.PROPERTIES);
			inherit(properties);
		} else if (element != null && element instanceof IFeatureBase) {
			inherit((IFeatureBase) element);
		}

		return null;
	}
	
	/**
	 * Executes the inheritance wizard if and only if the current component is not from package and
	 * the wizard allows to proceed.
	 * 
	 * @param element The current selected feature base/component element
	 */
	private void inherit(IFeatureBase element) {
		// Create a wizard to search feature bases for inheritance
		Component component = element.getComponent();
		// Components from a package are skipped silently.
		if (!component.isBeanFromPack()) {
			InheritanceWizard inheritanceWizard = new InheritanceWizard(element);
			// The wizard decides in its constructor whether it can proceed. If not, it is never
			// opened.
			if (inheritanceWizard.proceed){
				WizardProvider.INSTANCE.openWizard(inheritanceWizard);
			}
		}
	}
}
