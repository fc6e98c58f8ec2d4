/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * A peripheral register of the processor database.
 */
public interface IPExRegisterAPI {

	/** Returns the register's name. */
	String getName();

	/** Returns the register's address. */
	long getAddress();

	/** Returns the register's width in bits. */
	int getSize();

	/** Returns the register's value after reset. */
	long getResetValue();

	/** Returns the bit field with the name, or null. */
	IPExBitFieldAPI getBitField(String name);
}
