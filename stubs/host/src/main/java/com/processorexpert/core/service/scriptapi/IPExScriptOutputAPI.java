/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * Output of a script: generated code and messages in the Problems view.
 */
public interface IPExScriptOutputAPI {

	/** Writes text to the generated code. */
	void print(String text);

	/** Writes a line to the generated code. */
	void println(String text);

	/** Reports an error in the Problems view. */
	void error(String message);

	/** Reports a warning in the Problems view. */
	void warning(String message);

	/** Reports an information message in the Problems view. */
	void info(String message);
}
