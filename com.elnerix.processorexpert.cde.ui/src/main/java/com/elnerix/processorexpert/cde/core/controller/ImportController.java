/*
 * Imports a repository component or global interface into an Eclipse workspace project, creating
 * the project when it does not exist. importComponent is the entry point. Names ending in .int go
 * through importInterface, which streams the package file into the project via
 * importGlobalInterface, copyInterfaceFile and copyFileToProject. Other names either get a minimal
 * licensed bean stub from importComponentFromLibrary or have their files copied through
 * ImportUtils. Afterwards the component is loaded through Container and the project is refreshed.
 */
package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.ApplicationUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.ImportUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.repositories.IComponentReference;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.core.shared.Utils_StorageTxt;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ImportController {
	
	/**
	 * Read only by importGlobalInterface, where false lets the interface copy go ahead; the local
	 * variable of the same name in importComponent is a separate variable.
	 */
	private static boolean isLicensed=false;
	
	/**
	 * Logs a console error and returns at once when repository is null, before any project is
	 * created; every later step reads the repository's package filter or URL.
	 */
	public static void importComponent(@NonNull String componentName, @NonNull String projectName, @Nullable IComponentRepository repository, boolean isCpu){
		IProject project = Utils.getProject(projectName);		
		if (repository == null) {
			Utils_Console.logConsoleError("Selected repository doesn't exist!");
			assert false;
			return;
		}
		
		if(project == null || !project.exists()){
			project = Utils.createProject(projectName, true);
		}
		
		String base = isCpu ? "CPUs" : "Beans";
		if(!componentName.endsWith(".int")){
			// Example: componentName "Foo" with isCpu false gives Beans/Foo/Foo.bean, joined with
			// the platform separator.
			String beanFile = base.concat(File.separator).concat(componentName).concat(File.separator).concat(componentName + ".bean");
			Set<String> importFiles = new HashSet<String>();
			// If the repository already reports the bean as licensed, no file list is gathered and
			// only the stub bean is written.
			boolean isLicensed = Utils.isLicensed(UtilsText.safeString(beanFile), repository.getPackageFilter());
			if(!isLicensed){
				if(repository != null){
					// Merges every file set the repository lists for the component and skips null
					// sets; the HashSet drops paths that appear in more than one set.
					IComponentReference cmp = isCpu ? repository.getProcessorComponentByName(componentName) : repository.getNonProcessorComponentByName(componentName);
					List<Set<String>> compFilesList = cmp.getComponentFiles(true);
					if (compFilesList != null) {
						for (Set<String> files : compFilesList) {
							if (files != null) {
								importFiles.addAll(files);
							}
						}
					}
				}
				// Falls back to Utils.getFilesToCopy when the repository listed no files.
				if(importFiles.isEmpty()){
					importFiles = Utils.getFilesToCopy(true, project, componentName, base);
				}

				// Second licence check, over the gathered files; a true result here also selects
				// the stub path below instead of the copy.
				isLicensed = Utils.checkAllFilesOnDisk(importFiles);
			}
			
			if(isLicensed){
				importComponentFromLibrary(componentName, project, base); 
			}			
			else{
				ImportUtils.importComponentFromLibrary(importFiles, project, repository.getPackageFilter());
			}						
			// Loading after the files are in place gives the Component whose UUID, prefixed with
			// "Repository", keys the stored repository URL.
			Component component = Container.loadComponent(repository, project, componentName, null, true);
			ApplicationUtils.setPrefence("Repository" + component.getComponentInfo().getUUID(), repository.getURL());
			
			Container.refreshTree();
			ComponentEditorUtils.openComponentEditor(component, false);			
		} else {
			importInterface(componentName, projectName, repository);
		}
		// Runs after both the component branch and the interface branch.
		Container.refreshProject(project);
	}
	
	/**
	 * Writes a bean XML holding only Header/Name and Licensed=true at <base>/<name>/<name>.bean.
	 * It overwrites an existing file and creates missing parent folders. Errors are printed, not
	 * thrown, so the caller goes on to load the component either way.
	 */
	private static void importComponentFromLibrary(@NonNull String componentName, @NonNull IProject project, @NonNull String base) {
		String relFileName = base + File.separator + componentName + File.separator + componentName + ".bean";
		TXMLDOC_Storage xmlWrite = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
		xmlWrite.saveSection(new String("Bean"), true);
		// Header is opened inside Bean and is closed before it.
		xmlWrite.saveSection(new String("Header"), false);
		xmlWrite.saveString(new String("Name"), new String(componentName));
		xmlWrite.saveBoolean("Licensed", true);
		xmlWrite.saveSectionEnd(new String(""), new String("Header"), false);
		xmlWrite.saveSectionEnd(new String(""), new String("Bean"), false);

		try{
			XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
			Writer stringWriter = new StringWriter();
			outputter.output(xmlWrite.getContent(), stringWriter);
			IFile ifile = project.getFile(relFileName);
			try{
				InputStream stream = new ByteArrayInputStream(stringWriter.toString().getBytes("UTF-8"));
				if (ifile.exists()) {
					ifile.setContents(stream, IFile.FORCE, new NullProgressMonitor());
				}
				else {
					// IFile.create needs an existing parent, so missing folders are made first; a
					// file directly under the project needs none.
					if ( ifile.getParent() instanceof IFolder) {
						UtilsFile.forceDirectories((IFolder) ifile.getParent(), project);
					}
					ifile.create(stream, IFile.FORCE, new NullProgressMonitor());
				}
			}
			catch(CoreException e){
				e.printStackTrace();
			}
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the interface file named by componentName from the repository packages to the same
	 * relative path in the project. It then reloads the project and tags the loaded component with
	 * its repository.
	 */
	private static void importInterface(@NonNull String componentName, @NonNull String projectName, @NonNull IComponentRepository repository) {
		IProject project  = Utils.getProject(projectName);
		InputStream input = repository.getPackages().getFileAsStream(repository.getPackageFilter(), componentName);
						
		importGlobalInterface(componentName, input, project);
		
		// Refreshing before loadProject makes the newly copied file visible to the workspace.
		Container.refreshProject(project);
		Container.loadProject(project, null);
		
		// The regex strips everything up to the last slash or backslash, so "Interfaces/Foo.int"
		// becomes "Foo.int" before the extension is removed.
		Component component = Container.getComponent(project, FileUtils.getFileNameWithoutExt(componentName.replaceAll(".*[/\\\\]", "")));
		
		if (component != null) {
			component.setRepository(repository);
		}

	}
	
	/**
	 * Joins basePath and interfaceName without a separator, so basePath must already end with one.
	 */
	private static boolean isInterfaceInPath(@NonNull String basePath, @NonNull String interfaceName) {
		boolean found  = false;
		String path    = basePath + interfaceName;
		File bean      = new File(path);
		found = bean.exists();
		return found;
	}

	public static void importGlobalInterface(@NonNull String name, @NonNull InputStream source, @NonNull IProject project) {
		if(!isLicensed)
			copyInterfaceFile(source, name, project);
	}
	
	/**
	 * Exceptions from the copy are only printed for debugging, so the import continues without the
	 * file.
	 */
	private static void copyInterfaceFile(@NonNull InputStream source, @NonNull String relativePath, @NonNull IProject project) {
		IFile targetFile = project.getFile(relativePath);
		
		try {
			copyFileToProject(source, targetFile);
		} catch (Exception e) {			
			PEDebug.printStackTraceForDebug(e);
		}
	}
	
	/**
	 * Overwrites the file if it exists, otherwise creates it along with its parent folders. It
	 * prints the message and returns false on any failure. The source stream is closed in every
	 * case, and only an IOException from that close propagates.
	 */
	public static boolean copyFileToProject(@NonNull InputStream source, @NonNull IFile destPrjFile) throws IOException {		
		try {	
			if (destPrjFile.exists()) {
				destPrjFile.setContents(source, IFile.FORCE, new NullProgressMonitor());
			}
			else{
				if ( destPrjFile.getParent() instanceof IFolder) {
					UtilsFile.forceDirectories((IFolder) destPrjFile.getParent(), destPrjFile.getProject());
				}
				destPrjFile.create(source, IFile.FORCE, new NullProgressMonitor());
			}
		} catch (Exception e) {
			System.out.println("ImportComponentPage -- copyFile exception:" +  e.getMessage());
			return false;
		} finally {			
			if ( source != null)
				source.close();
		}
		return true;
	}
}
