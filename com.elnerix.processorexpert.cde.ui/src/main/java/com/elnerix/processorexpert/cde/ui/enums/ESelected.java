package com.elnerix.processorexpert.cde.ui.enums;

/**
 * <h1> ESelected </h1>
 * <p><b>brief: This enum represents the value of "Selected" property of item. </b></p>
 *
 * <pre><b>ALWAYS: 	Element is always selected.</b></pre>
 * <pre><b>NEVER: 	Element is never selected.</b></pre>
 * <pre><b>YES: 	Element is always selected, but can be changed by user.</b></pre>
 * <pre><b>NO: 		Element is never selected, but can be changed by user.</b></pre>
 *  
 */
public enum ESelected { 
	/**
	 * Ordinals follow declaration order, with NO before YES, unlike the list above.
	 */
	ALWAYS,
	NEVER,
	NO,
	YES;	

}
