/* Stand-in for the host engine: string list of the Pascal port (TStringList). */
package com.processorexpert.runtime.classes;

import com.processorexpert.runtime.system.TObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of strings with an associated object per line. Like the Pascal original, comparison is
 * case-insensitive and a sorted list ignores duplicates.
 */
public class TStringList extends TObject implements Iterable<String> {

	private static final String LINE_BREAK = System.lineSeparator();

	private final List<String> strings = new ArrayList<String>();
	private final List<Object> objects = new ArrayList<Object>();
	private boolean sorted;

	/**
	 * Creates an empty, unsorted list.
	 */
	public TStringList() {
	}

	/**
	 * Replaces the content with the lines of the stream (UTF-8, a byte order mark is skipped).
	 */
	public void loadFromStream(InputStream stream) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = stream.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		if (text.startsWith("\uFEFF")) { //$NON-NLS-1$
			text = text.substring(1);
		}
		setText(text);
	}

	/** @return number of lines */
	public int count() {
		return strings.size();
	}

	/** @return number of lines */
	public int getCount() {
		return strings.size();
	}

	/** @return the line at index */
	public String get(int index) {
		return strings.get(index);
	}

	/** Adds a line (at its sorted place when sorted). */
	public void add(String s) {
		addObject(s, null);
	}

	/** Adds a line with an associated object (at its sorted place when sorted). */
	public void addObject(String s, Object obj) {
		if (sorted) {
			int pos = findSortedPosition(s);
			if (pos < strings.size() && strings.get(pos).compareToIgnoreCase(s) == 0) {
				return; // duplicates are ignored in a sorted list
			}
			strings.add(pos, s);
			objects.add(pos, obj);
		} else {
			strings.add(s);
			objects.add(obj);
		}
	}

	/** Adds all lines (and objects) of another list. */
	public void addStrings(TStringList list) {
		for (int i = 0; i < list.count(); i++) {
			addObject(list.get(i), list.getObject(i));
		}
	}

	/** Inserts a line at index. */
	public void insert(int index, String s) {
		strings.add(index, s);
		objects.add(index, null);
	}

	/** @return the object associated with the line at index */
	public Object getObject(int index) {
		return objects.get(index);
	}

	/** @return index of the line (case-insensitive) or -1 */
	public int indexOf(String s) {
		for (int i = 0; i < strings.size(); i++) {
			if (strings.get(i).equalsIgnoreCase(s)) {
				return i;
			}
		}
		return -1;
	}

	/** Switches sorting on (the lines are sorted at once) or off. */
	public void setSorted(boolean sorted) {
		if (sorted && !this.sorted) {
			List<String> oldStrings = new ArrayList<String>(strings);
			List<Object> oldObjects = new ArrayList<Object>(objects);
			strings.clear();
			objects.clear();
			this.sorted = true;
			for (int i = 0; i < oldStrings.size(); i++) {
				addObject(oldStrings.get(i), oldObjects.get(i));
			}
		}
		this.sorted = sorted;
	}

	/** @return all lines, each followed by a line break */
	public String getTextStr() {
		StringBuilder sb = new StringBuilder();
		for (String s : strings) {
			sb.append(s).append(LINE_BREAK);
		}
		return sb.toString();
	}

	/** Replaces the content with the lines of text (CR, LF or CRLF separated). */
	public void setText(String text) {
		strings.clear();
		objects.clear();
		if (text == null || text.isEmpty()) {
			return;
		}
		String[] lines = text.split("\r\n|\n|\r", -1); //$NON-NLS-1$
		int n = lines.length;
		if (n > 0 && lines[n - 1].isEmpty()) {
			n--; // a trailing line break ends the last line, it does not start a new one
		}
		for (int i = 0; i < n; i++) {
			add(lines[i]);
		}
	}

	/** @return the text of the list as a UTF-8 stream */
	public InputStream getContentStream() {
		return new ByteArrayInputStream(getTextStr().getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public Iterator<String> iterator() {
		return strings.iterator();
	}

	private int findSortedPosition(String s) {
		int low = 0;
		int high = strings.size();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (strings.get(mid).compareToIgnoreCase(s) < 0) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		return low;
	}
}
