package com.elnerix.processorexpert.cde.core.controller;

/**
 * Exception to indicate the event processing cannot continue.
 */
public class IncompleteTransaction extends RuntimeException {
	
	String error;
	public IncompleteTransaction() {
		// With no message given, getError reports "unknown" while getMessage stays null.
		error = "unknown";
	}
	
	public IncompleteTransaction(String err) {
		super(err);
		error = err;
	}
	
	public String getError() {
		return error;
	}
	
}
