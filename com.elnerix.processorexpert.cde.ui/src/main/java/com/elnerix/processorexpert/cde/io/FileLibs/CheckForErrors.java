package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.ui.model.Component;

import java.util.Stack;

import java.util.ArrayDeque;

/**
 * A validity check is performed on the files by this class 
 *
 */
public class CheckForErrors {
	private StringBuffer FileBuffer;
	public CheckForErrors(Component Data){
		}
	
	/**
	 * This function checks if the file is consistent or not 
	 * The number of if mathaches the no of endifs 
	 * @param file The file to be checked 
	 * @return int ERR_UNMATCHINGCOND if the counts differ, 0 otherwise
	 */
	public int CheckFileConsistency(StringBuffer file)
	{
		// Nesting is not checked, only the totals. "%endif " before "%if " still counts as
		// balanced.
		ArrayDeque<String> Stack = new ArrayDeque<String>();
		int start =0;
		int count=0; 
		while(file.indexOf("%if ",start) != -1 )
		{
			// Moving one past the match counts each occurrence once. "%endif " does not contain
			// "%if ", so the two counts never overlap.
			start = file.indexOf("%if ",start) + 1;
			count++;
		}
		start = 0;
		// Both tokens need a trailing space. "%if" followed by a newline is not counted.
		while(file.indexOf("%endif ",start) != -1)
		{
			start = file.indexOf("%endif ",start) + 1;
			count--;
		}
		if(count != 0)
		{
			// An empty buffer, or one with neither token, returns 0.
			return ErrorCodes.ERR_UNMATCHINGCOND;
		}
		return 0;
	}
	
	/**
	 * Checks if all the methods are closed
	 * @return always 0
	 */
	public int MatchMethods(StringBuffer file)
	{
		Stack <String>Stack = new Stack<String>();
		int start =0;
		start = file.indexOf("%-BW_METHOD_BEGIN ");
		
		return 0;
	}
	
	/**
	 * Matches all the event begins with the event ends
	 * @return always 0
	 */
	public int MatchEvents(StringBuffer file)
	{
		Stack <String>Stack = new Stack<String>();
		
		return 0;
	}

}
