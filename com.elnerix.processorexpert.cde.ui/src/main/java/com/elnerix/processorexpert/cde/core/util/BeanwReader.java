package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class BeanwReader. Reads sections of the Beanw configuration file.
 *
 */
public final class BeanwReader {

	/** The sections map. */
	private static HashMap<String, LinkedHashMap<String, String>> sectionsMap;

	/** The sections to load. */
	private static ArrayList<String> sectionsToLoad;

	/** The default sections. */
	private static ArrayList<String> defaultSections;

	/** The file name. */
	private static String fileName;
	
	static {
		// All state is static, so every caller shares one section list and one parsed map; no
		// access here is synchronized.
		sectionsMap = new HashMap<String, LinkedHashMap<String,String>>();
		sectionsToLoad = new ArrayList<String>();
		defaultSections = new ArrayList<String>();
		defaultSections.add("PropertyType");
		defaultSections.add("BaseType_New");
		fileName = Container.CDE_CONFIG_PATH + "Beanw.cfg";
	}
	
	/** Private constructor. **/
	private BeanwReader() {}

	/**
	 * Sets the file name.
	 * 
	 * @param fileName
	 *            the new file name
	 */
	public static void setFileName(String fileName) {
		BeanwReader.fileName = fileName;
	}

	/**
	 * Gets the file name.
	 * 
	 * @return the file name
	 */
	public static String getFileName() {
		return fileName;
	}

	/**
	 * Adds the section name.
	 * 
	 * @param sectionName
	 *            the section name
	 */
	public static void addSectionName(String sectionName) {
		sectionsToLoad.add(sectionName);
	}

	/**
	 * Removes the section name.
	 * 
	 * @param sectionName
	 *            the section name
	 */
	public static void removeSectionName(String sectionName) {
		// Default sections are never removed here; only removeDefaultSectionName and
		// removeDefaultSectionsNames take them out of sectionsToLoad.
		if (sectionsToLoad.contains(sectionName) && !defaultSections.contains(sectionName)) {
			sectionsToLoad.remove(sectionName);
		}
	}

	/**
	 * Removes the default section name.
	 * 
	 * @param defaultSection
	 *            the default section
	 */
	public static void removeDefaultSectionName(String defaultSection) {
		if (defaultSections.contains(defaultSection)) {
			// Only sectionsToLoad changes; defaultSections keeps the name.
			sectionsToLoad.remove(defaultSection);
		} else {
			throw new IllegalArgumentException(defaultSection + " is not a defaultSection");
		}
	}

	/**
	 * Removes the default sections names.
	 */
	public static void removeDefaultSectionsNames() {
		for (String section : defaultSections) {
			if (defaultSections.contains(section)) {
				sectionsToLoad.remove(section);
			}
		}
	}

	/**
	 * Gets the sections names.
	 * 
	 * @return the sections names
	 */
	public static List<String> getSectionsNames() {
		// Returns the live list, so caller changes alter which sections the next read loads.
		return sectionsToLoad;
	}

	/**
	 * Gets the default sections names.
	 * 
	 * @return the default sections names
	 */
	public static List<String> getDefaultSectionsNames() {
		return defaultSections;
	}

	/**
	 * Read file.
	 * 
	 * @param fileName
	 *            the file name
	 */
	public static void readFile(String fileName) {
		BufferedReader fileReader = null;
		try {
			
			// If the file cannot be opened, the exception comes before the clear below, so the
			// previously loaded sections stay in place.
			fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));

			String curSec = "";

			String line;
			sectionsMap.clear();
			while ((line = fileReader.readLine()) != null) {
				// With no open section curSec is "", so the pattern becomes "[End]". A section
				// named PropertyType closes only on "[EndPropertyType]".
				if (line.matches("\\[End" + curSec + "\\]")) {
					curSec = "";
				} else if (line.matches("\\[\\w+\\]")) {
					// A header for a section that is not selected leaves curSec as it is, so the
					// following lines still go to the open section.
					String sec = line.replaceFirst("(\\[)(\\w+)(\\])", "$2");
					if (sectionsToLoad.contains(sec)||defaultSections.contains(sec)) {
						curSec = sec;
						// A repeated header starts a fresh map, discarding keys read earlier for
						// that section.
						sectionsMap.put(curSec, new LinkedHashMap<String,String>());
					}
				} else if (!curSec.equals("") && line.matches("[^=]+=.+")) {
					Map<String, String> sectionMap = sectionsMap.get(curSec);
					String key = line.replaceFirst("([^=]+)(=)(.+)", "$1");
					String value = line.replaceFirst("([^=]+)(=)(.+)", "$3");
					sectionMap.put(key, value);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Activator.logError("File " + fileName + " was not found.", e);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			Activator.logError("File " + fileName + " could not be read.", ioe);
		} finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Activator.logError("File " + fileName + " was not closed successfuly.", e);
			}
		}
	}

	/**
	 * Reload sections.
	 */
	public static void reloadSections() {
		readFile(getFileName());
	}

	/**
	 * Gets the section map.
	 * 
	 * @param sectionName
	 *            the section name
	 * 
	 * @return the section map
	 */
	public static Map<String, String> getSectionMap(String sectionName) {
		// Loads lazily on first use. A file with no selected sections leaves the map empty, so it
		// is read again on every call. An unloaded section yields null.
		if (sectionsMap.isEmpty()) {
			reloadSections();
		}

		return sectionsMap.get(sectionName);
	}

}
