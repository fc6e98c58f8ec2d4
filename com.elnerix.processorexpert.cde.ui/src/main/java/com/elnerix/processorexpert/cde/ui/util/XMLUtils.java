/*
 * Parses XML files into DOM Documents: the name, bundle and repository overloads each get an
 * InputStream from FileUtils and hand it to the stream overload, which parses with external
 * entities and external DTD loading turned off.
 */
package com.elnerix.processorexpert.cde.ui.util;

import com.processorexpert.core.repositories.IComponentRepository;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;

public class XMLUtils {

	public static Document getDocument(String fileName) {
		// Reads from this plug-in's own bundle, looked up by its symbolic name.
		return getDocument(Platform.getBundle("com.elnerix.processorexpert.cde.ui"), fileName);
	}

	public static Document getDocument(Bundle bundle, String fileName) {
		return getDocument(FileUtils.getInputStream(bundle, fileName));
	}

	public static Document getDocument (IComponentRepository repository, String fileName) {
		return getDocument(FileUtils.getInputStream(repository, fileName));
	}

	/**
	 * Any failure, including an unsupported parser feature or a malformed file, is printed and
	 * null returned, so callers must check the result.
	 */
	public static Document getDocument(InputStream inputStream) {
		Document document =  null;
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
		try {
			docFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or external DTDs
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			docFactory.setExpandEntityReferences(false);
			docBuilder = docFactory.newDocumentBuilder();
			document = docBuilder.parse(inputStream);
			// Merges adjacent text nodes so each element's text reads as one node.
			document.getDocumentElement().normalize();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return document;
	}

}
