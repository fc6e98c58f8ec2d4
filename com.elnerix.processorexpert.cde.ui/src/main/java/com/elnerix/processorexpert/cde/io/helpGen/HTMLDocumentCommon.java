/*
 * Builds a component's common help page: after the base update, a <#PROPERTIES> anchor in the page
 * gets a list of the component's properties generated by ComponentPropertiesHTML.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;

/**
 * Common Type of HTML Document 
 */
public final class HTMLDocumentCommon extends HTMLDocumentModel {
	
	public HTMLDocumentCommon(@NonNull final Component component, @NonNull final HtmlFile fileType) {
		this(component, component.getName(), fileType);
	}
	
	public HTMLDocumentCommon(@NonNull final Component component, @NonNull final String fileName, @NonNull final HtmlFile fileType) {
		super(component, fileName, fileType);	
	}

	@Override
	public void update() {
		super.update();
		
		if (fileBuffer.indexOf("<#PROPERTIES>") != -1) {
			ComponentPropertiesHTML propVisitor;
			
			contentBuffer.append("<ul>");
			
			int offset = contentBuffer.length();
			propVisitor = new ComponentPropertiesHTML(component);
			propVisitor.loadModelStructure(EModelType.PROPERTIES, contentBuffer);
			
			// If the visitor appended nothing, isContentEmpty strips the opening <ul>, and no
			// content is inserted.
			if (!isContentEmpty(contentBuffer, offset, "<ul>".length())) {
				contentBuffer.append("</ul>");
				insertContent();
			}
		}
	}
}
