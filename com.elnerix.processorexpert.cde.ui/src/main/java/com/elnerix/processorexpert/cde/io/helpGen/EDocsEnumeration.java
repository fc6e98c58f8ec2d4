/*
 * Six int constants, numbered 1 to 6, name documentation sections from general information through
 * typical usage.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

public class EDocsEnumeration {
	
	public static final int GeneralInfo=1;	
	public static final int Methods=2;    
    public static final int Events=3;
    public static final int Properties=4;
    public static final int UserTypes=5;
    public static final int TypicalUsage=6;

}
