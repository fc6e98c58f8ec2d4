/* Stand-in for the host engine: script (JavaScript) API interface. */
package com.processorexpert.core.service.scriptapi;

/**
 * The current script: its arguments and the launching of other scripts.
 */
public interface IPExScriptContextAPI {

	/** Returns the name of the running script. */
	String getScriptName();

	/** Returns the arguments the script was launched with. */
	Object[] getArguments();

	/** Runs another script with the arguments and returns its result. */
	Object launchScript(String scriptName, Object... arguments);

	/** Calls a function of another script file with the arguments and returns its result. */
	Object callFunction(String scriptName, String functionName, Object... arguments);

	/** Sets the result returned to the caller of the script. */
	void setResult(Object result);
}
