/*
 * Abstract editor input that resolves its component from Container by component ID on each call.
 * It adapts to its own runtime class or, when the component resolves, to that component's main
 * file.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IFile;

public abstract class ComponentFormEditorInput extends FormEditorInput {

	public ComponentFormEditorInput(String name) {
		super(name);
	}

	public Object getAdapter(Class adapter) {
		if (adapter == getClass())
			return this;
		if (adapter ==  IFile.class) {
			Component component = getComponent();
			if (component != null)
                return component.getMainFile();
		}
		return super.getAdapter(adapter);
	}


	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}


}
