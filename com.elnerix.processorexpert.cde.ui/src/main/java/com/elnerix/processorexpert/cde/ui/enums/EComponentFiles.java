package com.elnerix.processorexpert.cde.ui.enums;

import java.util.HashSet;
import java.util.Set;

/**
 * The enumeration describes valid extensions of component files.
 */
public enum EComponentFiles {

	BEAN("bean"),
	TPS("tps"),
	ITEM("item"),
	INT("int"),
	UST("ust"),
	UIS("uis"),
	DEV("dev"),
	INC("inc"),
	PRG("prg");

	private String extension;

	/**
	 * Creates the {@link EComponentFiles} enumeration item.
	 *
	 * @param extension - the file extension.
	 */
	private EComponentFiles(String extension) {
		this.extension = extension;
	}

	/**
	 * Returns the file extension.
	 *
	 * @return file extension.
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Returns configuration files of a component.
	 *
	 * @return a set of the configuration files.
	 */
	public static Set<String> getConfigurationFiles() {
		// Holds every extension except INC and PRG. A new mutable set is built on each call, so
		// callers may change it freely.
		return new HashSet<String>() {

			// Required because the set is an anonymous HashSet subclass, which is serializable.
			private static final long serialVersionUID = 1L;

			{
				add(BEAN.getExtension());
				add(TPS.getExtension());
				add(ITEM.getExtension());
				add(INT.getExtension());
				add(UST.getExtension());
				add(UIS.getExtension());
				add(DEV.getExtension());
			}
		};
	}
}
