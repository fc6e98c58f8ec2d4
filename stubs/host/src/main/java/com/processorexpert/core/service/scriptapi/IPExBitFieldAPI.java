/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A bit field of a peripheral register.
 */
public interface IPExBitFieldAPI {

	/** Returns the bit field's name. */
	String getName();

	/** Returns the position of the field's lowest bit. */
	int getOffset();

	/** Returns the field's width in bits. */
	int getWidth();

	/** Returns the register holding the field. */
	IPExRegisterAPI getRegister();
}
