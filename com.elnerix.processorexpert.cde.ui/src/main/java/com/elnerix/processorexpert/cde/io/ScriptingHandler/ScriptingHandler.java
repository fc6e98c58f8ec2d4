/*
 * Keeps one writer per script file of a component and routes edits, saves and closes to the right
 * one. The constructor creates and opens the abstract, settings, test and change writers and, for
 * RTOS components only, an RTOS writer, while driver writers are added to drvWriterList later by
 * CreateTemplate, Open, AddDriver or setInheritanceList. Method, event, type and constant edits go
 * either to the default driver only (adds) or to every eligible driver, choosing C or assembler
 * calls by the driver's language. GetSection and SetSection find the owning writer through
 * getSectionWriter, and SaveAll and closeWriters walk every writer.
 */
package com.elnerix.processorexpert.cde.io.ScriptingHandler;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.io.FileLibs.DrvWriter;
import com.elnerix.processorexpert.cde.io.FileLibs.ErrorCodes;
import com.elnerix.processorexpert.cde.io.FileLibs.RTOSWriter;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.io.FileLibs.SrcWriter;
import com.elnerix.processorexpert.cde.io.FileLibs.Writer;
import com.elnerix.processorexpert.cde.io.inheritedFileLibs.InheritedDrvWriter;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ScriptingHandler {
	private Component component;
	/**
	 * Driver writers keyed by driver key, matching the keys of the component's driver information
	 * list; most driver operations look writers up here and expect one to exist for each eligible
	 * driver.
	 */
	public HashMap<String, DrvWriter> drvWriterList;
	public Set<String> prgList;
	private SrcWriter SrcHandler;
	private Writer AbstractHandler;
	private Writer SettingsHandler;
	private Writer TstHandler;
	/**
	 * Writers for extra files, keyed by the exact name given to NewGenericFile, including any
	 * directory prefix.
	 */
	private HashMap<String, Writer> GenericFileMap;
	private Writer ChgWriter;
	/**
	 * Stays null unless the component is an RTOS component, so every use below first checks the
	 * component type.
	 */
	public RTOSWriter RTOSHandler;
	private String CompName;
	/**
	 * Splits a generic file name into directory and file name in NewGenericFile.
	 */
	public static final String FAMILY_SEPARATOR = "|";
	

	public ScriptingHandler(@NonNull Component Data) {
		component = Data;
		CompName = Data.getName();
		drvWriterList = new HashMap<String, DrvWriter>();
		prgList = new HashSet<String>();
		// SrcWriter sets the base folder of a loaded component, so it comes first. For a component
		// named Foo, this gives <base>/Common/, FooAbstract.inc and FooSettings.inc.
		SrcHandler = new SrcWriter(component);
		String commonFolder = component.getDriverData().getBaseDriverFolder() +
			File.separator + "Common" + File.separator;
		AbstractHandler = new Writer(component, commonFolder + component.getName()
				+ "Abstract.inc");
		AbstractHandler.open();
		SettingsHandler = new Writer(component, commonFolder
				+ component.getName() + "Settings.inc");
		SettingsHandler.open();
		// The test script lives under the driver base folder in the component's input folder, e.g.
		// <base>/<in>/Foo.tst.
		TstHandler = new Writer(component, component.getDriverData()
				.getBaseDriverFolder()
				+ File.separator
				+ Data.getDriverData().getInFolder()
				+ File.separator + component.getName() + ".tst");
		TstHandler.open();
		// The change script goes under the component's own folder, e.g. <baseFolder>/Foo/Foo.chg.
		ChgWriter = new Writer(component, component.getBaseFolderName()
				+ File.separator + CompName + File.separator + CompName + ".chg");
		ChgWriter.open();
		GenericFileMap = new HashMap<String, Writer>();
		// component type 4 is an RTOS component
		if (Data.getComponentType() == Component.RTOS_COMPONENT) {
			RTOSHandler = new RTOSWriter(component);
		}
	}

	/**
	 * Makes an InheritedDrvWriter the default driver's writer and points the component's default
	 * driver at that writer's key. The old default writer is dropped first so that, when the new
	 * key differs, the map does not keep both; with the same key the put simply replaces it.
	 */
	public void setInheritanceList(InheritanceList inheritList) {
		InheritedDrvWriter inhDrvWriter = new InheritedDrvWriter(component, inheritList);
		String defaultDriverKey = component.getComponentInfo().getDefaultDriver();
		DrvWriter defaultDrvWriter = drvWriterList.get(defaultDriverKey);

		// Remove now obsolete writer from the drvWriterList if exist
		if (defaultDrvWriter != null) {
			drvWriterList.remove(defaultDriverKey);
		}
		drvWriterList.put(inhDrvWriter.getDriverKey(), inhDrvWriter);
		component.getComponentInfo().setDefaultDriver(inhDrvWriter.getDriverKey());
	}
	
	/**
	 * Writes fresh template content to every script and returns the first non-zero code from the
	 * driver, source or RTOS template, leaving the later files untouched in that case; 0 means all
	 * templates were written.
	 */
	public int CreateTemplate() {
		int ret = ErrorCodes.ERR_UNDEFINED;
		// first save the Header of the Driver File
		DrvWriter writer = drvWriterList.get(component.getComponentInfo()
				.getDefaultDriver());
		// With no writer for the default driver yet, one is created and registered so later calls
		// such as AddMethod find it.
		if (writer == null) {
			writer = new DrvWriter(component, component.getComponentInfo()
					.getDefaultDriver()); // Slight deviation in logic. A driver is always
									// required to generate a component.
			drvWriterList.put(component.getComponentInfo().getDefaultDriver(),
					writer);
		}
		ret = writer.CreateTemplate();
		if (ret != 0)
			return ret;
		// Each writer is reopened before its content is replaced, so any loaded text is
		// overwritten by the template header.
		TstHandler.open();
		TstHandler
				.setFileContent("%-This is the Tst script. It is used for validation of the .drv script\n"
						+ "%- before it is generated. Basically there should be all macrolanguage\n"
						+ "%- parts of the .drv you want to test before you generate the whole driver.\n");
		ChgWriter.open();
		ChgWriter
				.setFileContent("%-This is the Chg script. It is used for tests, verifications and\n"
						+ "%- validations of the component every time it is changed.");
		ret = SrcHandler.CreateTemplate();
		if (ret != 0)
			return ret;
		AbstractHandler.open();
		AbstractHandler.setFileContent("%-ABSTRACT_HEADER_START\n"
				+ "%;**%>12");
		SettingsHandler.open();
		SettingsHandler.setFileContent("%-SETTINGS_HEADER_START");
		// RTOSHandler exists only for RTOS components, so its template is written only then.
		if (component != null && component.getComponentType() == Component.RTOS_COMPONENT) {
			ret = RTOSHandler.CreateTemplate();
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Loads the scripts of an existing component. Only drivers without a writer get one, so
	 * calling Open again does not reload drivers that are already in the map. The result is always
	 * 0, even when a driver update or save fails.
	 */
	public int Open() {
		int ret = 0;
		Collection<DriverInformation> DrvCollection;
		Iterator<DriverInformation> DrvItr;
		SrcHandler.open();
		DrvCollection = component.getComponentInfo().getDriverInfoList()
				.values();
		DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (drvWriterList.containsKey(drvInfo.getDriverKey())) {
				continue;
			}
			DrvWriter dWriter = new DrvWriter(component, drvInfo.getDriverKey());
			// Static files are synchronized before the driver is opened and its inherited items
			// updated.
			dWriter.getSynchronizedStaicFilesFromDriver();
			drvWriterList.put(drvInfo.getDriverKey(), dWriter);
			
			drvWriterList.get(drvInfo.getDriverKey()).open();
			// With an inherited list, the driver's inherited items are refreshed and the driver
			// saved right away; if either step fails, the loop moves on and GetLanguageAndComp is
			// skipped for that driver only.
			if (component.getComponentInfo().getInheritedList() != null) {
				ret = drvWriterList.get(drvInfo.getDriverKey())
						.UpdateInheritedItems(
								component.getComponentInfo().getInheritedList());
				if (ret != 0)
					continue; // should we have to stop here??
				ret = drvWriterList.get(drvInfo.getDriverKey()).Save();
				if (ret != 0)
					continue; // same as above.
			}
			drvWriterList.get(drvInfo.getDriverKey()).GetLanguageAndComp();
		}
		TstHandler.open();
		AbstractHandler.open();
		SettingsHandler.open();
		ChgWriter.open();
		if (component.getComponentType() == Component.RTOS_COMPONENT)
			RTOSHandler.open();
		return 0;
	}


	/**
	 * Registers, without opening, a writer for a file named either "name" or "dir|name". Example:
	 * "Sub|a|b" gives directory "Sub" and name "a|b", so only the first separator counts. Without
	 * a separator the directory is empty and the path starts with the separator itself. A repeated
	 * NameID replaces the earlier writer.
	 */
	public int NewGenericFile(String NameID) {
		Writer FileHandler;
		String realName = "";
		String directory = "";
		if (NameID.contains(ScriptingHandler.FAMILY_SEPARATOR)){
			// The bar is escaped because split takes a regular expression in which a bare | is
			// alternation.
			String[] names = NameID.split("\\|");
			// "x|" splits to a single part because split drops trailing empty strings, so the
			// whole text, bar included, becomes the file name.
			if (names.length > 1) {
				directory = names[0];
				realName = NameID.substring(directory.length() + 1);
			} else
				realName = NameID;
		} else
			realName = NameID;
		FileHandler = new Writer(component, directory + File.separator + realName);
		GenericFileMap.put(NameID, FileHandler);
		return 0;
	}

	/**
	 * Adds the method only to the default driver. It returns -1 when that driver has no
	 * information entry or is not eligible, otherwise the writer's result; "ANSIC" drivers get a C
	 * method and all other languages an assembler method.
	 */
	public int AddMethod(String Name) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		DriverInformation drvInfo = component.getComponentInfo()
				.getDriverInfoList().get(component.getComponentInfo().getDefaultDriver());

		if (drvInfo != null && drvInfo.isDriverElegible()) {
			if (drvInfo.getLanguage().equals("ANSIC")) {
				 ret = drvWriterList.get(drvInfo.getDriverKey()).AddMethod(Name);
			}else {
				 ret = drvWriterList.get(drvInfo.getDriverKey()).AddASMMethod(Name);
			}
		} else
			return -1;
		return ret;

	}

	/**
	 * Renames the method in every eligible driver and stops at the first non-zero result, so
	 * drivers visited earlier keep the new name while later ones keep the old. Returns 0 when no
	 * driver is eligible.
	 */
	public int ModifyMethod(String symbol, String newSymbol) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyMethod(symbol, newSymbol);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyASMMethod(symbol, newSymbol);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Same pattern as ModifyMethod: deletes from each eligible driver and returns the first
	 * failure code, leaving earlier deletions in place.
	 */
	public int RemoveMethod(String MethodName) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteMethod(MethodName);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteASMMethod(MethodName);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}
	
	// Removes the inherited method from every ANSIC driver
	public int RemoveInheritedMethod(String MethodName, String interfaceID) {
		// Unlike RemoveMethod, eligibility is not checked and each driver's result is ignored, so
		// the call always reports 0.
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if(drvInfo.getLanguage().equals("ANSIC"))
				drvWriterList.get(drvInfo.getDriverKey()).deleteInheritedMethod(MethodName, interfaceID);
		}
		return 0;
	}

	/**
	 * Mirrors AddMethod for events: default driver only, -1 when it is missing or not eligible.
	 */
	public int AddEvent(String EventName) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		DriverInformation drvInfo = component.getComponentInfo()
				.getDriverInfoList().get(component.getComponentInfo().getDefaultDriver());

		if (drvInfo != null && drvInfo.isDriverElegible()) {
			if (drvInfo.getLanguage().equals("ANSIC")) {
				 ret = drvWriterList.get(drvInfo.getDriverKey()).AddEvent(EventName);
			}else {
				 ret = drvWriterList.get(drvInfo.getDriverKey()).AddASMEvent(EventName);
			}
		} else
			return -1;
		return ret;
	}

	/**
	 * Renames the event across eligible drivers, stopping at the first non-zero result, after
	 * which some drivers may already be renamed.
	 */
	public int ModifyEvent(String EventName, String NewEventName) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyEvent(EventName,
						NewEventName);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyASMEvent(EventName,
						NewEventName);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Deletes the event from each eligible driver; the first failure is returned and earlier
	 * deletions remain.
	 */
	public int RemoveEvent(String EventName) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteEvent(EventName);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteASMEvent(EventName);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	// Removes the inherited event from every ANSIC driver
	public int RemoveInheritedEvent(String EventName,String interfaceID) {
		// Like RemoveInheritedMethod, results are ignored and eligibility is not checked.
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (drvInfo.getLanguage().equals("ANSIC"))
				drvWriterList.get(drvInfo.getDriverKey()).deleteInhEvent(EventName, interfaceID);
		}
		return 0;
	}

	/**
	 * Both language branches call the same writer method, so component types are added the same
	 * way for C and assembler drivers; the first non-zero result stops the loop.
	 */
	public int AddComponentType(String Name) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).AddComponentType(Name);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).AddComponentType(Name);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Renames the type in every eligible driver in turn; a failure stops the loop with earlier
	 * drivers already updated.
	 */
	public int ModifyComponentType(String Name, String newName) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyComponentType(Name,
						newName);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyComponentType(Name,
						newName);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Deletes the type from eligible drivers, returning the first failure code.
	 */
	public int RemoveComponentType(String Name) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteComponentType(Name);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteComponentType(Name);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * As with component types, constants are handled alike for every language; each eligible
	 * driver gets the constant until one fails.
	 */
	public int AddConstantType(String Name) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).AddConstant(Name);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).AddConstant(Name);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Renames the constant driver by driver, returning the first failure and leaving earlier
	 * renames in place.
	 */
	public int ModifyConstantType(String Name, String newName) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyConstant(Name,
						newName);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).ModifyConstant(Name,
						newName);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Deletes the constant from each eligible driver, stopping at the first non-zero result.
	 */
	public int RemoveConstantType(String Name) {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			if (!drvInfo.isDriverElegible())
				continue;
			if (drvInfo.getLanguage().equals("ANSIC")) {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteConstant(Name);
			}else {
				ret = drvWriterList.get(drvInfo.getDriverKey()).DeleteConstant(Name);
			}
			if (ret != 0)
				return ret;
		}
		return 0;
	}

	/**
	 * Returns ERR_FILENOTFOUND when no default driver is set. Otherwise the default driver is
	 * expected to have a writer in drvWriterList.
	 */
	public int AddRevision(String Revision) {
		String driver = component.getComponentInfo().getDefaultDriver();
		if (driver == null || driver.isEmpty())
			return ErrorCodes.ERR_FILENOTFOUND;
		else
			drvWriterList.get(driver).AddRevision(Revision);
		return 0;
	}

	/**
	 * Same rule as AddRevision: ERR_FILENOTFOUND without a default driver, otherwise the author is
	 * set on its writer and 0 returned.
	 */
	public int SetAuthor(String Author) {
		String driver = component.getComponentInfo().getDefaultDriver();
		if (driver == null || driver.isEmpty())
			return ErrorCodes.ERR_FILENOTFOUND;
		else
			drvWriterList.get(driver).SetAuthor(Author);
		return 0;
	}

	/**
	 * Returns 0 once a default driver is set, whatever the writer's Save reports.
	 */
	public int SaveDefaultDriver() {
		String driver = component.getComponentInfo().getDefaultDriver();
		if (driver == null || driver.isEmpty())
			return ErrorCodes.ERR_FILENOTFOUND;
		else
			drvWriterList.get(driver).Save();
		return 0;
	}

	/**
	 * Saves every driver first and returns the first driver's failure code before any other file
	 * is saved. Drivers with an empty key or without a writer are skipped with a console message.
	 * After the drivers, the remaining files are saved with their results ignored; an RTOS save
	 * failure is logged through Activator rather than returned, so the result is 0 whenever the
	 * drivers succeed.
	 */
	public int SaveAll() {
		int ret = ErrorCodes.ERR_UNDEFINED;
		Collection<Writer> genericWriters = GenericFileMap.values();
		Iterator<Writer> itr;
		Collection<DriverInformation> DrvCollection = component.getComponentInfo()
				.getDriverInfoList().values();
		Iterator<DriverInformation> DrvItr = DrvCollection.iterator();
		TStringList errorList = new TStringList();
		while (DrvItr.hasNext()) {
			DriverInformation drvInfo = DrvItr.next();
			String key = drvInfo.getDriverKey();
			if(key == null || key.equals("")){
				System.out.println("ScriptingHandler - SaveAll, key is null");	
				continue;
			}
			DrvWriter writer = drvWriterList.get(key);
			if(writer == null) {
				System.out.println("ScriptingHandler - SaveAll, writer is null; key=" + key);
				continue;
			}
			ret = writer.Save();
			if (ret != 0)
				return ret;
		}
		TstHandler.save();
		itr = genericWriters.iterator();
		Writer genericWriter;
		while (itr.hasNext()) {
			genericWriter = itr.next();
			genericWriter.save();
		}
		SrcHandler.save();
		ChgWriter.save();
		AbstractHandler.save();
		SettingsHandler.save();
		if (ret != 0)
			errorList.add("Save Settings.inc - " + ErrorCodes.getMessage(ret));
		
		if (component != null && component.getComponentType() == Component.RTOS_COMPONENT) {
			ret = RTOSHandler.Save();
			if (ret != 0)
				errorList.add("Save RTOS drv file - " + ErrorCodes.getMessage(ret));
		}
		for (String error : errorList) {
			Activator.logError(error, null);
		}
		return 0;
	}

	/**
	 * Registers a writer for the new key (replacing any existing one), writes its template and
	 * fills its driver information, then lets the source script pick up the changed driver set.
	 * Results of these calls are not checked, so the method returns 0.
	 */
	public int AddDriver(String key) {
		drvWriterList.put(key, new DrvWriter(component, key));
		drvWriterList.get(key).CreateTemplate();
		drvWriterList.get(key).FillDriverInformation();
		SrcHandler.UpdateDriverProperties();
		return 0;
	}

	/**
	 * The driver information is removed before UpdateDriverProperties so the source script no
	 * longer lists the driver; the driver's file is then deleted through DrvWriter.
	 */
	public int RemoveDriver(String key) {
		drvWriterList.remove(key);
		component.getComponentInfo().getDriverInfoList().remove(key);
		SrcHandler.UpdateDriverProperties();
		DrvWriter.removeDriverFile(key, component.getComponentID());
		return 0;
	}

	/**
	 * Copies the default driver's compiler to every other driver. Nothing is copied when the
	 * default driver is not in the driver information list.
	 */
	public int EditCompiler() {
		DriverInformation DrvMaster = component.getComponentInfo()
				.getDriverInfoList().get(component.getComponentInfo().getDefaultDriver());
		Iterator<DriverInformation> it = component.getComponentInfo()
				.getDriverInfoList().values().iterator();
		while (it.hasNext()) {
			DriverInformation drvInfo = it.next();
			if (DrvMaster != null && !drvInfo.getDriverKey()
					.equals(component.getComponentInfo().getDefaultDriver()))
				drvInfo.setCompiler(DrvMaster.getCompiler());
		}
		// Every writer, the default one included, is told to rewrite its compiler setting after
		// the information list has been updated.
		Set<String> keys = drvWriterList.keySet();
		for(String key : keys){
			DrvWriter writer = drvWriterList.get(key);
			writer.ModifyCompiler();
		}
		return 0;
	}

	/**
	 * Returns the writer holding the given script item (a SectionTypes code): the default driver
	 * for its init section, header includes, methods and events, the driver named
	 * "<folder>_<file>" for a whole driver, the generic file registered under the name, or the
	 * test, change, settings, abstract or source script. Null for other codes.
	 */
	private Writer getSectionWriter(String itemName, int itemType) {
		switch (itemType) {
		case SectionTypes.INITIALIZATION:
		case SectionTypes.HEADER_INCLUDES:
		case SectionTypes.COMP_METHOD:
		case SectionTypes.COMP_EVENT:
			return drvWriterList.get(component.getComponentInfo().getDefaultDriver());
		// Drivers are matched by parent folder name plus file name: a writer whose path ends in
		// X/Foo.drv answers "X_Foo.drv", and one with no parent answers "_Foo.drv". The first
		// match wins.
		case SectionTypes.COMP_DRV:
			for (DrvWriter writer : drvWriterList.values()) {
				File drvFile = new File(writer.getDriverPath());
				String folder = (drvFile.getParentFile() == null) ? "" : drvFile.getParentFile().getName(); //$NON-NLS-1$
				if ((folder + "_" + drvFile.getName()).equals(itemName)) //$NON-NLS-1$
					return writer;
			}
			return null;
		case SectionTypes.COMP_TST:
			return TstHandler;
		case SectionTypes.COMP_CHG:
			return ChgWriter;
		case SectionTypes.COMP_SETTINGS:
			return SettingsHandler;
		case SectionTypes.COMP_ABSTRACT:
			return AbstractHandler;
		case SectionTypes.GENERIC_FILE:
			return GenericFileMap.get(itemName);
		case SectionTypes.COMP_SRC:
			return SrcHandler;
		}
		return null;
	}

	/**
	 * Returns the text of a script item: the section of the default driver for init, header
	 * include, method and event codes, the whole file for the other codes. Null when the item has
	 * no writer.
	 */
	public String GetSection(String itemName, int itemType) {
		Writer writer = getSectionWriter(itemName, itemType);
		if (writer == null)
			return null;
		// COMP_DRV also yields a DrvWriter, but then the whole driver file is wanted, so only the
		// other driver codes go through the section lookup.
		if (writer instanceof DrvWriter && itemType != SectionTypes.COMP_DRV)
			return ((DrvWriter) writer).GetSection(itemName, itemType);
		return writer.getFileContent();
	}

	/**
	 * Replaces the text of a script item returned by GetSection.
	 */
	public void SetSection(String itemName, int itemType, String text) {
		// An item without a writer, such as an unknown generic file, is ignored silently.
		Writer writer = getSectionWriter(itemName, itemType);
		if (writer == null)
			return;
		if (writer instanceof DrvWriter && itemType != SectionTypes.COMP_DRV)
			((DrvWriter) writer).SetSection(itemName, itemType, text);
		else
			writer.setFileContent(text);
	}

	public Writer getChgWriter() {
		return ChgWriter;
	}

	public Component getDataModel() {
		return component;
	}

	/**
	 * Closes every writer, driver and generic ones included; the RTOS writer is closed only for
	 * RTOS components, where it exists.
	 */
	public void closeWriters() {
		for (DrvWriter writer : drvWriterList.values()) {
			writer.close();
		}
		TstHandler.close();
		ChgWriter.close();
		SrcHandler.close();
		AbstractHandler.close();
		SettingsHandler.close();
		if (component != null && component.getComponentType() == Component.RTOS_COMPONENT)
			RTOSHandler.close();
		for (Writer writer : GenericFileMap.values()) {
			writer.close();
		}
	}
}
