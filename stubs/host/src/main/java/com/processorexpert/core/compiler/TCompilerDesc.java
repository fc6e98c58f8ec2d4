/* Stand-in for the host engine: description of a compiler of its compiler database. */
package com.processorexpert.core.compiler;

/**
 * A compiler: its define symbol (also its id) and its description.
 */
public class TCompilerDesc {

	/** The compiler's define symbol, also its id in component files. */
	public String DefineSym;

	/** The compiler's description shown to the user. */
	public String IdDescription;

	/** Languages the compiler translates (e.g. "ANSIC"). */
	String[] languages = new String[0];

	/**
	 * Creates an empty description.
	 */
	public TCompilerDesc() {
	}

	TCompilerDesc(String defineSym, String description, String... languages) {
		this.DefineSym = defineSym;
		this.IdDescription = description;
		this.languages = languages;
	}
}
