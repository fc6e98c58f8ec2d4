/*
 * Help page model for a component's MCU encapsulation page; it only passes the component, its name
 * and HtmlFile.MCU_ENCAPSULATION to HTMLDocumentModel.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;

public class ComponentMCUEncapsulationHTML extends HTMLDocumentModel {

	public ComponentMCUEncapsulationHTML(@NonNull final Component component) {

		super(component, component.getName(), HtmlFile.MCU_ENCAPSULATION);
	}
}
