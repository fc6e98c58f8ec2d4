package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.utils.NonNull;

import org.eclipse.swt.widgets.Display;

/**
 * Reloads a component from its files on disk: its editors are closed without saving, the component
 * is dropped from the registry, loaded again and shown in a new component editor.
 */
public class RefreshCommand {

	/**
	 * Reloads the given component from disk. It runs after the current UI event, so it may be called
	 * from inside the component editor (e.g. while it saves).
	 */
	public static void execute(@NonNull final Component component) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A refused close keeps the component as it is.
				if (!FilterComponents.CloseComponent(component, false))
					return;
				Container.removeComponent(component.getComponentID());
				Container.refreshProject(component.getProject());
				Container.refreshTree();
				Component reloadedComponent = Container.loadComponent(component.getProject(), component.getName(),
						component.getDriverData(), true);
				if (reloadedComponent != null)
					ComponentEditorUtils.openComponentEditor(reloadedComponent, false);
			}
		});
	}
}
