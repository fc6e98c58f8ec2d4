package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.TableDisplayEditorInput;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.elnerix.processorexpert.cde.ui.model.Methods;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Displays the list of the passed feature base in the table display editor.
 * 
 */
public class DisplayListCommand extends AComponentEditorCommand {

	/**
	 * These fields keep the values from the last list shown. A feature base of another type reuses
	 * them, and they are null the first time.
	 */
	private Component component;
	private String compChildName;
	private String actionID;

	/**
	 * Executed by the editor UI via hyperlink event bringing the current
	 * feature base.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Get the current selected feature base
		Object element = super.execute(event);

		// Only feature bases open a list. Other selections do nothing.
		if (element != null && element instanceof IFeatureBase) {
			// Launches the specific view
			showList((IFeatureBase) element);
		}

		return null;
	}

	/**
	 * Sets the appropriate action ID to determine the hyperlink clicked, and
	 * specific text data according to that ID.<br />
	 * Then it opens the editor input passing all the parameters.
	 * 
	 * @param featureBase
	 *            The structured document used for maintain the data for the
	 *            display of the methods, events and properties.
	 */
	private void showList(IFeatureBase featureBase) {

		component = featureBase.getComponent();
		// Get the browser type to launch for showing the list requested
		if (featureBase instanceof Events) {
			// Only the Events list resets the component's save-cancelled flag.
			component.setSaveCanceled(false);
			compChildName = "Events";
			// The action ID is always the same text as the child name.
			actionID = compChildName;
		} else if (featureBase instanceof Methods) {
			compChildName = "Methods";
			actionID = compChildName;
		} else if (featureBase instanceof Properties) {
			compChildName = "Properties";
			actionID = compChildName;
		}

		// Set the input for the editor
		openEditor(new TableDisplayEditorInput(compChildName, component, actionID),
				"com.elnerix.processorexpert.cde.ui.TableDisplayEditor");
	}

}
