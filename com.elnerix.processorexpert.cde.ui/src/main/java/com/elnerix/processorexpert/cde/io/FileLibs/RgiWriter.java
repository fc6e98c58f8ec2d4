package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.ui.model.Component;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class RgiWriter {
	private String Name;
	private StringBuffer FileBuffer;
	/**
	 * This field belongs to each instance, so every writer keeps its own workspace path.
	 */
	private String workspacePath;
	public RgiWriter(String Name , Component Data , String wkspacePath)
	{
		// The file name is the component name plus ".rgi", e.g. "X" gives "X.rgi".
		this.Name = Name + ".rgi";
		FileBuffer = new StringBuffer();
		workspacePath = wkspacePath;
	}
	
	public int CreateTemplate()
	{
		FileBuffer.append("rgiTestFile");
		return 0;
	}
	public int Save()
	{
		// workspacePath is joined directly to Name, so it must end with a separator.
		File f = new File(workspacePath + Name);
		if(f.exists())
		{
			f.delete();
		}
		try
		{
			// The writer opens Name under workspacePath, the same file that was checked above.
			FileWriter fstream = new FileWriter(workspacePath + Name);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(FileBuffer.toString());
			out.close();
		}
		catch(IOException e)
		{
			return -1;
		}
		
		return 0;
	}
	public String GetName()
	{
		return Name;
	}
	
	public int Open()
	{
		try
		{
			// Lines are appended with "\n" to the existing buffer. A failure prints a message and
			// returns -1.
			FileReader fr = new FileReader(workspacePath + Name);
			BufferedReader br = new BufferedReader(fr);
			
			String record=new String();
			while ((record = br.readLine()) != null)
			{
				FileBuffer.append(record).append("\n");
			}
			fr.close();
			br.close();
			
		}
		catch(IOException e)
		{
			System.out.println("Unable to find rgi file");
			return -1;
		}
		
		return 0;
	}

	public String getFileContent()
	{
		return FileBuffer.toString();
	}
	
	public int setFileContent(String content)
	{
		FileBuffer = FileBuffer.delete(0,FileBuffer.length());
		FileBuffer = FileBuffer.append(content);
		return 0;
	}

}
