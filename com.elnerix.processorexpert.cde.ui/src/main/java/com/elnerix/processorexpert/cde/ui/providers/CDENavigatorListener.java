/*
 * Keeps the component model in step with the project view. It reacts to navigator commands, to
 * project selection, and to saving and restoring the tree's expanded nodes. For a delete,
 * preExecutedCmd records whether the project is a component project before the command runs, and
 * postExecutedCmd reads that flag afterwards, so the two calls must come in that order on the same
 * instance. The rename helpers copy a component's files under a new name, rewrite name references
 * inside them and rebuild linked project folders. They then refresh, reopen and select the
 * project. Selection handling sets the Container's current component ID and adds the CDE nature
 * where needed.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.actions.PasteComponentAction;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.ImportComponentPage;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.ui.projectview.CommandEnumeration;
import com.processorexpert.ui.projectview.INavigatorChangeListener;
import com.processorexpert.ui.projectview.IProjectSelectionAdvisor;
import com.processorexpert.utils.files.UtilsFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Acts as both navigator change listener and project selection advisor. Its only instance state is
 * the delete flag and the buffer of project names.
 */
public class CDENavigatorListener implements INavigatorChangeListener, IProjectSelectionAdvisor {
	
	/**
	 * Set only for DELETECMD in preExecutedCmd, while the project still exists. postExecutedCmdlow
	 * reads it only for DELETECMD, so a value left over from an earlier command has no effect on
	 * other commands.
	 */
	private boolean isCDEProject = false;
	/**
	 * Used as the Container's "no current component" ID.
	 */
	private static final String EMPTY_STRING = "";
	private ArrayList<String> projectNames = new ArrayList<String>();		// Holds list of open project names
	
	/**
	 * At startup, a workspace with exactly one project that is open is treated as if that project
	 * had been selected. With zero or several projects, nothing happens until a selection event
	 * arrives.
	 */
	public CDENavigatorListener()
	{
		//  If need to know if we have opened a component then need to look at components in project
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = root.getProjects();
		if (projects.length == 1)
		{
			IProject p = projects[0];
			if (p.isOpen())
			{
				handleProjectSelected(p);
			}
		}
	}

	// This method is responsible for building a list of open project names, used for buffering 
	// the current list of open project names
	private void getOpenProjectListing()
	{
		// The list is cleared first so that repeated paste or rename commands don't pile up
		// duplicate names.
		projectNames.clear();
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject[] projects = root.getProjects();
		// getProjects returns closed projects too, so they are listed as well.
		for (int i=0;i<projects.length;i++)
		{
			projectNames.add(projects[i].getName());
		}
	}

	// This method is used to determine if the current file is a valid file for a component
	// or not.
	private static boolean validFile(File file, String comp)
	{
		// Stays false: every accepting branch below returns true directly, so reaching the end
		// means the file was rejected.
		boolean valid = false;
		String fileName =file.getName();
		// Only the first two dot-separated parts are used. For "LedMethod.inc" with comp "Led",
		// name is "LedMethod" and ext is "inc"; "Led.a.b" gives ext "a".
		String[] fileParts = fileName.split("\\.");
		// A name with no dot skips every check and is rejected.
		if (fileParts.length>=2)
		{
			// Names containing this two-character sequence are rejected outright.
			if (file.getName().contains("%'"))
				return false;
			String name = fileParts[0];
			String ext = fileParts[1];
			
			// The name part is empty for names that start with a dot, such as ".project", so those
			// are rejected.
			if ("".equals(name))
			{
				return false;
			}
			String abstractName = comp + "Abstract";
			String settingsName = comp + "Settings";
			String eventsName = comp + "Event";
			String methodsName = comp + "Method";
			String propertiesName = comp + "Properties";
			String userTypesName = comp + "User Types";

			// The prefixed names match by prefix alone. With comp "Led", "LedMethod_On.c" has name
			// "LedMethod_On", starts with "LedMethod", and is accepted at once at the next check
			// without looking at its folder.
			if (  name.equals(comp) 
					|| name.startsWith(abstractName) 
					|| name.startsWith(settingsName) 
					|| name.startsWith(eventsName) 
					|| name.startsWith(methodsName) 
					|| name.startsWith(propertiesName)
					|| name.startsWith(userTypesName)
			)
			{
				// Only a name exactly equal to the component needs its location checked.
				if (!name.equals(comp))
				{
					return true;
				}
				if (ImportComponentPage.isRightParent(file, comp))
				{
					return true;
				}
				
				// Otherwise the exact-name file counts when its parent folder is "beans" or
				// "drivers", in any letter case.
				if (file.getParentFile().getName().toLowerCase().equals("beans") || file.getParentFile().getName().toLowerCase().equals("drivers"))
				{
					return true;
				}
			}
			
			// Any file inside a folder named after the component (case-insensitive) whose own
			// parent is "beans" is accepted. For example, Beans/Led/notes.txt is accepted for comp
			// "Led".
			if (file.getParentFile().getName().toLowerCase().equals(comp.toLowerCase()))
			{
				File grandParent = file.getParentFile().getParentFile();
				if (grandParent!=null && grandParent.getName().toLowerCase().equals("beans"))
					return true;
			}

			// These exact names are accepted wherever the file lives.
			if (  fileName.equals(comp +".drv" ) 
					||  fileName.equals(comp + ".bean")
					||  fileName.equals(comp + ".html")
			)
			{
				return true;
			}
			// Prefix match: with comp "Led", "LedExtra.inc" is accepted as well as "Led.inc".
			if (name.startsWith(comp) && ext.toLowerCase().equals("inc"))	
			{
				return true;
			}
			if (name.startsWith(comp) && ext.toLowerCase().equals("gif"))
			{
				return true;
			}
			if (name.startsWith(comp) && ext.toLowerCase().equals("log"))
			{
				return true;
			}
			if (  fileName.equals(comp + ".tst")
					||  fileName.equals(comp + ".tps")
					||  fileName.equals(comp + ".cns")
					||  fileName.equals(comp + ".item")
					||  fileName.equals(comp + ".chg")
					||  fileName.equals(comp + ".ts2")
			)
				return true;
			if (fileName.equals(comp + "_RTOSAdaptor.prg"))
				return true;
		}
		return valid;
	}
	
	/**
	 * Copies in 4096-byte chunks and overwrites the target. IOExceptions are printed and
	 * swallowed, so the method returns normally even after a partial copy.
	 */
	public void copyFile(String sourceFileName, String targetFileName)
	{
		FileInputStream from = null;
		FileOutputStream to = null;
		try {
			int bytesRead;
		    from = new FileInputStream(sourceFileName);
		    to = new FileOutputStream(targetFileName);
		    byte[] buffer = new byte[4096];
		    // read returns -1 at end of stream and may fill less than the whole buffer, so only
		    // bytesRead bytes are written each time.
		    while ((bytesRead = from.read(buffer)) != -1)
		    {
		        to.write(buffer, 0, bytesRead); // write
		    }
		}
		catch (IOException e)
		{
			System.out.println("copyFile :" + e.getMessage());
		}
		finally 
		{
		    // Each stream is closed in its own try, so a failure closing the input doesn't stop
		    // the output from being closed.
		    if (from != null)
		        try { 
		        	from.close();
					} 
		        catch (IOException e) 
		        		{
						e.printStackTrace();
						}  			    
		    if (to != null)
		        try {
		        	to.close();
					} 
		        catch (IOException e) 
		        		{
		        		System.out.println("copyFile :" + e.getMessage());
		        		}
		}
		
	}
	
	// Recursive method for cleaning up the copied component so that the new
	// name will show up properly in the component tree view.
	private void renameDirectoryAndFiles(String path, String oldCompName, String newCompName, 
			IProject project, boolean bIsLinked, String baseLinkPath, String relatPath)
	{
		ResourcesPlugin.getWorkspace().getRoot();
		// A null project makes the whole call do nothing.
		if (project != null)
		{
			String absProjectPath = project.getLocation().toOSString();
			File dir;
			// An empty path means start at the project root; renameProject makes the first call
			// this way. In a linked project, a path under the project's location is re-rooted onto
			// baseLinkPath. For example, "<projectLocation>/Beans" becomes baseLinkPath +
			// "/Beans".
			if (path != null && !path.equals(""))
			{
				if (bIsLinked)
				{
					String projectPath = project.getLocation().toOSString();
					if (path.startsWith(projectPath))
					{
						path = path.substring(projectPath.length(), path.length());
						path = baseLinkPath + path;
					}
				}
				
				dir = new File(path);
			}
			else
			{
				dir = new File(absProjectPath);
			}

			// listFiles returns null when dir is not a readable directory, and then nothing is
			// processed.
			File[] children = dir.listFiles();
			if (children != null)
			{
				for (int j=0;j<children.length;j++)
				{
					// If we have a Directory
					if (children[j].isDirectory())
					{
						String pathToProcess = children[j].getAbsolutePath().toString();
						String newSegment = children[j].getName();
						// A directory named exactly after the old component gets a sibling with
						// the new name. Its parent path is rebuilt from the
						// Container.splitStringPath segments, leaving out the last one.
						if (children[j].getName().equals(oldCompName))
						{
							String newPath = children[j].getAbsolutePath();
							String[] fileParts = Container.splitStringPath(newPath);
							String basePath="";
							for (int x=0;x<fileParts.length-1;x++)
							{
								if (x>0)
									basePath = basePath + File.separator;
								if (fileParts[x].equals(oldCompName))
								{
									if (fileParts[x].endsWith("Abstract"))
										basePath = basePath + oldCompName + "Abstract";
									else if (fileParts[x].endsWith("Settings"))
										basePath = basePath + oldCompName + "Settings";	
									else
										basePath = basePath + fileParts[x].replace(oldCompName, newCompName);
								}
								else
									basePath = basePath + fileParts[x];
							}
							String newName = basePath + File.separator + children[j].getName().replace(oldCompName, newCompName);
							File newDir = new File(newName);
							// Create directory and populate with new files
							try
							{
								newDir.mkdirs();
							} catch (Exception e)
							{
								System.out.println("renameDirectoryAndFiles :" + e.getMessage());
							}
							// newPath is still the old directory, so recursion keeps reading the
							// old files. Only newSegment switches to the new name, so the
							// project-relative targets are built under the new folder name.
							pathToProcess = newPath;
							newSegment = newCompName;
						}

						// relatPath is the project-relative path in the new naming. It is used
						// later to address the IFile each copy is written to.
						String newRelatPath = relatPath;
						if (!"".equals(newRelatPath))
						{
							newRelatPath = newRelatPath + File.separator;
						}
						newRelatPath = newRelatPath + newSegment;
						renameDirectoryAndFiles(pathToProcess, oldCompName, newCompName, project, bIsLinked, baseLinkPath, newRelatPath);
						// In non-linked projects the old directory is removed after its contents
						// are processed. File.delete removes only empty directories, so this
						// succeeds only if the recursion emptied it. Linked sources are left in
						// place.
						if (!bIsLinked)
							children[j].delete();
					}
					else
					{
						File file = children[j];
						// The project description file is never copied or deleted.
						if (!file.getName().equalsIgnoreCase(".project"))
						{
							String[] fileParts = file.getName().split("\\.");
							if (fileParts.length>1)
							{
								String name = fileParts[0];
								String ext = fileParts[1];
								// Make sure it has the old Component name in it
								if (validFile(children[j], oldCompName)
										|| children[j].getParentFile().getName().equals(newCompName)
										|| name.endsWith("-History-log")
								)
								{
									// The target folder is the parent path with each segment equal
									// to the old name swapped for the new one. With Led renamed to
									// Lamp, .../Beans/Led/LedMethod.inc maps to
									// .../Beans/Lamp/LampMethod.inc once the file name is replaced
									// below.
									String parentDir = file.getParentFile().getAbsolutePath();
									String[] dirParts = Container.splitStringPath(parentDir);
									String basePath="";
									for (int x=0;x<dirParts.length;x++)
									{
										if (x>0)
											basePath = basePath + File.separator;
										if (dirParts[x].equals(oldCompName))
										{
											basePath = basePath + newCompName;
										}
										else
											basePath = basePath + dirParts[x];
									}
									// A path beginning with lowercase "beans" or "drivers" gets
									// its first letter capitalised. A path beginning with
									// "backups" is skipped through continue, which also bypasses
									// the deletion at the end of the loop, so such files are left
									// untouched.
									if (basePath.startsWith("beans"))
										basePath = "B" + basePath.substring(1, basePath.length());
									else if (basePath.startsWith("drivers"))
										basePath = "D" + basePath.substring(1, basePath.length());
									else if (basePath.startsWith("backups"))
										continue;
									String newRelatPath = relatPath;
									if (!"".equals(newRelatPath))
									{
										newRelatPath = newRelatPath + File.separator;
									}
									// replace swaps every occurrence of the old name, so
									// "LedLed.c" becomes "LampLamp.c".
									String newFileName = name.replace(oldCompName, newCompName) + "." + ext;
									// newCompIFile is project-relative and newCompFile is a
									// filesystem path; both must name the same target file.
									String newCompIFile = newRelatPath + name.replace(oldCompName, newCompName) + "." + ext;
									String newCompFile = basePath + File.separator + newFileName;
									File testFile = new File(newCompFile);
									// A file already at its target in a non-linked project stays as it is: copying
									// it onto itself and deleting the source below would lose it.
									if (!bIsLinked && testFile.getAbsolutePath().equals(file.getAbsolutePath()))
										continue;
									// A leftover target from an earlier run is removed so the copy
									// starts fresh. The path comparison keeps a file from deleting
									// itself.
									if (testFile.exists() && !testFile.getAbsolutePath().equals(file.getAbsolutePath()))
									{
										testFile.delete();
									}
									File copiedFile = new File(newCompFile);
									IFile copiedIFile = project.getFile(newCompIFile);
									try
									{
										// Copy and rename the file
										UtilsFile.copyFile(file, copiedIFile, project);
										ext = ext.toLowerCase();
										// If we are parsing a particular file type; rename old references
										if (PasteComponentAction.parseableFile(ext))
										{
											if (ext.equals("bean") || ext.equals("rtos") || ext.equals("int"))
												PasteComponentAction.replaceXMLReferences(file, copiedFile, oldCompName, newCompName);
											else
											{
												PasteComponentAction.replaceOldNameReferences(file, copiedFile, oldCompName, newCompName, ext.toLowerCase());
											}
										}		
										// In a linked project the source path is made relative to
										// baseLinkPath and renamed. For example,
										// baseLinkPath/Beans/Led/Led.bean becomes
										// Beans/Lamp/Lamp.bean. mkdirs followed by delete leaves
										// only the parent folders, and then a link to the copy is
										// created at that relative path.
										if (bIsLinked)
										{
											String workspace = file.getAbsolutePath();		
											String relPath = workspace.replace(baseLinkPath + File.separator, "");
											relPath = relPath.replace(oldCompName, newCompName);
											File newFile = new File(Container.getComponentPath("") + project.getName() + File.separator + relPath);
											newFile.mkdirs();
											newFile.delete();
											ImportComponentPage.createFileLink(project, copiedFile, relPath);
										}
									}
									catch (IOException e)
									{
										System.out.println("renameDirectoryAndFiles2 :" + e.getMessage());
									}
								}
							}
						}
						// In non-linked projects every other file is deleted after this pass,
						// including files that were not copied because they did not match or had
						// no extension.
						if (!file.getName().equalsIgnoreCase(".project"))
						{
							if (!bIsLinked)
								file.delete();
						}
					}
				}// END of for loop
			}
		}
	}	

	// Used for getting the name of the old component from the Beans folder
	private static String getOldComponentName(String projectName)
	{
		// Returns "" when no "Beans" folder or no usable entry is found.
		String name = "";
		IProject project;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		project = root.getProject(projectName);
		File[] children;
		if (project != null)
		{
			String dirpath = project.getLocation().toPortableString();
			File dir = new File(dirpath);
			children = dir.listFiles();
			if (children != null)
			{
				for (int j=0;j<children.length;j++)
				{
					if (children[j].isDirectory())
					{
						// The folder name is matched case-sensitively and only directly under the
						// project root.
						if (children[j].getName().equals("Beans"))
						{
							File beans = children[j];
							File[] files = beans.listFiles();
							// If the first listed entry is a directory, its name is taken;
							// otherwise the base name of the first ".interface" file is taken.
							// listFiles gives no ordering, so "first" is whatever the filesystem
							// returns. The break exits the outer loop as well.
							if (files.length>0)
							{
								if (files[0].isDirectory())
								{
									name = files[0].getName();
									break;
								}
								else
								{
									boolean found = false;
									for (int x=0;x<files.length;x++)
									{
										if (files[x].getName().endsWith(".interface"))
										{
										    found = true;
										    String[] vals = files[x].getName().split("\\.");
										    name = vals[0];
										    break;
										}
									}
									if (found)
										break;
								}
							}
						}			
					}
				}
			}
		}
		return name;
	}

	// Entry point for renaming the project and updating the contents of each file
	private void renameProject(String newName, String oldName, 
			IProject project, boolean bRenameCommand)
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// The current component is cleared while files move and set again after the rename
		// completes.
		Container.setCurrentComponentID(EMPTY_STRING);
		
		boolean bProjectLinked = Container.isLinkedComponentProject(newName, oldName);
		String linkedPath = "";
		boolean bInRespository = false;
		if (bProjectLinked)
		{
			// relPath is the bean file's location cut just before the first "Beans", so
			// /repo/Led/Beans/Led/Led.bean gives /repo/Led, the component's root folder.
			String beanFile = "Beans" + File.separator + oldName + File.separator + oldName + ".bean";
			IFile file = project.getFile(beanFile);
			String relPath = file.getLocation().toPortableString();
			int ndx = relPath.indexOf("Beans");
			relPath = relPath.substring(0, ndx-1);
			File f = new File(relPath);
			// bInRespository becomes true when that root folder is not named after the old
			// component.
			if (f.getName().equals(oldName))
			{

			}
			else
				bInRespository = true;
			IPath location = file.getLocation();
			String basePath = location.getDevice() == null ? "" : location.getDevice();
			// This drops the last three segments (Beans, the old name and the .bean file). Five
			// segments repo, Led, Beans, Led, Led.bean leave repo/Led, prefixed by the device when
			// there is one.
			for (int x=0;x<location.segmentCount()-3;x++)
			{
				basePath = basePath + File.separator + location.segment(x);
			}
			linkedPath = basePath;
			try
			{
				// Delete the folders and files 
				project.delete(true, true, null);
				ImportComponentPage.createSubDirectoryStructure(relPath,project.getName(), oldName, true, newName, true);
				project.create(null);
				project.open(null);
				project.refreshLocal(IResource.DEPTH_ONE, null);
			} catch (CoreException e)
			{
				System.out.println("processChangedProject:" + e.getMessage());
			}
		}
			
		renameDirectoryAndFiles("", oldName, newName, project, bProjectLinked, linkedPath, "");
		
		// The original linked folder is deleted only for a rename command, and only when it is the
		// component's own folder rather than a shared one.
		if (bProjectLinked && !bInRespository && bRenameCommand)
		{
			deleteDirectory(new File(linkedPath)); 
		}
		
		// Container entries are keyed "project.component", so the old project's entries are
		// dropped after a rename.
		if (bRenameCommand)
		{
			// Remove rename components from Container
			String[] compNames = Container.getComponentNames(oldName);
			for (int i=0;i<compNames.length;i++)
			{
				Container.removeComponent(oldName + "." + Container.getComponentName(compNames[i]));
			}
		}

		Container.setCurrentComponentID(project.getName() + "." + newName);
		
		IProject newProject = root.getProject(newName);
		Container.refreshProject(project);

		// Closing and reopening reloads the project in the view; failures in either step are
		// ignored.
		try 
		{
			project.close(null);
		} catch (CoreException e)
		{
		}
		try 
		{
			project.open(null);
		} catch (CoreException e)
		{
		}
		selectProject(newProject);
	}
	
	// Entry point for handling an old component submission
	private void renameOldComponent(String newName, String oldName, 
			IProject project, boolean bRenameCommand)
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// Only names containing spaces take the copy path, where spaces become underscores; for
		// example, "My Led" becomes "My_Led". If that project already exists, an error is shown,
		// the project under the spaced name is deleted and nothing is renamed.
		if (newName.contains(" "))
		{
			String newNameNoSpace = newName.replace(" ", "_");
			if (root.getProject(newNameNoSpace).exists())
			{
				Container.showMessage(MessageFormat.format(Messages.CDE_ERROR_COMPONENT_EXIST, newName ), Messages.CDE_ERROR );
				IProject newProject = root.getProject(newName);
				try 
				{
					newProject.delete(true, null);
				} catch (Exception e)
				{
					System.out.println("CDENavigatorListener - renameOldComponent:" + e.getMessage());
				}
				return;
			}

			boolean bProjectLinked = Container.isLinkedComponentProject(newName, oldName);
			String linkedPath = "";
			if (bProjectLinked)
			{
				String beanFile = "Beans" + File.separator + oldName + File.separator + oldName + ".bean";
				// Interface components keep a single .interface file directly in Beans, so only
				// two trailing segments are dropped below instead of three.
				if (Container.IsInterfaceComponent(project))
					beanFile = "Beans" + File.separator + oldName + ".interface";

				IFile file = project.getFile(beanFile);
				String relPath = file.getLocation().toPortableString();
				int ndx = relPath.indexOf("Beans");
				relPath = relPath.substring(0, ndx-1);
				File f = new File(relPath);
				if (f.getName().equals(oldName))
				{
				
				}
				IPath location = file.getLocation();
				String basePath = location.getDevice() == null ? "" : location.getDevice();
				for (int x=0;x<location.segmentCount()-(beanFile.endsWith(".interface") ? 2 : 3);x++)
				{
					basePath = basePath + File.separator + location.segment(x);
				}
				linkedPath = basePath;
				ImportComponentPage.copyComponentFilesToComponent(linkedPath, newNameNoSpace, newNameNoSpace, false, false);
			}
			else
			{
				// A non-linked component is copied from the old project's location into a newly
				// created project.
				Utils.createProject(newNameNoSpace, false);
				String compPath = project.getLocation().toString();
				compPath = UtilsFile.convertToOSPathFormat(compPath);
				ImportComponentPage.copyComponentFilesToComponent(compPath, newName, newNameNoSpace, true, true);
			}
			
			IProject pr = root.getProject(newNameNoSpace );
			IProjectDescription desc = ResourcesPlugin.getWorkspace().newProjectDescription(newNameNoSpace);
			IProject oldProject = root.getProject(oldName);
			// The new description takes the old project's comment. For interface components, an
			// unreadable description falls back to the CDE_INTERFACE text.
			if (Container.IsInterfaceComponent(oldProject))
			{
				try {
					desc.setComment(oldProject.getDescription().getComment());
				} catch (CoreException e) {
					desc.setComment(Messages.CDE_INTERFACE);
				}
			}
			else
			{
				try {
					desc.setComment(project.getDescription().getComment());
				} catch (CoreException e) {
				}
			}
			try 
			{
				// The old project is deleted before the description is applied, and renameProject
				// then renames the files inside the new project.
				project.delete(true, true, null);
			} catch (Exception e) 
			{
			}				
			try 
			{
				pr.refreshLocal(IResource.DEPTH_ONE, null);
				pr.setDescription(desc, null);
			} catch (CoreException e) 
			{
				System.out.println("CDENavigatorListener - renameOldComponent:" + e.getMessage());
			}				
			renameProject(newNameNoSpace, oldName, pr, bRenameCommand);
		}
		else
		{
			// Without spaces the project is renamed in place.
			renameProject(newName, oldName, project, bRenameCommand);
		}
	}	
	
	// Recursive method for deleting a directory 
	public void deleteDirectory(File path) 
	{
		// Works depth-first because File.delete fails on a non-empty directory. path is expected
		// to be a directory.
		if( path.exists() )
		{
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++)
			{
			if(files[i].isDirectory()) 
				{
				deleteDirectory(files[i]);
				}
				else 
				{
				files[i].delete();
				}
			}
			path.delete();
		}
	}

	// INavigatorChangeListener Interface Methods 
	// Invoked on command prior to the command's execution.
	public void preExecutedCmd(CommandEnumeration cmd, IProject project) 
	{
		// If this is a paste command
		if (cmd.equals(CommandEnumeration.PASTECMD))
		{
			// Record changes to open projects
			getOpenProjectListing();
		}
		// If this is a rename command
		else if (cmd.equals(CommandEnumeration.RENAMECMD))
		{
			// Record changes to open projects
			getOpenProjectListing();
		}
		// If this is a delete command
		else if (cmd.equals(CommandEnumeration.DELETECMD))
		{
			// Captured before the delete runs, while the project can still be examined;
			// postExecutedCmd relies on it.
			isCDEProject = Container.IsComponentProject(project.getName()) 
					|| Container.IsInterfaceComponent(project);
		}
	}

	// Invoked on command after the command's execution.
	public void postExecutedCmd(CommandEnumeration cmd, IProject project)
	{
		// Handle post execution commands
		postExecutedCmdlow(cmd, project, isCDEProject);		
	}
	
	/**
	 * Static, so the flag is passed in explicitly. Paste and rename need no work after execution.
	 */
	public static void postExecutedCmdlow(CommandEnumeration cmd, IProject project, boolean isCDEProject) 
	{
		String projectName = project.getName();

		// If this is a paste command
		if (cmd.equals(CommandEnumeration.PASTECMD))
		{
		}
		// If this is a rename command
		else if (cmd.equals(CommandEnumeration.RENAMECMD))
		{
		}
		// If this is a delete command
		else if (cmd.equals(CommandEnumeration.DELETECMD))
		{
			if (project != null && isCDEProject)
			{
				// This will remove all of the components.  
				String[] compNames = Container.getComponentNames(projectName);
				// Each component is closed through FilterComponents and then removed from the
				// Container, using "project.component" keys.
				for (int i=0;i<compNames.length;i++)
				{
					String compName = Container.getComponentName(compNames[i]); 
					FilterComponents.CloseComponent(projectName + "." + compName);
					Container.removeComponent(projectName + "." + compName);
				}
				
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				IProject[] projects = root.getProjects();
				// The first remaining project is selected; if none is left, nothing is selected.
				if (projects.length>0)
				{
					IProject p = projects[0];
					selectProject(p);
				}
			}
		}
	}

	public static void selectProject(IProject project)
	{
		Utils.selectAndReveal(project);
	}

	/* (non-Javadoc)
	 * @see com.processorexpert.ui.projectview.INavigatorChangeListener#saveExpandedLevelsOnTree(org.eclipse.ui.navigator.CommonViewer, org.eclipse.core.resources.IProject)
	 */
	public void saveExpandedLevelsOnTree(CommonViewer commonViewer, IProject project)
	{
		// save the selected component's expanded nodes
		if (!Container.getCurrentComponentID().equals(EMPTY_STRING))
		{
			Component c = Container.getCurrentComponent();
			if (c != null)
			{
				Object[] objs = commonViewer.getExpandedElements();
				c.setExpandedElementsOnView(objs);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.processorexpert.ui.projectview.INavigatorChangeListener#restoreExpandedLevelsOnTree(org.eclipse.ui.navigator.CommonViewer, org.eclipse.core.resources.IProject)
	 */
	public void restoreExpandedLevelsOnTree(CommonViewer commonViewer, IProject project)
	{
		if (project != null)
		{
			String[] compNames = Container.getComponentNames(project.getName());
			for (int i=0;i<compNames.length;i++)
			{
				final Component c = Container.getComponent(project.getName() + "." +  Container.getComponentName(compNames[i]));
				if (c !=null)
				{
					// asyncExec defers the refresh to the UI thread after the current event. With
					// several components, each scheduled runnable replaces the expanded set, so
					// the state applied last is the one left.
					Display.getDefault().asyncExec(new Runnable ()
					{
						public void run ()
						{
							try
							{
								// Any failure here, such as no active window or page, is swallowed
								// and printed only in debug mode.
								CommonNavigator view = (CommonNavigator) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView("com.processorexpert.ui.projectview.ProjectView");
								if (view != null && view.getCommonViewer() != null)
								{
									view.getCommonViewer().refresh();
									if (c != null)
									{
										Object[] elementsOnView = c.getExpandedElementsOnView();
										if (elementsOnView != null)
											view.getCommonViewer().setExpandedElements(elementsOnView);
									}
								}
							} catch (Exception e)
							{
								if(PEDebug.isFSLdebug()){
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.processorexpert.ui.projectview.IProjectSelectionAdvisor#handleProjectSelected(org.eclipse.core.resources.IProject)
	 */
	public void handleProjectSelected(IProject selectedProject)
	{
	    if (selectedProject == null) 
	    {
	      return;
	    }

	    String selectedProjectName = selectedProject.getName();	    
	    // A project with no component folders returns without touching the current component ID or
	    // the tree.
	    String[] compNames = Container.getComponentNamesFromFolder(selectedProjectName);
	    
	    if (compNames.length == 0 )
	    {
	    	return;
	    }
	    if (selectedProject.isOpen())
	    {
	    	try
	    	{
				// The nature is added only when it is missing. Java's precedence groups the test
				// as (component project and not from a package) or interface component. If the
				// project already has the nature, the current ID is left unchanged.
				if (!selectedProject.hasNature("com.elnerix.processorexpert.cde.ui.CDENature"))
				{
					// Add the CDE nature when any OTF is been opened
					if (Container.IsComponentProject(selectedProjectName) && !Container.isComponentFromPackage(compNames[0]) 
							|| Container.IsInterfaceComponent(selectedProjectName))
					{
						Container.addCDENature(selectedProject);
						Container.setCurrentComponentID(selectedProjectName + "." + (compNames.length > 0 ? Container.getComponentName(compNames[0]) : selectedProjectName));
					}
					else
						Container.setCurrentComponentID(EMPTY_STRING);
				}
			} 
	    	catch (CoreException e)
			{
				System.out.println("CDENavigatorListener - handleProjectSelected:" + e.getMessage());
			}
	    }	
	    else
	    {
	    	// For a closed project, the first component marked as new becomes current; if none is
	    	// marked, the ID ends up empty.
	    	if (compNames.length>0)
	    	{
	    		for (int i=0;i<compNames.length;i++)
	    		{
	    			String compName = Container.getComponentName(compNames[i]);
	    			Component c = Container.getComponent(selectedProjectName + "." + compName);
	    			if (c != null && c.isNewComp())
	    			{
	    				Container.setCurrentComponentID(selectedProjectName + "." + compName);	
	    				break;
	    			}
	    			else
	    				Container.setCurrentComponentID(EMPTY_STRING);
	    		}
	    	}
	    }
	    
	    // Update the TreeNode to a linked or normal node
	    Container.refreshTree();
	}

	/* (non-Javadoc)
	 * @see com.processorexpert.ui.projectview.IProjectSelectionAdvisor#getActiveProjectFromPart(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public IProject getActiveProjectFromPart(IWorkbenchPart part, ISelection selection)
	{
		// A ComponentEditor supplies its project directly. Other CDE editors are resolved from the
		// title text before the first colon, so a title of "Led : Methods" gives project "Led".
		// Any other part yields null.
		if (part instanceof ComponentEditor)
		{
			ComponentEditor ce = (ComponentEditor) part;
			return ce.getProject();
		}
		if (Container.isCDEEditor(part))
		{
			String[] title = part.getTitle().split(":");
			String projectName = title[0].trim();
			IWorkspace workspace= ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			return root.getProject(projectName);
		}
		return null;
	}
}
