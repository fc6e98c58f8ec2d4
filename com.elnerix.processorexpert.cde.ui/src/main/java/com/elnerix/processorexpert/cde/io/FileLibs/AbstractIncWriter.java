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
 * Makes all the customizations required in the Abstract file to make it work properly
 *
 */
public class AbstractIncWriter
{
	private String CompName;
	private String Name;
	public StringBuffer FileBuffer;
	private static String driverPath = "Drivers";
	private static String commonPath = "Common";
	private IPath workspacePath;
	
	/**
	 * Constructor for the abstract file
	 * @param Name Name of the component
	 * @param Data Component info
	 * @param wkspacePath Workspace path for the component
	 */
	public AbstractIncWriter(String Name , Component Data , String wkspacePath)
	{
		CompName = Name;
		
		// The file name is built from the component name, e.g. "Timer" gives "TimerAbstract.inc";
		// CompName keeps the bare name.
		this.Name = Name + "Abstract" + ".inc";
		FileBuffer = new StringBuffer();
				
		workspacePath = new Path(wkspacePath);
		// The path must end in Drivers/Common when created, because Open strips exactly one
		// segment to reach Drivers.
		workspacePath = workspacePath.append(driverPath).append(commonPath);

	}
	
	
	
	
	/**
	 * Creates all the required stuff in the generated file
	 * @return int
	 * 		0 : Success
	 */
	public int CreateTemplate()
	{			
		//Create all the mandatory fields in the file
		FileBuffer.append("%-ABSTRACT_HEADER_START\n");
		// Appends to whatever the buffer already holds. Call it on an empty buffer to get only the
		// template.
		FileBuffer.append("%;**%>12");
		return 0;
	}
	
	/**
	 * Saves the customized abstract file
	 * @return int
	 * 		0 Success 
	 */
	public int Save()
	{
		// The path is relative, Drivers/Common/<Name>, and CompName says which component it
		// belongs to.
		DrvWriter.saveBufferToFile(driverPath + File.separator + commonPath  + File.separator + Name, CompName , FileBuffer.toString());
		return 0;
	}
	
	/**
	 * 
	 * @return String
	 * 			The name of the abstract file
	 */
	public String GetName()
	{
		return Name;
	}
	
	/**
	 * Opens the abstract file
	 * @return int
	 */
	public int Open()
	{	
		try
		{
			
			// This drops "Common" so the .src check looks in Drivers. Both branches append Common
			// again before any reader is opened, so the field ends at .../Drivers/Common even when
			// opening throws.
			workspacePath = workspacePath.removeLastSegments(1);
			//check if the component's .src file already exists
			File fileExist = new File(workspacePath + File.separator + CompName + ".src");
			FileReader fr;
			
			//If it already exists then open the abstract file from the project folder else open from the 
			//system configuration
			if(fileExist.exists()){
			workspacePath = workspacePath.append(commonPath);
			fr = new FileReader(workspacePath.toOSString()+File.separator+Name);

			}else{
				workspacePath = workspacePath.append(commonPath);
				IPath systemPath = new Path(Container.systemConfigPath);
				systemPath = systemPath.append(driverPath).append(commonPath);
				fr = new FileReader(systemPath.toOSString()+File.separator+Name);				
			}
			BufferedReader br = new BufferedReader(fr);
			try
			{
			String record=new String();
			// readLine drops line terminators, so every line is stored with "\n". CRLF input
			// becomes LF, and a non-empty file always ends with "\n". Lines are appended to any
			// existing buffer content.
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
			// A failed read still returns 0. The buffer keeps whatever lines were read before the
			// failure.
			System.out.println("Unable to open file: "+CompName );
		}
		return 0;
	}

	/**
	 * 
	 * @return
	 * 		The contents of the file
	 */
	public String getFileContent()
	{
		return FileBuffer.toString();
	}
	
	/**
	 * 
	 * @param content
	 * 				The contants to be written to file
	 * @return
	 * 		The status of the opeartion
	 */
	public int setFileContent(String content)
	{
		// This clears and refills the same buffer object, so references to FileBuffer stay valid.
		FileBuffer = FileBuffer.delete(0,FileBuffer.length());
		FileBuffer = FileBuffer.append(content);
		return 0;
	}
}
