/* Stand-in for the host engine: its compiler database (a tiny fixed table: the engine's database is not available). */
package com.processorexpert.core.compiler;

import com.processorexpert.runtime.classes.TStringList;

import java.util.List;

/**
 * The compilers known to the engine. The host engine's compiler database is not available, so
 * this is a tiny fixed table of compilers that suit every processor family.
 */
public class PE_Compiler {

	/** Tiny fixed compiler table. */
	private static final List<TCompilerDesc> COMPILERS = List.of(
			new TCompilerDesc("GNU_C", "GNU C Compiler", "ANSIC", "ASM"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			new TCompilerDesc("LLVM_CLANG", "LLVM Clang C Compiler", "ANSIC", "ASM"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			new TCompilerDesc("IAR_C", "IAR C Compiler", "ANSIC")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * Returns the descriptions of the compilers for the language and processor family (at most
	 * maxCount of them; 0 or less for no limit).
	 */
	public static TStringList getCorrectCompilers(String language, String cpuFamily, int maxCount) {
		TStringList result = new TStringList();
		for (TCompilerDesc compiler : COMPILERS) {
			if (maxCount > 0 && result.getCount() >= maxCount) {
				break;
			}
			for (String compilerLanguage : compiler.languages) {
				if (compilerLanguage.equalsIgnoreCase(language)) {
					result.add(compiler.IdDescription);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns the compiler with the description, or null.
	 */
	public static TCompilerDesc findCompilerByDescr(String description) {
		for (TCompilerDesc compiler : COMPILERS) {
			if (compiler.IdDescription.equals(description)) {
				return compiler;
			}
		}
		return null;
	}

	/**
	 * Returns the compiler with the id (define symbol), or null.
	 */
	public static TCompilerDesc findCompilerById(String id) {
		for (TCompilerDesc compiler : COMPILERS) {
			if (compiler.DefineSym.equals(id)) {
				return compiler;
			}
		}
		return null;
	}
}
