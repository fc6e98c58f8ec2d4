/* Stand-in for the host engine: creation of the storage that reads a file's lines. */
package com.processorexpert.core.shared;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import mhc.runtime.pas.SYSTEM_PPOINTER;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

import com.processorexpert.runtime.classes.TStringList;

/**
 * Storage helpers.
 */
public final class Utils_StorageTxt {

	/** Whether a storage is being read or written. */
	public enum TStorageMode {
		/** reading */
		lmREAD,
		/** writing */
		lmWRITE
	}

	private Utils_StorageTxt() {
	}

	/**
	 * Creates the storage that reads the lines held by content ({@code content.val}, a
	 * {@link TStringList}): a {@link TXMLDOC_Storage} when the text starts with '&lt;', else a
	 * {@link TStringsStorage}. Text that is not well-formed XML gives an XML storage with an empty
	 * document (nothing can be loaded from it). content.val is left as it was.
	 */
	public static TAbstractStorage createStorageForFileLoading(SYSTEM_PPOINTER content) {
		List<String> lines = new ArrayList<String>();
		if (content != null && content.val instanceof TStringList) {
			TStringList list = (TStringList) content.val;
			for (int i = 0; i < list.count(); i++) {
				lines.add(list.get(i));
			}
		}
		StringBuilder text = new StringBuilder();
		for (String line : lines) {
			text.append(line).append('\n');
		}
		String s = text.toString();
		if (s.startsWith("\uFEFF")) { //$NON-NLS-1$
			s = s.substring(1);
		}
		if (!s.trim().startsWith("<")) { //$NON-NLS-1$
			return new TStringsStorage(lines);
		}
		Document doc;
		try {
			SAXBuilder builder = new SAXBuilder(false);
			builder.setExpandEntities(true);
			try {
				builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			} catch (RuntimeException e) {
				// parser without this feature
			}
			doc = builder.build(new StringReader(s.trim()));
		} catch (Exception e) {
			System.err.println("Utils_StorageTxt: not well-formed XML: " + e.getMessage()); //$NON-NLS-1$
			doc = new Document();
		}
		return new TXMLDOC_Storage(TStorageMode.lmREAD, doc);
	}
}
