/*
 * Handler that adds elements in the component editor. The base class resolves the clicked element,
 * and this class dispatches on its model type. Most types go to AddElements.INSTANCE.add;
 * Documents may open a document wizard. The "addParameter1" value selects the variant. After any
 * feature-base addition the editor is marked dirty and refreshed asynchronously. A Container
 * instead opens the new-component wizard for its active project and refreshes the tree.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AddElements;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureContainer;
import com.elnerix.processorexpert.cde.ui.wizards.NewDocumentWizard;
import com.elnerix.processorexpert.cde.ui.wizards.newcomponent.NewComponentWizard;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IProject;

/**
 * This class is called when the user adds elements in the component editor
 */
public class AddCommand extends AComponentEditorCommand {

	/**
	 * Selects the variant for each type: "Create"/"Add" for Documents, "Boolean"/"Enum" for
	 * property type files, "true" for PropertyTypes, and "GeneralGroup" for groups.
	 */
	public static final String PARAMETER_ID = "addParameter1"; //$NON-NLS-1$
	private static final String GROUP = "GeneralGroup"; //$NON-NLS-1$

	/**
	 * Adds an element to the selected node, or opens a new component wizard for a container
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			final Object element = super.execute(event);
			if(element != null) {
				if(element instanceof IFeatureBase) {
					if(element instanceof Documents) {
						execute( (Documents) element, event.getParameter(PARAMETER_ID));
					} else if(element instanceof PropertyTypes){
						// The third argument is true only when the parameter is exactly "true";
						// any other value, including null, gives false.
						AddElements.INSTANCE.add((IFeatureBase) element, false, Boolean.TRUE.toString().equals(event.getParameter(PARAMETER_ID)), "");
					} else if(element instanceof PropertyTypeFile){
						execute( (PropertyTypeFile) element, event.getParameter(PARAMETER_ID));
					} else if (element instanceof ItemDefinition || element instanceof GeneralGroup){
						AddElements.INSTANCE.add((IFeatureBase) element, false, false, event.getParameter(PARAMETER_ID));
					}
					else if (element instanceof IFeature && ((IFeature)element).isGroup() == false)
							return null;
					else if (element instanceof IFeature && ((IFeature)element).isGroup() || element instanceof IFeatureContainer) {
						// For a group feature or container, "GeneralGroup" in any case sets the
						// second argument to true to add a group, and other values add a plain
						// element. A non-group IFeature has already returned null above without a
						// refresh.
						if (GROUP.equalsIgnoreCase(event.getParameter(PARAMETER_ID))) {
							AddElements.INSTANCE.add((IFeatureBase) element, true, false, event.getParameter(PARAMETER_ID));
						} else {
							AddElements.INSTANCE.add((IFeatureBase) element, false, false, event.getParameter(PARAMETER_ID));
						}
					}
						else
							AddElements.INSTANCE.add((IFeatureBase) element, false, false, "");
					// Runs even when a Documents or PropertyTypeFile parameter matched no branch,
					// so the editor is marked dirty in that case too.
					setUpEditorAfterCommandExecuted(true);
				} else if (element instanceof Container){
					IProject fActiveProject= ((Container)element).getActiveProject();
					WizardProvider.INSTANCE.openWizard(new NewComponentWizard(fActiveProject));
					Container.refreshTree();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always returns null; exceptions are only printed.
		return null;
	}

	/**
	 * "Create" opens a NewDocumentWizard for the active component editor, "Add" adds directly, and
	 * any other value does nothing.
	 */
	private void execute( Documents element,  String  param) throws Exception {
		if("Create".equals( param)) //$NON-NLS-1$
			WizardProvider.INSTANCE.openWizard(new NewDocumentWizard(getEditor()));
		else if("Add".equals( param)) //$NON-NLS-1$
			AddElements.INSTANCE.add(element, false, false, "");
	}

	/**
	 * "Enum" differs from "Boolean" only in passing true as the third argument; other values do
	 * nothing.
	 */
	private static void execute( PropertyTypeFile element, String  param){
		if("Boolean".equals( param)) //$NON-NLS-1$
			AddElements.INSTANCE.add(element, false, false, "");
		else if("Enum".equals( param)) //$NON-NLS-1$
			AddElements.INSTANCE.add(element, false, true, "");
	}

}
