/* Stand-in for the host engine: root class of the Pascal-port object model. */
package com.processorexpert.runtime.system;

/**
 * Root of all host objects (Pascal TObject).
 */
public class TObject {

	/**
	 * @return the simple name of the object's class (Pascal ClassName)
	 */
	public String getClassName() {
		return getClass().getSimpleName();
	}
}
