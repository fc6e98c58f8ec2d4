/* Stand-in for the host engine: file helpers of its utilities. */
package com.processorexpert.utils.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * File and path helpers.
 */
public class UtilsFile {

	/**
	 * Creates the folder and every missing parent folder of it in the project.
	 */
	public static void forceDirectories(IFolder folder, IProject project) throws CoreException {
		if (folder == null || folder.exists()) {
			return;
		}
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder) {
			forceDirectories((IFolder) parent, project);
		}
		folder.create(true, true, new NullProgressMonitor());
	}

	/**
	 * Converts both '/' and '\' to the separator of the running platform.
	 */
	public static String convertToOSPathFormat(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('\\', File.separatorChar).replace('/', File.separatorChar);
	}

	/**
	 * Converts '\' to '/', the separator of Eclipse paths.
	 */
	public static String convertToEclipsePathFormat(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('\\', '/');
	}

	/**
	 * Converts '/' to '\', the separator of Windows paths.
	 */
	public static String convertToWinPathFormat(String path) {
		if (path == null) {
			return null;
		}
		return path.replace('/', '\\');
	}

	/**
	 * Returns the extension of the file name without the dot, or "" when it has none.
	 */
	public static String getFileExtension(String fileName) {
		if (fileName == null) {
			return ""; //$NON-NLS-1$
		}
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1); //$NON-NLS-1$
	}

	/**
	 * Copies a file on disk, creating the target's parent folders. An existing target is replaced
	 * only when overwrite is true.
	 */
	public static void copy(File source, File target, boolean overwrite) throws IOException {
		if (target.exists() && !overwrite) {
			return;
		}
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies a file on disk into a workspace file of the project, creating missing folders and
	 * replacing the contents of an existing file.
	 */
	public static void copyFile(File source, IFile target, IProject project) throws IOException {
		try (InputStream in = new FileInputStream(source)) {
			if (target.getParent() instanceof IFolder) {
				forceDirectories((IFolder) target.getParent(), project);
			}
			if (target.exists()) {
				target.setContents(in, IResource.FORCE, new NullProgressMonitor());
			} else {
				target.create(in, true, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Opens the file on disk for reading.
	 */
	public static InputStream readFile(String path) throws IOException {
		return new FileInputStream(path);
	}
}
