/* Stand-in for the host engine: commands of its Components view reported to navigator listeners. */
package com.processorexpert.ui.projectview;

/**
 * Workbench commands on projects that the Components view reports to its navigator listeners.
 */
public enum CommandEnumeration {
	/** Paste. */
	PASTECMD,
	/** Rename of a resource. */
	RENAMECMD,
	/** Delete of resources. */
	DELETECMD
}
