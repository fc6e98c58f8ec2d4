/*
 * Names value types, and toString gives the C spelling of each. For example, eightbit_unsigned
 * prints as uint8_t, pointer as void* and string as char*.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum  EIsOfType{
	Boolean,
	Char,
	eightbit_signed,
	eightbit_unsigned,
	sixteenbit_signed,
	sixteenbit_unsigned,
	thirtytwobit_signed,
	thirtytwobit_unsigned,
	sixtyfourbit_unsigned,
	pointer,
	FLOAT,
	string;
	
    /**
     * This overrides Enum.toString, so string conversion shows the C spelling instead of the
     * constant name.
     */
    public String toString() {
        String temp;
		
        // temp starts as the constant's name, so a name with no matching branch is returned
        // unchanged.
        temp = name();
		if (temp.equals("Boolean")) {
			temp = "bool";

		} else if (temp.equals("Char")) {
			temp = "char";

		} else if (temp.equals("eightbit_signed")) {
			temp = "int8_t";

		} else if (temp.equals("eightbit_unsigned")) {
			temp = "uint8_t";

		} else if (temp.equals("sixteenbit_signed")) {
			temp = "int16_t";

		} else if (temp.equals("sixteenbit_unsigned")) {
			temp = "uint16_t";

		} else if (temp.equals("thirtytwobit_signed")) {
			temp = "int32_t";

		} else if (temp.equals("thirtytwobit_unsigned")) {
			temp = "uint32_t";

		}  else if (temp.equals("sixtyfourbit_unsigned")) {
			temp = "double";

		}  else if (temp.equals("pointer")) {
			temp = "void*";

		}  else if (temp.equals("FLOAT")) {
			temp = "float";

		}  else if (temp.equals("string")) {
			temp = "char*";

		}  else if (temp.equals("VOID")) {
			temp = "void";

		}
		
        return temp;
    }

}
