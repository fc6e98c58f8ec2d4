/* Stand-in for the host engine: text storage of sections and values ([Section], Key=Value, [_end_]). */
package com.processorexpert.core.shared;

import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.UncheckedJDOMFactory;

/**
 * Storage read from the text layout: a line {@code [Name]} opens a section inside the current one,
 * {@code [_end_]} (or any {@code [_end...]}) closes it, {@code Key=Value} is a value, and empty
 * lines and lines starting with ';' are skipped. The sections and values are held in the same
 * tree as the XML storage, so all reading methods behave alike.
 */
public class TStringsStorage extends TAbstractStorage {

	private static final UncheckedJDOMFactory FACTORY = new UncheckedJDOMFactory();

	private final Document doc = new Document();

	/**
	 * Reads the given lines.
	 */
	TStringsStorage(List<String> lines) {
		Element section = null;
		for (String raw : lines) {
			String line = raw.trim();
			if (line.length() == 0 || line.startsWith(";")) { //$NON-NLS-1$
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) { //$NON-NLS-1$ //$NON-NLS-2$
				String name = line.substring(1, line.length() - 1).trim();
				if (name.startsWith("_end")) { //$NON-NLS-1$
					if (section != null) {
						section = section.getParentElement();
					}
					continue;
				}
				Element e = newElement(name);
				if (section != null) {
					section.addContent(e);
				} else if (!doc.hasRootElement()) {
					doc.setRootElement(e);
				} else {
					doc.getRootElement().addContent(e);
				}
				section = e;
				continue;
			}
			int eq = line.indexOf('=');
			String key = eq < 0 ? line : line.substring(0, eq).trim();
			String value = eq < 0 ? "" : line.substring(eq + 1); //$NON-NLS-1$
			Element e = newElement(key);
			if (value.length() > 0) {
				FACTORY.addContent(e, FACTORY.text(value));
			}
			if (section != null) {
				section.addContent(e);
			} else if (!doc.hasRootElement()) {
				Element root = newElement(""); //$NON-NLS-1$
				doc.setRootElement(root);
				section = root;
				root.addContent(e);
			} else {
				doc.getRootElement().addContent(e);
			}
		}
	}

	@Override
	protected Document document() {
		return doc;
	}

	@Override
	protected Element newElement(String name) {
		// names of the text layout need not be XML names
		return FACTORY.element(name);
	}
}
