/*
 * Reads a component's .src driver file through the inherited document connection and fills the
 * component's driver map with DriverInformation entries keyed by driver key, then follows the
 * references inside the included .drv files. The constructor picks the base driver folder, binds
 * the file and opens it with loading on, so loadConfig and parseDrvs have run before it returns.
 * CreateTemplate writes a skeleton only into an empty file, and UpdateDriverProperties and
 * SetDriverPropertiestoDataModel write or read the %if/%elif selection block after the header end
 * marker. listOfDrvFolders is shared by every parse call to skip references already seen.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class make the connection code generated and the PEx data persistent
 * knowledge.
 * 
 * It puts or removes informations from the src file to match users choice/changes
 * 
 * 
 */
public class SrcWriter extends Writer {


	/**
	 * Driver references already collected; parseDriver consults it before following a reference,
	 * which keeps recursive parsing from revisiting a file.
	 */
	private ArrayList<String> listOfDrvFolders = new ArrayList<String>();
	/**
	 * Used only while the constructor chooses a folder; set to null when a CPU component falls
	 * back to the family-wide file.
	 */
	private IFile src;
	
	/**
	 * Constructs a new SrcWriter for the given component, locates its src file
	 * and loads the driver configuration.
	 * 
	 * @param comp component want be assigned with CDE document
	 */
	public SrcWriter(Component comp) {
		super(comp);

		// Only when no base folder is recorded yet: the per-component Drivers folder is probed
		// first and the project-level "Drivers" folder is the fallback. With a folder already set,
		// src stays null and the component-named file below is used.
		if(component.getDriverData().getBaseDriverFolder().isEmpty()) {
			src = getSrcInBaseFolder();
			if(src.exists()) {
				component.getDriverData().setBaseDriverFolder(comp.getBaseFolderName() + File.separator + component.getName() + File.separator + "Drivers");
			} else {
				src = getSrcInDrivers();
				component.getDriverData().setBaseDriverFolder("Drivers");
			}
		}
		
		// A CPU component whose own .src does not exist uses PEx_<family>.src instead, e.g. family
		// "F" with base folder "Drivers" gives "Drivers" + separator + "PEx_F.src".
		if (src!=null && !src.exists() && comp.getComponentType() == Component.CPU_COMPONENT)
		{
			src = null;
			initFile(component.getDriverData().getBaseDriverFolder()+ File.separator + "PEx_"+ comp.getFamily()+ ".src");
		}
		else
		{
			initFile(component.getDriverData().getBaseDriverFolder()+ File.separator + component.getName()+".src");
		}
		
		// Opening with loading on connects the document and runs loadConfig, so the driver map is
		// filled before the constructor returns.
		open(true);
	}

	/**
	 * Fills the driver map from the .src text in one of two modes and then runs parseDrvs; it
	 * returns 0 in every case.
	 */
	private int loadConfig()   {
		
		int start = 0;
		int end = 0;
		String CPUProducer = "";
		String CPUFamily = "";
		
		StringBuilder fileContent = new StringBuilder (document.get());
		
		//Scan for relationships between cpu producers families and coresponding drivers 
		if(component.getComponentType() == Component.DEVICE_COMPONENT && fileContent.indexOf("CPUproducer='", start) != -1)
		{
			// Device mode: for "%if CPUproducer='P'&CPUfamily='F'\n\t%include
			// F\\Comp.%DriverExtension\n" this yields producer "P", family "F", folder "F" (text
			// before the backslash), key "F\\Comp.drv" and name "Comp.drv".
			start = 0;
			
			while(fileContent.indexOf("CPUproducer='",start) != -1 ) {

				DriverInformation DrvInfo = new DriverInformation();

				//Get CPU producer name
				start = fileContent.indexOf("CPUproducer='",start);

				if(start==-1) 
					break; 

				end = fileContent.indexOf("'", start +"CPUproducer='".length());
				CPUProducer = fileContent.substring(start +"CPUproducer='".length(), end);

				//Get CPU family name

				start = fileContent.indexOf("CPUfamily='",start);
				if(start==-1) 
					break; 
				end = fileContent.indexOf("'", start+"CPUfamily='".length());
				CPUFamily = fileContent.substring(start+"CPUfamily='".length(), end);

				//Skip this entry if another CPUproducer condition comes before the next include


				if (!(fileContent.indexOf("CPUproducer='", start) < fileContent.indexOf("%include ", start) && fileContent.indexOf("CPUproducer='", start)!=-1)) {
					start = fileContent.indexOf("%include ", start);

					if(start==-1) 
						break; 

					end = fileContent.indexOf("\\",start +"%include ".length());
					DrvInfo.setInFolder(fileContent.substring(start+"%include ".length(), end));

					DrvInfo.setCPUFamily(CPUFamily);
					DrvInfo.setCPUproducer(CPUProducer);

					int end1 = fileContent.indexOf("\n",start);
					if(end1 < 0)
						end1 = fileContent.length();
					String driverKey = fileContent.substring(start +"%include ".length(), end1);
					driverKey = driverKey.replace("%DriverExtension","drv").trim();

					DrvInfo.setDriverKey(driverKey);	

					// Restarts just past the folder's backslash, so the name is the rest of the
					// include line.
					start = end + 1;
					end = fileContent.indexOf("\n",start);
					if(end < 0)
						end = fileContent.length();

					String drvName = fileContent.substring(start, end);
					drvName = drvName.replace("%DriverExtension","drv");


					DrvInfo.setDriverName(drvName);

					component.getComponentInfo().getDriverInfoList().put(DrvInfo.getDriverKey(), DrvInfo);

					// Device mode adds each key at most once.
					if(!listOfDrvFolders.contains(DrvInfo.getDriverKey()))
						listOfDrvFolders.add(DrvInfo.getDriverKey());
				}
			}
		} else { //No relationship with CPU producer exits just scrape for drivers
			// Scan mode: each single-line "%include" ending in a newline becomes a driver; an
			// include on a last line without a newline is not matched.
			Pattern includePattern = Pattern.compile("%include .*\n");
			Matcher includeMatcher = includePattern.matcher(fileContent);
			while (includeMatcher.find()) {
				String include = includeMatcher.group();
				DriverInformation DrvInfo = new DriverInformation();

				// For "%include sw\\Comp.%DriverExtension\n" the folder is "sw", the key
				// "sw\\Comp.drv" and the name, taken after the last backslash, "Comp.drv".
				end = include.indexOf("\\");
				DrvInfo.setInFolder(include.substring("%include ".length(), end));

				end = include.indexOf("\n");

				if(end<0)
					end = include.length();

				String driverKey = "";
				driverKey = include.substring("%include ".length(), end);
				driverKey = driverKey.replace("%DriverExtension", "drv");

				driverKey = driverKey.trim();

				DrvInfo.setDriverKey(driverKey);	
				start = include.lastIndexOf("\\") +1;

				end = include.indexOf("\n");
				
				if(end<0)
					end = fileContent.length();

				String drvName = include.substring(start, end);
				drvName = drvName.replace("%DriverExtension", "drv");

				DrvInfo.setDriverName(drvName);

				// Each include overwrites the default, so the last one found is the default unless
				// the user preference in parseDrvs replaces it.
				component.getComponentInfo().setDefaultDriver(DrvInfo.getDriverKey());
				component.getComponentInfo().getDriverInfoList().put(DrvInfo.getDriverKey(), DrvInfo);

				// Scan mode adds the driver path, not the key, and does not check for duplicates.
				listOfDrvFolders.add(DrvInfo.getDriverPath());
			}
		}
		
		component.setLoadConfigFinish(1);

		// Runs after the load flag is set, so the flag does not wait for the .drv chain to be
		// parsed.
		parseDrvs();


		return 0;
	}

	/**
	 * Reads the driver file under the base driver folder into a buffer, one "\n" per line. Any
	 * exception, such as a missing file, prints a message and returns null, which callers treat as
	 * "skip this driver".
	 */
	private StringBuffer openDrv( String driverPath) {
		StringBuffer fileBuff = new StringBuffer();

		//Read drv for file references
		try {
			String path = component.getDriverData().getBaseDriverFolder()+ File.separator + driverPath.trim();

			IFile drv = FileUtils.getWorkspaceFile(component.getProject(), path);

			BufferedReader br = new BufferedReader(new InputStreamReader(drv.getContents()));
			String record = new String();

			while ((record = br.readLine()) != null) {
				fileBuff.append(record).append("\n");
			}
			br.close();

		} catch (Exception e) {
			System.out.println("Driver file not found! " + driverPath);
			fileBuff = null;
			return fileBuff;
		}

		return fileBuff;
	}

	/**
	 * Once a list of configured drivers have been generated, this method
	 * will parse each driver for any include reference not in the pex driver repository.
	 * This methods completes the parsing of a complex chain of include files (.drv - .inc) 
	 * folowed by the .src file
	 */
	private void parseDrvs() {

		//Iterate over a copy, parsing adds new entries to the list
		HashMap<String, DriverInformation> driverInfoList = (HashMap<String, DriverInformation>) component.getComponentInfo().getDriverInfoList().clone();	

		Iterator<DriverInformation> it = driverInfoList.values().iterator();

		while(it.hasNext()) {
			DriverInformation drvInf = it.next();

			StringBuffer fBuff = openDrv(drvInf.getDriverPath());	

			if(fBuff != null) {
				// A master driver becomes selectable and, if no default exists yet, the default;
				// it is not searched further. Any other readable driver is searched for references
				// and marked not selectable.
				if (DrvWriter.isMasterDrv(fBuff.toString())) {
					drvInf.setDriverElegible(true);

					if(component.getComponentInfo().getDefaultDriver().equals("")) {
						component.getComponentInfo().setDefaultDriver(drvInf.getDriverPath());
					}

					continue;
				}

				//Parse for more driver references
				parseDriver(fBuff, drvInf.getCPUproducer(), drvInf.getDriverName());
				drvInf.setDriverElegible(false);
			}

		}

		//Check if there is a user preference
		
		String defaultDriverPref = Utils.getEclipsePreference(component.getName(), component.getProject());
		
		// A stored preference replaces the default only if it names a key in the map; unknown
		// values are ignored.
		if(defaultDriverPref != null) {
			if(component.getComponentInfo().getDriverInfoList().keySet().contains(defaultDriverPref)) {
				component.getComponentInfo().setDefaultDriver(defaultDriverPref);
			}
		}
	}

	/**
	 * Follows driver references in one driver's text. The greedy prefix makes exp take the first
	 * token after the last "%include " on a line, and exp2 strips a bracketed suffix: "%include
	 * Fam\\Drv.%DriverExtension(x)" becomes "Fam\\Drv.drv", split into folder "Fam" and name
	 * "Drv.drv".
	 */
	private void parseDriver(StringBuffer FileBuffer, String CPUProducer, String fileName)  {
		BufferedReader br = null;
		String exp = "(.*%include\\s+)(\\S+)(\\s.*)?";
		String exp2 = "(.*)([(].*[)])";

		br = new BufferedReader(new StringReader(FileBuffer.toString()));


		String record = new String();
		try {
			while ((record = br.readLine()) != null) {
				if (record.matches(exp)){
					//Replace the %include portion
					String fileReference = record.replaceAll(exp, "$2");
					//Remove parameters in brackets
					fileReference = fileReference.replaceAll(exp2, "$1");

					// Only references to driver files are followed; any starting with "Common" and
					// non-driver includes such as .inc files are ignored.
					if (!fileReference.startsWith("Common") && (fileReference.contains("%DriverExtension") || fileReference.contains(".drv"))){
						fileReference = fileReference.replace("%DriverExtension", "drv").trim();

						// Skips a reference already listed and goes on with the next line.
						if(listOfDrvFolders.contains(fileReference))
							continue;

						// Splits on either a backslash or a slash.
						String[] pieces = fileReference.split("[\\\\/]");

						// A reference with no folder part is dropped, and only the first two path
						// segments are kept.
						if(pieces.length > 1) {
							DriverInformation DrvInfo = new DriverInformation();
							DrvInfo.setDriverKey(fileReference);
							DrvInfo.setInFolder(pieces[0]);
							DrvInfo.setDriverName(pieces[1]);
							DrvInfo.setCPUFamily(pieces[0]);
							DrvInfo.setCPUproducer(CPUProducer);

							// Marked as seen before its file is read, so a cycle back to it is
							// skipped.
							listOfDrvFolders.add(DrvInfo.getDriverKey());
							StringBuffer fBuff = openDrv(DrvInfo.getDriverPath());

							// An unreadable file, or one with the same name as the file being
							// parsed, is still stored below but keeps its default eligibility.
							if(fBuff != null && !fileName.equals(DrvInfo.getDriverName())) {
								if(DrvWriter.isMasterDrv(fBuff.toString())) {
									DrvInfo.setDriverElegible(true);

									if(component.getComponentInfo().getDefaultDriver().equals("")) {
										component.getComponentInfo().setDefaultDriver(DrvInfo.getDriverPath());
									}
								} else {
									parseDriver(fBuff, CPUProducer, DrvInfo.getDriverName());	
									DrvInfo.setDriverElegible(false);
								}
							}
							component.getComponentInfo().getDriverInfoList().put(DrvInfo.getDriverKey(), DrvInfo);
						}

					}

				}
			}
		} catch (IOException e) {
			// Reading from an in-memory StringReader, so this is reached only if the reader itself
			// fails.
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves a file that already has content untouched and returns 0. Otherwise it builds a header
	 * and an include, sets the document and saves. Components other than RTOS, device and SW use
	 * the default driver's data: with producer "P", family "F", folder "F" and name "Comp" it
	 * writes an %if guard around "\t%include F\\Comp.%DriverExtension" with an %error branch.
	 */
	public int CreateTemplate() {
		StringBuilder fileContent = new StringBuilder ();
		
		fileContent.append(getFileContent());
		
		if(fileContent.length() > 0 )
			return 0;
		
		if (component != null ) {
			if (component.getComponentType() != Component.RTOS_COMPONENT && 
					component.getComponentType() != Component.DEVICE_COMPONENT &&
					component.getComponentType() != Component.SW_COMPONENT) {
				DriverInformation drvInfo = component.getComponentInfo().getDriverInfoList().get(component.getComponentInfo().getDefaultDriver());
				
				fileContent.append("%-SRC_HEADER_START\n");
				fileContent.append("%-SRC_HEADER_END\n");

				if (!drvInfo.getCPUproducer().isEmpty() && !drvInfo.getCPUFamily().isEmpty()) {
					//Conditional driver selection
					fileContent.append("%if CPUproducer='").append(drvInfo.getCPUproducer()).append("'&CPUfamily='").append(drvInfo.getCPUFamily()).append("'\n");
					fileContent.append("\t%include ").append(drvInfo.getInFolder()).append("\\").append(componentName).append(".%DriverExtension\n");
					fileContent.append("%else").append("\n");
					fileContent.append("\t%error^ This component is not implemented in this version!%--\n");
					fileContent.append("%endif ").append("\n");
				} else {
					//generic include
					fileContent.append("\t%include ").append(drvInfo.getInFolder()).append("\\").append(componentName).append(".%DriverExtension\n");
				}

			} else {
				//CPU-System generic include template without driver mapping
				fileContent.append("%-SRC_HEADER_START\n");
				// RTOS, device and SW components include from the "sw" folder with no producer
				// condition.
				fileContent.append("%-SRC_HEADER_END\n");
				fileContent.append("%include sw\\").append(componentName).append(".%DriverExtension\n");
			}
		} else {
			//No data attached includes a system folder folder
			fileContent.append("%-SRC_HEADER_START\n");
			// Same "sw" include as the branch above, with no driver mapping.
			fileContent.append("%-SRC_HEADER_END\n");
			fileContent.append("%include sw\\").append(componentName).append(".%DriverExtension\n");
		}
		
		
		// Replaces the whole text; save() then writes it to disk and resets the document from the
		// file.
		document.set(fileContent.toString());
		
		save();
		
		return 0;
	}
	
	
	
	/**
	 * Always componentName + ".src", even when the constructor bound the family-wide PEx_ file.
	 */
	public String GetName() {
		
		return componentName+".src";
	}
	
	private IFile getSrcInDrivers() {
		IPath path = new Path("Drivers" + File.separator + componentName + ".src");
		// Returns a handle whether or not the file exists; the constructor checks exists() itself.
		return component.getProject().getFile(path);
	}
	
	private IFile getSrcInBaseFolder() {
		// Per-component location: base folder, component name, then Drivers.
		IPath path = new Path(component.getBaseFolderName() + File.separator + component.getName() + File.separator + "Drivers" + File.separator + componentName + ".src");
		return component.getProject().getFile(path);
	}
	
	/**
	 * super.open() connects only on the first call, but loadConfig runs on every call with true,
	 * so map entries are re-put by key and scan mode appends to listOfDrvFolders again.
	 */
	public void open(boolean loadConfig) {
		super.open();
		
		if(loadConfig)
			loadConfig();
	}
	
	/**
	 * Inherited methods that call open(), such as getFileContent on a closed document, dispatch
	 * here and so reload the driver configuration too.
	 */
	@Override
	public void open() {
		open(true);
	}

	/**
	 * Replaces everything after the header end line with an %if/%elif/%else/%endif chain built
	 * from the map in its iteration order. It needs at least one driver, since next() on an empty
	 * iterator throws NoSuchElementException. It updates the document only and does not save.
	 */
	public int UpdateDriverProperties() {
		StringBuilder driverBlock = new StringBuilder();

		Collection<DriverInformation> drivers = component.getComponentInfo().getDriverInfoList().values();

		Iterator<DriverInformation> itr = drivers.iterator();

		StringBuilder fileContent =new StringBuilder(document.get());

		// The +1 skips the newline after the marker.
		int start = fileContent.indexOf("%-SRC_HEADER_END") + "%-SRC_HEADER_END".length() + 1;

		DriverInformation param = itr.next();

		driverBlock.append("%if ").append("CPUproducer='").append(param.getCPUproducer());
		driverBlock.append("'&CPUfamily='").append(param.getCPUFamily()).append("'\n");

		driverBlock.append("\t%include ").append(param.getInFolder()).append("\\").append(componentName).append(".%DriverExtension\n");

		while (itr.hasNext()) {
			param = itr.next();

			driverBlock.append("%elif ").append("CPUproducer='").append(param.getCPUproducer());
			driverBlock.append("'&CPUfamily='").append(param.getCPUFamily()).append("'\n");

			if(!param.getInFolder().equals("")) {
				driverBlock.append("\t%include ").append(param.getInFolder()).append("\\").append(componentName).append(".%DriverExtension\n");
			} else {
				// An entry with no folder gets an %error line in its branch instead of an include.
				driverBlock.append("%error^ This component is not implemented in this version!%--\n");
			}
		}

		driverBlock.append("%else\n");
		driverBlock.append("\t%error^ This component is not implemented in this version!%--\n");
		
		driverBlock.append("%endif ").append("\n");

		fileContent.replace(start, fileContent.length(), driverBlock.toString());

		document.set(fileContent.toString());

		return 0;		
	}

	/**
	 * Reads producer/family pairs in document order after the header and assigns them to map
	 * entries in the map's iteration order. It returns 1 at the first missing pair, leaving
	 * entries already updated changed, and 0 otherwise.
	 */
	public int SetDriverPropertiestoDataModel(DriverInformation drvInfo) {
		int start=0;
		int end = 0;
		int quoteEnd = 0;
		String value = new String();
		Collection<DriverInformation> drivers = component.getComponentInfo().getDriverInfoList().values();
		Iterator<DriverInformation> itr = drivers.iterator();

		StringBuilder fileContent = new StringBuilder(document.get());
		start = fileContent.indexOf("%-SRC_HEADER_END") + "%-SRC_HEADER_END".length() + 1;

		while (itr.hasNext()) {

			DriverInformation param = itr.next();

			//Get CPU producer name
			end = fileContent.indexOf("CPUproducer='", start);
			quoteEnd = fileContent.indexOf("'",end+"CPUproducer='".length());

			if(start == -1 || end == -1 || quoteEnd == -1  || end < start)
				return 1;
			value = fileContent.substring(end+"CPUproducer='".length(), quoteEnd);
			
			param.setCPUproducer(value);

			//Get CPU family name
			end = fileContent.indexOf("CPUfamily='",quoteEnd);
			quoteEnd = fileContent.indexOf("'",end+"CPUfamily='".length());

			if(start == -1 || end == -1 || quoteEnd == -1  || end < start)
				return 1;
			
			value = fileContent.substring(end+"CPUfamily='".length(), quoteEnd);
			param.setCPUFamily(value);
			// The next pair is searched after this family's closing quote.
			start = quoteEnd;
		}

		return 0;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getlistOfDrvFolders() {
		return listOfDrvFolders;
	}

	/**
	 * Replaces the shared list used for duplicate checks in later parsing.
	 */
	public void setlistOfDrvFolders(ArrayList<String> listOfDrvFolders) {
		this.listOfDrvFolders = listOfDrvFolders;
	}
	
}
