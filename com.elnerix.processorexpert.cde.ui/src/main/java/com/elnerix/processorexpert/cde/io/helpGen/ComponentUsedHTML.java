/*
 * Help page model for the component's used page; it only passes the component, its name and
 * HtmlFile.USED to the base.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;

public class ComponentUsedHTML extends HTMLDocumentModel {

	public ComponentUsedHTML(@NonNull final Component component) {
		
		super(component, component.getName(),  HtmlFile.USED);
	}
}
