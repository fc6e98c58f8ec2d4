/* Stand-in for the host engine: a package that is a plain folder on disk. */
package com.processorexpert.packages;

import com.processorexpert.pefiles.IPEFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A package whose files are the files below a folder on disk.
 */
public class FolderPackage implements IPackageAPI {

	private final String rootPath;

	/**
	 * Creates the package of the folder.
	 */
	public FolderPackage(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * Returns the root folder of the package.
	 */
	protected File getRoot() {
		return new File(rootPath);
	}

	/**
	 * Returns the file on disk for the package-relative path.
	 */
	File getFile(String relativePath) {
		return new File(getRoot(), normalize(relativePath));
	}

	@Override
	public InputStream getFileAsStream(String relativePath) {
		File file = getFile(relativePath);
		if (!file.isFile()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean isDirectory(String relativePath) {
		return getFile(relativePath).isDirectory();
	}

	@Override
	public String getBaseDirLocationPath(String relativePath) {
		return getFile(relativePath).exists() ? getRoot().getAbsolutePath() : null;
	}

	@Override
	public List<IPEFile> listFiles(String relativeDirectory, FilenameFilter filter) {
		List<IPEFile> result = new ArrayList<IPEFile>();
		String dir = normalize(relativeDirectory);
		collect(getFile(dir), dir, filter, result);
		return result;
	}

	private void collect(File folder, String relativeFolder, FilenameFilter filter, List<IPEFile> result) {
		File[] children = folder.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			String relative = relativeFolder.isEmpty() ? child.getName() : relativeFolder + File.separator + child.getName();
			if (child.isDirectory()) {
				collect(child, relative, filter, result);
			} else if (filter == null || filter.accept(folder, child.getName())) {
				result.add(new PEPackageFile(relative, this));
			}
		}
	}

	@Override
	public List<String> findFiles(String relativeDirectory, String nameMask, boolean files, boolean directories) {
		List<String> result = new ArrayList<String>();
		String dir = normalize(relativeDirectory);
		File[] children = getFile(dir).listFiles();
		if (children == null) {
			return result;
		}
		Arrays.sort(children);
		Pattern pattern = maskToPattern(nameMask);
		for (File child : children) {
			if ((child.isDirectory() ? directories : files) && pattern.matcher(child.getName()).matches()) {
				result.add(dir.isEmpty() ? child.getName() : dir + File.separator + child.getName());
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object other) {
		return other != null && other.getClass() == getClass()
				&& ((FolderPackage) other).getRoot().getAbsoluteFile().equals(getRoot().getAbsoluteFile());
	}

	@Override
	public int hashCode() {
		return getRoot().getAbsoluteFile().hashCode();
	}

	/**
	 * Turns a file name mask with '*' and '?' into a pattern.
	 */
	static Pattern maskToPattern(String mask) {
		StringBuilder regex = new StringBuilder();
		for (char c : mask.toCharArray()) {
			if (c == '*') {
				regex.append(".*"); //$NON-NLS-1$
			} else if (c == '?') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString());
	}

	/**
	 * Converts a package-relative path to platform separators without leading separators.
	 */
	static String normalize(String relativePath) {
		if (relativePath == null) {
			return ""; //$NON-NLS-1$
		}
		String path = relativePath.replace('\\', File.separatorChar).replace('/', File.separatorChar);
		while (path.startsWith(File.separator)) {
			path = path.substring(1);
		}
		while (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
}
