/* Stand-in for the host engine: advisor container interface of the host's patched Common Navigator (not in Eclipse 4.31). */
package org.eclipse.ui.navigator;

/**
 * A navigator view that accepts advisors.
 */
public interface INavigatorAdvisorContainer {

	/**
	 * Adds an advisor to the view.
	 */
	void addAdvisor(INavigatorAdvisor advisor);
}
