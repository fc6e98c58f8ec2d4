package com.elnerix.processorexpert.cde.ui.enums;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The first seven constants are index files and are listed in isIndexFile. A new index constant
 * needs a case there too, or it keeps its postfix and getIndexFile skips it.
 */
public enum HtmlFile {
	
	// index files
	@NonNull  GENERAL_INFO("General Info", EApplicationMode.STANDARD, ""),
	@NonNull	CPU("CPU (General Info)", EApplicationMode.INTERNAL, "CPU", "CPU Component"),
	/**
	 * Must stay below CPU, because enum constants are created in declaration order. The prefix it
	 * takes is "CPU Component".
	 */
	@NonNull CPU_INIT("CPUInit (General Info)", EApplicationMode.INTERNAL, "CPUInit", CPU.getComponentNamePrefix()),
	@NonNull INIT("Init (General Info)", EApplicationMode.INTERNAL, "Init"),
	@NonNull MCU_INIT("MCU Init (General Info)", EApplicationMode.INTERNAL, "MCUInit"),
	@NonNull COMPILER("Compiler (General Info)", EApplicationMode.INTERNAL, "Compiler", "Compiler"),
	@NonNull COMPILER_MCF("Compiler MCF (General Info)", EApplicationMode.INTERNAL, "CompilerMCF", "Compiler"),
	// other files
	@NonNull PROPERTIES("Properties", EApplicationMode.STANDARD, "Properties"),
	@NonNull METHODS("Methods", EApplicationMode.STANDARD, "Methods"),
	@NonNull EVENTS("Events", EApplicationMode.STANDARD, "Events"),
	@NonNull TYPES_AND_CONSTANTS("Types and constants", EApplicationMode.STANDARD, "User Types"),
	@NonNull MCU_ENCAPSULATION("MCU Encapsulation", EApplicationMode.INTERNAL, "MCUEncapsulation"),
	@NonNull SETTINGS("Settings", EApplicationMode.INTERNAL, "Settings"),
	@NonNull TYPICAL_USAGE("Typical Usage", EApplicationMode.STANDARD, "Typical Usage"),
	@NonNull USED("Used", EApplicationMode.INTERNAL, "Used"),
	// other files
	@NonNull CUSTOM("Custom Page", EApplicationMode.STANDARD, ""),	
	;
	
	@NonNull private String description;
	@NonNull private EApplicationMode applicationMode;
	@NonNull private String helpFilePostfix;
	@NonNull private String componentNamePrefix;
	/**
	 * Static fields are set after the enum constants are built, so the constructors cannot fill
	 * this map. getMap fills it on first use instead.
	 */
	private static Map<String, HtmlFile> map = new TreeMap<String, HtmlFile>();

	/***************************************************************************
	 * @brief This constructor defines {@code componentNamePrefix} by default as {@code Component}. 
	 */
	private HtmlFile(@NonNull String description, @NonNull EApplicationMode applicationMode, @NonNull String helpFilePostfix) {
		this(description, applicationMode, helpFilePostfix, "Component");
	}
	
	/***************************************************************************
	 *
	 * @param description
	 * @param applicationMode
	 * @param helpFilePostfix
	 * @param componentNamePrefix 
	 */
	private HtmlFile(@NonNull String description, @NonNull EApplicationMode applicationMode, @NonNull String helpFilePostfix, @NonNull String componentNamePrefix) {
		
		this.description = description;

		this.applicationMode = applicationMode;
		
		this.helpFilePostfix = helpFilePostfix;
		
		this.componentNamePrefix = componentNamePrefix;
	}

	/***************************************************************************
	 * @brief Returns map containing descriptions and corresponding {@link HtmlFile}.
	 *        Descriptions consisting of more than one word are enclosed in double 
	 *        quotation marks. 
	 * @return map
	 */
	public static Map<String, HtmlFile> getMap() {
		// The map is built once, and later calls return the same shared instance. A caller
		// changing it changes every later lookup.
		if (map.isEmpty()) {

			// Pattern for finding strings consisting of two or more words.
			Pattern multiWordPattern = Pattern.compile("(\\S+)(\\s+)(\\S+)");
			
			for (HtmlFile htmlFile : HtmlFile.values()) {
				String description = htmlFile.getDescription();
				if (multiWordPattern.matcher(description).find()) {
					// If it is a multiword string, enclose it in double quotation marks.
					description = new StringBuilder("\"").append(description).append("\"").toString(); 
				}
				// Keys for multiword descriptions include the quotes. For example, "General Info"
				// is stored with its quotes, and this is the form getHelpFilesAsString writes.
				map.put(description, htmlFile);
			}
		}
		return map;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/***************************************************************************
	 *
	 * @brief Returns description without words in parenthesis.
	 * @return
	 */
	public String getShortDescription() {
		// Only the first parenthesised group is removed: "MCU Init (General Info)" becomes "MCU
		// Init". Descriptions without parentheses come back trimmed but otherwise unchanged.
		String shortDescription = description.replaceFirst("([^\\(]+)(\\([^\\)]+\\))", "$1").trim();
		return shortDescription;
	}
	
	public EApplicationMode getApplicationMode() {
		return applicationMode;
	}


	@NonNull
	public String getHelpFilePostfix() {
		
		// Index files have no postfix in their help file names.
		return isIndexFile(this) ? "" : helpFilePostfix;
	}

	@NonNull
	public String getHelpTemplateFilePostfix() {
		return helpFilePostfix;
	}
	
	/***************************************************************************
	 * 
	 * @brief Returns the index page of the help files of provided component
	 * @param component
	 * @return indexFile
	 */
	@NonNull
	public static HtmlFile getIndexFile(@Nullable Component component) {
		// Falls back to GENERAL_INFO when there is no component or no DOCUMENTS child. The cast
		// expects that child to be a Documents.
		if (component != null && component.getChildren().get(EModelType.DOCUMENTS) != null) {
			Documents documents = (Documents) component.getChildren().get(EModelType.DOCUMENTS);
			return HtmlFile.getIndexFile(documents.getFileSet());
		}
		return HtmlFile.GENERAL_INFO;
	}
	
	/***************************************************************************
	 * 
	 * @brief Returns the index page of provided html help file set
	 * @param fileSet
	 * @return
	 */
	@NonNull
	public static HtmlFile getIndexFile(@Nullable Set<HtmlFile> fileSet) {
		if (fileSet != null) {
			// Returns the first index file in the set's iteration order and skips null entries. A
			// null or index-free set gives GENERAL_INFO.
			for (HtmlFile htmlFile : fileSet) {
				if (htmlFile != null && isIndexFile(htmlFile)) {
					return htmlFile;
				}
			}
		}
		return HtmlFile.GENERAL_INFO;
	}

	public static boolean isIndexFile(@NonNull HtmlFile htmlFile) {
		boolean isIndexFile = false;
		// Switching on a null enum throws NullPointerException, so htmlFile must not be null.
		switch (htmlFile) {
			case GENERAL_INFO:
				isIndexFile = true;
				break;
	
			case CPU:
				isIndexFile = true;
				break;
	
			case CPU_INIT:
				isIndexFile = true;
				break;
	
			case INIT:
				isIndexFile = true;
				break;

			case MCU_INIT:
				isIndexFile = true;
				break;

			case COMPILER:
				isIndexFile = true;
				break;
	
			case COMPILER_MCF:
				isIndexFile = true;
				break;
	
			default:
				isIndexFile = false;
		}
		return isIndexFile;
	}

	@NonNull
	public String getComponentNamePrefix() {
		return componentNamePrefix;
	}
}
