/*
 * Builds a JDOM document step by step from a sequence of calls. saveSection opens a nested element
 * and makes it the current section, saveString adds a child to it, and saveSectionEnd closes it
 * and moves back to its parent. currentSection and currentNode act as a shared cursor. Attributes
 * go to currentNode, and the namespaced variant falls back to the section when no node is current.
 * getContent returns the built document, and getFormat gives a pretty format that preserves text
 * and keeps the XML declaration.
 */
package com.elnerix.processorexpert.cde.core.util;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;

public class TXMLDOC_Storage
{	
	private Document xmlDoc = new Document();
	private Element currentSection;
	private Element currentNode;
	
	
	public void saveSection(StringBuffer name, boolean emptyLine) {
		Element newNode = new Element(name.toString());
		if ( currentSection == null ) {
			xmlDoc.setRootElement(newNode);
		} 
		else {
			currentSection.addContent(newNode);
		}
		currentSection = newNode;
		currentNode = null; // Used to check if something is missing setting it to default
	}
	
	
	/**
	 * A section with no saveString since it opened, or with no content, gets a dummy child. This
	 * means every closed section has at least one child.
	 */
	public void saveSectionEnd(StringBuffer name, StringBuffer origName, boolean emptyLine) {
		
		
		
		//If there are no contents, defaults to a dummy value
		if(currentNode == null || currentSection.getContentSize() == 0)
			currentSection.addContent(new Element("EmptySection_DummyValue"));
		
		if (!currentSection.isRootElement())
		  currentSection = currentSection.getParentElement();
		
		// The parent always holds the section just closed, so get(0) finds a child. currentNode
		// becomes the parent's first child, which is the closed section only when that section was
		// added first.
		currentNode = (Element) currentSection.getChildren().get(0);
	}
	
	
	public void setAttribute(String attribute, String value, Namespace namespace) {
		Attribute att = new Attribute(attribute, value, namespace);
		if(currentNode == null){
			if(currentSection != null)
				currentSection.setAttribute(att);
		}
		else
			currentNode.setAttribute(att);
	}
	
	
	public void setAttribute(String attribute, String value) {
		Attribute att = new Attribute(attribute, value);
		if(currentNode != null)
			currentNode.setAttribute(att);
	}
	
	
	public void saveString(StringBuffer name, StringBuffer value) {
		
		Element newNode;
		
		if (name != null && !"".equals(name.toString()))
			newNode = new Element(name.toString());
		else
			newNode = new Element("");
		
		if (value != null && !"".equals(value.toString()))
			newNode.setText(value.toString());
		
		currentSection.addContent(newNode);
		currentNode = newNode;
	}
	
	
	public Document getContent() {
		return xmlDoc;
	}
	
	
	public Format getFormat() { 
		Format format = Format.getPrettyFormat(); 
		format.setTextMode(Format.TextMode.PRESERVE);
		format.setOmitDeclaration(false);
		return format; 
	}
}
