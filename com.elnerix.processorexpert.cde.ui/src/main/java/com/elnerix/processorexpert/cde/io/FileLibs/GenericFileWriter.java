package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This is the general file writer library for all other files parsed 
 * through this writer nothing is added to the file this is just the
 * system of acessing and saving other files
 *
 */
public class GenericFileWriter {
	private String Name;
	private StringBuffer FileBuffer ;
	private IPath relativePath ;
	private String parentName;

	/**
	 * Constructor of Other file Writer
	 * @param parent 
	 * 			Component Name
	 * @param Name
	 * 			Name of the file
	 * @param wkspacePath
	 * 			Workspace path of the Component
	 */
	public GenericFileWriter(String parent,String Name , String wkspacePath)
	{		
		this.Name = Name;
		relativePath = new Path(wkspacePath);
		FileBuffer = new StringBuffer();
		parentName = parent;
	}

	/**
	 * @return int
	 *			0 success
	 */
	public int CreateTemplate()
	{
		//nothing to be done
		return 0;
	}
	
	/**
	 * Deletes the file and clears the buffer
	 * @return int
	 */
	public int delete(){
		// As in Open, a separator is inserted between relativePath and Name here.
		File f = new File(Container.getComponentPath(parentName)+File.separator+relativePath.toOSString()+File.separator+Name);
		if(f.exists()){
			f.delete();
		}
		FileBuffer.delete(0,FileBuffer.length());
		// The buffer is emptied whether or not a file was found on disk.
		FileBuffer.setLength(0);
		return 0;
	}

	/**
	 * Saves the Generated file from the buffer 
	 * @return int 0 for sucess
	 */
	public int Save()
	{
		String directory = Container.getComponentPath(parentName)+File.separator+"Drivers";
		String filename ;
		String fNameNoDir="Drivers";
		// Names ending in ".ts2" go under Drivers/sw, e.g. "x.ts2" gives Drivers/sw/x.ts2. All
		// other names go directly under Drivers.
		if(Name.endsWith(".ts2")){
			filename = directory + File.separator +"sw"+File.separator + Name;
			fNameNoDir += File.separator+"sw"+File.separator+Name;
		}else{
			filename = directory + File.separator + Name;
			fNameNoDir += File.separator + File.separator + Name;
		}
			
		File f = new File(filename);
		// An existing file is removed before the rewrite. mkdirs for the Drivers directory runs
		// only when no file was found.
		if(f.exists())
		{
			f.delete();
		}
		else
		{
			File fDir= new File(directory);
			fDir.mkdirs();
		}
		DrvWriter.saveBufferToFile(fNameNoDir , parentName , FileBuffer.toString());		
		
		
		return 0;
	}

	/**
	 * 
	 * @return
	 * 		The name of the file
	 */
	public String GetName()
	{
		return Name;
	}

	/**
	 * Opens the specified file in the string buffer
	 * @return int 0
	 */
	public int Open()
	{
		try
		{
			// The path is built as separator + relativePath + separator + Name and appended to the
			// component's base directory.
			String relativePath = File.separator + this.relativePath.toOSString()+File.separator+Name;
			String path;
			Component comp = Container.getComponent(parentName);
			// Linked components are read from their linked base path instead of the component path
			// in the workspace.
			if(comp.isLinkedComponent()){
				path = comp.getLinkedBasePath()+relativePath;
			}else{
				path = Container.getComponentPath(parentName)+relativePath;
			}
			
			File fileExist = new File(path);
			FileReader fr;
			if(fileExist.exists()){
				fr = new FileReader(path);
			}else{
				// A missing file returns 0, the same as success, and leaves the buffer unchanged.
				return 0;
			}

			BufferedReader br = new BufferedReader(fr);
			try
			{
			String record=new String();
			// Each line gets "\n" appended, so line endings become LF, and the text is added to
			// the existing buffer.
			while ((record = br.readLine()) != null)
			{
				FileBuffer.append(record).append("\n");
			}
			}
			finally
			{
			fr.close();
			br.close();
			}
		}
		catch(IOException e)
		{
			System.out.println("Unable to open file: "+ Name);
		}
		return 0;
	}

	/***
	 * @param Name 
	 * 	not used
	 * @return the file content
	 */
	public String getFileContent(String Name)
	{
		return FileBuffer.toString();
	}

	/**
	 * @param content The contents of the file written to the stringbuffer to be saved 
	 * @return the status of the operation
	 */
	public int setFileContent(String content)
	{
		FileBuffer = FileBuffer.delete(0,FileBuffer.length());
		FileBuffer = FileBuffer.append(content);
		return 0;
	}

}
