/* Stand-in for the host engine: reading and writing of system files as line lists. */
package com.processorexpert.core.shared;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.processorexpert.core.PEApi;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.packages.IPackageFilter;
import com.processorexpert.packages.NullPackageFilter;
import com.processorexpert.runtime.classes.TStringList;

/**
 * System files (files of the installation and of the packages a filter selects, looked up by
 * path relative to the system folder) as line lists.
 */
public final class Idea2Text {

	private Idea2Text() {
	}

	/**
	 * Reads the system file at relPath through filter.
	 * 
	 * @return its lines, or null when the file cannot be read
	 */
	public static TStringList loadSysFileToStringList(String relPath, IPackageFilter filter) {
		if (relPath == null) {
			return null;
		}
		IPackageFilter f = filter != null ? filter : NullPackageFilter.SYSTEM_FILES_PACKAGE_FILTER;
		try (InputStream in = PEApi.getPEApplicationNonNull().getSystemFile(f, toOSPath(relPath))) {
			if (in == null) {
				return null;
			}
			TStringList list = new TStringList();
			list.loadFromStream(in);
			return list;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Reads the system file at relPath through filter (null: the system files filter).
	 * 
	 * @return its lines, or null when the file cannot be read
	 */
	public static TStringList loadSysFileToStringList(IPackageFilter filter, String relPath) {
		return loadSysFileToStringList(relPath, filter);
	}

	/**
	 * Lists the system files matching mask (wildcards * and ? in the file name) through the
	 * context's package filter.
	 * 
	 * @return their paths relative to the system folder
	 */
	public static TStringList findAllSysFiles(TPE_Sts context, String mask, int flags) {
		TStringList list = new TStringList();
		String[] files = PEApi.getPEApplicationNonNull().findAllFiles(context == null ? null : context.getPackageFilter(),
				toOSPath(mask), flags);
		if (files != null) {
			for (String file : files) {
				list.add(file);
			}
		}
		return list;
	}

	/**
	 * @return the code type (encoding flags) of the system file at relPath
	 */
	public static int getRelFileCodeType(String relPath, IPackageFilter filter) {
		return PEApi.getPEApplicationNonNull().getFileCodeType(filter, toOSPath(relPath));
	}

	/**
	 * Writes data to the file fileName in UTF-8, creating missing folders: a String as it is, a
	 * {@link TStringList} one line per entry, a JDOM {@link Document} as indented XML.
	 * 
	 * @param context not used
	 */
	public static void saveToFile(Object context, Object data, String fileName) {
		String text;
		if (data instanceof TStringList) {
			TStringList list = (TStringList) data;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.count(); i++) {
				sb.append(list.get(i)).append(System.lineSeparator());
			}
			text = sb.toString();
		} else if (data instanceof Document) {
			text = new XMLOutputter(Format.getPrettyFormat()).outputString((Document) data);
		} else {
			text = String.valueOf(data);
		}
		try {
			Path path = Paths.get(fileName);
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}
			Files.write(path, text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + fileName, e); //$NON-NLS-1$
		}
	}

	/** Turns both separators into the platform's. */
	private static String toOSPath(String path) {
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}
}
