/* Stand-in for the host engine: a package file (.pak) with its index file (.pak.Index). */
package com.processorexpert.packages;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A package file: a sequence of entries (UTF name, int length, bytes). Every added file is
 * written through at once, and the index file beside it ("&lt;package&gt;.Index", one line
 * "name TAB offset TAB length" per entry) is rewritten. There is no encryption here.
 */
public class Package {

	private final File file;
	private final File indexFile;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	/**
	 * Opens an existing package file for reading.
	 */
	public Package(String fileName, String password) {
		this(false, fileName, password);
	}

	/**
	 * Creates a new empty package file (create = true, an existing one is replaced) or opens an
	 * existing one. The password is not used: packages here are not encrypted.
	 */
	public Package(boolean create, String fileName, String password) {
		this.file = new File(fileName);
		this.indexFile = new File(fileName + ".Index"); //$NON-NLS-1$
		try {
			if (create) {
				writeAll();
			} else {
				read();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void read() throws IOException {
		if (!file.isFile()) {
			return;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			while (true) {
				String name;
				try {
					name = in.readUTF();
				} catch (EOFException e) {
					break;
				}
				byte[] content = new byte[in.readInt()];
				in.readFully(content);
				files.put(name, content);
			}
		}
	}

	private void writeAll() throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				Writer index = new OutputStreamWriter(new FileOutputStream(indexFile), StandardCharsets.UTF_8)) {
			for (Map.Entry<String, byte[]> entry : files.entrySet()) {
				out.writeUTF(entry.getKey());
				out.writeInt(entry.getValue().length);
				int contentOffset = out.size();
				out.write(entry.getValue());
				index.write(entry.getKey() + '\t' + contentOffset + '\t' + entry.getValue().length + '\n');
			}
		}
	}

	/**
	 * Adds (or replaces) a file of the package and writes the package and its index.
	 */
	public void addFile(String name, byte[] content) throws IOException {
		files.put(name, content == null ? new byte[0] : content.clone());
		writeAll();
	}

	/**
	 * Returns the names of all files of the package, sorted. The filter is not used.
	 */
	public Set<String> getAllFiles(Object filter) {
		return new TreeSet<String>(files.keySet());
	}

	/**
	 * Returns the content of the file, or null when the package has no such file.
	 */
	public byte[] getFile(String name) {
		byte[] content = files.get(name);
		return content == null ? null : content.clone();
	}
}
