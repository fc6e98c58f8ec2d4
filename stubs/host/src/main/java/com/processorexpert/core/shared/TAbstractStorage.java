/* Stand-in for the host engine: section/key storage with a read cursor, over a JDOM tree. */
package com.processorexpert.core.shared;

import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Storage of nested named sections holding named values, read and written in order.
 * <p>
 * The content is a JDOM tree: a section is an element, a value is a child element holding the
 * value as text. Writing appends to the current section. Reading keeps a cursor (current section
 * and the next child to read):
 * <ul>
 * <li>{@code loadCorrectSection(name)} enters the next child named {@code name} at or after the
 * cursor (a section or a value element); {@code loadSection()} enters the next section.</li>
 * <li>{@code skipUntilSectionEnd}/{@code loadCorrectSectionEnd} leave the named section (or the
 * nearest enclosing section of that name) and put the cursor after it.</li>
 * <li>{@code loadString}/{@code loadBoolean}/{@code loadInt32}/{@code get_Named_Value} look the
 * value up by name from the cursor to the end of the section, then from its start, and put the
 * cursor after it; the {@code loadCorrect...} value readers look only from the cursor on, so
 * repeated entries of one name are read one after the other.</li>
 * </ul>
 * Before the first section is entered the cursor is at document level, where the root element is
 * the only child.
 */
public abstract class TAbstractStorage {

	/** Name of the value written into a section closed without content. */
	protected static final String EMPTY_SECTION_VALUE = "EmptySection_DummyValue"; //$NON-NLS-1$

	/** Section the cursor is in; null at document level. */
	public Element currentSection;

	/** Element written last by saveString/saveSectionEnd; null right after saveSection. */
	protected Element currentNode;

	/** Cursor: the child it is anchored to (null = start) and whether it points after it. */
	private Element anchor;
	private boolean afterAnchor;
	private int fallbackIndex;

	/**
	 * @return the tree this storage reads and writes
	 */
	protected abstract Document document();

	/**
	 * Creates an element for a section or value of the given name.
	 */
	protected Element newElement(String name) {
		return new Element(name);
	}

	// ------------------------------------------------------------------ cursor

	/**
	 * Children of the current section (the root element at document level).
	 */
	@SuppressWarnings("unchecked")
	protected List<Element> currentChildren() {
		if (currentSection != null) {
			return currentSection.getChildren();
		}
		Document doc = document();
		if (doc != null && doc.hasRootElement()) {
			return Collections.singletonList(doc.getRootElement());
		}
		return Collections.emptyList();
	}

	private int cursorIndex(List<Element> children) {
		if (anchor != null) {
			int i = children.indexOf(anchor);
			if (i >= 0) {
				return afterAnchor ? i + 1 : i;
			}
		}
		return Math.min(fallbackIndex, children.size());
	}

	private void setCursor(List<Element> children, int index) {
		fallbackIndex = index;
		if (index < children.size()) {
			anchor = children.get(index);
			afterAnchor = false;
		} else if (index > 0) {
			anchor = children.get(index - 1);
			afterAnchor = true;
		} else {
			anchor = null;
			afterAnchor = false;
		}
	}

	/** Puts the cursor at the start of the current section. */
	protected void resetCursor() {
		anchor = null;
		afterAnchor = false;
		fallbackIndex = 0;
	}

	private void enter(Element section) {
		currentSection = section;
		currentNode = null;
		resetCursor();
	}

	/** Leaves the given section; the cursor goes right after it (before it if readAgain). */
	private void leave(Element section, boolean readAgain) {
		Object parent = section.getParent();
		currentSection = parent instanceof Element ? (Element) parent : null;
		List<Element> children = currentChildren();
		int i = children.indexOf(section);
		if (i >= 0) {
			setCursor(children, readAgain ? i : i + 1);
		} else {
			setCursor(children, children.size());
		}
	}

	/** Finds the child named name from the cursor on (then from the start when wrap). */
	private Element find(String name, boolean wrap) {
		List<Element> children = currentChildren();
		int start = cursorIndex(children);
		for (int i = start; i < children.size(); i++) {
			if (children.get(i).getName().equals(name)) {
				setCursor(children, i + 1);
				return children.get(i);
			}
		}
		if (wrap) {
			for (int i = 0; i < start && i < children.size(); i++) {
				if (children.get(i).getName().equals(name)) {
					setCursor(children, i + 1);
					return children.get(i);
				}
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ writing

	private void append(Element e) {
		if (currentSection != null) {
			currentSection.addContent(e);
		} else if (!document().hasRootElement()) {
			document().setRootElement(e);
		} else {
			document().getRootElement().addContent(e);
		}
	}

	/**
	 * Opens a new section inside the current one and makes it current.
	 * 
	 * @param name section name
	 * @param emptyLine blank line before the section (text layout only)
	 */
	public void saveSection(String name, boolean emptyLine) {
		Element section = newElement(name);
		append(section);
		enter(section);
	}

	/**
	 * Closes the current section; a section left without content gets an
	 * {@code EmptySection_DummyValue} entry. The cursor is put before the closed section, so it
	 * can be read back.
	 * 
	 * @param endName end marker (text layout only; "" for the default)
	 * @param name name of the section being closed
	 * @param emptyLine blank line after the section (text layout only)
	 */
	public void saveSectionEnd(String endName, String name, boolean emptyLine) {
		Element section = currentSection;
		if (section == null) {
			return;
		}
		if (section.getChildren().isEmpty() && section.getTextTrim().length() == 0) {
			section.addContent(newElement(EMPTY_SECTION_VALUE));
		}
		leave(section, true);
		currentNode = section;
	}

	/**
	 * Appends a value to the current section; a null or empty value gives an empty element.
	 */
	public void saveString(String name, String value) {
		Element e = newElement(name);
		if (value != null && value.length() > 0) {
			e.setText(value);
		}
		append(e);
		currentNode = e;
	}

	/**
	 * Appends a boolean value, written as "yes" or "no".
	 */
	public void saveBoolean(String name, boolean value) {
		saveString(name, value ? "yes" : "no"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Appends an integer value in decimal.
	 */
	public void saveInt32(String name, int value) {
		saveString(name, Integer.toString(value));
	}

	// ------------------------------------------------------------------ sections

	/**
	 * Enters the next section (a child holding child elements) from the cursor on.
	 * 
	 * @return its name, or "" when there is none (the cursor does not move)
	 */
	public String loadSection() {
		List<Element> children = currentChildren();
		for (int i = cursorIndex(children); i < children.size(); i++) {
			Element e = children.get(i);
			if (currentSection == null || !e.getChildren().isEmpty()) {
				setCursor(children, i + 1);
				enter(e);
				return e.getName();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Enters the next child named name, from the cursor to the end of the current section.
	 * 
	 * @return false when there is none (the cursor does not move)
	 */
	public boolean loadCorrectSection(String name) {
		Element e = find(name, false);
		if (e == null) {
			return false;
		}
		enter(e);
		return true;
	}

	/** The current section or its nearest enclosing section named name ("" or null: current). */
	private Element enclosing(String name) {
		if (name == null || name.length() == 0) {
			return currentSection;
		}
		for (Element e = currentSection; e != null; e = e.getParentElement()) {
			if (e.getName().equals(name)) {
				return e;
			}
		}
		return null;
	}

	/**
	 * Leaves the section named name, skipping what was not read; nothing happens when the cursor
	 * is not inside such a section.
	 * 
	 * @param endName end marker (text layout only)
	 * @param name name of the section to leave
	 */
	public void skipUntilSectionEnd(String endName, String name) {
		Element section = enclosing(name);
		if (section != null) {
			leave(section, false);
		}
	}

	/**
	 * Leaves the section named name, as {@link #skipUntilSectionEnd(String, String)}.
	 */
	public void loadCorrectSectionEnd(String endName, String name) {
		skipUntilSectionEnd(endName, name);
	}

	/**
	 * @return true when the next child at the cursor is named name
	 */
	public boolean isCorrectName(String name) {
		List<Element> children = currentChildren();
		int i = cursorIndex(children);
		return i < children.size() && children.get(i).getName().equals(name);
	}

	// ------------------------------------------------------------------ values

	/**
	 * Reads the value named name anywhere in the current section, looking from the cursor first.
	 * 
	 * @return its text, or def when there is none
	 */
	public String loadString(String name, String def) {
		Element e = find(name, true);
		return e == null ? def : e.getText();
	}

	/**
	 * Reads the next value named name from the cursor to the end of the current section.
	 * 
	 * @return its text, or def when there is none
	 */
	public String loadCorrectString(String name, String def) {
		Element e = find(name, false);
		return e == null ? def : e.getText();
	}

	/**
	 * Reads the value named name like loadString into value (cleared first).
	 * 
	 * @return false when there is none (value is left as it was)
	 */
	public boolean get_Named_Value(String name, StringBuffer value) {
		Element e = find(name, true);
		if (e == null) {
			return false;
		}
		value.setLength(0);
		value.append(e.getText());
		return true;
	}

	/**
	 * Reads a boolean ("yes"/"true"/"1" or "no"/"false"/"0") like loadString.
	 */
	public boolean loadBoolean(String name, boolean def) {
		return toBoolean(loadString(name, null), def);
	}

	/**
	 * Reads a boolean like loadCorrectString.
	 */
	public boolean loadCorrectBoolean(String name, boolean def) {
		return toBoolean(loadCorrectString(name, null), def);
	}

	/**
	 * Reads an integer (decimal, or hexadecimal with 0x) like loadString.
	 */
	public int loadInt32(String name, int def) {
		String s = loadString(name, null);
		if (s == null) {
			return def;
		}
		s = s.trim();
		try {
			if (s.startsWith("0x") || s.startsWith("0X")) { //$NON-NLS-1$ //$NON-NLS-2$
				return (int) Long.parseLong(s.substring(2), 16);
			}
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static boolean toBoolean(String s, boolean def) {
		if (s == null) {
			return def;
		}
		s = s.trim();
		if (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true") || s.equals("1")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return true;
		}
		if (s.equalsIgnoreCase("no") || s.equalsIgnoreCase("false") || s.equals("0")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
		return def;
	}
}
