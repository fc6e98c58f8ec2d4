/*
 * Int error codes, with OK as 0 and ERROR as -1, plus a lookup that turns a code into a message.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

public class ErrorCodes{
	public static final int ERROR              = -1,
						    OK                 = 0,
						    ERR_PARAMNOTFOUND  = 1,
						    ERR_PARAMUNMATCHED = 2,
						    ERR_OUTOFBOUNDARY  = 3,
						    ERR_UNMATCHINGCOND = 4,
						    ERR_INVALIDTYPE    = 5,
						    ERR_FILENOTFOUND   = 6,
						    ERR_UNABLETOCREATE = 7,
						    ERR_UANBLETOSAVE   = 8,
						    ERR_TEMPLATENOTFOUND = 9,
						    ERR_UNDEFINED 		= 10,
						    ERR_SRCNOTFOUND     = 11;
	
	/**
	 * Only ERROR, ERR_PARAMNOTFOUND and ERR_FILENOTFOUND set text. Any other value, including OK
	 * and unknown numbers, returns the initial empty string.
	 */
	public static String getMessage(int error){
		String sMessage = "";
		switch(error){
			case ERROR:
				sMessage = "Undefined error";
				break;
			case ERR_PARAMNOTFOUND:
				sMessage = "Parameter not found";
				break;
			case ERR_PARAMUNMATCHED:
				break;
			case ERR_OUTOFBOUNDARY:
				break;
			case ERR_UNMATCHINGCOND:
				break;
			case ERR_INVALIDTYPE:
				break;
			case ERR_FILENOTFOUND:
				sMessage = "File not found";
				break;
			case ERR_UNABLETOCREATE:
				break;
			case ERR_UANBLETOSAVE:
				break;
			case ERR_TEMPLATENOTFOUND:
				break;
			case ERR_UNDEFINED:
				break;
			case ERR_SRCNOTFOUND:
				break;
		}
		return sMessage;
	}
}
