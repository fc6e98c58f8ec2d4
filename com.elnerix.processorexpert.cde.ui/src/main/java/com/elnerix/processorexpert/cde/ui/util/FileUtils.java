package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.os.OSDetect;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageLoader;
import org.osgi.framework.Bundle;

/**
 * 
 * A utility class with methods for working with files in the file system, the workspace
 * and bundles.
 */
@SuppressWarnings("restriction")
public class FileUtils {

    /**
     * Buffer size, in bytes, for each read in convertInputStreamIntoByteArray.
     */
    private static int KILOBYTE_LENGTH = 1024;

    /**
     * Utility Method to join path segments to constructs a path without trailing file
     * separator
     * 
     * @param segments
     * @return
     */
    @NonNull
    public static String buildPath(String... segments) {
        // At least one segment is required; with no arguments segments[0] throws
        // ArrayIndexOutOfBoundsException. Example on Windows: ("src", "img", "a.png") gives
        // "src\img\a.png".
        String path = new String(segments[0]);
        for (int i = 1; i < segments.length; i++) {
            path += File.separator + segments[i];
        }
        // Path normalises the joined string, so doubled or trailing separators in the segments do
        // not survive into the result.
        path = new Path(path).toOSString();
        return path == null ? "" : UtilsFile.convertToOSPathFormat(path);
    }

    /**
     * Utility method for generating parent directories for the specified file.
     * 
     * @param iFile
     */
    public static void mkdirs(IFile iFile) throws CoreException {
        // Walks every segment except the last, which is the file name, and creates folders
        // outermost first. For "a/b/c.txt" it creates "a" and then "a/b", because a folder cannot
        // be created under a parent that does not exist yet.
        String path = "";
        for (int i = 0; i < iFile.getProjectRelativePath().segmentCount() - 1; i++) {
            path += File.separator + iFile.getProjectRelativePath().segment(i);
            IFolder folder = iFile.getProject().getFolder(path);
            if (!folder.exists()) {
                folder.create(true, true, new NullProgressMonitor());
            }
        }
    }

    /**
     * Utility method for deleting the contents and the directory.
     * 
     * @param rootDir
     */
    public static void removeDirectory(@Nullable File rootDir) {
        // A null argument is ignored. Children are removed depth-first so each directory is empty
        // before its own delete, since File.delete fails on a non-empty directory. When rootDir is
        // a plain file, listFiles returns null and only the file itself is deleted.
        if (rootDir != null) {
            File[] files = rootDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        removeDirectory(file);
                    } else {
                        file.delete();
                    }
                }
            }
            rootDir.delete();
        }
    }

    /**
     * Utility method to get the contents from the specified file located on the specified
     * project.
     * 
     * @param project
     *            null if we don't need relative path
     * @param pathToFileToRead
     * @return
     * @throws Exception
     */
    public static StringBuilder readFile(IProject project, String pathToFileToRead)
            throws Exception {

        // With a null project the path is read as a file-system path; otherwise it is relative to
        // the project.
        if (project == null)
            return readFile(new File(pathToFileToRead));

        return readFile(project.getFile(pathToFileToRead));
    }

    /**
     * Utility method to get the contents from the specified file.
     * <p>
     * 
     * @param fileToRead
     * 
     * @return
     * @throws Exception
     */
    public static StringBuilder readFile(File fileToRead) throws Exception {

        // The stream is closed by getContents.
        return getContents(new FileInputStream(fileToRead));
    }

    /**
     * Utility method to get the contents from the specified file.
     * <p>
     * 
     * @param fileToRead
     * 
     * @return
     * @throws Exception
     */
    public static StringBuilder readFile(IFile fileToRead) throws Exception {

        return getContents(fileToRead.getContents());
    }

    /**
     * Utility method to read contents from InputStream
     * <p>
     * 
     * @param in
     * 
     * @return StringBuilder
     */
    public static StringBuilder getContents(InputStream in) throws IOException {
        // Decodes with the platform default charset. Every line, including the last, is ended with
        // "\r\n" whatever the source used: "a\nb" becomes "a\r\nb\r\n". An empty stream gives an
        // empty builder. Closing the reader also closes the caller's stream.
        BufferedReader br = null;
        String line;
        StringBuilder sPage = new StringBuilder();
        try {
            br = new BufferedReader(new InputStreamReader(in));
            while ((line = br.readLine()) != null) {
                sPage.append(line).append("\r\n");
            }
            return sPage;
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }

    /**
     * Utility method to copy a file
     * 
     * @param src
     * 
     * @param dest
     * 
     */
    public static void copy(File src, File dest) throws Exception {
        // The destination is created empty before the copy. copy(InputStream, File) already closes
        // the stream, and closing a FileInputStream a second time has no effect.
        if (!dest.exists()) {
            dest.createNewFile();
        }
        InputStream in = new FileInputStream(src);
        copy(in, dest);
        if (in != null)
            in.close();
    }

    /**
     * Utility method to copy a stream into a file
     * 
     * @param in
     * 
     * @param dest
     * 
     */
    public static void copy(InputStream in, File dest) throws Exception {
        // This method takes ownership of the input stream and always closes it. Only after both
        // streams are closed is a partly written destination deleted, and then the original
        // exception is rethrown. read returns 0 only for a zero-length buffer, so the loop ends at
        // end of stream (-1).
        boolean bException = false;
        OutputStream out = null;
        byte[] buf = new byte[1024];
        int len;
        try {
            out = new FileOutputStream(dest);

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            bException = true;
            throw e;
        } finally {
            if (in != null)
                in.close();
            if (out != null)
                out.close();

            // If any exception occurs remove the destination file if
            // it already exists
            if (bException && dest.exists()) {
                dest.delete();
            }
        }
    }

    /**
     * Utility method to copy the specified string contents to the destination project
     * using the specified destination file path location.
     * <p>
     * 
     * @param component
     * @param projectFileName
     * @param sourceFileContents
     * 
     * @return success
     */
    public static boolean copyToProject(Component component,
            String projectFileName,
            String sourceFileContents) {
        // The string is encoded as UTF-8 before it is written.
        byte[] sourceFileContentsBytes = getBytes(sourceFileContents);
        return copyToProject(component, projectFileName, sourceFileContentsBytes);
    }

    /**
     * Utility method to copy a file from the specified byte array to the destination project
     * using the specified destination file path location.
     * <p>
     * 
     * @param component
     * @param projectFileName
     * @param sourceFileContents
     * 
     * @return success
     */
    public static boolean copyToProject(Component component,
            String projectFileName,
            byte[] sourceFileContents) {
        InputStream sourceFileIS = getInputStream(sourceFileContents);
        return copyToProject(component.getProject(), projectFileName, sourceFileIS);
    }

    /**
     * Utility method to copy a file from the specified File to the destination project
     * using the specified destination file path location.
     * <p>
     * 
     * @param component
     * @param projectFileName
     * @param sourceFile
     * 
     * @return success
     */
    public static boolean copyToProject(Component component,
            String projectFileName,
            File sourceFile) {
        try {
            InputStream sourceFileIS = getInputStream(sourceFile);
            return copyToProject(component.getProject(), projectFileName, sourceFileIS);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Utility method to copy contents from the specified stream to the specified
     * destination file location within the specified project.
     * @param project
     * 
     * @param projectFileName
     * @param fileContents
     * 
     * @return success
     */
    public static boolean copyToProject(IProject project,
            String projectFileName,
            InputStream fileContents) {
        // A null stream returns false and leaves the project untouched. The stream is always
        // closed here, whatever the outcome. An existing file is overwritten with FORCE. A missing
        // file gets its parent folders first, because IFile.create fails when the parent does not
        // exist. Any exception is printed and reported as false.
        if (fileContents == null) {
            return false;
        }
        IFile iFile = project.getFile(projectFileName);
        try {
            if (iFile.exists()) {
                iFile.setContents(fileContents, IResource.FORCE, new NullProgressMonitor());
            } else {
                // try to create the parents if not exists.
                if (iFile.getParent() instanceof IFolder) {
                     UtilsFile.forceDirectories((IFolder)iFile.getParent(), project);
                }
                iFile.create(fileContents, IResource.FORCE, new NullProgressMonitor());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeStreams(fileContents);
        }
        return true;
    }

    /**
     * Utility method to copy an image from the specified file location to the specified
     * destination file location within the specified project. The image is decoded and
     * re-encoded in the format given by its file extension.
     * 
     * @param component
     * @param sourceFilePath
     * @param destinationFileName
     * 
     */
    public static void copyImageToProject(@NonNull Component component, @NonNull String sourceFilePath,
        @NonNull String destinationFileName) {
        // The format name is the extension without its dot, so "logo.png" gives "png". A source
        // without a dot makes substring(1) throw. An unreadable image makes ImageIO.read return
        // null, and write then throws. Both cases land in the catch and are only printed.
        InputStream iStreamFileBuffer = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            File srcImageFile = new File(sourceFilePath);

            String imageFormatName = FileUtils.getFileExtension(sourceFilePath);
            imageFormatName = imageFormatName.substring(1);
            BufferedImage bufferedImage = ImageIO.read(srcImageFile);
            // Turns off ImageIO's disk cache. This is a process-wide ImageIO setting, not one
            // limited to this call.
            ImageIO.setUseCache(false);
            ImageIO.write(bufferedImage, imageFormatName, out);
            out.flush();

            iStreamFileBuffer = new ByteArrayInputStream(out.toByteArray());

            // Destination is <base folder>/<component name>/<destinationFileName> inside the
            // component's project.
            IFile iFile = component.getProject().getFile(buildPath(
                ComponentUtils.getBaseFolderName(component), component.getName(), destinationFileName));
            if (iFile.exists()) {
                iFile.setContents(iStreamFileBuffer, IResource.FORCE, new NullProgressMonitor());
            } else {
                // try to create the parents if not exists.
                if (iFile.getParent() instanceof IFolder) {
                     UtilsFile.forceDirectories((IFolder)iFile.getParent(), component.getProject());
                }
                iFile.create(iStreamFileBuffer, IResource.FORCE, new NullProgressMonitor());
            }

            // If this is a linked component link the image into the deploy folder
            if (component.isLinkedComponent()) {
                String linkPath = buildPath(
                    ComponentUtils.getBaseFolderDeployPath(component), component.getName(),
                    destinationFileName);
                // Links the project-relative path of the file just written to the same name under
                // the deploy folder. createFileLink logs failures instead of throwing them.
                createFileLink(component.getProject(), iFile.getProjectRelativePath().toOSString(),
                    linkPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStreams(out, iStreamFileBuffer);
        }
    }

    /**
     * Utility method which will try to convert the file from one format to another
     * format. Based on the SWT framework API.
     * 
     * @param component
     * @param imagePath
     * @param imageFilename
     * @param imageFormat
     *            org.eclipse.swt.SWT{BMP, BMP_RLE, GIF, ICO, JPEG, PNG, TIFF, ...}
     */
    public static void convertImageInProject(@NonNull Component component, @NonNull String imagePath,
        @NonNull String imageFilename, int imageFormat) {
        // The stream overload already closes the input; closeStreams tolerates the repeated close.
        // Errors are only printed.
        IFile iFile;
        try {
            iFile = component.getProject().getFile(imagePath);
            InputStream input = iFile.getContents();
            if (input != null) {
                convertImageInProject(component, input, imageFilename, imageFormat);
            }
            closeStreams(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utility method to convert an image to a specified format. Based on the SWT
     * framework API.
     * 
     * @param component
     * @param input
     * @param imageFilenName
     * @param imageFormat
     *            org.eclipse.swt.SWT{BMP, BMP_RLE, GIF, ICO, JPEG, PNG, TIFF, ...}
     */
    public static void convertImageInProject(@NonNull Component component, @NonNull InputStream input,
        @NonNull String imageFilenName, int imageFormat) {
        // The input is closed as soon as SWT has loaded it. The result is saved by SWT straight to
        // the file-system location of <base folder>/<component name>/<imageFilenName>, so the
        // workspace does not see it until refreshed. getLocation returns null for a project with
        // no local location, and the resulting exception is only printed.
        try {
            ImageLoader loader = new ImageLoader();
            loader.load(input);
            closeStreams(input);
            String generatedImagesPath = buildPath(ComponentUtils.getBaseFolderName(component), component.getName());
            IFile iFile = component.getProject().getFile(generatedImagesPath);
            generatedImagesPath = buildPath(iFile.getLocation().toOSString(), imageFilenName);
            loader.save(generatedImagesPath, imageFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an file from workspace.
     * <p>
     * Note: Support for new projects structure
     * 
     * @param project
     * @param absolutePath
     * @return IFile
     */
    public static IFile getWorkspaceFile(IProject project, String absolutePath) {
        // For "a/b/c.h" this searches folder "a/b" and all its subfolders for "c.h", ignoring
        // case. When nothing is found, the result is a plain project handle for the whole path,
        // which may not exist, so this method does not return null.
        IPath iPath;
        IPath parentPath;
        IFolder parentFolder;

        IFile iFile = null;

        iPath = new Path(absolutePath);
        parentPath = iPath.removeLastSegments(1);

        parentFolder = project.getFolder(parentPath);
        iFile = getWorkspaceFile(parentFolder, iPath.lastSegment());

        // Try to find the file at project level (back compatibility)
        if (iFile == null) {
            iFile = project.getFile(absolutePath);
        }

        return iFile;
    }

    /**
     * Returns an file from workspace (Recursive method to find files on subfolder)
     * <p>
     * Note: Support for new projects structure
     * 
     * @param parentFolder
     * @param fileName
     * 
     * @return IFile
     */
    public static IFile getWorkspaceFile(IFolder parentFolder, String fileName) {
        // Depth-first in members() order; the first name match, ignoring case, wins. A missing
        // folder or a CoreException yields null.
        if (!parentFolder.exists())
            return null;

        try {
            IResource[] mList = parentFolder.members();
            for (IResource iResource : mList) {
                if (iResource instanceof IFile && iResource.getName().equalsIgnoreCase(fileName)) {
                    return (IFile)iResource;
                } else if (iResource instanceof IFolder) {
                    IFile found = getWorkspaceFile((IFolder)iResource, fileName);
                    if (found != null) {
                        return found;
                    }
                }
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets all files with a specified extension on a specified workspace folder
     * (pathFolder).
     * <p>
     * 
     * @param project
     * @param pathFolder
     * @param extension
     *            the file extension for the files to find.
     * @return Map<String, IFile>
     */
    public static Map<String, IFile> getFilesFromWorkspaceFolder(IProject project, IPath pathFolder, String extension) {
        // Only direct children are included, not subfolders. Matching is a case-sensitive suffix
        // test: ".c" selects "main.c". Keys are file names. A missing folder or an error gives an
        // empty map.
        Map<String, IFile> mapFiles = new HashMap<String, IFile>();
        try {
            IFolder iFolder = project.getFolder(pathFolder);
            if (iFolder.exists()) {
                for (IResource iRes : iFolder.members()) {
                    if (iRes instanceof IFile) {
                        IFile iFile = (IFile)iRes;
                        if (iFile.getName().endsWith(extension))
                            mapFiles.put(iFile.getName(), iFile);
                    }
                }
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
        return mapFiles;
    }

    /**
     * Creates a file link to the specified workspace and outside file paths.
     * <p>
     * 
     * @param project
     * @param workspaceFilePath
     * @param outsideFilePath
     * 
     */
    public static void createFileLink(IProject project, String workspaceFilePath, String outsideFilePath) {
        createFileLink(project, project.getFile(workspaceFilePath), new File(outsideFilePath));
    }

    /**
     * Creates a file link based on the specified workspace and local file locations.
     * <p>
     * The input is an OS specific absolute file path, i.e C:\Test\test.c.
     * 
     * @param project
     * @param iFile
     * @param file
     * 
     */
    public static void createFileLink(IProject project, IFile iFile, File file) {
        FileUtils.createFileLink(project, iFile, file, true);
    }

    /**
     * Creates a file link based on the specified workspace and local file locations.
     * <p>
     * The input is an OS specific absolute file path, i.e C:\Test\test.c.
     * 
     * @param project
     * @param iFile
     * @param file
     * @param generate
     *            create the local file if it does not exist
     */
    public static void
        createFileLink(IProject project, IFile iFile, File file, boolean generate) {
        try {

            // Parent folders are created before linking, since a link cannot be created under a
            // missing parent.
            if (!iFile.exists() && iFile.getParent() != null) {
                if (iFile.getParent() instanceof IFolder) {
                     UtilsFile.forceDirectories((IFolder)iFile.getParent(), project);
                }
            }

            // With generate set, an empty outside file and its directories are created so the link
            // has a target. A bare file name has no parent file, and the resulting exception is
            // logged.
            if (!(iFile instanceof IFolder) && !file.exists() && generate) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Any failure is logged to the console rather than thrown.
            iFile.createLink(new Path(file.getAbsolutePath()), IResource.BACKGROUND_REFRESH, new NullProgressMonitor());
        } catch (Exception e1) {
            Utils_Console.logConsoleError(Messages.CreateLinkError + " " + e1.getMessage());
        }
    }

    /**
     * Creates a file link based on the specified workspace and local file locations.
     * User to create links to component interfaces.
     * <p>
     * 
     * @param outsideFilePath
     * @param projectName
     * @param workspaceFilePath
     */
    public static void createFileLink(String outsideFilePath, String projectName, String workspaceFilePath) {
        // Note the argument order: the outside path comes first here. A project that does not
        // exist is reported and nothing is linked.
        IProject project = Utils.getProject(projectName);
        if (!project.exists()) {
            Utils_Console.logConsoleError(MessageFormat.format(Messages.ProjectNotFoundError, projectName));
            return;
        }
        createFileLink(project, workspaceFilePath, outsideFilePath);
    }

    /**
     * Helper to create links to component interfaces and store them within a local
     * interface's folder.
     * <p>
     * 
     * @param workspaceInterfaceFileName
     * @param moduleID
     * @param localInterfaceFileName
     */
    public static void
        createFileLinkForLocalInterface(String workspaceInterfaceFileName, String moduleID, String localInterfaceFileName) {

        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = workspaceRoot.getProject(Container.getProjectNameFromID(moduleID));
        IFile iFile;
        try {
            // Link target is the component root path with the interface file name appended.
            IPath workspaceResourceLocation =
                new Path(Container.getComponentPath("") + File.separator + workspaceInterfaceFileName);
            iFile = project.getFile(localInterfaceFileName);
            // ALLOW_MISSING_LOCAL lets the link be made even when the target file is absent.
            // REPLACE lets it overwrite an existing link at the same place.
            iFile.createLink(workspaceResourceLocation, IResource.ALLOW_MISSING_LOCAL | IResource.BACKGROUND_REFRESH
                | IResource.REPLACE, null);
        } catch (CoreException e1) {
            Utils_Console.logConsoleError(Messages.CreateLinkError + " " + e1.getMessage());
        }
    }

    /**
     * <p>
     * Get the list of component files.
     * 
     * @param component
     * @return
     */
    public static Set<IResource> getComponentFiles(Component component) {
        // Only names that resolve to existing project files are returned.
        Set<IResource> files = new HashSet<IResource>();
        IProject project = component.getProject();
        IFile iFile;
        Set<String> filesToCopy = Utils.getFilesToCopy(component);
        for (String fileName : filesToCopy) {
            iFile = project.getFile(fileName);
            if (iFile.exists()) {
                files.add(iFile);
            }
        }
        return files;
    }

    /**
     * Renames an IFile by copying its contents to a new file and deleting the old one.
     * 
     * @param oldFile
     * @param newName
     *            new name without extension
     * @return IFile
     * @throws CoreException
     * 
     */
    public static IFile renameFile(IFile oldFile, String newName) throws CoreException {
        // Old file extension
        String extension = oldFile.getFileExtension();

        // New file path
        IContainer parentFolder = oldFile.getParent();

        // Create a new file with the new name
        String newPathName = newName;
        // The old extension is kept: renaming "x.c" with "y" gives "y.c" in the same folder; a
        // file without an extension stays without one.
        if (extension != null) {
            newPathName = newPathName.concat(".").concat(extension);
        }

        IPath newFilePath = new Path(newPathName);
        IFile newFile = parentFolder.getFile(newFilePath);

        // Copy the old content to the new file
        InputStream content = oldFile.getContents();

        // An existing file with the new name is overwritten. With NONE, the write fails if that
        // file is out of sync with the file system.
        if (newFile.exists()) {
            newFile.setContents(content, IResource.NONE, new NullProgressMonitor());
        } else {
            // try to create the parents if not exists.
            if (newFile.getParent() instanceof IFolder) {
                 UtilsFile.forceDirectories((IFolder)newFile.getParent(), newFile.getProject());
            }
            newFile.create(content, IResource.NONE, new NullProgressMonitor());
        }

        try {
            content.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Delete the old file
        oldFile.delete(IResource.NONE, new NullProgressMonitor());

        return newFile;
    }

    /**
     * Find the line number of a string matching the regex.
     *  it uses an regular expression
     *
     * @param iFile
     * 
     * @param regex
     * 
     * @return the number of the first matching line, -1 if the regex does not match
     *         any line of the file.
     * @throws Exception
     */
    public static int getLineNumber(IFile iFile, String regex) throws Exception {

        // String.matches needs the regex to match the whole line, e.g. ".*main.*". The returned
        // number is 1-based. Decodes with the platform default charset.
        LineNumberReader lineNumberReader = null;
        try {
            lineNumberReader = new LineNumberReader(new InputStreamReader(iFile.getContents()));
            String line = "";
            while ((line = lineNumberReader.readLine()) != null) {
                if (line.matches(regex)) {
                    return lineNumberReader.getLineNumber();
                }
            }
        } finally {
            if (lineNumberReader != null) {
                lineNumberReader.close();
            }
        }

        return -1;
    }

    /**
     * Utility method to refresh the specified file of the component's project.
     * <p>
     * 
     * @param component
     * @param fileName
     */
    public static void refreshFile(Component component, String fileName) {
        IProject project = component.getProject();
        IFile iFile = project.getFile(fileName);
        try {
            // Refresh is skipped while the component is loading. DEPTH_ZERO refreshes only this
            // file.
            if (!component.isLoading()) {
                iFile.refreshLocal(IResource.DEPTH_ZERO, new NullProgressMonitor());
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The stream carries the string's UTF-8 bytes.
     */
    public static InputStream getInputStream(String source) {
        return getInputStream(getBytes(source));
    }

    public static InputStream getInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    public static InputStream getInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Nullable
    public static InputStream getInputStream(Bundle bundle, String path) {
        return getInputStream(bundle.getEntry(path));
    }

    @Nullable
    public static InputStream getInputStream(IComponentRepository repository, String absolutePath) {
        try {
            // A missing file is printed and turned into a null result.
            return getInputStream(new File(FileUtils.buildPath(repository.getLocalPath(), absolutePath)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static InputStream getInputStream(URL url) {
        try {
            // An IOException is printed and turned into a null result.
            return url.openStream();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null entries are skipped, and each stream is closed even if an earlier one failed to close.
     */
    public static void closeStreams(Closeable ... toClose) {
        for (Closeable closeable : toClose) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte[] getBytes(String source) {
        try {
            // UTF-8 is a charset every Java platform must support, so the null return is not
            // reached in practice.
            return source.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getFileNameWithoutExt(String fileName) {

        // Removes only the last extension: "a.tar.gz" gives "a.tar", while "name." is left
        // unchanged. The pattern runs on the whole string, so "dir.v1/file" gives "dir".
        return fileName.replaceFirst("[.][^.]+$", "");
    }

    public static String getFileExtension(String fileName) {
        String extension = "";
        // The result includes the dot: "a.png" gives ".png". A name with no dot gives "".
        int i = fileName.lastIndexOf(".");
        if (i == -1) {
            return extension;
        }
        extension = fileName.substring(i);
        return extension;
    }

    public static boolean fileExists(String pathAbsolute) {
        File f = new File(pathAbsolute);
        return fileExists(f);
    }

    public static boolean fileExists(File f) {

        // Besides returning false, a missing file also shows an error message to the user.
        if (f.exists()) {
            return true;
        } else {
            Utils.showMessage(SWT.ICON_ERROR, new String[]{Messages.CDE_ERROR,
                MessageFormat.format("File \"{0}\" does not exists.", f.toString())});
            return false;
        }
    }

    /**
     * Converts to a URI.
     * @param filePath
     * @return
     */
    public static URI convertToURI(String filePath) {
        return (new File(filePath)).toURI();
    }

    /**
     * Utility method to clean a directory.This method loop through files of a directory
     * and delete one by one (Includes sub directories).
     * 
     * @param dir
     */
    public static void cleanDirectory(@NonNull File dir) {
        // Removes the directory itself as well as its contents. Subdirectories are emptied and
        // deleted by the recursive call, so the following delete on them has no effect.
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    cleanDirectory(file);
                }
                file.delete();
            }
            dir.delete();
        }
    }
    
    /**
     * convert all the those legacy EOL ('\n') to the Windows EOL 
     * @param text
     * @return -
     *          the converted text.
     */
    @NonNull
    public static String convertToWindowsEOL (@NonNull final String text) {
        final String LF = "\n";
        final String WINDOWS_EOL = "\r\n";
        final String EMPTY = "";
        final String CR = "\r";
        
        // Removing CR first keeps existing "\r\n" from becoming "\r\r\n". A lone "\r" is dropped,
        // not converted: "a\r\nb\nc" becomes "a\r\nb\r\nc".
        String ret = text.replaceAll(CR, EMPTY);
        ret = ret.replaceAll(LF, WINDOWS_EOL);
        
        return ret;
    }

   /**
    * Converts a given path to a system specific path.
    * @param path
    * @return a specific system path.
    */
    @NonNull
    public static String convertToOSpath(@Nullable String path) {
       if (path == null || path.isEmpty()){
           return "";
       }
       
       String newPath = path;
       
       // Backslashes become slashes on Unix and Mac, slashes become backslashes elsewhere; a path
       // with neither is returned as it is.
       if ((OSDetect.isUnix() || OSDetect.isMac()) && path.contains("\\")) {           
           newPath = path.replace('\\', File.separatorChar);
       } else if (path.contains("/")) {
           newPath = path.replace('/', File.separatorChar);
       }
              
       return newPath;
   }
    
    /**
     * Converts a path to be used in eclipse paths.
     * @param path
     * @return 
     *          a path used in eclipse resources.
     */
    @NonNull
    public static String convertToEclipsepath(@Nullable String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }else { 
            // "C:\a\b" becomes "C:/a/b".
            return path.replaceAll("\\\\", "/");
        }
    }
    
    /**
     * Adds the resources found in the directory pointed by the path to a given list.
     * @param list
     * @param basePath
     * @param workspaceRoot
     * @param extension
     */
    public static void getFilesFromIPath(@NonNull List< IResource > list, @NonNull IPath basePath,
            @NonNull IWorkspaceRoot workspaceRoot, @NonNull String extension) {
        // The path must be a workspace file-system location; subfolders are walked through their
        // own locations.
        IContainer projectContainer = workspaceRoot.getContainerForLocation(basePath);
        IPath tempPath = null;
        try {
            for (IResource res : projectContainer.members()) {
                if (res.getType() == IResource.FOLDER) {
                    tempPath = res.getLocation();
                    getFilesFromIPath(list, tempPath, workspaceRoot, extension);
                } else if (res.getName().toLowerCase().endsWith(extension)) {
                    list.add(res);
                }
            }

        } catch (CoreException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fills a map with all the files found in a given directory (Found recursively)
     * @param folder
     * 
     * @param collectedFiles
     */
    public static void getAllFilesFromFolder(@Nullable IFolder folder, @NonNull Map< String, IFile > collectedFiles) {
        if (folder == null || !folder.exists()){
            return;
        }
        
        try {
            for (final IResource resource : folder.members()) {
                if (resource instanceof IFolder) {
                    getAllFilesFromFolder((IFolder)resource, collectedFiles);
                }else
                if (resource instanceof IFile) {
                    // Keys are bare names, so a file found later with the same name replaces an
                    // earlier one from another folder.
                    collectedFiles.put(resource.getName(), (IFile) resource);
                }
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reads until end of stream. The stream is left open and stays the caller's to close.
     */
    public static byte[] convertInputStreamIntoByteArray(@NonNull InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[KILOBYTE_LENGTH];
        int byteRead;
        while ((byteRead = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, byteRead);
        }

        return baos.toByteArray();
    }

}
