package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

/**
 * Editor input just to display the ANSI C import form
 *
 */
public class AnsicImportEditorInput extends FormEditorInput {

	/**
	 * The component name doubles as the editor name.
	 */
	public AnsicImportEditorInput(String pname, String cname) {
		super(cname);
		setProjectName(pname);
		setComponentName(cname);
	}

	/**
	 * The component is looked up on each call rather than cached, so it reflects the current
	 * registry entry for this ID.
	 */
	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}
}
