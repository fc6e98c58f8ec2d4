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
 * Creates the customized settings file
 *
 */
public class SettingsIncWriter {
	
	private String CompName;
	private String Name;
	public StringBuffer FileBuffer;
	private static String driverPath = "Drivers";
	private static String commonPath = "Common";
	private IPath workspacePath;
	
	/**
	 * Constructor for the settings writer
	 * @param Name
	 * @param Data
	 * @param wkspacePath
	 */
	public SettingsIncWriter(String Name , Component Data , String wkspacePath)
	{
		CompName = Name;
		
		// The file name is the component name plus "Settings.inc", e.g. "Timer" gives
		// "TimerSettings.inc".
		this.Name = Name + "Settings" + ".inc";
		FileBuffer = new StringBuffer();
				
		workspacePath = new Path(wkspacePath);
		// The path must end in Drivers/Common, because Open removes one segment to look for the
		// .src file in Drivers.
		workspacePath = workspacePath.append(driverPath).append(commonPath);

	}

	
	/**
	 * Creates the template for the file
	 * @return 
	 * 		0 Success
	 */
	public int CreateTemplate()
	{				
		//Create all the mandatory fields in the file
		FileBuffer.append("%-SETTINGS_HEADER_START\n");
		return 0;
	}
	
	/**
	 * Save the settings file under /Drivers/Common
	 * @return int 0 - success
	 */
	public int Save()
	{
		// The path is relative, Drivers/Common/<Name>, and CompName selects the component.
		DrvWriter.saveBufferToFile(driverPath + File.separator + commonPath  + File.separator + Name, CompName , FileBuffer.toString());
		return 0;
	}
	
	/**
	 * returns the name of the settings file
	 * @return 
	 * 		name of the settings file
	 */
	public String GetName()
	{
		return Name;
	}
	
	/**
	 * Opens the settings file
	 * @return int
	 * 		0 : Success
	 */
	public int Open()
	{
		
		try
		{
			//Remove the last directory ie Common from the path 
			workspacePath = workspacePath.removeLastSegments(1);
			//check if the component's .src file already exists
			File fileExist = new File(workspacePath + File.separator + CompName + ".src");
			FileReader fr;
			
			//If it already exists then open the settings file from the project folder else open from the 
			//system configuration
			if(fileExist.exists()){
				// Common is appended again in both branches before opening, so the field returns
				// to .../Drivers/Common even if FileReader throws.
				workspacePath = workspacePath.append(commonPath);
				fr = new FileReader(workspacePath.toOSString()+File.separator+Name);
				
			}else{
				workspacePath = workspacePath.append(commonPath);
				IPath systemPath = new Path(Container.systemConfigPath);
				systemPath = systemPath.append(driverPath).append(commonPath);
				fr = new FileReader(systemPath.toOSString()+File.separator+Name);				
			}
			BufferedReader br = new BufferedReader(fr);
			String record=new String();
			// readLine strips terminators, so every line is stored with "\n". Content is added
			// after anything already in the buffer.
			while ((record = br.readLine()) != null)
			{
				FileBuffer.append(record).append("\n");
			}
			fr.close();
			br.close();
		}
		catch(IOException e)
		{
			// The error is printed and -1 is returned. The buffer keeps any lines read before
			// the failure.
			System.out.println("Unable to open file: "+Name );
			return -1;
		}
		return 0;
	}

	/**
	 * Gives the file content
	 * @return The contents of the settings file
	 */
	public String getFileContent()
	{
		return FileBuffer.toString();
	}
	
	/**
	 * Sets the file contents to fileBuffer
	 * @param content The contants to be written to file
	 * @return The status of the opeartion
	 * 			0 : Success
	 */
	public int setFileContent(String content)
	{
		FileBuffer = FileBuffer.delete(0,FileBuffer.length());
		FileBuffer = FileBuffer.append(content);
		return 0;
	}

}
