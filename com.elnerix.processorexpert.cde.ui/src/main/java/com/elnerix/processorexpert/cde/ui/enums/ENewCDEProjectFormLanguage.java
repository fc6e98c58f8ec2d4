/*
 * Language choices; toString returns the constant name, ANSIC or ASM.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum ENewCDEProjectFormLanguage {
	ANSIC, ASM;
	public String toString(){
		return this.name();
	}
}
