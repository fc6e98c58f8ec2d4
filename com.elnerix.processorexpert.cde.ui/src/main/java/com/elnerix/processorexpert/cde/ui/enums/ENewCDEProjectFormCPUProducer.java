/*
 * Lists CPU producer choices; toString shows ANY as empty text.
 */
package com.elnerix.processorexpert.cde.ui.enums;

public enum ENewCDEProjectFormCPUProducer {
	ANY, Elnerix;
	public String toString(){
		String selection = this.name();
		if (selection.equals("ANY"))
			return "";
		else
			return selection; 	   
	}
}
