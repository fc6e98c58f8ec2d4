/*
 * Holds a .tst file's text in a StringBuffer that CreateTemplate or Open fills, getFileContent
 * reads and setFileContent replaces, and Save writes through DrvWriter. Open and Save both place
 * the file under Drivers, in the subfolder named by the component's default driver info. Open
 * reads the project copy when the component's .src file exists, and otherwise the system
 * configuration copy.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class TstWriter {
	private Component DataModel;
	private String Name;
	private StringBuffer FileBuffer;
	private static String driverPath = "Drivers";
	/**
	 * Held per instance; set by the constructor.
	 */
	private String workspacePath;
	/**
	 * @param Name
	 * @param Data
	 * @param wkspacePath
	 */
	public TstWriter(String Name , Component Data , String wkspacePath)
	{
		this.DataModel = Data;
		this.Name = Name;
		FileBuffer = new StringBuffer();
		workspacePath = wkspacePath;
	}
	/**
	 * Creates the template(static) of the file
	 */
	public int CreateTemplate()
	{
		FileBuffer.append("%-TST_HEADER_START");
		return 0;
	}

	public int Save()
	{
		String folder = new String();
		// With no default driver info, Save writes nothing and still returns 0. With Name "Foo"
		// and folder "X", the relative path is Drivers/X/Foo.tst, and Name is also passed as the
		// component name.
		DriverInformation drvInfo = DataModel.getComponentInfo().getDriverInfoList().get(DataModel.getComponentInfo().defaultDriver);
		if(drvInfo != null)
			folder = drvInfo.getInFolder(); 
		else
			return 0;
		DrvWriter.saveBufferToFile(driverPath + File.separator + folder + File.separator + Name + ".tst", Name , FileBuffer.toString());
		return 0;
	}

	/**
	 * 
	 * @return
	 * 		The Name of the file
	 */
	public String GetName()
	{
		return Name+".tst";
	}

	public int Open()
	{
		String folder = new String();
		// Unlike Save, Open goes on without driver info, so folder stays empty and the path has
		// two adjacent separators before the file name.
		DriverInformation drvInfo = DataModel.getComponentInfo().getDriverInfoList().get(DataModel.getComponentInfo().defaultDriver);
		if(drvInfo != null)
			folder = drvInfo.getInFolder(); 
		 
		try
		{
			File fileExist ;
			if(DataModel.isLinkedComponent()){
				fileExist = new File(DataModel.getLinkedBasePath() +File.separator + driverPath + File.separator + Name + ".src");
			}else{
				// No separator is added after workspacePath, so it must already end with one. The
				// linked base path gets an explicit separator instead.
				fileExist = new File(workspacePath + driverPath + File.separator + Name + ".src");
			}

			FileReader fr;
			if(DataModel.isLinkedComponent()){
				if(fileExist.exists())
					fr= new FileReader(DataModel.getLinkedBasePath()+File.separator+driverPath + File.separator + folder + File.separator +Name+".tst");
				else
					fr= new FileReader(Container.systemConfigPath+driverPath+ File.separator+folder+File.separator+Name+".tst");
			}else{
				//If the .src file already exists then open the tst file from the project folder else open from the 
				//system configuration
				if(fileExist.exists())
					fr = new FileReader(workspacePath+driverPath + File.separator + folder + File.separator +Name+".tst");
				else
					fr= new FileReader(Container.systemConfigPath+driverPath+ File.separator+folder+File.separator+Name+".tst");
			}		
			BufferedReader br = new BufferedReader(fr);

			String record=new String();
			while ((record = br.readLine()) != null)
			{
				// Lines are appended to whatever the buffer already holds, so calling Open after
				// CreateTemplate, or calling it twice, accumulates text.
				FileBuffer.append(record).append("\n");
			}
			
			fr.close();
			br.close();
		}
		catch(IOException e)
		{
			// Read failures are only printed, and 0 is returned either way.
			System.out.println("Unable to find tst file :"+Name);
		}

		return 0;
	}

	public String getFileContent()
	{
		return FileBuffer.toString();
	}

	public int setFileContent(String content)
	{
		// The same buffer object is cleared and refilled.
		FileBuffer = FileBuffer.delete(0,FileBuffer.length());
		FileBuffer = FileBuffer.append(content);
		return 0;
	}


}
