/*
 * Collects every file under a component's folder and copies it into the shared deploy folder under
 * the same relative path. The constructor calls populateFiles, which walks the tree through
 * processDirectory and fills the files list with paths relative to the component's base.
 * deployFiles later reads that list, rebuilds each source path from the same base and copies it
 * into Container.deployPath. The list is built only when populateFiles runs, so files added to the
 * component afterwards are copied only after populateFiles is called again.
 */
package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.DeployComponentPage;
import com.processorexpert.utils.files.UtilsFile;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;

public class DeployComponent {

	
	 private String compName;
	 /**
	  * Paths relative to the component's base folder, for example "Drivers\a.drv", in the order
	  * the directory walk found them.
	  */
	 List<String> files;
	 
	 public DeployComponent(String cName) {
		 files = new LinkedList<String>();
		 setComponentName(cName);
		 populateFiles(cName);
		 
	 }
	 
	 /**
	  * Creates the deploy folder if needed and looks for a "Beans" folder at its top level; on
	  * Windows "beans" also counts. If none is found the user must confirm, and any answer other
	  * than OK stops before anything is copied.
	  */
	 public void deployFiles(){
		boolean beansDirFound = false;
		File dirTarget = new File(Container.deployPath);
		if (!dirTarget.exists()) 
		{
			dirTarget.mkdirs();
		}
			
		// A target that cannot be created or listed holds no Beans folder.
		File[] files = dirTarget.listFiles();
		for(File f : files == null ? new File[0] : files)
		{
			if(f.getName().equals("Beans") || (OSDetect.isWindows() && f.getName().equals("beans")))
			{
				beansDirFound = true;
				break;
			}
		}
		
		if(!beansDirFound)
		{
			String msg = "The target path does not contain a valid Component directory structure.\nDo you want to proceed and create it?";
			int result=Container.showMessage(msg, "Warning", SWT.ICON_WARNING | SWT.OK | SWT.CANCEL);
			if(result!=SWT.OK){
				return;
			}
		}
		
		// The files were listed relative to the linked base path of a linked component.
		Component component = Container.getComponent(getComponentName());
		String basePath = component.isLinkedComponent() ? component.getLinkedBasePath() : Container.getComponentPath(getComponentName());
		// The loop uses this.files because the local array named files above hides the field.
		for (Iterator<String> it = this.files.iterator(); it.hasNext();) {
			String childFile = it.next();
			String sourceFile = UtilsFile.convertToOSPathFormat(basePath +  File.separator + childFile);
			
			String fileName = UtilsFile.convertToOSPathFormat(Container.deployPath + File.separator + childFile);
			// The parent folder of the target is made first, because the copy expects its folder
			// to exist already.
			String dirs = fileName.substring(0, fileName.lastIndexOf(File.separator));
			File dir = new File(dirs);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File oldFile = new File(sourceFile);
			File newFile = new File(fileName);
			
			// A file that fails to copy is only printed, and the loop goes on with the next file,
			// so a deploy can finish partly done.
			try {
					DeployComponentPage.copyFile(oldFile, newFile);
			} 
			
			catch (Exception e) {
					System.out.println("Exception deploying file:" + e.getMessage());
			}
		}
	 		 
	 }
	 
	 /**
	  * Walks the folder depth first, going into each subfolder as it is met. An empty or null
	  * filePath starts the walk at the component's base, which is the linked base path for linked
	  * components. A folder that cannot be listed adds nothing.
	  */
	 private void processDirectory(String filePath, Component component) {
	
		  String basePath;
		  if(component.isLinkedComponent())
		  {
			  basePath = component.getLinkedBasePath();
		  }
		  else
		  {
			  basePath = Container.getComponentPath(component.getName());
		  }
		  String basePathSlash = UtilsFile.convertToOSPathFormat(basePath);
		  
		  File dir = new File((filePath == null) || (filePath.equals("")) ? basePath : filePath);
		  File[] children = dir.listFiles();		  
		  if (children == null) 
		  {
		    return; 
		  }

		  for (int j = 0; j < children.length; j++) {
		   
			  if (children[j].isDirectory()) {
				  processDirectory(children[j].getAbsolutePath().toString(), component);
			  }
			  else {
				  File file = children[j];
				  // Any file named ".project", in any letter case, is never deployed.
				  if(!file.getName().equalsIgnoreCase(".project"))
				  {
					  String fileName = UtilsFile.convertToOSPathFormat(children[j].getAbsolutePath().toString());
					  // The relative path comes from deleting the base path and a separator from
					  // the full path: base "C:\c\X" and file "C:\c\X\Drivers\a.drv" give
					  // "Drivers\a.drv".
					  files.add(fileName.replace(basePathSlash + File.separator, ""));
				  }
			  }
		  }
	  }

	public void populateFiles(String comp) {
		
		// Clearing first stops a second call from adding duplicate entries.
		if (!files.isEmpty())
			files.clear();
		
		Component component = Container.getComponent(comp);
		processDirectory("", component);
	
	}
	
	 public void setComponentName(String compName)
	 {
		 this.compName = compName;
	 }
	 
	 public String getComponentName()
	 {
		 return compName;
	 }


}
