/*
 * Lists return types and, through toString, gives each its C spelling. Sized integers map to
 * stdint names, such as sixteenbit_unsigned to "uint16_t". Pointer, string and Boolean become
 * "void*", "char*" and "bool", and the rest print lowercased.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum EReturnType {
	Void,
	Boolean, 
	Char, 
	Int, 
	Float,
	LDD_TDeviceData,
	eightbit_signed,
	eightbit_unsigned,
	sixteenbit_signed,
	sixteenbit_unsigned,
	thirtytwobit_signed,
	thirtytwobit_unsigned,
	sixtyfourbit_unsigned,
	pointer,
	string,
	LDD_TUserData,
	LDD_TError;

 public String toString(){
	    String strLDD_TDeviceData = "LDD_TDeviceData";
	    String streightbit_signed = "eightbit_signed";
	    String streightbit_unsigned = "eightbit_unsigned";
	    String strsixteenbit_signed = "sixteenbit_signed";
	    String strsixteenbit_unsigned = "sixteenbit_unsigned";
	    String strthirtytwobit_signed = "thirtytwobit_signed";
	    String strthirtytwobit_unsigned = "thirtytwobit_unsigned";
	    String strsixtyfourbit_unsigned = "sixtyfourbit_unsigned";
	    String strLDD_TUserData = "LDD_TUserData";
	    String strLDD_TError = "LDD_TError";
	    String lower = name();
		// The empty branch keeps the three LDD_ names exactly as declared. Without it the final
		// else would lowercase them, turning LDD_TError into "ldd_terror".
		if (lower.equals(strLDD_TDeviceData) || (lower.equals(strLDD_TUserData)
				|| lower.equals(strLDD_TError)))
			;
		else if (lower.equals(streightbit_signed))
			lower = "int8_t";
		else if (lower.equals(streightbit_unsigned))
			lower = "uint8_t";
		else if (lower.equals(strsixteenbit_signed))
			lower = "int16_t";
		else if (lower.equals(strsixteenbit_unsigned))
			lower = "uint16_t";
		else if (lower.equals(strthirtytwobit_signed))
			lower = "int32_t";
		else if (lower.equals(strthirtytwobit_unsigned))
			lower = "uint32_t";
		else if (lower.equals(strsixtyfourbit_unsigned))
			lower = "uint64_t";
		else if (name().equals("pointer"))
			lower = "void*";
		else if (name().equalsIgnoreCase("boolean"))
			lower = "bool";
		else if (name().equalsIgnoreCase("string"))
			lower = "char*";
		else 
			lower = lower.toLowerCase();
	    // Constants that match no named branch are lowercased: Int gives "int", Void "void", Char
	    // "char" and Float "float".
	    return lower;
    }
}
