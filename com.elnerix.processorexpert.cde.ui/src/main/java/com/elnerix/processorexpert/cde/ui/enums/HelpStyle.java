/*
 * Defines named help styles, each a fixed set of HTML help pages tied to an application mode, and
 * converts page sets between set, style and text forms. getStyleFromFileSet adds a set's index
 * page and returns the first style, in declaration order, whose set matches, falling back to NONE.
 * getHelpFilesAsString writes a set as comma-separated descriptions without its index page,
 * quoting multiword ones as HtmlFile.getMap keys them, so getHelpFilesFromString can read the text
 * back.
 */
package com.elnerix.processorexpert.cde.ui.enums;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public enum HelpStyle {
	
	// ------------------------------------------------------------------------
	// Defined styles
	// ------------------------------------------------------------------------
	@NonNull NONE("<none>", EnumSet.of(HtmlFile.GENERAL_INFO), EApplicationMode.STANDARD),
	/**
	 * Each style's set holds exactly one index page (GENERAL_INFO, CPU, CPU_INIT, INIT, MCU_INIT
	 * or COMPILER), so a candidate set can only match once its own index page has been added.
	 */
	@NonNull BASIC("Basic", EnumSet.of(HtmlFile.GENERAL_INFO, HtmlFile.EVENTS, HtmlFile.METHODS, HtmlFile.PROPERTIES), EApplicationMode.STANDARD),
	@NonNull BASIC_PLUS_USAGE("BasicPlusUsage", EnumSet.of(HtmlFile.GENERAL_INFO, HtmlFile.TYPICAL_USAGE, HtmlFile.EVENTS, HtmlFile.METHODS, HtmlFile.PROPERTIES), EApplicationMode.STANDARD),
	@NonNull DEFAULT("Default", EnumSet.of(HtmlFile.GENERAL_INFO, HtmlFile.EVENTS, HtmlFile.METHODS, HtmlFile.PROPERTIES, HtmlFile.TYPES_AND_CONSTANTS), EApplicationMode.STANDARD),
	@NonNull DEFAULT_PLUS_USAGE("DefaultPlusUsage", EnumSet.of(HtmlFile.GENERAL_INFO, HtmlFile.EVENTS, HtmlFile.METHODS, HtmlFile.PROPERTIES, HtmlFile.TYPES_AND_CONSTANTS, HtmlFile.TYPICAL_USAGE), EApplicationMode.STANDARD), 
	/**
	 * COMPILER and COMPILER_MCF carry identical sets, as do INIT_BEANS and INIT_CHANNEL_BEANS, so
	 * getStyleFromFileSet can only return the earlier of each pair.
	 */
	@NonNull COMPILER("Compiler", EnumSet.of(HtmlFile.COMPILER, HtmlFile.SETTINGS), EApplicationMode.INTERNAL),
	@NonNull COMPILER_MCF("Compiler MCF", EnumSet.of(HtmlFile.COMPILER, HtmlFile.SETTINGS), EApplicationMode.INTERNAL),
	@NonNull CPUS("CPUs", EnumSet.of(HtmlFile.CPU, HtmlFile.EVENTS, HtmlFile.METHODS, HtmlFile.PROPERTIES, HtmlFile.USED), EApplicationMode.INTERNAL),
	@NonNull CPUS_FULL("CPUsFull", EnumSet.of(HtmlFile.CPU, HtmlFile.EVENTS, HtmlFile.METHODS, HtmlFile.PROPERTIES, HtmlFile.USED, HtmlFile.TYPES_AND_CONSTANTS), EApplicationMode.INTERNAL),
	@NonNull CPUS_REFERENCE("CPUsReference", EnumSet.of(HtmlFile.CPU, HtmlFile.EVENTS, HtmlFile.MCU_ENCAPSULATION, HtmlFile.METHODS, HtmlFile.PROPERTIES, HtmlFile.USED), EApplicationMode.INTERNAL),
	@NonNull CPUS_REFERENCE_FULL("CPUsReferenceFull", EnumSet.of(HtmlFile.CPU, HtmlFile.EVENTS, HtmlFile.MCU_ENCAPSULATION, HtmlFile.METHODS, HtmlFile.PROPERTIES, HtmlFile.USED, HtmlFile.TYPES_AND_CONSTANTS), EApplicationMode.INTERNAL),
	@NonNull INIT_BEANS("Init beans", EnumSet.of(HtmlFile.INIT, HtmlFile.METHODS, HtmlFile.PROPERTIES), EApplicationMode.INTERNAL),
	@NonNull MCU_INIT("MCU_Init", EnumSet.of(HtmlFile.MCU_INIT), EApplicationMode.INTERNAL),
	@NonNull MCUCPU_INIT("MCUCPU_Init", EnumSet.of(HtmlFile.CPU_INIT), EApplicationMode.INTERNAL),
	@NonNull INIT_CHANNEL_BEANS("InitChannelBeans", EnumSet.of(HtmlFile.INIT, HtmlFile.METHODS, HtmlFile.PROPERTIES), EApplicationMode.INTERNAL),
	;
	
	@NonNull private String description; 
	@NonNull private Set<HtmlFile> filesSet;
	@NonNull private EApplicationMode applicationMode;
	
	/***************************************************************************
	 * 
	 * @param description
	 * @param files
	 * @param applicationMode 
	 */
	private HelpStyle(@NonNull String description, @Nullable Set<HtmlFile> files, @NonNull EApplicationMode applicationMode) {
		this.description = description;
		// A null files argument leaves an empty set; every constant above passes a non-null
		// EnumSet, which is stored as given rather than copied.
		this.filesSet = new HashSet<HtmlFile>();
		if (files != null) {
			this.filesSet = files;
		}
		this.applicationMode = applicationMode;
	}
	
	/**
	 * Returns the stored set itself, so changes made through it alter this style for all callers;
	 * getFiles hands out a copy instead.
	 */
	@NonNull public Set<HtmlFile> getFilesSet() {
		return this.filesSet;
	}

	public String getDescription() {
		return this.description;
	}

	public EApplicationMode getApplicationMode() {
		return applicationMode;
	}
	
	/***************************************************************************
	 * @brief Returns HelpStyle according to provided by {@code fileSet} set of files.
	 *        If set doesn't correspond to predefined helpStyle function
	 *        returns {@link #NONE}.
	 * 		    Modifies {@code fileSet} by adding its index file.
	 * @param fileSet
	 * @return
	 */
	@NonNull
	public static HelpStyle getStyleFromFileSet(@NonNull Component component, @NonNull Set<HtmlFile> fileSet) {
		// The caller's set must be mutable, since its index page, or GENERAL_INFO when it has
		// none, is added to it. Example: {EVENTS, METHODS, PROPERTIES} gains GENERAL_INFO and then
		// matches BASIC; an empty set becomes {GENERAL_INFO} and matches NONE, the same result as
		// no match.
		HtmlFile indexFile = HtmlFile.getIndexFile(fileSet);
		if (!fileSet.contains(indexFile)) {
			fileSet.add(indexFile);
		}
		for (HelpStyle helpStyle : HelpStyle.values()) {
			if (Utils.contentEquals(helpStyle.filesSet, fileSet)) {
				return helpStyle;
			}
		}
		return HelpStyle.NONE;
	}

	/***************************************************************************
	 * @brief Returns set of HtmFile as a string in format: "file 1,file 2,file 3".
	 * 		    If some file description consists of multiple words, file description
	 * 		    is enclosed in double quotation marks. The index file is excluded.
	 * @param fileSet
	 * @return
	 */
	public static String getHelpFilesAsString(Set<HtmlFile> fileSet) {
		StringBuilder fileSetAsString = new StringBuilder();
		
		// List order follows the set's iteration order, which for the EnumSets held by the styles
		// is declaration order; removing the index page does nothing when the set has none.
		List<HtmlFile> fileList = new ArrayList<HtmlFile>(fileSet);
		// Remove index file
		fileList.remove(HtmlFile.getIndexFile(fileSet));
		
		// Prepare pattern for finding multiword strings.
		Pattern multiWordPattern = Pattern.compile("(\\S+)(\\s+)(\\S+)");
		
		for (int i = 0; i < fileList.size(); i++) {
			HtmlFile htmlFile = fileList.get(i); 
			String fileDescription = htmlFile.getDescription();
			// Quoting mirrors the keys of HtmlFile.getMap; for example {GENERAL_INFO, EVENTS,
			// TYPES_AND_CONSTANTS} gives Events,"Types and constants".
			if (multiWordPattern.matcher(fileDescription).find()) {
				// Surround description with double quotation marks.
				fileDescription = new StringBuilder("\"").append(fileDescription).append("\"").toString(); 
			}
			fileSetAsString.append(fileDescription);
			// Commas go only between entries, so a set holding just its index page yields an empty
			// string.
			fileSetAsString.append((i + 1) < fileList.size() ? "," : "");
		}
		return fileSetAsString.toString();
	}

	/***************************************************************************
	 *
	 * @brief Parses a comma separated list of file descriptions; unknown ones are skipped.
	 * @param fileSetAsString
	 * @return
	 */
	@NonNull
	public static Set<HtmlFile> getHelpFilesFromString(@NonNull String fileSetAsString) {
		Set<HtmlFile> fileSet = new HashSet<HtmlFile>();
		
		// The split also drops whitespace around commas. Lookups need the exact map keys, so an
		// unquoted multiword name such as Types and constants is skipped, and an empty input
		// yields an empty set.
		String[] fileDescriptions = fileSetAsString.split("\\s*,\\s*");
		for (String fileDescription : fileDescriptions) {
			HtmlFile htmlFile = HtmlFile.getMap().get(fileDescription.trim());
			if (htmlFile != null) {
				fileSet.add(htmlFile);
			}
		}
		return fileSet;
	}

	public static List<HtmlFile> getFiles(HelpStyle helpStyle) {
		return new ArrayList<HtmlFile>(helpStyle.getFilesSet()); 
	}

}
