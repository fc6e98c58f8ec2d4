/*
 * Keeps only the component model given to the constructor; AddMethod returns 0 for any name.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.ui.model.Component;

public class AsmDrvWriter {
	
	private Component DataModel;
	public AsmDrvWriter(String Name , Component Data , String wkspacePath , String family)
	{
		DataModel = Data;
	}
	public int AddMethod(String Name)
	{
		return 0;
	}
}
