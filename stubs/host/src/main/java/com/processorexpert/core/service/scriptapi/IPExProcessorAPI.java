/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * The target processor component of the project.
 */
public interface IPExProcessorAPI extends IPExComponentAPI {

	/** Returns the processor derivative name. */
	String getDerivative();

	/** Returns the processor family. */
	String getFamily();

	/** Returns the peripheral register with the name, or null. */
	IPExRegisterAPI getRegister(String name);
}
