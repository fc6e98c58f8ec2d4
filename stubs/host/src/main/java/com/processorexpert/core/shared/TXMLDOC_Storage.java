/* Stand-in for the host engine: XML storage of sections and values (JDOM document). */
package com.processorexpert.core.shared;

import java.io.IOException;
import java.io.StringWriter;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.processorexpert.runtime.system.TObject;

/**
 * Storage kept as a JDOM document: every section is an element, every value a child element
 * holding the value as text; the first section is the root element. The callers write the
 * document to disk themselves (XMLOutputter on {@link #getContent()}, or
 * {@code Idea2Text.saveToFile(null, getData(), file)}); files are read back through
 * {@link Utils_StorageTxt#createStorageForFileLoading(SYSTEM_PPOINTER)}.
 */
public class TXMLDOC_Storage extends TAbstractStorage {

	/** The document read and written. */
	public Document xmlDoc;

	private Utils_StorageTxt.TStorageMode mode;

	/**
	 * Creates an empty storage.
	 */
	public TXMLDOC_Storage(Utils_StorageTxt.TStorageMode mode) {
		this(mode, new Document());
	}

	/**
	 * Creates a storage over a document already read.
	 */
	TXMLDOC_Storage(Utils_StorageTxt.TStorageMode mode, Document doc) {
		this.mode = mode;
		this.xmlDoc = doc;
	}

	@Override
	protected Document document() {
		return xmlDoc;
	}

	/**
	 * @return the document
	 */
	public Document getContent() {
		return xmlDoc;
	}

	/**
	 * @return the document as XML text (UTF-8 declaration, indented)
	 */
	public Object getData() {
		StringWriter writer = new StringWriter();
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(xmlDoc, writer);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return writer.toString();
	}

	/**
	 * Changes the mode; switching to reading puts the cursor before the root element.
	 */
	public void switchMode(Utils_StorageTxt.TStorageMode newMode) {
		mode = newMode;
		if (newMode == Utils_StorageTxt.TStorageMode.lmREAD) {
			currentSection = null;
			currentNode = null;
			resetCursor();
		}
	}

	/**
	 * @return the current mode
	 */
	public Utils_StorageTxt.TStorageMode getMode() {
		return mode;
	}

	/**
	 * @return the element written last (a value, or the section closed last)
	 */
	public Element getCurrentNode() {
		return currentNode;
	}

	/**
	 * @return the section the cursor is in, null before the root
	 */
	public Element getCurrentSection() {
		return currentSection;
	}

	/**
	 * Sets an attribute on the element written last, or on the current section right after it was
	 * opened.
	 * 
	 * @param namespace a JDOM {@link Namespace}, or null for none
	 */
	public void setAttribute(String attribute, String value, Object namespace) {
		Element target = currentNode != null ? currentNode : currentSection;
		if (target == null) {
			return;
		}
		if (namespace instanceof Namespace) {
			target.setAttribute(new Attribute(attribute, value, (Namespace) namespace));
		} else {
			target.setAttribute(attribute, value);
		}
	}

	/**
	 * @return the write position (current section, its size, element written last), to be given
	 *         back to {@link #sameAsCurrentPosition(SYSTEM_PPOINTER)}
	 */
	public TObject getCurrentPosition() {
		return new Position(currentSection, currentSection == null ? 0 : currentSection.getContentSize(),
				currentNode);
	}

	/**
	 * @return true when nothing was written since the position held by ref was taken
	 */
	public boolean sameAsCurrentPosition(SYSTEM_PPOINTER ref) {
		if (ref == null || !(ref.val instanceof Position)) {
			return false;
		}
		Position p = (Position) ref.val;
		int size = currentSection == null ? 0 : currentSection.getContentSize();
		return p.section == currentSection && p.size == size && p.node == currentNode;
	}

	/** A write position. */
	private static final class Position extends TObject {
		final Element section;
		final int size;
		final Element node;

		Position(Element section, int size, Element node) {
			this.section = section;
			this.size = size;
			this.node = node;
		}
	}
}
