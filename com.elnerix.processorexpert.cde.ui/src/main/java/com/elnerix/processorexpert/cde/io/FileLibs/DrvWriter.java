/*
 * Edits the text of one component's .drv driver template held in the inherited document. It adds,
 * renames and removes method, event, type, constant and inherited-item blocks by finding marker
 * lines such as %-BW_METHOD_BEGIN/%-BW_METHOD_END or %-BW_IMPLEMENT_START and splicing generated
 * text around them. The editing methods share one pattern: they copy document.get() into a
 * StringBuffer, edit the copy by indexOf/lastIndexOf offsets, and write it back with
 * document.set() in a finally block, so an early return inside the try still commits the edits
 * already made. Method and event changes are also queued on headerWriter, which Save flushes after
 * the driver is saved. CreateTemplate fills an empty document from a template and then runs the
 * RTOS, author, revision, language and compiler steps on the committed text, while static helpers
 * scan a driver file on disk for inherited items.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Struct;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.files.UtilsFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Builds on Writer, whose document, initFile, open, save and component members are used here; each
 * instance edits one driver file, located by the key resolved in its constructor.
 */
public class DrvWriter extends Writer {

	/**
	 * Component model the driver text is generated from; methods, events, types and constants are
	 * looked up here by name before any text is produced, and a missing entry usually ends an
	 * operation with 1.
	 */
	protected Component DataModel;
	/**
	 * Component name joined with item names in the generated "Common\<Name><item>.inc" include
	 * lines, used for GetName's "<Name>.drv" and substituted for "test_file" in a new template;
	 * setName can change it after construction.
	 */
	protected String Name;
	/**
	 * Queue of methods and events whose header text must be written or removed; editing methods
	 * add to it, and Save calls WritePendingHeaders after saving the driver.
	 */
	protected HeaderIncWriter headerWriter;
	/**
	 * Set only by the first two constructors; the third leaves it null, so getDriverName returns
	 * null for writers built that way.
	 */
	private String driverName;
	/**
	 * Pattern for the date stamped into template lines that end in the placeholder: two-digit
	 * month, two-digit day, four-digit year, slash separated.
	 */
	private final String DATE_FORMAT_NOW = "MM/dd/yyyy";
	/**
	 * Key under which this driver's DriverInformation sits in the component's driver info list,
	 * kept without the base driver folder; CreateTemplate, SetLanguageAndComp, ModifyCompiler and
	 * GetLanguageAndComp all look it up with it.
	 */
	private String driverKey;
	/**
	 * Held only for setInhList and getInhList; none of the editing methods here read it.
	 */
	private InheritanceList inhList = null;

	/**
	 * Opens the driver of comp. A null key becomes "<sw folder>\<Name>.drv", which is stored as
	 * driverKey, while the path actually opened is that key prefixed with the base driver folder
	 * and File.separator.
	 */
	public DrvWriter(Component comp, String key) {
		super(comp);
		this.DataModel = comp;
		this.Name = DataModel.getName();
		driverName = Name;
		headerWriter = new HeaderIncWriter(comp);
		if(key == null)
		{
		  key = comp.getDriverData().getSwFolder() + "\\"
				+ Name + ".drv";
		}
		// driverKey keeps the form without the base folder, the same form CreateTemplate and the
		// language methods use to pick the DriverInformation entry.
		this.driverKey = key;
		String initialKey = comp.getDriverData().getBaseDriverFolder()
				+ File.separator + key;
		initFile(initialKey);
	}

	/**
	 * Uses key unchanged both as driverKey and as the path opened, with no base folder added, and
	 * takes the writer name and driver name from the arguments instead of from comp.
	 */
	public DrvWriter(String name, Component comp, String key, String drvName) {
		super(comp);
		this.DataModel = comp;
		this.Name = new String(name);
		driverName = drvName;
		headerWriter = new HeaderIncWriter(comp);
		this.driverKey = key;
		initFile(key);
	}

	/**
	 * Always derives the key from the component, as the first constructor does for a null key, and
	 * additionally hands Name to the header writer; driverName is left null.
	 */
	public DrvWriter(Component comp) {
		super(comp);
		this.DataModel = comp;
		this.Name = comp.getName();
		headerWriter = new HeaderIncWriter(comp);
                headerWriter.componentName = Name;
		driverKey = comp.getDriverData().getSwFolder() + "\\"
				+ Name + ".drv";
		String initialKey = comp.getDriverData().getBaseDriverFolder()
				+ File.separator + driverKey;
		initFile(initialKey);
	}
        
	@Override
	public void initFile(String key) {
		String reference = (key == null) ? DataModel.getComponentInfo()
				.getDefaultDriver() : key;
				reference = reference.replace("\\", File.separator);
                super.initFile(reference);
				
                open();
	}
	
	/**
	 * Deletes the driver file <base driver folder>/<fileName> from the project that the component
	 * with ID componentID belongs to. An unknown component or a missing project is logged to the
	 * console and the call returns without deleting.
	 */
	public static void removeDriverFile(String fileName, String componentID)
	{
		Component comp = Container.getComponent(componentID);
		if(comp == null)
		{
			Utils_Console.logConsoleError("Component " + componentID + " not found.");
			return;
		}
		
		String projectName = Container.getProjectNameFromID(componentID);
		
		IProject project = Utils.getProject(projectName);
		if(!project.exists())
		{
			Utils_Console.logConsoleError("Project " + projectName + " not found.");
			return;
		}
	
		// For a linked component a link to the file under its linked base path is created through
		// FileUtils.createFileLink before the delete below runs on the project file.
		if(comp.isLinkedComponent())
		{
			String outsideFilePath = comp.getLinkedBasePath() + File.separator + fileName;
			FileUtils.createFileLink(outsideFilePath, projectName, fileName);
		}
		
		// The file is addressed inside the project by base driver folder plus fileName; when it
		// does not exist nothing happens and no message is logged.
		IFile ifile = project.getFile(comp.getDriverData().getBaseDriverFolder() + File.separator + fileName);
		if(ifile.exists())
		{
			try {
				// The first argument forces the delete; a CoreException is only printed, so
				// callers get no failure signal either way.
				ifile.delete(true,null);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
		
	}
        
	/**
	 * Writes a script buffer to the file at the given path relative to the folder of the named
	 * component (Container.getComponentPath), creating missing folders. A write failure is logged.
	 */
	public static void saveBufferToFile(String relativePath, String compName, String content)
	{
		File file = new File(Container.getComponentPath(compName) + File.separator + relativePath);
		// Creates any missing parent folders so that FileWriter can open the file at the joined
		// path.
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file);
			// The inner finally closes the writer even when write throws; the exception then
			// reaches the outer catch, which logs the absolute path and the message.
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			Utils_Console.logConsoleError("File " + file.getAbsolutePath() + " could not be written: " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
        
        /**
         * Formats the current time with DATE_FORMAT_NOW; a fresh SimpleDateFormat is built on each
         * call, so no formatter state is shared.
         */
        private String now() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		return sdf.format(cal.getTime());
	}

	/**
	 * Adds a method's implementation and prototype, newest first under their section markers. It
	 * returns 1 when a non-interrupt name is not among the component's methods and
	 * ERR_OUTOFBOUNDARY when a section marker is missing. It returns 0 on success and also when the
	 * method head is already in the text.
	 */
	public int AddMethod(@NonNull String methodName) {
		// Copy of the driver text; every offset below indexes into this copy, which the finally of
		// the splice block writes back to the document.
		StringBuffer tmpBuff = new StringBuffer(document.get());
		Method method;
		StringBuffer insertMethodDef = new StringBuffer();
		StringBuffer insertMethodProt = new StringBuffer();

		// Names ending in "Interrupt" skip this model check, because with HAL support their blocks
		// are built from fixed text rather than from a model method.
		if (!methodName.endsWith("Interrupt")) {
			method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(
					methodName);
			if (method == null)
				return 1;
		}
		int start = 0, end = 0;

		// Ordinary methods: the implementation block is the implement marker, a separator line,
		// the begin marker, "%ifdef <name>", one "%define! Par<param>" line per parameter,
		// "%define! RetVal" for a non-void return, the include line, and the C head.
		if (!methodName.endsWith("Interrupt")) {
                    method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(
                                    methodName);
                    Collection<Parameter> c = method.getParameters().values();
                    Iterator<Parameter> itr = c.iterator();
                    
                    insertMethodDef.append("\n%-BW_IMPLEMENT_START");
                    insertMethodDef
                                    .append("\n%-*****************************************************************************************************\n");
                    insertMethodDef.append("%-BW_METHOD_BEGIN ").append(
                                    methodName).append("\n");
                    insertMethodDef.append("%ifdef ").append(methodName).append("\n");
                    // Parameters come in getParameters().values() order, while ModifyMethod
                    // regenerates with getSortedParams(), so a later modify may reorder these
                    // define lines.
                    while (itr.hasNext()) {
                            Parameter param = itr.next();

                            insertMethodDef.append("%define! ").append("Par").append(
                                            param.getName() + "\n");

                    }
                    if (method.getReturnType().compareTo("void") != 0) {
                            insertMethodDef.append("%define! ").append("RetVal\n");
                    }
                    // Component and method names are joined with no separator, e.g. component Foo
                    // and method Enable give "%include Common\FooEnable.inc".
                    insertMethodDef.append("%include ").append("Common\\").append(
                                    Name + methodName + ".inc").append("\n");
                            
                    // A method that is not public gets "static " right before its head.
                    if (method.getPublic() == false)
                            insertMethodDef.append("static ");

                    // appendMethodHead both appends the declaration and returns it; the returned
                    // text doubles as the duplicate test below.
                    String methodHead = appendMethodHead(insertMethodDef, method, methodName);

                    // When the same head text already appears anywhere in the driver, nothing is
                    // inserted and headerWriter is not told, so calling AddMethod twice for one
                    // method yields a single block.
                    if (tmpBuff.toString().contains(methodHead))
                            return 0;

                    // The head is left open with "{" and %CODE_BEGIN; body text and closing lines
                    // are appended further down for both kinds of block.
                    insertMethodDef.append("\n{\n").append("%CODE_BEGIN").append("\n");
                }//Add code for interrupt method 
                else if (DataModel.isEnabledHALSupport()) {
                    insertMethodDef.append("\n%-BW_IMPLEMENT_START");
                    insertMethodDef
                                    .append("\n%-*****************************************************************************************************\n");
                    insertMethodDef.append("\n%-INTERNAL_METHOD_BEG  ").append(methodName);
                    insertMethodDef.append("\n%if (IntService == \"yes\")");                    
                    insertMethodDef.append("\n%include Common\\GeneralInternal.inc (").append(methodName).append(")");
                    insertMethodDef.append("\n%-************************************************************************************************************");
                    insertMethodDef.append("\n%inclSUB RTOSAdap_genISRFunctionDefinitionOpen(Int,%'ModuleName'_Interrupt,%'ModuleName'_TDeviceDataPtr,DevDataPtr)");
                    insertMethodDef.append("\n%-************************************************************************************************************");
                    insertMethodDef.append("\n").append("%CODE_BEGIN").append("\n");
                }
                
                // The body between %CODE_BEGIN and %CODE_END depends on HAL support and the name:
                // Init and DeInit get device-structure lines, an interrupt gets its own
                // placeholder, and every other method a plain placeholder comment.
                if(DataModel.isEnabledHALSupport())
                {
                  // Ordinary methods are wrapped in the reentrant begin line here and the matching
                  // end line after the body.
                  if(!methodName.endsWith("Interrupt"))
                      insertMethodDef.append("\t%inclSUB RTOSAdap_genReentrantMethodBegin()\n");
                
                  // Init declares DeviceDataPrv, allocates the device structure (returning NULL on
                  // failure), installs the interrupt vector when IntService is yes, and registers
                  // the structure.
                  if (methodName.equals("Init")){
                      insertMethodDef.append("\t/* Allocate device structure */\n");
                      insertMethodDef.append("\t").append("%'ModuleName'").append("_TDeviceDataPtr DeviceDataPrv;\n");
                      insertMethodDef.append("\t%inclSUB RTOSAdap_genDriverMemoryAlloc(DeviceDataPrv,%'ModuleName'_TDeviceData,"
                            +"return (NULL);,thread_globDefs,)\n");
                      insertMethodDef.append("\t%if (%get(IntService, Bool) = 'yes')\n");
                      insertMethodDef.append("\t/* Allocate interrupt vector */\n");
                      insertMethodDef.append("\t%inclSUB RTOSAdap_genSetInterruptVector(Interrupt,%'ModuleName'_Interrupt,"
                            +"%'ModuleName'_TDeviceDataPtr,DevDataPtr,DevDataPtr->SavedISRSettings_RTC_ISR,thread_globDefs)\n");
                      insertMethodDef.append("\t%endif\n");
                      insertMethodDef.append("\t%inclSUB RTOSAdap_registerComponentDeviceStructure(DevDataPtr,REGISTER,)\n\n");
                      insertMethodDef.append("\t/******Method is not fully implemented if you can see this comment*******/\n\n");
                     
                  }else if (methodName.equals("DeInit")){
                      // DeInit casts the passed pointer back to the device type, restores the
                      // saved interrupt vector, then frees the structure and unregisters it after
                      // the placeholder.
                      insertMethodDef.append("\t").append("%'ModuleName'").append("_TDeviceDataPtr DeviceDataPrv = "
                            +"(%'ModuleName'_TDeviceDataPtr)DeviceDataPtr;\n");
                      insertMethodDef.append("\t/* Restoring the interrupt vector */\n");
                      insertMethodDef.append("\t%inclSUB RTOSAdap_genRestoreInterruptVector(Interrupt,"
                            +"((%'ModuleName'_TDeviceDataPtr)DeviceDataPtr)->SavedISRSettings)\n");
                      insertMethodDef.append("\t%endif\n\n");
                      insertMethodDef.append("\t/******Method is not fully implemented if you can see this comment*******/\n\n");
                      insertMethodDef.append("  \t%inclSUB RTOSAdap_genDriverMemoryDealloc(DeviceDataPrv,%'ModuleName'_TDeviceData)\n");
                      insertMethodDef.append("\t%inclSUB RTOSAdap_registerComponentDeviceStructure(DeviceDataPrv,UNREGISTER,)\n");
                  }else if(methodName.endsWith("Interrupt"))
                      insertMethodDef.append("\n\t/******Interrupt Method is not fully implemented if you can see this comment*******/\n\n");
                  else
                      insertMethodDef.append("\t/******Method is not fully implemented if you can see this comment*******/\n");
                
                  if(!methodName.endsWith("Interrupt"))
                      insertMethodDef.append("\t%inclSUB RTOSAdap_genReentrantMethodEnd()\n");
                
                  // Init's return of the device pointer is appended after the reentrant end line,
                  // so it is the last statement of the body.
                  if (methodName.equals("Init"))
                      insertMethodDef.append("\treturn ((LDD_TDeviceData *)DeviceDataPrv);\n");
                  
                }else
                  insertMethodDef.append("\t/******Method is not fully implemented if you can see this comment*******/\n");
                  
                // Closing lines mirror the opening: the HAL interrupt form ends with %CODE_END,
                // the ISR close line, "%endif %-IntService" and the internal end marker; all
                // others close the brace, the %ifdef and the begin marker.
                if(methodName.endsWith("Interrupt") && DataModel.isEnabledHALSupport()){
                  insertMethodDef.append("%CODE_END").append("\n");
                  insertMethodDef.append("%inclSUB RTOSAdap_genISRFunctionDefinitionClose(Int,%'ModuleName'_Interrupt,%'ModuleName'_TDeviceDataPtr,DevDataPtr)\n");
                  insertMethodDef.append("%endif ").append("%-").append(
                                    "IntService").append("\n");
                  insertMethodDef.append("%-INTERNAL_METHOD_END  ").append(methodName);
                }else{
                  insertMethodDef.append("%CODE_END").append("\n}\n");
                  insertMethodDef.append("%endif ").append("%-").append(methodName)
                                    .append("\n");
                  insertMethodDef.append("%-BW_METHOD_END ").append(methodName)
                                    .append("\n");
                }
		// method was assigned above only for names not ending in "Interrupt", so it is fetched
		// again here; a missing entry returns 1 before either splice, leaving the document
		// untouched.
		if(!methodName.endsWith("Interrupt") || !DataModel.isEnabledHALSupport())
                {
                  method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(
                                  methodName);
                  if (method == null)
                          return 1;
                  Collection<Parameter> c = method.getParameters().values();

		// The prototype puts the include line and the head before the Par and RetVal defines, the
		// reverse of the implementation block; ModifyMethod builds its regenerated prototypes in
		// the same order.
		insertMethodProt.append("\n%-BW_DEFINITION_START");
		insertMethodProt
				.append("\n%-*****************************************************************************************************\n");
		insertMethodProt.append("%-BW_METHOD_BEGIN ").append(methodName)
				.append("\n");
		insertMethodProt.append("%ifdef ").append(methodName).append("\n");
		
		insertMethodProt.append("%include ").append("Common\\").append(
				Name + methodName + ".inc").append("\n");

                if(method.getPublic() == false)
                    insertMethodProt.append("static ");
                  
		appendMethodHead(insertMethodProt, method, methodName);

		// A prototype ends the head with ";" where the implementation opens a brace.
		insertMethodProt.append(";\n");

		Iterator<Parameter> itr = c.iterator();
		while (itr.hasNext()) {
			Parameter param = itr.next();

			insertMethodProt.append("%define! ").append("Par").append(
					param.getName() + "\n");

		}

		if (method.getReturnType().compareTo("void") != 0) {
			insertMethodProt.append("%define! ").append(" RetVal\n");
		}

		insertMethodProt.append("%endif ").append(" %-").append(methodName)
				.append("\n");
		insertMethodProt.append("%-BW_METHOD_END ").append(methodName)
				.append("\n");
                
                }else{
                  // HAL interrupt prototype: an ISR declaration line, a Description define and the
                  // GeneralInternal include, all guarded by IntService and framed by the internal
                  // begin and end markers.
                  insertMethodProt.append("\n%-BW_DEFINITION_START");
		insertMethodProt.append("\n%-*****************************************************************************************************\n");
                
                insertMethodProt.append("\n%-INTERNAL_METHOD_BEG  ").append(methodName);
                insertMethodProt.append("\n%if (IntService == \"yes\")");
                insertMethodProt.append("\n%-************************************************************************************************************");
                insertMethodProt.append("\n%inclSUB RTOSAdap_genISRFunctionDeclaration(Interrupt,%'ModuleName'_Interrupt,"
                      +"%'ModuleName'_TDeviceDataPtr, DevDataPtr)");
                insertMethodProt.append("\n%-************************************************************************************************************");
                insertMethodProt.append("\n%define Description_Interrupt interrupt handler");
                insertMethodProt.append("\n%include Common\\GeneralInternal.inc (").append(methodName).append(")");
                insertMethodProt.append("\n%endif %-(IntService == \"yes\")");
                insertMethodProt.append("\n%-INTERNAL_METHOD_END  ").append(methodName);
                
                }

		try {

			// The match starts at the newline before the marker. The end lies 21 characters later:
			// that newline plus the 20-character marker. The new block begins with the same
			// newline and marker, so the marker is kept and the method lands right after it, ahead
			// of older methods. If the marker is absent, start is -1 and this test returns
			// ERR_OUTOFBOUNDARY.
			start = tmpBuff.indexOf("\n%-BW_IMPLEMENT_START");
			end = tmpBuff.indexOf("\n%-BW_IMPLEMENT_START")
					+ "%-BW_IMPLEMENT_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}

			tmpBuff.replace(start, end, insertMethodDef.toString());

			// This is the same splice for the prototype: 22 characters are replaced, the newline
			// plus the 21-character marker, and insertMethodProt writes the marker back first. The
			// buffer already holds the new implementation here, so an ERR_OUTOFBOUNDARY return
			// here still leaves the implementation in the document.
			start = tmpBuff.indexOf("\n%-BW_DEFINITION_START");
			end = tmpBuff.indexOf("\n%-BW_DEFINITION_START")
					+ "%-BW_DEFINITION_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}

			tmpBuff.replace(start, end, insertMethodProt.toString());

			// This is reached only when both splices succeeded. An ERR_OUTOFBOUNDARY return above
			// skips registering the method with headerWriter.
			headerWriter.AddMethodsToWrite(methodName);
		} finally {
			document.set(tmpBuff.toString());
		}

		return 0;
	}

	/**
	 * Decides the block kind from the text, not from the model. It returns false only when no
	 * "%-BW_METHOD_BEGIN <name>\n" exists but "%-INTERNAL_METHOD_BEG <name>\n" does; a name found
	 * in neither form counts as public, so callers go on with the public search and fail there
	 * with their own return code.
	 */
	protected boolean isCurrMethodPublic(String methodName, String aFileBuffer) {
		int start = aFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN "
				+ methodName + "\n");
		if (start < 0) {
			start = aFileBuffer.lastIndexOf("%-INTERNAL_METHOD_BEG "
					+ methodName + "\n");
			if (start >= 0)
				return false;
		}
		return true;
	}

	/**
	 * Regenerates the head and tail of a method's implementation and its whole prototype from the
	 * model while keeping the code between %CODE_BEGIN and %CODE_END; a non-null newMethodName
	 * renames the blocks. Returns 1 when the model lacks the method or a marker is missing, 0 on
	 * success.
	 */
	public synchronized int ModifyMethod(String methodName, String newMethodName) {
		// Locate the method based on methodName
		int start = 0, end = 0;

		String localMethod = methodName;
		String localNewMethodName = newMethodName;

		StringBuffer insertMethodDef = new StringBuffer();
		StringBuffer insertMethodDef2 = new StringBuffer();
		StringBuffer insertMethodProt = new StringBuffer();

		String locateMethod = new String();
		locateMethod = localMethod;

		// From here localMethod is the name written into the text and looked up in the model,
		// while locateMethod stays the name searched for in the existing text.
		if (localNewMethodName != null) {
			localMethod = localNewMethodName;
		}

		// Header updates are queued before the model lookup, so they stay queued even when the
		// lookup below returns 1.
		if (localNewMethodName != null) {
			headerWriter.AddMethodsToWrite(localNewMethodName);
			headerWriter.AddMethodsToDelete(locateMethod);
		} else {
			headerWriter.AddMethodsToWrite(locateMethod);
		}

		// When renaming, the model must already hold the method under its new name, because that
		// is the name looked up.
		Method method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(
				localMethod);
		if (method == null)
			return 1;
                
                String lFileBuffer = document.get();
                
                // Public form. The implementation is found with lastIndexOf and the prototype
                // later with indexOf, which relies on the prototype block coming before the
                // implementation block in the text.
                if (isCurrMethodPublic(locateMethod, lFileBuffer)) {                    
                    StringBuffer tmpBuff = new StringBuffer(lFileBuffer);
                    try {
                            // getSortedParams fixes the order of the regenerated Par define lines.
                            Iterator<Parameter> itr = method.getSortedParams().iterator();
                            // write method definition
                            insertMethodDef.append("%-BW_METHOD_BEGIN ").append(
                                            localMethod).append("\n");
                            insertMethodDef.append("%ifdef ").append(localMethod).append("\n");
                            while (itr.hasNext()) {
                                    Parameter param = itr.next();
                                    insertMethodDef.append("%define! ")
                                                    .append("Par").append(param.getName() + "\n");

                            }
                            if (method.getReturnType().compareTo("void") != 0) {
                                    insertMethodDef.append("%define! ").append("RetVal\n");
                            }

                            // Add component name to .inc file 
                            insertMethodDef.append("%include ").append("Common\\").append(
                                            Name + localMethod + ".inc").append("\n");

                            if (method.getPublic() == false)
                                    insertMethodDef.append("static ");

                            // add type before method name
                            Type rtype = DataModel.getType(method.getReturnType());
                            // A return type that this component defines itself is prefixed with
                            // "%'ModuleName'_" before the head.
                            if (rtype != null)
                                    insertMethodDef.append("%'ModuleName'").append("_");

                            appendMethodHead(insertMethodDef, method, localMethod);

                            // The regenerated header ends exactly at "%CODE_BEGIN", the same point
                            // where the replaced range ends, so everything after it in the old
                            // block stays as it was.
                            insertMethodDef.append("\n{\n").append("%CODE_BEGIN");                                                                                    

                            // replace in at "%-BW_METHOD_BEGIN " + newMethodName + "\n"
                            // replace end at "%CODE_BEGIN"

                            start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN "
                                            + locateMethod + "\n");
                            // First splice: from the last begin marker for the old name through
                            // the end of the first "%CODE_BEGIN" after it.
                            end = tmpBuff.indexOf("%CODE_BEGIN", start)
                                            + "%CODE_BEGIN".length();

                            if ((start == -1) || (end == -1) || (end < start)) {
                                    return 1;
                            }

                            tmpBuff = tmpBuff.replace(start, end, insertMethodDef
                                            .toString());

                            // end was measured on the text before the splice. The name occurs 4
                            // times in the replaced header (begin marker, %ifdef, include, head),
                            // so end shifts by 4 times the length change: renaming "Init" to
                            // "Initialize" adds 6 characters per use and moves end 24 ahead.
                            end = recalculateIndex(locateMethod, localMethod, end, 4);                            
                            // write endif, method end
                            insertMethodDef2.append("%endif ").append("%-").append(
                                            localMethod).append("\n");
                            insertMethodDef2.append("%-BW_METHOD_END ").append(
                                            localMethod);

                            // replace start at "%CODE_END"
                            // replace end at "%-BW_METHOD_END " + newMethodName

                            start = tmpBuff.indexOf("%CODE_END", end)
                                            + "%CODE_END".length() + 3;
                            // The second splice starts 3 characters past "%CODE_END", skipping the
                            // "\n}\n" that closes the body, and runs to the end of the old end
                            // marker without its newline, so only the %endif line and end marker
                            // are rewritten with the new name.
                            end = tmpBuff.indexOf("%-BW_METHOD_END " + locateMethod,
                                            start)
                                            + ("%-BW_METHOD_END " + locateMethod)
                                                            .length();

                            if ((start == -1) || (end == -1) || (end < start)) {
                                    return 1;
                            }

                            tmpBuff = tmpBuff.replace(start, end, insertMethodDef2
                                            .toString());
                            // The tail holds the name twice, hence factor 2; end is reassigned
                            // below before it is read again.
                            end = recalculateIndex(locateMethod, localMethod, end, 2);
                            // method defintion
                            insertMethodProt.append("%-BW_METHOD_BEGIN ").append(localMethod)
                                            .append("\n");
                            insertMethodProt.append("%ifdef ").append(localMethod).append("\n");
                            insertMethodProt.append("%include ").append("Common\\").append(
                                            Name + localMethod + ".inc").append("\n");
                            if (method.getPublic() == false)
                                    insertMethodProt.append("static ");

                            // add type before method name
                            rtype = DataModel.getType(method.getReturnType());
                            if (rtype != null)
                                    insertMethodProt.append("%'ModuleName'").append("_");
                            appendMethodHead(insertMethodProt, method, localMethod);
                            insertMethodProt.append(";\n");

                            // write parameter
                            itr = method.getSortedParams().iterator();
                            while (itr.hasNext()) {
                                    Parameter param = itr.next();
                                    insertMethodProt.append("%define! ").append("Par")
                                                    .append(param.getName() + "\n");

                            }
                            if (method.getReturnType().compareTo("void") != 0) {
                                    insertMethodProt.append("%define! ").append(
                                                    " RetVal\n");
                            }
                            insertMethodProt.append("%endif ").append(" %-").append(
                                            localMethod).append("\n");
                            insertMethodProt.append("%-BW_METHOD_END ").append(localMethod);

                            // replace start at "%-BW_METHOD_BEGIN " + newMethodName
                            start = tmpBuff.indexOf("%-BW_METHOD_BEGIN "
                                            + locateMethod + "\n");
                            // Third splice: indexOf takes the first begin marker for the old name,
                            // the prototype, and the whole block through its end marker is
                            // replaced with freshly built text.
                            end = tmpBuff.indexOf(
                                            "%-BW_METHOD_END " + locateMethod, start)
                                            + ("%-BW_METHOD_END " + locateMethod)
                                                            .length();

                            if ((start == -1) || (end == -1) || (end < start)) {
                                    System.out.println("File Error");
                                    return 1;
                            }

                            tmpBuff = tmpBuff.replace(start, end, insertMethodProt
                                            .toString());

                            // Returning here still runs the finally, which commits tmpBuff to the
                            // document.
                            return 0;
                    } finally {
                            document.set(tmpBuff.toString());
                    }
                }
                // Modify Method if internal
                StringBuffer tmpBuff = new StringBuffer(document.get());

                // Internal form: when renaming, the "%define! Description_<old>" line is renamed
                // first, then the same three splices run with %-INTERNAL_METHOD_BEG/END markers
                // and the GeneralInternal include instead of %ifdef and the per-method include.
                try {                    
                    if (localNewMethodName != null) {
                        // lastIndexOf takes the last Description define for the old name; a
                        // missing define returns 1 before any method splice is made.
                        start = tmpBuff.lastIndexOf("%define! Description_"+locateMethod+"\n");
                        // end covers the define line through its newline: 9 for "%define! ", 12
                        // for "Description_", the name length and 1, e.g. 26 characters for a
                        // 4-letter name.
                        end = start + "%define! ".length() + "Description_".length() + locateMethod.length() + "\n".length();
                        
                        if ((start == -1) || (end == -1) || (end < start))
                          return 1;
                        
                        String newComment = "%define! Description_"+localNewMethodName+"\n";
                        tmpBuff.replace(start, end, newComment);
                    }

                    Iterator<Parameter> itr = method.getSortedParams().iterator();
                    // write method definition
                    insertMethodDef.append("%-INTERNAL_METHOD_BEG ").append(
                                    localMethod).append("\n");
                    while (itr.hasNext()) {
                            Parameter param = itr.next();
                            insertMethodDef.append("%define! ").append("Par").append(
                                            param.getName() + "\n");

                    }
                    if (method.getReturnType().compareTo("void") != 0) {
                            insertMethodDef.append("%define! ").append("RetVal\n");
                    }

                    insertMethodDef.append("%include ").append("Common\\GeneralInternal.inc (")
                    .append(localMethod).append(")\n"); 

                    if (method.getPublic() == false)
                            insertMethodDef.append("static ");

                    Type rtype = DataModel.getType(method.getReturnType());
                    if (rtype != null)
                            insertMethodDef.append("%'ModuleName'").append("_");

                    appendMethodHead(insertMethodDef, method, localMethod);

                    // As in the public form, the header ends at "%CODE_BEGIN" so the body after it
                    // is preserved.
                    insertMethodDef.append("\n{\n").append("%CODE_BEGIN");

                    // replace in at "%-INTERNAL_METHOD_BEG " + newMethodName + "\n"
                    // replace end at "%CODE_BEGIN"

                    start = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_BEG " + locateMethod+"\n");
                    end = tmpBuff
                                    .indexOf("%CODE_BEGIN", start)
                                    + "%CODE_BEGIN".length();

                    if ((start == -1) || (end == -1) || (end < start))
                            return 1;


                    tmpBuff = tmpBuff.replace(start, end, insertMethodDef
                                    .toString());
                    end = recalculateIndex(locateMethod, localMethod, end, 4);

                    insertMethodDef2.append("%-INTERNAL_METHOD_END ").append(localMethod);

                    // replace start at "%CODE_END"               
                    start = tmpBuff.indexOf("%CODE_END", end)
                                    + "%CODE_END".length() + 3;

                    // As in the public form, start is 3 characters past "%CODE_END", skipping
                    // "\n}\n", and the range ends just before the newline of the internal end
                    // marker.
                    end = tmpBuff.indexOf("%-INTERNAL_METHOD_END " +locateMethod+"\n",
                                    start)
                                    + ("%-INTERNAL_METHOD_END " + locateMethod)
                                                    .length();
                    if ((start == -1) || (end == -1) || (end < start))
                            return 1;

                    tmpBuff = tmpBuff.replace(start, end, insertMethodDef2
                                    .toString());
                    end = recalculateIndex(locateMethod, localMethod, end, 1);

                    // replace start at "%-INTERNAL_METHOD_BEG " + newMethodName
                    start = tmpBuff.indexOf("%-INTERNAL_METHOD_BEG "
                                    + locateMethod + "\n");
                    // The prototype range is located before its text is built; indexOf takes the
                    // first internal block for the old name, with the newline required after the
                    // end marker.
                    end = tmpBuff.indexOf(
                                    "%-INTERNAL_METHOD_END " + locateMethod+"\n", start)
                                    + ("%-INTERNAL_METHOD_END " + locateMethod)
                                                    .length();


                    if ((start == -1) || (end == -1) || (end < start)) {
                            System.out.println("File Error");
                            return 1;
                    }

                    // The internal prototype has no %ifdef and places the GeneralInternal include
                    // after the defines, directly before the end marker.
                    insertMethodProt.append("%-INTERNAL_METHOD_BEG ").append(
                                    localMethod).append("\n");
                    if (method.getPublic() == false)
                            insertMethodProt.append("static ");

                    // add type before method name
                    rtype = DataModel.getType(method.getReturnType());
                    if (rtype != null)
                            insertMethodProt.append("%'ModuleName'").append("_");

                    appendMethodHead(insertMethodProt, method, localMethod);
                    insertMethodProt.append(";\n");
                    // write parameter
                    itr = method.getSortedParams().iterator();
                    while (itr.hasNext()) {
                            Parameter param = itr.next();
                            insertMethodProt.append("%define! ").append("Par").append(
                                            param.getName() + "\n");

                    }
                    if (method.getReturnType().compareTo("void") != 0) {
                            insertMethodProt.append("%define! ").append(
                                            " RetVal\n");
                    }

                    insertMethodProt.append("%include ")
                    .append("Common\\GeneralInternal.inc (")
                    .append(localMethod).append(")\n"); 

                    insertMethodProt.append("%-INTERNAL_METHOD_END ").append(
                                    localMethod);
                    tmpBuff = tmpBuff.replace(start, end, insertMethodProt
                                    .toString());
                    return 0;
                } finally {
                    document.set(tmpBuff.toString());
                }

	}

	/**
	 * Removes only the last block for the name, one deletion where DeleteMethod makes two, and for
	 * internal methods also the last Description define; the method is then queued for header
	 * deletion. end stops before the newline that follows the end marker, so that newline remains.
	 */
	public synchronized int DeleteMethodLeftOvers(String MethodName) {
		// Locate the method based on methodName
		int start = 0, end;


		String lFileBuffer = document.get();
		StringBuffer tmpBuff = new StringBuffer(lFileBuffer);

                try {

                    if (isCurrMethodPublic(MethodName, lFileBuffer)) {
                            // search for method definition
                            start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN "
                                            + MethodName + "\n");
                            end = tmpBuff.lastIndexOf("%-BW_METHOD_END "
                                            + MethodName + "\n")
                                            + "%-BW_METHOD_END ".length()
                                            + MethodName.length();
                            if ((start == -1) || (end == -1) || (end < start))
                                    return 1;

                            tmpBuff = tmpBuff.delete(start, end);

                            headerWriter.AddMethodsToDelete(MethodName);
                    } else {
                            start = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_BEG "
                                            + MethodName + "\n");
                            end = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_END "
                                            + MethodName + "\n")
                                            + "%-INTERNAL_METHOD_END ".length()
                                            + MethodName.length();
                            if ((start == -1) || (end == -1) || (end < start))
                                    return 1;

                            tmpBuff = tmpBuff.delete(start, end);

                            // The define line is removed through its newline, 22 characters plus
                            // the name length; a missing define returns 1 after the block deletion
                            // is already committed by the finally.
                            start = tmpBuff.lastIndexOf("%define! Description_"+MethodName+ "\n");
                            end = start + "%define! ".length() + "Description_".length() + MethodName.length() + "\n".length();
                            
                            if ((start == -1) || (end == -1) || (end < start))
                              return 1;
                            
                            tmpBuff = tmpBuff.delete(start, end);
                            headerWriter.AddMethodsToDelete(MethodName);
                    }
		} finally {
			document.set(tmpBuff.toString());
		}
		return 0;
	}

	/**
	 * Removes both blocks of a method: lastIndexOf first hits the later block, and the repeated
	 * search then finds the earlier one. Internal methods also lose their Description define. A
	 * missing second block returns 1 after the first deletion has been committed.
	 */
	public synchronized int DeleteMethod(String MethodName) {
		// Locate the method based on methodName
		int start = 0, end;


		String lFileBuffer = document.get();
		StringBuffer tmpBuff = new StringBuffer(lFileBuffer);

                try {

                    if (isCurrMethodPublic(MethodName, lFileBuffer)) {
                            // search for method definition
                            start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN "
                                            + MethodName + "\n");
                            end = tmpBuff.lastIndexOf("%-BW_METHOD_END "
                                            + MethodName + "\n")
                                            + "%-BW_METHOD_END ".length()
                                            + MethodName.length();
                            if ((start == -1) || (end == -1) || (end < start))
                                    return 1;

                            // Each range stops before the newline after the end marker, so one
                            // line break is left where each block was.
                            tmpBuff = tmpBuff.delete(start, end);

                            // Search for method prototype
                            start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN "
                                            + MethodName + "\n");
                            end = tmpBuff.lastIndexOf("%-BW_METHOD_END "
                                            + MethodName + "\n")
                                            + "%-BW_METHOD_END ".length()
                                            + MethodName.length();

                            if ((start == -1) || (end == -1) || (end < start))
                                    return 1;

                            tmpBuff = tmpBuff.delete(start, end);

                            headerWriter.AddMethodsToDelete(MethodName);
                    } else {

                      start = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_BEG "
                                            + MethodName + "\n");
                      end = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_END "
                                      + MethodName + "\n")
                                      + "%-INTERNAL_METHOD_END ".length()
                                      + MethodName.length();
                      if ((start == -1) || (end == -1) || (end < start))
                              return 1;

                      tmpBuff = tmpBuff.delete(start, end);

                      start = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_BEG "
                                      + MethodName + "\n");
                      end = tmpBuff.lastIndexOf("%-INTERNAL_METHOD_END "
                                      + MethodName + "\n")
                                      + "%-INTERNAL_METHOD_END ".length()
                                      + MethodName.length();
                      if ((start == -1) || (end == -1) || (end < start))
                              return 1;

                      tmpBuff = tmpBuff.delete(start, end);

                      start = tmpBuff.lastIndexOf("%define! Description_"+MethodName+"\n");
                      end = start + "%define! ".length() + "Description_".length() + MethodName.length() + "\n".length();
                      
                      if ((start == -1) || (end == -1) || (end < start))
                              return 1;
                      
                      tmpBuff = tmpBuff.delete(start, end);
                      headerWriter.AddMethodsToDelete(MethodName);
                    }
		} finally {
			document.set(tmpBuff.toString());
		}
		return 0;
	}

	/**
	 * Adds an event's implementation after the event implement marker and its prototype at the
	 * event definition marker. Returns 1 for an unknown event or a missing marker, 0 on success,
	 * for "EventModule", and when the event head is already present.
	 */
	public int AddEvent(@NonNull String eventName)
	{
		int start = 0, end = 0;
		StringBuffer insertEventDef = new StringBuffer();
		StringBuffer insertEventProt = new StringBuffer();
		Event event = DataModel.getEvent(eventName);

		// eventHead is built without the closing ")" and serves both as the duplicate test and as
		// the head written into the implementation.
		String eventHead = "";

		if (event == null)
			return 1;

		//The event "EventModule"does not need to be inserted
		if (eventName.equals("EventModule"))
			return 0;

		// Parameters are taken in getParameters().values() order; ModifyEvent regenerates with
		// getSortedParams(), so a later modify may reorder them.
		Collection<Parameter> c = event.getParameters().values();
		Iterator<Parameter> itr = c.iterator();

		StringBuffer tmpBuff = new StringBuffer(document.get());

		try {

			// Build Driver implementation for event
			insertEventDef
					.append("\n%-*****************************************************************************************************\n");
			insertEventDef.append("%-BW_METHOD_BEGIN ").append(eventName).append(
					"\n");
			insertEventDef.append("%ifdef ").append(eventName).append("\n");
			insertEventDef.append("%IMPLEMENTATION").append(" ").append(
					eventName).append("\n");
			while (itr.hasNext()) {
				Parameter param = itr.next();
				insertEventDef.append("%define! ").append("Par").append(
						param.getName() + "\n");

			}

			insertEventDef.append("%include ").append("Common\\").append(
					Name + eventName + ".inc").append("\n");

			// For event OnEnd with one parameter Count of a non-component type T passed by value,
			// eventHead reads "void %OnEnd(T Count".
			eventHead += "void %" + eventName + "(";
			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				if (param.getPassing() == "Const")
					eventHead += "const ";

				/* - check for types in current component */
				Type type = DataModel.getType(param.getType());
				// Parameter types that this component defines get the "%'ModuleName'_" prefix, in
				// the implementation and in the prototype alike.
				if (type != null) {
					eventHead += "%'ModuleName'_";
				}

				eventHead += param.getType().toString() + " ";

				if (param.getPassing() == "Address")
					eventHead += "*";
				eventHead += param.getName();
				if (itr.hasNext())
					eventHead += ", ";
			}
			// The head test runs before any splice, so a duplicate returns 0 and the finally
			// writes back the unchanged copy; the event is not queued for the header then.
			if (tmpBuff.toString().contains(eventHead))
				return 0;

			insertEventDef.append(eventHead);

			insertEventDef.append(")\n{\n").append("%CODE_BEGIN").append("\n");
			insertEventDef.append("/******Write your code here*******/\n");
			insertEventDef.append("%CODE_END").append("\n}\n");
			insertEventDef.append("%endif ").append("%-").append(
					eventName).append("\n");
			insertEventDef.append("%-BW_METHOD_END ").append(eventName)
					.append("\n");

			// Unlike the method splice, the implementation is inserted right after the
			// 26-character marker text, so the marker stays put and the new block, which starts
			// with a newline, lands ahead of blocks added earlier.
			start = tmpBuff.indexOf("\n%-BW_EVENT_IMPLEMENT_START");
			end = start + "%-BW_EVENT_IMPLEMENT_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return 1;
			}

			tmpBuff = tmpBuff.insert(end, insertEventDef.toString());

			// Build Driver Event Prototype
			insertEventProt.append("\n%-BW_EVENT_DEFINITION_START");
			insertEventProt
					.append("\n%-*****************************************************************************************************\n");
			insertEventProt.append("%-BW_METHOD_BEGIN ").append(eventName)
					.append("\n");
			insertEventProt.append("%ifdef ").append(eventName).append("\n");
			insertEventProt.append("%INTERFACE").append(" ").append(eventName)
					.append("\n");
			insertEventProt.append("%include ").append("Common\\").append(
					Name + eventName + ".inc").append("\n");

			// The prototype repeats the head with the same prefix rules and closes it with ");",
			// followed by the Par defines.
			insertEventProt.append("void ").append("%" + eventName).append("(");
			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				if (param.getPassing() == "Const")
					insertEventProt.append("const ");

				/*
				 * - check for types in current component
				 */
				Type type = DataModel.getType(param.getType());
				if (type != null) {
					insertEventProt.append("%'ModuleName'").append("_");
				}

				insertEventProt.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address")
					insertEventProt.append("*");
				insertEventProt.append(param.getName());
				if (itr.hasNext())
					insertEventProt.append(", ");
			}
			insertEventProt.append(");\n");
			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				insertEventProt.append("%define! ").append("Par").append(
						param.getName() + "\n");

			}

			insertEventProt.append("%endif ").append("%-").append(
					eventName).append("\n");
			insertEventProt.append("%-BW_METHOD_END ").append(eventName);

			// The prototype replaces the newline plus marker, which insertEventProt writes back
			// first, so the marker survives and the prototype follows it.
			start = tmpBuff.indexOf("\n%-BW_EVENT_DEFINITION_START");
			end = tmpBuff.indexOf("\n%-BW_EVENT_DEFINITION_START")
					+ "%-BW_EVENT_DEFINITION_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return 1;
			}

			tmpBuff = tmpBuff.replace(start, end, insertEventProt.toString());

		} finally {
			document.set(tmpBuff.toString());
		}

		// Reached only when the try block finished without returning, i.e. both splices succeeded.
		headerWriter.AddEventsToWrite(eventName);
		return 0;
	}

	/**
	 * Rewrites an event's implementation head through "%CODE_BEGIN\n", its closing lines from
	 * "%CODE_END\n", and its whole prototype, renaming when NewEventName is non-null; the code
	 * between the two markers stays. The model is looked up under the new name.
	 */
	public synchronized int ModifyEvent(String EventName, String NewEventName) {
		// Locate the event based on its name
		StringBuffer insertEventDef = new StringBuffer();
		StringBuffer insertEventDef2 = new StringBuffer();
		StringBuffer insertEventProt = new StringBuffer();

		String locateEvent = new String();
		int start = 0, end = 0;

		locateEvent = EventName;

		if (NewEventName != null) {
			EventName = NewEventName;
		}

		Event event = DataModel.getEvent(EventName);

		if (event == null)
			return 1;

		Iterator<Parameter> itr = event.getSortedParams().iterator();

		StringBuffer tmpBuff = new StringBuffer(document.get());

		try {
			// Build Driver implementation for event

			insertEventDef.append("%-BW_METHOD_BEGIN ").append(EventName).append(
					"\n");
			insertEventDef.append("%ifdef ").append(EventName).append("\n");
			insertEventDef.append("%IMPLEMENTATION").append(" ").append(EventName)
					.append("\n");

			// write parameters
			itr = event.getSortedParams().iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				insertEventDef.append("%define! ").append("Par").append(
						param.getName() + "\n");

			}
			// add component name to .inc file for current method
			insertEventDef.append("%include ").append("Common\\").append(
					Name + EventName + ".inc").append("\n");

			insertEventDef.append("void ").append("%" + EventName).append("(");
			itr = event.getSortedParams().iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				if (param.getPassing() == "Const")
					insertEventDef.append("const ");

				// - check for types in current component
				Type type = DataModel.getType(param.getType());
				if (type != null) {
					insertEventDef.append("%'ModuleName'").append("_");
				}

				insertEventDef.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address")
					insertEventDef.append("*");
				insertEventDef.append(param.getName());
				if (itr.hasNext())
					insertEventDef.append(", ");
			}
			insertEventDef.append(")\n{\n").append("%CODE_BEGIN").append("\n");

			// replace in at "%-BW_METHOD_BEGIN " + newMethodName + "\n"
			// replace end at "%CODE_BEGIN"

			start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN " + locateEvent
					+ "\n");
			// The +1 takes in the newline after "%CODE_BEGIN", which the new head ends with as
			// well, so the line count is unchanged.
			end = tmpBuff.indexOf("%CODE_BEGIN\n", start)
					+ "%CODE_BEGIN".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return 1;
			}

			tmpBuff = tmpBuff.replace(start, end, insertEventDef.toString());

			// Factor 5: the name appears in the begin marker, %ifdef, %IMPLEMENTATION, the include
			// and the "void %<name>" line.
			end = recalculateIndex(locateEvent, EventName, end, 5);

			insertEventDef2.append("%CODE_END").append("\n}\n");
			insertEventDef2.append("%endif ").append("%-").append(EventName)
					.append("\n");
			insertEventDef2.append("%-BW_METHOD_END ").append(EventName);

			// replace start at "%CODE_END"
			// replace end at "%-BW_METHOD_END " + newMethodName
			start = tmpBuff.indexOf("%CODE_END\n", end);
			end = tmpBuff
					.indexOf("%-BW_METHOD_END " + locateEvent + "\n", start)
					+ ("%-BW_METHOD_END " + locateEvent).length();

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			tmpBuff = tmpBuff.replace(start, end, insertEventDef2.toString());

			end = recalculateIndex(locateEvent, EventName, end, 2);
					
			// method defintion
			insertEventProt.append("%-BW_METHOD_BEGIN ").append(EventName).append(
					"\n");
			insertEventProt.append("%ifdef ").append(EventName).append("\n");
			insertEventProt.append("%INTERFACE").append(" ").append(EventName)
					.append("\n");

			insertEventProt.append("void ").append("%" + EventName).append("(");
			itr = event.getSortedParams().iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				if (param.getPassing() == "Const")
					insertEventProt.append("const ");

				/*
				 * - check for types in current component
				 */
				Type type = DataModel.getType(param.getType());
				if (type != null) {
					insertEventProt.append("%'ModuleName'").append("_");
				}

				insertEventProt.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address")
					insertEventProt.append("*");
				insertEventProt.append(param.getName());
				if (itr.hasNext())
					insertEventProt.append(", ");
			}
			insertEventProt.append(");\n");
			// write parameter
			itr = event.getSortedParams().iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				insertEventProt.append("%define! ").append("Par").append(
						param.getName() + "\n");

			}
			// add component name to .inc file for current method
			insertEventProt.append("%include ").append("Common\\").append(
					Name + EventName + ".inc").append("\n");
			insertEventProt.append("%endif ").append("%-").append(EventName)
					.append("\n");
			insertEventProt.append("%-BW_METHOD_END ").append(EventName);

			// replace start at "%-BW_METHOD_BEGIN " + newMethodName
			start = tmpBuff.indexOf("%-BW_METHOD_BEGIN " + locateEvent + "\n");
			end = tmpBuff.indexOf("%-BW_METHOD_END " + locateEvent + "\n",
					start)
					+ ("%-BW_METHOD_END " + locateEvent).length();

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			tmpBuff = tmpBuff.replace(start, end, insertEventProt.toString());

			// The old name is queued for header deletion only when renaming.
			if (NewEventName != null) {
				headerWriter.AddEventsToWrite(NewEventName);
				headerWriter.AddEventsToDelete(locateEvent);
			} else
				headerWriter.AddEventsToWrite(locateEvent);

		} finally {
			document.set(tmpBuff.toString());
		}
		// Queues EventName again after the commit; when renaming, this repeats the new name queued
		// above.
		headerWriter.AddEventsToWrite(EventName);
		return 0;

	}

	/**
	 * Removes the later block (implementation) and then the earlier one (prototype), each from its
	 * begin marker to just before the newline ending its end marker; the event is queued for
	 * header deletion only when both were found.
	 */
	public synchronized int DeleteEvent(String EventName) {
		StringBuffer tmpBuff = new StringBuffer(document.get());

		try {
                        // search for event body definition
                        int start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN "
                                        + EventName + "\n");
                        int end = tmpBuff.lastIndexOf("%-BW_METHOD_END " + EventName
                                        + "\n")
                                        + "%-BW_METHOD_END ".length()
                                        + EventName.length();

                        if ((start == -1) || (end == -1) || (end < start))
                                return 1;

                        tmpBuff = tmpBuff.delete(start, end);

                        // Search for method prototype
                        start = tmpBuff.lastIndexOf("%-BW_METHOD_BEGIN " + EventName
                                        + "\n");
                        end = tmpBuff.lastIndexOf("%-BW_METHOD_END " + EventName
                                        + "\n")
                                        + "%-BW_METHOD_END ".length()
                                        + EventName.length();

                        if ((start == -1) || (end == -1) || (end < start))
                                return 1;

                        tmpBuff = tmpBuff.delete(start, end);
		} finally {
			document.set(tmpBuff.toString());
		}

		headerWriter.AddEventsToDelete(EventName);
		return 0;

	}

	/**
	 * Emits a typedef for a component type inside an include guard "#ifndef __CDEUserType_<name>".
	 * When the type has a unique name, "%'ModuleName'_" goes before the name, for example
	 * "__CDEUserType_%'ModuleName'_TMode". Types not marked for the driver return 0 without
	 * change. An unhandled kind returns ERR_INVALIDTYPE before the document is read.
	 */
	public int AddComponentType(String userTypeName) {
		int start = 0, end = 0;
		StringBuffer insertStr = new StringBuffer();

		Type type = DataModel.getType(userTypeName);

		if (type == null)
			return 1;

		if (type.getGenerateToDriver()) {
			// The guard name and the typedef name get the same unique-name prefix, which is why
			// ModifyComponentType and DeleteComponentType search for both the prefixed and the
			// plain guard.
			insertStr.append("#ifndef ");
			insertStr.append("__CDEUserType_");
			/*
			 * - check for types in current component
			 */
			if (type.getUniqueName()) {
				insertStr.append("%'ModuleName'").append("_");
			}
			insertStr.append(userTypeName).append("\n");
			insertStr.append("#define ");
			insertStr.append("__CDEUserType_");
			/*
			 * - check for types in current component
			 */
			if (type.getUniqueName()) {
				insertStr.append("%'ModuleName'").append("_");
			}
			insertStr.append(userTypeName).append("\n");

			// Each case appends the typedef body and "#endif\n"; the hint goes into a C comment
			// placed after "%>40", the form every generator in this writer uses before comments.
			switch (type.getIsType()) {
			case TRetypeType:
				insertStr.append("typedef ").append(
						type.getTypeDefined().toString()).append(" ");
				if (type.getUniqueName()) {
					insertStr.append("%'ModuleName'").append("_");
				}
				insertStr.append(userTypeName).append(";");
				insertStr.append("\t\t%>40/*").append(type.getHint()).append(
						"*/\n");
				insertStr.append("#endif\n");
				break;

			// Record fields come from the type's children cast to Struct, one line each; a field
			// flagged getIsPointerToThisType gets "*" after its type.
			case TRecordType:
				insertStr.append("typedef struct {").append(";\t\t\t\t%>40/*")
						.append(type.getHint()).append("*/\n");

				for (IFeatureBase iFeatureBase : type.getChildren().values()) {
					Struct struct = (Struct) iFeatureBase;
					if (struct.getIsPointerToThisType() == false)
						insertStr.append("\t").append(
								struct.getType() + " ").append(struct.getName())
								.append(";\t\t\t\t%>40/*").append(
										struct.getHint()).append("*/\n");
					else
						insertStr.append("\t").append(
								struct.getType() + "* ").append(
								struct.getName()).append(";\t\t\t\t%>40/*")
								.append(struct.getHint()).append("*/\n");
				}

				insertStr.append("} ");
				if (type.getUniqueName()) {
					insertStr.append("%'ModuleName'").append("_");
				}
				insertStr.append(userTypeName).append(";\n");
				insertStr.append("#endif\n");

				break;
			// Enumerators follow the key order of the type's children, and the last is followed by
			// "}\n" instead of ",\n": keys A and B give "typedef enum {\n\tA,\n\tB}\n" and then
			// the type name with ";".
			case TEnumType:
				String[] enumeration = null;
				List<String> enumList = new ArrayList<String>(type
						.getChildren().keySet());
				enumeration = enumList.toArray(new String[0]);

				insertStr.append("typedef enum {\n");

				for (int i = 0; i < enumeration.length; i++) {
					insertStr.append("\t").append(enumeration[i]);
					if (i < enumeration.length - 1)
						insertStr.append(",\n");
					else
						insertStr.append("}\n");
				}

				if (type.getUniqueName()) {
					insertStr.append("%'ModuleName'").append("_");
				}
				insertStr.append(userTypeName).append(";");
				insertStr.append("\t\t%>40/*").append(type.getHint()).append(
						"*/\n");
				insertStr.append("#endif\n");
				break;
			// Pointer types become "typedef <defined type>* <name>;".
			case TPointerType: // ^type
				insertStr.append("typedef ").append(
						type.getTypeDefined().toString()).append("* ");
				if (type.getUniqueName()) {
					insertStr.append("%'ModuleName'").append("_");
				}
				insertStr.append(userTypeName).append(";");
				insertStr.append("\t\t%>40/*").append(type.getHint()).append(
						"*/\n");
				insertStr.append("#endif\n");
				break;

			// The array typedef uses type.getName() as the declared name and getHighIndex() as the
			// bound, e.g. "typedef T X[8];" for a high index of 8.
			case TArrayType: // array type
				insertStr.append("typedef ").append(
						type.getTypeDefined().toString()).append(" ");
				if (type.getUniqueName()) {
					insertStr.append("%'ModuleName'").append("_");
				}
				insertStr.append(type.getName()).append("[").append(
						type.getHighIndex()).append("];\t\t\t\t%>40/*").append(
						type.getHint()).append("*/\n");
				insertStr.append("#endif\n");
				break;

			// A user type emits its stored definition text as is, followed by the hint comment and
			// "#endif".
			case TUserType:
				insertStr.append(type.getUserDefinition()).append(" ");
				insertStr.append("\t\t\t\t%>40/*").append(type.getHint())
						.append("*/\n");
				insertStr.append("#endif\n");
				break;
			default:
				return ErrorCodes.ERR_INVALIDTYPE;
			}
			// The finished block is searched for in the driver text; an identical block already
			// there means 0 with nothing inserted.
			StringBuffer lFileBuffer = new StringBuffer(document.get());
			if (lFileBuffer.toString().contains(insertStr))
				return 0;

			try {
				// The block is inserted one character past the end of "%-ENDUSRTYPES", i.e. just
				// after the newline that ends that marker line.
				start = lFileBuffer.indexOf("\n%-STARTUSERTYPES");
				end = lFileBuffer.indexOf("%-ENDUSRTYPES", start)
						+ "%-ENDUSRTYPES".length() + 1;

				if ((start == -1) || (end == -1) || (end < start)) {
					System.out.println("Error\n");
					return 1;
				}
				lFileBuffer.insert(end, insertStr.toString());
			} finally {
				document.set(lFileBuffer.toString());
			}

			return 0;
		} else
			return 0;
	}

	/**
	 * Deletes the old guard block, trying the "__CDEUserType_%'ModuleName'_", plain
	 * "__CDEUserType_" and "__BWUserType_%'ModuleName'_" guards in that order, then regenerates it
	 * under newName (oldName when null) through AddComponentType, which reads the document the
	 * finally here has already written.
	 */
	public synchronized int ModifyComponentType(String oldName, String newName) {
		// Locate the type definition based on oldName
		int start = 0, end = 0;
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		if (newName == null)
			newName = oldName;

		try {
			start = lFileBuffer.lastIndexOf("#ifndef __CDEUserType_%'ModuleName'_"+ oldName + "\n");

			if (start < 0) {
				start = lFileBuffer.lastIndexOf("#ifndef __CDEUserType_"
						+ oldName + "\n");
				if (start < 0)
					start = lFileBuffer
							.lastIndexOf("#ifndef __BWUserType_%'ModuleName'_"
									+ oldName + "\n");
			}

			if (start > 0) {
				// The removed block runs from the guard line through the first "#endif\n" after
				// it.
				end = lFileBuffer.indexOf("#endif\n", start)
						+ "#endif\n".length();

				if ((start == -1) || (end == -1) || (end < start))
					return 1;

				lFileBuffer.delete(start, end);

			}
		} finally {
			document.set(lFileBuffer.toString());
		}

		return AddComponentType(newName);
	}

	/**
	 * Removes the guard block for typeName; only the two __CDEUserType_ guard forms are searched
	 * here.
	 */
	public synchronized int DeleteComponentType(String typeName) {
		int start = 0, end = 0;
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
			start = lFileBuffer.lastIndexOf("#ifndef __CDEUserType_%'ModuleName'_"
					+ typeName + "\n");

			if (start < 0) {
				start = lFileBuffer.lastIndexOf("#ifndef __CDEUserType_"
						+ typeName + "\n");

				if (start < 0)
					return 1;
			}

			// end lies one character past "#endif\n", so the character following the block is
			// removed together with it.
			end = lFileBuffer.indexOf("#endif\n", start)
					+ "#endif\n".length() + 1;

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			lFileBuffer.delete(start, end);

		} finally {
			document.set(lFileBuffer.toString());
		}
		return 0;
	}

	/**
	 * Adds "#define [<prefix>]<name> <value>" with its hint comment on the line after the
	 * constants marker; constants not flagged for the driver return 0 without change.
	 */
	public synchronized int AddConstant(String constantName) {
            StringBuffer insertStr = new StringBuffer();
            int start = 0, end = 0;
            // container is the model's constants node; children counts every constant it holds,
            // including ones not generated to the driver.
            IFeatureBase container = DataModel.getChildren().get(EModelType.CONSTANTS);
                Collection<IFeatureBase> children = container.getChildren().values();
                Constant constant = (Constant) container.get(constantName);
            if (constant == null)
                return 1;

            if (constant.getGenerateToDriver()) {
                insertStr.append("#define ");

                if (constant.getUniqueName())
                    insertStr.append("%'ModuleName'").append("_");

                insertStr.append(constantName).append(" ").append(
                        constant.getConstantValue()).append("\t\t\t%>40/*")
                        .append(constant.getHint()).append("*/\n");

                StringBuffer lFileBuffer = new StringBuffer(document.get());
                // An identical define line already present means 0 with nothing changed.
                if (lFileBuffer.toString().contains(insertStr))
                    return 0;

                try {
                    // find the start of the constants place holder in the .drv file
                    start = lFileBuffer.indexOf("\n%-BW_BEAN_CONSTANTS_START");
                    // end is the start of the line after the marker line, the insertion point for
                    // the new define.
                    end = lFileBuffer.indexOf("\n", start + 1) + 1;

                    if (start == -1)
                        return 1;

                    // only one item of type constants, delete <no items consntants>
                    if (children.size() == 1) {
                        // indexOf("\n", end + 1) + 1 is the start of the following line, so
                        // exactly one line right below the marker is removed; with two or more
                        // constants in the model nothing is deleted here.
                        lFileBuffer.delete(end, lFileBuffer.indexOf("\n", end + 1) + 1);
                    }

                    lFileBuffer.insert(end, insertStr.toString());
                } finally {
                    document.set(lFileBuffer.toString());
                }

                return 0;
            } else {
                return 0;
            }
	}

	public synchronized int ModifyConstant(String constantName, String NewName) {
		StringBuffer insertStr = new StringBuffer();
		String locateConstant = new String();
		int start = 0, end = 0;
		locateConstant = constantName;

		if (NewName != null)
			constantName = NewName;

                Constant constant = (Constant) DataModel.getChildren().get(
                    EModelType.CONSTANTS).get(constantName);

		if (constant == null)
			return 1;

		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
                        start = lFileBuffer.indexOf("\n#define %'ModuleName'_"
                                        + locateConstant);
                        if (start < 0) {
                                start = lFileBuffer.indexOf("\n#define " + locateConstant);
                        }

                        end = lFileBuffer.indexOf("*/\n", start) + "*/\n".length();

                        if ((start == -1) || (end == -1) || (end < start))
                                return 1;

                        insertStr.append("\n#define ");

                        if (constant.getUniqueName())
                                insertStr.append("%'ModuleName'").append("_");

                        insertStr.append(constantName).append(" ").append(
                                        constant.getConstantValue()).append("\t\t\t%>40/*")
                                        .append(constant.getHint()).append("*/\n");

                        lFileBuffer.replace(start, end, insertStr.toString());
		} finally {
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	public synchronized int DeleteConstant(String constantName) {

		int start = 0, end = 0;
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
                  start = lFileBuffer.indexOf("\n#define %'ModuleName'_"
                                  + constantName);
                  if (start == -1) {
                          start = lFileBuffer.indexOf("\n#define " + constantName);
                  }

                  end = lFileBuffer.indexOf("*/\n", start) + "*/".length();

                  if ((start == -1) || (end == -1) || (end < start))
                          return 1;

                          lFileBuffer.delete(start, end);

		} finally {
			document.set(lFileBuffer.toString());
		}
		return 0;
	}

	/**
	 * Fills an empty document from a template and adjusts it; a non-empty document is left as is
	 * and 0 is returned. Without a component model the template defaults to ANSIC with compiler
	 * "Any". Otherwise the driver information under driverKey must exist, or ERR_FILENOTFOUND is
	 * returned.
	 */
	public int CreateTemplate() {
		int ret = 0;
		InputStreamReader inputReader = null;
		BufferedReader br = null;
		StringBuffer lFileBuffer = new StringBuffer(document.get());
		if (lFileBuffer.length() != 0)
			return ret;

		DriverInformation drvInfo;
		
		if (DataModel != null) {
                  
                  HashMap<String, DriverInformation> driverInfoList = DataModel
                          .getComponentInfo().getDriverInfoList();
			
                  // The entry is chosen by driverKey, so a writer whose key is not listed in the
                  // component's driver info returns ERR_FILENOTFOUND before any file is read.
                  drvInfo = driverInfoList.get(driverKey);
                  if (drvInfo == null) {
                          return ErrorCodes.ERR_FILENOTFOUND;
			  }
                } else {
                    // Without a model, a default DriverInformation selects the ANSIC template.
                    drvInfo = new DriverInformation();
                    drvInfo.setLanguage("ANSIC");
                    ArrayList<String> compilers = new ArrayList<String>();
                    compilers.add("Any");
                    drvInfo.setCompiler(compilers);
                }
           
		try {
			try {
			    // ANSIC drivers start from DrvTmp.drv in the CDE config folder and any other
			    // language from ASMDrvTmp.drv; both are read as UTF-8.
			    if (drvInfo.getLanguage().equals("ANSIC")) {
				inputReader = new InputStreamReader(new FileInputStream(
						Container.CDE_CONFIG_PATH + "DrvTmp.drv"), "UTF-8");
			    } else {
				    inputReader = new InputStreamReader(new FileInputStream(
						Container.CDE_CONFIG_PATH + "ASMDrvTmp.drv"), "UTF-8");
			    }

			    br = new BufferedReader(inputReader);

			   String record = new String();

                           while ((record = br.readLine()) != null) {
                             if (record.endsWith("xxxxxxxx")) {
                                     String replaced = null;
                                     replaced = record.replaceAll("xxxxxxxx", now());
				     record = replaced;
			     } else if(record.matches(".+Copyright:.+")) {
                                     String replaced = null;
                                     replaced = record.replaceFirst("%%YEAR",String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                                     record = replaced;
                             }
				lFileBuffer.append(record).append("\n");
			    }
                            inputReader.close();
			    br.close();
			}
			catch (IOException e) {
			    e.printStackTrace();
			    // A read failure returns ERR_FILENOTFOUND, but the outer finally still writes the
			    // lines read so far into the document.
			    return ErrorCodes.ERR_FILENOTFOUND;
			} finally {
			  if (inputReader != null) {
                            try {
                                    inputReader.close();
                            } catch (IOException e) {
                                    e.printStackTrace();
                            }
			  }
                          if (br != null) {
			    try {
				    br.close();
			    } catch (IOException e) {
				    e.printStackTrace();
			    }
			  }
			}

			try {
			    if(lFileBuffer.length() > 0)
			    {
			      // At most 4 occurrences of "test_file" are replaced by Name, each time the first
			      // one left, so "test_file.h" becomes "Foo.h" for component Foo and any fifth
			      // occurrence stays.
			      int i = 0;
			      while((i < 4) && (lFileBuffer.indexOf("test_file") >= 0))
			      {
				lFileBuffer.replace(lFileBuffer.indexOf("test_file"), lFileBuffer.indexOf("test_file") +"test_file".length(), Name);
				i++;
			      }
			    }
			} catch (StringIndexOutOfBoundsException e) {
				e.printStackTrace();
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}
		} finally {
			document.set(lFileBuffer.toString());
		}
            
                // These steps work on the text already committed to the document. A failing step
                // returns ERR_UNABLETOCREATE, with the earlier steps already applied.
                if (DataModel != null) {
                  // The RTOS adaptor text is added only for device components with HAL support,
                  // before the author and revision steps.
                  if(DataModel.getComponentType()==Component.DEVICE_COMPONENT && DataModel.isEnabledHALSupport()){
                    ret = AddRTOSSection();
                    if (ret != 0)
                      return ErrorCodes.ERR_UNABLETOCREATE;
                  }            
                  // Author, revision, language and compiler are filled only for device, RTOS and
                  // software components that have a default driver.
                  if((DataModel.getComponentType()==Component.DEVICE_COMPONENT || DataModel.getComponentType()==Component.RTOS_COMPONENT || DataModel.getComponentType()==Component.SW_COMPONENT)&& (DataModel.getComponentInfo().getDefaultDriver() != null)) {
          
                    ret = SetAuthor(DataModel.getComponentInfo().getAuthor());
                    if (ret != 0)
                            return ErrorCodes.ERR_UNABLETOCREATE;
          
                    // An empty version is first stored back into the model as "00.01", so
                    // AddRevision writes that value.
                    if(DataModel.getComponentInfo().getVersion().equals(""))
                            DataModel.getComponentInfo().setVersion("00.01");
          
                    ret = AddRevision(DataModel.getComponentInfo().getVersion());
                    if (ret != 0)
                            return ErrorCodes.ERR_UNABLETOCREATE;
          
                    // RTOS components get a fixed ANSIC language and no compiler guard; the others
                    // take language and compilers from the driver info under driverKey.
                    if(DataModel.getComponentType()==Component.RTOS_COMPONENT){
                      ret = SetLangAndCompDrvForRTOS();
                    }else
                      ret = SetLanguageAndComp();
            
                    if (ret != 0)
                            return ErrorCodes.ERR_UNABLETOCREATE;
                  }
                }
                
                if(DataModel != null){
                    // With HAL support an Interrupt method block is added through AddMethod, whose
                    // result is ignored; InsertCDEComment then runs for any component with a
                    // model.
                    if(DataModel.isEnabledHALSupport())
                      AddMethod("Interrupt");
                  
                  InsertCDEComment();
                }
            
		return 0;
	}
	
	/**
	 * Saves the driver text first, then flushes the header changes queued by the editing methods;
	 * returns 0 once both calls complete.
	 */
	public int Save(){
          super.save();
          headerWriter.WritePendingHeaders();
          return 0;
	}
	
	/**
	 * File name derived from Name, so a later setName changes it.
	 */
	public String GetName() {
		return Name + ".drv";
	}

	/**
	 * Normalises the revision to 5 characters before writing it: an empty value becomes "01.00", a
	 * shorter one is left-padded with zeros ("1.20" becomes "01.20"), and a longer one is cut
	 * ("01.002" becomes "01.00").
	 */
	public int AddRevision(String Revision) {

		int start = 0, end = 0;
		String localRev = new String(Revision);

		if (localRev.equals(""))
			localRev = "01.00";

		// if incremented version does not have the same length
		if (localRev.length() != "00.00".length()) {
			if (localRev.length() <= 5) {
				int len = 5 - localRev.length();
				for (int i = 0; i < len; i++) {
					localRev = "0" + localRev;
				}
			} else
				localRev = localRev.substring(0, 5);
		}

		/* Identify <driver revision> number */
		StringBuffer lFileBuffer = new StringBuffer(document.get());
		
                try {
                        // start is 14 characters past "DriverVersion", skipping the marker and one
                        // space, and exactly 5 characters there are replaced, so the template
                        // holds a 5-character version at that spot.
                        start = lFileBuffer.indexOf("DriverVersion")
                                        + "DriverVersion ".length();
                        end = start + "00.00".length();
                        if ((start == -1) || (end == -1) || (end < start))
                                return 1;
                        lFileBuffer.replace(start, end, localRev);
                } finally {
                        document.set(lFileBuffer.toString());
                }

		return 0;
	}

	/**
	 * Replaces the rest of the "DriverAuthor" line with Author, starting 14 characters after the
	 * start of the marker (the marker plus two spaces) and ending before the line's newline.
	 */
	public int SetAuthor(String Author) {
            StringBuffer lFileBuffer = new StringBuffer(document.get());
            try {
                int start = lFileBuffer.indexOf("DriverAuthor")
                                + "DriverAuthor  ".length();
                int end = lFileBuffer.indexOf("\n", start);
                if ((start == -1) || (end == -1) || (end < start))
                        return 1;
                lFileBuffer.delete(start, end);
                lFileBuffer.insert(start, Author);
            } finally {
                document.set(lFileBuffer.toString());
            }

            return 0;
	}

	/**
	 * Inserts the language of the driver info under driverKey right after "Language='", so the
	 * template's quotes enclose it, then rebuilds the compiler guard; the ModifyCompiler result is
	 * ignored.
	 */
	public int SetLanguageAndComp() {
            int start;
            if (DataModel.getComponentInfo() == null)
		return 1;

            DriverInformation drvInfo = DataModel.getComponentInfo()
                            .getDriverInfoList().get(driverKey);
            StringBuffer lFileBuffer = new StringBuffer(document.get());
            try {
                    start = lFileBuffer.indexOf("Language='") + "Language='".length();
                    if (start < 0)
                            return 1;

                    lFileBuffer.insert(start, drvInfo.getLanguage());

            } finally {
                    document.set(lFileBuffer.toString());
            }

            ModifyCompiler();


            return 0;
	}

	/**
	 * Joins the selected compiler names into the form setCompilerDriver embeds: ["cc1","cc2"]
	 * gives "cc1' & Compiler!='cc2". A null list leaves the document untouched; an empty list
	 * yields "", which only removes an old guard.
	 */
	public synchronized int ModifyCompiler() {
            DriverInformation drvInfo = DataModel.getComponentInfo()
                            .getDriverInfoList().get(driverKey);

            if(drvInfo.getCompiler()==null) {
                return 0;
            }
            String compiler = "";
            ArrayList<String> selectedCompilers =  drvInfo.getCompiler();
            for(int i=0;i<selectedCompilers.size();i++) {
                if(i!=0) {
                    compiler+="' & Compiler!='";
                }
                String selCompiler = selectedCompilers.get(i).toString();
                // A name equal to "any" in any letter case replaces the whole string with "any"
                // and ends the loop, so ["cc1","Any"] gives "any".
                if(selCompiler.toLowerCase().equals("any")) {
                    compiler = "any";
                    break;
                }
                compiler+=selCompiler;
            }

            this.setCompilerDriver(compiler);

            return 0;
	}

	/**
	 * Removes an existing "%if Compiler!='" guard through its "%endif" and the character after it,
	 * then inserts the new guard at that same position; with no guard present the insertion point
	 * is the start of the line after "%if Language".
	 */
	public void setCompilerDriver(String compiler) {
		int start;
		boolean compilerSectionFound = true;

		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			start = lFileBuffer.indexOf("%if Compiler!='");
			if (start < 0)
                        {
				start = lFileBuffer.indexOf("%if Language");
                                start = lFileBuffer.indexOf("\n", start) + 1;
                                compilerSectionFound = false;
                        }

                        if(compilerSectionFound)
                        {
                          String compilerCad = "%if Compiler!='";

                          int startNdx = lFileBuffer.indexOf(compilerCad);
                          int endNdx = lFileBuffer.indexOf("%endif", startNdx);

                          lFileBuffer.delete(startNdx, endNdx + "%endif".length() + 1);
                        }

                        if (compiler.equals(""))
                          return;  //component does not need compiler because is a internal component

			// Build compiler definition in driver
                        if (!compiler.toLowerCase().equals("any")) {
                                // For "cc1' & Compiler!='cc2" the guard reads "%if Compiler!='cc1'
                                // & Compiler!='cc2' ", then the %error line and "%endif"; "any"
                                // inserts nothing, since no restriction is written.
                                String compilerDef = "%if Compiler!='" + compiler + "' \n";
                                compilerDef += "%error^ This component is not implemented in the selected language & compiler!%--\n";
                                compilerDef += "%endif\n";

                                lFileBuffer.insert(start, compilerDef);
                        } 
                } finally
                {
			document.set(lFileBuffer.toString());
		}
	}

        /**
         * Writes ANSIC after "Language='" and deletes an indented "  %if Compiler!='" guard
         * through "%endif" plus one character; no guard is inserted for RTOS drivers.
         */
        private int SetLangAndCompDrvForRTOS() {
          StringBuffer drvString = new StringBuffer(document.get());
          int start = 0;
          try {
            start = drvString.indexOf("Language='") + "Language='".length();
            if (start < 0)
              return 1;

            drvString = drvString.insert(start, "ANSIC"); //ANSI-C for RTOS drivers

            boolean compilerSectionFound = true;

            start = drvString.indexOf("  %if Compiler!='");
            if (start < 0) {
              start = drvString.indexOf("%if Language");
              start = drvString.indexOf("\n", start) + 1;
              compilerSectionFound = false;
            }

            if(compilerSectionFound)
            {
              String compilerCad = "  %if Compiler!='";

              int startNdx = drvString.indexOf(compilerCad);
              int endNdx = drvString.indexOf("%endif", startNdx);

              drvString.delete(startNdx, endNdx + "%endif".length() + 1);
            }

          } finally{
            document.set(drvString.toString());
          }         

          return 0;
	}
        
	/**
	 * Reads the language and compiler list back from the text into the driver info under
	 * driverKey, the reverse of SetLanguageAndComp and setCompilerDriver.
	 */
	public int GetLanguageAndComp() {
		int start, end = 0;

		if (DataModel.getComponentInfo() == null)
			return 1;

		DriverInformation drvInfo = DataModel.getComponentInfo()
				.getDriverInfoList().get(driverKey);
		// Identify language and compilers
		String lFileBuffer = document.get();

		// No "Language='" means ANSIC; otherwise the language is the text up to the next quote.
		start = lFileBuffer.indexOf("Language='");
		if (start < 0)
			drvInfo.setLanguage("ANSIC");
		else {
			start += "Language='".length();

			end = lFileBuffer.indexOf("'", start);

			drvInfo.setLanguage(lFileBuffer.substring(start, end));
		}

		ArrayList<String> compilers =  new ArrayList<String>();
		
                // An empty guard "%if Compiler!=''" found at a position above 0 stands for Any.
                start = lFileBuffer.indexOf("%if Compiler!=''");
                if (start > 0) {
                	compilers.add("Any");
                }else {
                	start = lFileBuffer.indexOf("%if Compiler!='");
                	if (start >= 0) {
                		start += "%if Compiler!='".length();

                		// end stops one character before the newline, dropping the space
                		// setCompilerDriver writes after the closing quote; that quote is stripped
                		// next. For "%if Compiler!='cc1' & Compiler!='cc2' " the split yields cc1
                		// and cc2.
                		end = lFileBuffer.indexOf("\n", start) - 1;

                		String names = lFileBuffer.substring(start, end);		
                        if(names.endsWith("'")) {                		 
                            names = names.substring(0, names.length()-1);                    
                        }

                        // The split pattern allows any whitespace around "&", "!" and "=", so
                        // hand-edited guards split the same way.
                        String [] cList = names.split("'\\s*&\\s*Compiler\\s*!\\s*=\\s*'");
                        for (String compilerName: cList) {
                        	compilers.add(compilerName);
                        }                     

                	} else
                        // no compiler restriction
                        compilers.add("Any");
                }
		            
		drvInfo.setCompiler(compilers);

		return 0;
	}

	/**
	 * Puts a space and Container.appMode right after the first "CDEversion"; returns 1 with the
	 * text unchanged when the word is absent.
	 */
	private int InsertCDEComment() {
		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			int start = lFileBuffer.indexOf("CDEversion");

			if (start < 0)
				return 1;

			start += "CDEversion".length();
			lFileBuffer.insert(start, " " + Container.appMode);
		} finally {
			document.set(lFileBuffer.toString());
		}
		return 0;
	}

	/**
	 * Dispatches on the section type: initialization text, a header include section from
	 * headerWriter, or a method or event block by name; an unknown type gives null.
	 */
	public synchronized String GetSection(String NameID, int type) {
		switch (type) {
		case SectionTypes.INITIALIZATION:
			return GetInitSection();
		case SectionTypes.HEADER_INCLUDES:
			return headerWriter.getHeaderInc(NameID);
		case SectionTypes.COMP_METHOD:
			return GetSection(NameID);
		case SectionTypes.COMP_EVENT:
			return GetSection(NameID);
		}
		return null;
	}

	/**
	 * Same dispatch for writing; an unknown type returns 0 with nothing changed.
	 */
	public synchronized int SetSection(String NameID, int type, String Replace) {
		switch (type) {
		case SectionTypes.INITIALIZATION:
			return SetInitSection(Replace);
		case SectionTypes.HEADER_INCLUDES:
			return headerWriter.setHeaderInc(NameID, Replace);
		case SectionTypes.COMP_METHOD:
			return SetSection(NameID,Replace);
		case SectionTypes.COMP_EVENT:
			return SetSection(NameID,Replace);
		}
		return 0;
	}

        /**
         * Returns the last block for the name, end marker line included with its newline (+1). The
         * public search requires "\n" after the name in both markers; the internal search has no
         * newline in its patterns.
         */
        private synchronized String GetSection(String elementName)
        {
          int start = 0, end;

          String lFileBuffer = document.get();
          
          if(isCurrMethodPublic(elementName, lFileBuffer))
          {
            start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN " + elementName + "\n");
            end = lFileBuffer.lastIndexOf("%-BW_METHOD_END " +elementName + "\n") + "%-BW_METHOD_END ".length() + elementName.length() + 1;
            if ((start == -1) || (end == -1) || (end < start))
                return null;
          }
          else
          {
            start = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_BEG " + elementName);
            end = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_END " +elementName) + "%-INTERNAL_METHOD_END ".length() + elementName.length() + 1;
            if ((start == -1) || (end == -1) || (end < start))
                return null;
          }
          

          return lFileBuffer.substring(start, end);
        }

	/**
	 * Replaces exactly the range GetSection returns, so a block read with GetSection and passed
	 * back unchanged leaves the text as it was.
	 */
	private synchronized int SetSection(String elementName,String replace) {
              int start = 0, end;
              StringBuffer lFileBuffer = new StringBuffer(document.get());

              try {

                  if(isCurrMethodPublic(elementName, lFileBuffer.toString()))
                  {
                    start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN " + elementName + "\n");
                    end = lFileBuffer.lastIndexOf("%-BW_METHOD_END " + elementName + "\n") +
                    "%-BW_METHOD_END ".length() + elementName.length() + 1;
                    if ((start == -1) || (end == -1) || (end < start))
                      return 1;
                  }
                  else
                  {
                    start = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_BEG " + elementName);
                    end = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_END " + elementName) + 
                    "%-INTERNAL_METHOD_END ".length() + elementName.length() + 1;
                    if ((start == -1) || (end == -1) || (end < start))
                      return 1;
                  }

                  lFileBuffer.replace(start, end, replace);

              } finally {
                  document.set(lFileBuffer.toString());
              }
              return 0;
    }

	/**
	 * Returns the text from the last "%INITIALIZATION\n" through the end of the first "%CODE_END"
	 * after it.
	 */
	private synchronized String GetInitSection() {
		int start = 0, end = 0;

		String lFileBuffer = document.get();

		start = lFileBuffer.lastIndexOf("%INITIALIZATION\n");
		end = lFileBuffer.indexOf("%CODE_END", start) + "%CODE_END".length();

		if ((start == -1) || (end == -1) || (end < start)) {
			return null;
		}

		return (lFileBuffer.substring(start, end));
	}


	/**
	 * Replaces the same range plus the character after "%CODE_END" with a newline followed by
	 * Replace, so the written text gains a leading newline and that following character is
	 * consumed.
	 */
	private synchronized int SetInitSection(String Replace) {
		int start = 0, end = 0;

		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
			start = lFileBuffer.lastIndexOf("%INITIALIZATION\n");
			end = lFileBuffer.indexOf("%CODE_END", start)
					+ "%CODE_END".length();

			if ((start == -1) || (end == -1) || (end < start)) {
				return 1;
			}

			lFileBuffer.replace(start, end + 1, "\n" + Replace);
		} finally {
			document.set(lFileBuffer.toString());
		}

		return 0;
	}
        
        /**
         * Makes four insertions, each located in the buffer after the previous one: the adaptor
         * setup and method and event registration loops before "%INTERFACE", the device data
         * typedefs above the definition marker, the RTOS include after the module header include,
         * and the thread_globDefs lines before the custom variable marker. A missing marker
         * returns 1 after earlier insertions are committed.
         */
        private int AddRTOSSection(){
          
          int start = 0;        
          StringBuffer str = new StringBuffer();

          // The setup block passes Name as the component type and loops over the module's methods
          // and events so each one is registered with the adaptor.
          str.append("%include Common\\RTOSAdaptor.prg\n");
          str.append("%-\n");
          str.append("%- Settings of RTOS adaptor default parameters. Fill in the fields <> using Family database\n");
          str.append("%inclSUB RTOSAdap_setDefaultParameter(componentType,").append(Name).append(")\n");
          str.append("%inclSUB RTOSAdap_setDefaultParameter(componentInstanceName,%'ModuleName')\n");
          str.append("%inclSUB RTOSAdap_setDefaultParameter(allocatedDevice,)\n");
          str.append("%inclSUB RTOSAdap_setDefaultParameter(allocatedDeviceBaseAddr,)\n");
          str.append("%-\n");
          str.append("%-\n");
          str.append("%- Registration of the component to be installed as driver\n");
          str.append("%inclSUB RTOSAdap_registerComponentInstance(,)\n");
          str.append("%-\n");
          str.append("%- Methods\n");
          str.append("%:MethodCount = %BEAN_get_mthds_count(%ModuleName)\n");
          str.append("%for MethodIdx from [1..%MethodCount]\n");
          str.append("\t%define! loc_MethodName %BEAN_get_mthd_symbol(%ModuleName,%MethodIdx)\n");
          str.append("\t%inclSUB RTOSAdap_autoRegisterComponentMethodImplementation(%BEAN_get_mthd_symbol(%ModuleName,%MethodIdx))\n");
          str.append("%endfor\n");
          str.append("%- Events\n");
          str.append("%:EventCount = %BEAN_get_evnts_count(%ModuleName)\n");
          str.append("%for EventIdx from [1..%EventCount]\n");
          str.append("\t%define! loc_EventName %BEAN_get_evnt_symbol(%ModuleName,%EventIdx)\n");
          str.append("\t%inclSUB RTOSAdap_autoRegisterComponentEventImplementation(%BEAN_get_evnt_symbol(%ModuleName,%EventIdx))\n");
          str.append("%endfor\n");
          str.append("%-\n");
          str.append("%-\n");

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
              
                  start = lFileBuffer.indexOf("%INTERFACE"); 
                  
                  if (start < 0)
                          return 1;
                  
                  lFileBuffer.insert(start, str.toString());
                  
                  StringBuffer DeviceStructStr;                  
                  
                  DeviceStructStr = new StringBuffer();
                  DeviceStructStr.append("typedef struct {\n");
                  DeviceStructStr.append("\tLDD_TUserData           *UserDataPtr;\n");
                  DeviceStructStr.append("\t%if (IntService == \"yes\")\n");
                  DeviceStructStr.append("\t%inclSUB RTOSAdap_genISRSettingsVarDeclaration(SavedISRSettings,Saved settings of allocated interrupt vector)\n");
                  DeviceStructStr.append("\t%endif\n");
                  DeviceStructStr.append("}").append("%'ModuleName'").append("_TDeviceData;");
                  DeviceStructStr.append("\t\t\t%>40/* Device data structure type */\n\n");
                  DeviceStructStr.append("typedef ").append("%'ModuleName'").append("_TDeviceData *").append("%'ModuleName'")
                  .append("_TDeviceDataPtr;");
                  DeviceStructStr.append("\t\t\t%>40/* Pointer to the device data structure. */\n\n");

                  // The +1 moves past the newline, so the struct and pointer typedefs sit on their
                  // own lines directly above the "%-BW_DEFINITION_START" line.
                  start = lFileBuffer.indexOf("\n%-BW_DEFINITION_START") + 1;
                  if (start < 0)
                          return 1;

                  lFileBuffer.insert(start, DeviceStructStr.toString());

                  // RTOS adaptor includes
                  StringBuffer rtosInc = new StringBuffer();

                  rtosInc.append("\n%inclSUB RTOSAdap_genRTOSIncludes()\n");
  
                  // The +1 steps over the closing quote of the include line; rtosInc starts with
                  // "\n", so the RTOS include becomes the next line.
                  start = lFileBuffer.indexOf("#include \"%'ModuleName'.h") + "#include \"%'ModuleName'.h".length() + 1;
                  if (start < 0)
                          return 1;

                  lFileBuffer.insert(start, rtosInc.toString());
                
                  StringBuffer threadDefinitions = new StringBuffer();                  
                  // The thread lines are inserted at the newline before the custom variable
                  // marker, so they end up on the marker's preceding line.
                  threadDefinitions.append("%THREAD thread_globDefs CREATE\n");
                  threadDefinitions.append("%THREAD thread_globDefs INSERT\n");
                  threadDefinitions.append("%-\n"); 
                  start = lFileBuffer.indexOf("\n%-BW_CUSTOM_VARIABLE_START");  
                  if (start < 0)
                          return 1;

                  lFileBuffer.insert(start, threadDefinitions.toString());

          } finally {
                  document.set(lFileBuffer.toString());
          }
          return 0; 
        }

        public String getName() {
                return Name;
        }

        /**
         * Changing Name affects include names and GetName from now on, not text already written.
         */
        public void setName(String name) {
                Name = name;
        }
        
	public HeaderIncWriter getHeaderWriter() {
		return headerWriter;
	}
        
	/**
	 * Adds a block for each method and each event of the model through AddMethod and AddEvent;
	 * their results are ignored, so the return is 0 regardless of how many blocks were inserted.
	 */
	public int FillDriverInformation() {
		int ret = 0;

                                
		Iterator<IFeatureBase> itr = DataModel.getChildren().get(EModelType.METHODS).getChildren().values().iterator();
		while (itr.hasNext()) {
			Method m = (Method) itr.next();
			AddMethod(m.getMethodName());
		}
                
		Iterator<IFeatureBase> itr2 = DataModel.getChildren().get(EModelType.EVENTS).getChildren().values().iterator();
		while (itr2.hasNext()) {
			Event e = (Event) itr2.next();
			AddEvent(e.getName());
		}
                
		return ret;
	}
        
        /**
         * Removes an inherited event's description, definition and implementation blocks for
         * interfaceID, then its method-style event blocks; each step commits independently, and a
         * missing piece only makes that step return 1.
         */
        public void deleteInhEvent(String itemToDelete, String interfaceID) {
          deleteInheritedEventDescription(itemToDelete, interfaceID);
          deleteInheritedEventDefinition(itemToDelete, interfaceID);
          deleteInheritedEventImplementation(itemToDelete, interfaceID);
          deleteInheritedEvent(itemToDelete);
	}
       
        
         /**
          * Applies an inheritance list: first removes items scheduled for deletion, then walks
          * each inherited component's items, adding method blocks and regenerating event blocks.
          * An item missing from this component's model ends the whole walk with 0, leaving later
          * items unprocessed.
          */
         public int UpdateInheritedItems(InheritanceList listOfInherited) {
           if (listOfInherited.getItemsToDelete() != null) {
             Iterator<String> items = listOfInherited.getItemsToDelete().iterator();
             String itemToDelete = null;
             while (items.hasNext()) {
               itemToDelete = items.next();
               // Event and method deletions both use the list's interface name for deletion as the
               // interface ID.
               deleteInhEvent(itemToDelete,listOfInherited.getInterfaceNameForDeletion());
               deleteInheritedMethod(itemToDelete,listOfInherited.getInterfaceNameForDeletion());
             }
           }

           Iterator<InheritedComponent> i = listOfInherited
               .getInheritedComponents().iterator();

           while (i.hasNext()) {
             InheritedComponent inhComp = i.next();
             Iterator<InheritedItem> itemsIterator = inhComp.inheritedItems
                 .iterator();
             // The source component is looked up by name in the target project; its events supply
             // parameters and hints for the event blocks.
             Component tempComponent = FilterComponents.GetExistingComponent(
                 inhComp.getSourceComponentName(),
                 inhComp.getTargetProjectName());

             while (itemsIterator.hasNext()) {
               InheritedItem item = itemsIterator.next();
               // Methods in private scope are skipped; the others get blocks from
               // AddInheritedMethod, with no deletion beforehand.
               if (item.getItemType() == InheritedComponent.METHOD_ITEM) {
                 if (item.getItemScope() != InheritedComponent.PRIVATE_SCOPE){
                   Method method = (Method) DataModel.getChildren()
                       .get(EModelType.METHODS)
                       .get(item.getItemName());
                   if (method == null)
                     return 0;
                   AddInheritedMethod(tempComponent, item, inhComp);
                 }                 
               } else if (item.getItemType() == InheritedComponent.EVENT_ITEM) {

                 // Events in published scope are skipped; the others are deleted first so the
                 // regenerated description, definition and implementation are not doubled, and
                 // override scope additionally gets the method-style event blocks.
                 if (item.getItemScope() != InheritedComponent.PUBLISHED_SCOPE) {

                   Event e = DataModel.getEvent(item.getItemName());
                   if (e == null)
                     return 0;

                   deleteInhEvent(item.getItemName(),
                       inhComp.getTargetIdentifier());

                   AddInheritedEventDescription(tempComponent, item, inhComp);
                   AddInheritedEventDefinition(tempComponent, item, inhComp);
                   AddInheritedEventImplementation(tempComponent, item, inhComp);

                   if (item.getItemScope() == InheritedComponent.OVERRIDE_SCOPE) {
                     AddInheritedEvent(tempComponent, item);
                   }
                 }
               }
             }
           }

           return 0;
         }
  
        /**
         * Deletes the first two blocks framed the way AddInheritedMethod writes them, with "%endif
         * %- <name>" (a space after "%-") before the end marker; AddMethod writes "%-<name>" or "
         * %-<name>" there, so its blocks are not matched. Returns 1 if either block is missing,
         * after committing the first deletion.
         */
        public int deleteInheritedMethod(String methodName, String interfaceID) {

          int start = 0, end;

          String searchString = "%-BW_METHOD_BEGIN " + methodName + "\n"
              + "%ifdef " + methodName + "\n";

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
            start = lFileBuffer.indexOf(searchString);
            searchString = "%endif %- " + methodName + "\n"
                + "%-BW_METHOD_END " + methodName + "\n";
            end = lFileBuffer.indexOf(searchString, start)
                + searchString.length();

            if ((end == -1) || (start == -1) || (end < start))
              return 1;

            lFileBuffer.delete(start, end);

            start = 0;
            end = 0;

            searchString = "%-BW_METHOD_BEGIN " + methodName + "\n"
                + "%ifdef " + methodName + "\n";

            start = lFileBuffer.indexOf(searchString);
            searchString = "%endif %- " + methodName + "\n"
                + "%-BW_METHOD_END " + methodName + "\n";
            end = lFileBuffer.indexOf(searchString, start)
                + searchString.length();
            if ((end == -1) || (start == -1) || (end < start))
              return 1;

            lFileBuffer.delete(start, end);

          } finally {
            document.set(lFileBuffer.toString());
          }

          return 0;
        }

       
        /**
         * Builds an implementation and a prototype for an inherited method and splices them after
         * the implement and definition markers as AddMethod does. OVERRIDE_SCOPE writes the C head
         * and a body calling the inherited method; PUBLISHED_SCOPE puts the signature inside a C
         * comment and a macro in the prototype.
         */
        private int AddInheritedMethod(Component comp, InheritedItem item,InheritedComponent inhComp) {
          StringBuffer insertMethodDef = new StringBuffer();
          StringBuffer insertMethodProt = new StringBuffer();

          Method method;
          String MethodName = item.getItemName(); 
          method = (Method) DataModel.getChildren().get(EModelType.METHODS)
              .get(item.getItemName());

          if (method == null)
              return 1;

          Collection<Parameter> c = method.getParameters().values();
          Iterator<Parameter> itr = c.iterator();

          int start = 0, end = 0;

          insertMethodDef.append("\n%-BW_IMPLEMENT_START");
          insertMethodDef
              .append("\n%-*****************************************************************************************************\n");
          insertMethodDef.append("%-BW_METHOD_BEGIN ").append(MethodName)
              .append("\n");
          insertMethodDef.append("%ifdef ").append(MethodName).append("\n");
          while (itr.hasNext()) {
            Parameter param = itr.next();

            insertMethodDef.append("%define! ").append("Par").append(
                param.getName() + "\n");

          }

          if (method.getReturnType().compareTo("void") != 0) {
            insertMethodDef.append("%define! ").append("RetVal\n");
          }

          // getName() returns the same Name field, so the include line matches the one AddMethod
          // writes.
          insertMethodDef.append("%include ").append("Common\\").append(
              this.getName() + MethodName + ".inc").append("\n");

          // scope 2: overridden method
          if(item.getItemScope() == InheritedComponent.OVERRIDE_SCOPE)
          {
            // Override scope gets the static keyword and type prefix rules of AddMethod before the
            // head.
            if (method.getPublic() == false)
                insertMethodDef.append("static ");

            Type rtype = DataModel.getType(method.getReturnType());
            if (rtype != null)
                insertMethodDef.append("%'ModuleName'").append("_");

            appendMethodHead(insertMethodDef, method, MethodName);
            
            insertMethodDef.append("\n");
          }
          
          // scope 3: method published as macro
          if(item.getItemScope() == InheritedComponent.PUBLISHED_SCOPE)
          {
            // Published scope writes the signature only inside a C comment, since the macro below
            // provides the method.
            insertMethodDef.append("/*\n");
            insertMethodDef.append("\t").append(method.getReturnType()).append(" ").append("%'ModuleName'%.%").append(item.getItemName());       
            insertMethodDef.append("(");
          }else
          {
            insertMethodDef.append("{\n").append("%CODE_BEGIN").append("\n");
            insertMethodDef
                .append("\t/****** Method is not fully implemented if you can see this comment *******/\n");
            insertMethodDef.append("\t/* Calling Inherited Method */\n");
            // The call target is "%@<target id>@'ModuleName'%.<name>(", the line that
            // getOverridenMethods later matches by regex.
            insertMethodDef.append("\t%@").append(inhComp.getTargetIdentifier()).append("@").append("'ModuleName'").append("%.").append(
                item.getItemName());            
            insertMethodDef.append("(");
          }          
          
          // In published scope each parameter gets its type, with the component prefix where it
          // applies, before the name; otherwise only names are passed to the call.
          itr = c.iterator();
          while (itr.hasNext()) {
            Parameter param = itr.next();

            if (item.getItemScope() == InheritedComponent.PUBLISHED_SCOPE) {
            Type type = DataModel.getType(param.getType());
            if (type != null) {
                insertMethodDef.append("%'ModuleName'").append("_");
            }

            insertMethodDef.append(
                param.getType().toString() + " ");

            if (param.getPassing() == "Address")
                insertMethodDef.append("*");
            
            if (param.getPassing() == "Const")
              insertMethodDef.append("const ");

            }
            insertMethodDef.append(param.getName());
            if (itr.hasNext())
                insertMethodDef.append(", ");
          }
          
          if(item.getItemScope() == InheritedComponent.PUBLISHED_SCOPE)
          {
            insertMethodDef.append(")\n");
            insertMethodDef.append("\t** This method is implemented as macro\n");
            insertMethodDef.append("*/\n");
          }else
          {          
            // Only OVERRIDE_SCOPE closes the call and the body here.
            if(item.getItemScope() == InheritedComponent.OVERRIDE_SCOPE)
            {
              insertMethodDef.append(");\n");
              insertMethodDef.append("%CODE_END").append("\n}\n");
            }
          }
          insertMethodDef.append("%endif ").append("%- ").append(MethodName)
              .append("\n");
          insertMethodDef.append("%-BW_METHOD_END ").append(MethodName)
              .append("\n");

          // prototypes
          insertMethodProt.append("\n%-BW_DEFINITION_START");
          insertMethodProt
              .append("\n%-*****************************************************************************************************\n");
          insertMethodProt.append("%-BW_METHOD_BEGIN ").append(MethodName)
              .append("\n");
          insertMethodProt.append("%ifdef ").append(MethodName).append("\n");

          if(item.getItemScope() == InheritedComponent.PUBLISHED_SCOPE)
          {
            // The macro line "#define %'ModuleName'%.%<name> %@<id>@'ModuleName'%.%<name>" is what
            // getPublishedMethods matches.
            insertMethodProt.append("%-BW_PUBLISH_MACRO\n");
            insertMethodProt.append("#define ").append("%'ModuleName'%.%").append(item.getItemName()).append(" ");            
            insertMethodProt.append("%@").append(inhComp.getTargetIdentifier()).append("@").append("'ModuleName'%.%").append(
                item.getItemName()).append("\n");
          }else
          {
            if (method.getPublic() == false)
              insertMethodProt.append("static ");

            Type rtype = DataModel.getType(method.getReturnType());
            if (rtype != null)
              insertMethodProt.append("%'ModuleName'").append("_");
            
            appendMethodHead(insertMethodProt, method, MethodName);
            insertMethodProt.append(";\n");            
          }        
          
          itr = c.iterator();
          while (itr.hasNext()) {
              Parameter param = itr.next();

              insertMethodProt.append("%define! ").append("Par").append(
                      param.getName() + "\n");
          }

          if (method.getReturnType().compareTo("void") != 0) {
              insertMethodProt.append("%define! ").append(" RetVal\n");
          }

          insertMethodProt.append("%include ").append("Common\\").append(
          this.getName() + MethodName + ".inc").append("\n");


          insertMethodProt.append("%endif ").append("%- ").append(
          MethodName).append("\n");
          insertMethodProt.append("%-BW_METHOD_END ").append(MethodName).append("\n");

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {

              start = lFileBuffer.indexOf("\n%-BW_IMPLEMENT_START");
              end = lFileBuffer.indexOf("\n%-BW_IMPLEMENT_START")
                      + "%-BW_IMPLEMENT_START".length() + 1;

              if ((start == -1) || (end == -1) || (end < start)) {
                  return ErrorCodes.ERR_OUTOFBOUNDARY;
              }

              lFileBuffer.replace(start, end, insertMethodDef.toString());

              start = lFileBuffer.indexOf("\n%-BW_DEFINITION_START");
              end = lFileBuffer.indexOf("\n%-BW_DEFINITION_START")
                      + "%-BW_DEFINITION_START".length() + 1;

              if ((start == -1) || (end == -1) || (end < start)) {
                  return ErrorCodes.ERR_OUTOFBOUNDARY;
              }

              lFileBuffer.replace(start, end, insertMethodProt.toString());
          } finally {
              document.set(lFileBuffer.toString());
          }

          // Reached only after both splices succeeded and the text was committed.
          this.getHeaderWriter().AddMethodsToWrite(MethodName);

          return 0;
      }
        
        /**
         * Deletes the first implementation-shaped block (begin marker, %ifdef, %IMPLEMENTATION)
         * and then the first prototype whose "void" line follows %INTERFACE directly, the layout
         * AddInheritedEvent writes; AddEvent's prototype has the include line there and is not
         * matched.
         */
        public int deleteInheritedEvent(String eventName) {
          int start = 0, end;

          String searchString = "%-BW_METHOD_BEGIN " + eventName + "\n"
              + "%ifdef " + eventName + "\n" + "%IMPLEMENTATION" + " "
              + eventName + "\n";

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
            start = lFileBuffer.indexOf(searchString);
            searchString = "%endif %-" + eventName + "\n" + "%-BW_METHOD_END "
                + eventName + "\n";
            end = lFileBuffer.indexOf(searchString, start)
                + searchString.length();

            if ((end == -1) || (start == -1) || (end < start))
              return 1;

            lFileBuffer.delete(start, end);

            start = 0;
            end = 0;

            searchString = "%-BW_METHOD_BEGIN " + eventName + "\n"
                + "%ifdef " + eventName + "\n" + "%INTERFACE" + " "
                + eventName + "\n" + "void";

            start = lFileBuffer.indexOf(searchString);
            searchString = "%endif %-" + eventName + "\n" + "%-BW_METHOD_END "
                + eventName;
            end = lFileBuffer.indexOf(searchString, start)
                + searchString.length();
            if ((end == -1) || (start == -1) || (end < start))
              return 1;

            lFileBuffer.delete(start, end);

          } finally {
            document.set(lFileBuffer.toString());
          }

          return 0;
        }
        
        /**
         * Works like AddEvent, but parameters come from the source component's event, names are
         * written as "%'ModuleName'%.%<name>", parameter types get no prefix, and no duplicate
         * check is made.
         */
        private int AddInheritedEvent(Component comp,InheritedItem item) {
          int start = 0, end;
          StringBuffer insertEventDef = new StringBuffer();
          StringBuffer insertEventProt = new StringBuffer();
          Event event;

          String EventName = item.getItemName();          
          // The event is looked up in comp, not in DataModel.
          event = comp.getEvent(EventName);

          if (event == null)
            return 1;

          Collection<Parameter> c = event.getParameters().values();
          Iterator<Parameter> itr = c.iterator();

          // Build Driver implementation for event
          insertEventDef
                  .append("\n%-*****************************************************************************************************\n");
          insertEventDef.append("%-BW_METHOD_BEGIN ").append(EventName).append(
                  "\n");
          insertEventDef.append("%ifdef ").append(EventName).append("\n");
          insertEventDef.append("%IMPLEMENTATION").append(" ").append(EventName)
                  .append("\n");
          while (itr.hasNext()) {
                  Parameter param = itr.next();
                  insertEventDef.append("%define! ").append("Par").append(
                          param.getName() + "\n");
          }

          insertEventDef.append("%include ").append("Common\\").append(
                  this.getName() + EventName + ".inc").append("\n");

          insertEventDef.append("void ").append("%'ModuleName'%.%" + EventName).append("(");
          itr = c.iterator();
          while (itr.hasNext()) {
              Parameter param = itr.next();

            insertEventDef.append(
                      param.getType().toString() + " ");

              if (param.getPassing() == "Address")
                      insertEventDef.append("*");
              insertEventDef.append(param.getName());
              if (itr.hasNext())
                      insertEventDef.append(", ");
          }

          insertEventDef.append(")\n{\n").append("%CODE_BEGIN").append("\n");
          insertEventDef.append("/******Write your code here*******/\n");
          insertEventDef.append("%CODE_END").append("\n}\n");
          insertEventDef.append("%endif ").append("%-").append(EventName).append(
                  "\n");
          insertEventDef.append("%-BW_METHOD_END ").append(EventName).append(
                  "\n");
          
          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
              // Same insertion point as AddEvent: right after the event implement marker, ahead of
              // earlier blocks.
              start = lFileBuffer.indexOf("\n%-BW_EVENT_IMPLEMENT_START");
              end = start + "%-BW_EVENT_IMPLEMENT_START".length() + 1;

              if ((start == -1) || (end == -1) || (end < start)) {
                      return 1;
              }

              lFileBuffer.insert(end, insertEventDef.toString());

              // Build Driver Event Prototype
              insertEventProt.append("\n%-BW_EVENT_DEFINITION_START");
              insertEventProt
                      .append("\n%-*****************************************************************************************************\n");
              insertEventProt.append("%-BW_METHOD_BEGIN ").append(EventName)
                      .append("\n");
              insertEventProt.append("%ifdef ").append(EventName).append("\n");
              insertEventProt.append("%INTERFACE").append(" ").append(EventName)
                      .append("\n");


                  insertEventProt.append("void ").append("%'ModuleName'%.%" + EventName).append("(");
                  itr = c.iterator();
                  while (itr.hasNext()) {
                      Parameter param = itr.next();

                      insertEventProt.append(
                              param.getType().toString() + " ");

                      if (param.getPassing() == "Address")
                              insertEventProt.append("*");
                      insertEventProt.append(param.getName());
                      if (itr.hasNext())
                              insertEventProt.append(", ");
                  }
                  insertEventProt.append(");\n");
              itr = c.iterator();
              while (itr.hasNext()) {
                      Parameter param = itr.next();
                      insertEventProt.append("%define! ").append("Par").append(
                              param.getName() + "\n");

              }

              insertEventProt.append("%include ").append("Common\\").append(
                      this.getName() + EventName + ".inc").append("\n");

              insertEventProt.append("%endif ").append("%-").append(EventName)
                      .append("\n");
              insertEventProt.append("%-BW_METHOD_END ").append(EventName);

              start = lFileBuffer.indexOf("\n%-BW_EVENT_DEFINITION_START");
              end = lFileBuffer.indexOf("\n%-BW_EVENT_DEFINITION_START")
                      + "%-BW_EVENT_DEFINITION_START".length() + 1;

              if ((start == -1) || (end == -1) || (end < start)) {
                      return 1;
              }

              lFileBuffer.replace(start, end, insertEventProt.toString());

          } finally {
              document.set(lFileBuffer.toString());
          }

          this.getHeaderWriter().AddEventsToWrite(EventName);
          return 0;
      }
        
        /**
         * Removes the nested %ifdef block that AddInheritedEventDescription writes; the range
         * starts at its leading newline and stops before the newline after the outer "%endif %-
         * <id>", so one line break remains.
         */
        private int deleteInheritedEventDescription(String eventName, String interfaceID) {
          int start = 0, end;

          String searchString = "\n" + "%ifdef " + interfaceID +"\n" +"\t" +"%ifdef " + "@"
              + interfaceID + "@" + eventName + "\n";

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
            

            start = lFileBuffer.indexOf(searchString);
            searchString = "%endif %- @"+interfaceID+"@"+eventName+"\n" +"%endif %- "+ interfaceID;
            end = lFileBuffer.indexOf(searchString, start) + searchString.length();

            if ((end == -1) || (start == -1) || (end < start))
              return 1;

            lFileBuffer.delete(start, end);

          }finally {
              document.set(lFileBuffer.toString());
          }

          return 0;
        }
        
        /**
         * Replaces the newline before "%-BW_INTERN_COMMENTS_END" with a description block that
         * starts and ends with a newline, so the marker stays on its own line below the new block.
         */
        private int AddInheritedEventDescription(Component comp,InheritedItem item,InheritedComponent inhComp) {
          StringBuffer descriptionStr = new StringBuffer();
          int start = 0, end;
          Event eventTmp = comp.getEvent(item.getItemName());
          
          StringBuffer lFileBuffer = new StringBuffer(document.get());
          try {
            start = lFileBuffer.indexOf("\n%-BW_INTERN_COMMENTS_END");
            
            if(start == -1)
              return 1;
            
            end = start + 1;           
            
            descriptionStr.append("\n%ifdef ").append(inhComp.getTargetIdentifier()).append("\n");
            descriptionStr.append("\t").append("%ifdef " ).append("@").append(inhComp.getTargetIdentifier()).append("@")
            .append(item.getItemName()).append("\n");
            descriptionStr.append("\t\t").append("%define! " ).append("Description_%@").append(inhComp.getTargetIdentifier()).append("@")
            .append(item.getItemName()).append(" ");
            
            // The hint is flattened to one line by removing CR and LF; with no event in comp a
            // fixed private-event text and an extra blank line are written.
            if(eventTmp != null)
              descriptionStr.append(eventTmp.getHint().replaceAll("[\n\r]", "")).append(" The event services the event of the inherited component and eventually invokes other events.\n");
            else
              descriptionStr.append("Private inherited event. The event services the event of the inherited component and eventually invokes other events.\n").append("\n");
            
            descriptionStr.append("\t\t").append("%endif %- @").append(inhComp.getTargetIdentifier()).append("@")
            .append(item.getItemName()).append("\n");
            descriptionStr.append("%endif %- ").append(inhComp.getTargetIdentifier()).append("\n");
            
            lFileBuffer.replace(start, end, descriptionStr.toString());
          }finally {
            document.set(lFileBuffer.toString());
          }
          return 0;
        }
        
        /**
         * Removes the first block framed by "%-INHERITED_EVENT_BEGIN <id> <name>" and its end
         * marker. deleteInheritedEventImplementation uses the same frame, so their back-to-back
         * calls in deleteInhEvent remove the first two such blocks in text order.
         */
        private int deleteInheritedEventDefinition(String eventName, String interfaceID) {

          int start = 0, end;

          String searchString = "\n" + "%-INHERITED_EVENT_BEGIN " + interfaceID
                  + " " + eventName + "\n" + "%ifdef " + "@" + interfaceID + "@" + eventName +"\n"; 

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
              start = lFileBuffer.indexOf(searchString);
              searchString = "%endif %- @" + interfaceID + "@" + eventName + "\n" +
              "%-INHERITED_EVENT_END " + interfaceID + " " + eventName + "\n";
              end = lFileBuffer.indexOf(searchString, start)
                      + searchString.length();

              if ((end == -1) || (start == -1) || (end < start))
                  return 1;

              lFileBuffer.delete(start, end);

          } finally {
              document.set(lFileBuffer.toString());
          }

          return 0;
      }
        
        /**
         * Inserts a "void %@<id>@<name>(...);" declaration block right after the definition
         * marker; returns 1 when comp lacks the event.
         */
        private int AddInheritedEventDefinition(Component comp, InheritedItem item, InheritedComponent inhComp){
          
          StringBuffer inhEventDefinition = new StringBuffer();
          int start = 0;
          Event eventTmp = comp.getEvent(item.getItemName());
          if (eventTmp == null)
            return 1;
          
          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
            
            start = lFileBuffer.indexOf("\n%-BW_DEFINITION_START");
            if (start == -1)
              return ErrorCodes.ERR_OUTOFBOUNDARY;
            
            // start + 22 skips the newline and the 21-character marker; the block starts with a
            // newline, keeping the marker line intact.
            start += "%-BW_DEFINITION_START".length() + 1;

            Collection<Parameter> c = eventTmp.getParameters()
                    .values();
            Iterator<Parameter> itr = c.iterator();           
            
            inhEventDefinition.append("\n%-INHERITED_EVENT_BEGIN ").append(inhComp.getTargetIdentifier()).append(" ").append(item.getItemName()).append("\n");
            inhEventDefinition.append("%ifdef ").append("@").append(inhComp.getTargetIdentifier()).append("@").append(item.getItemName()).append("\n");
            inhEventDefinition.append("void %@").append(inhComp.getTargetIdentifier()).append("@").append(item.getItemName()).append("(");           
                       
            itr = c.iterator();
            while (itr.hasNext()) {
                    Parameter param = itr.next();

                    inhEventDefinition.append(
                                    param.getType().toString() + " ");

                    if (param.getPassing() == "Address")
                            inhEventDefinition.append("*");
                    inhEventDefinition.append(param.getName());
                    if (itr.hasNext())
                            inhEventDefinition.append(", ");
            }
            
            inhEventDefinition.append(");\n\n");
            inhEventDefinition.append("%endif %- @").append(inhComp.getTargetIdentifier()).append("@").append(item.getItemName()).append("\n");            
            inhEventDefinition.append("%-INHERITED_EVENT_END ").append(inhComp.getTargetIdentifier()).append(" ").append(item.getItemName()).append("\n");            
           
            lFileBuffer.insert(start, inhEventDefinition.toString());
          }finally {
              document.set(lFileBuffer.toString());
          }
          return 0;
        }
        
        /**
         * Same frame and search as deleteInheritedEventDefinition; run after it, this call finds
         * the next remaining block.
         */
        private int deleteInheritedEventImplementation(String eventName, String interfaceID) {
          int start = 0, end;

          String searchString = "\n" + "%-INHERITED_EVENT_BEGIN " + interfaceID
                  + " " + eventName + "\n" + "%ifdef " + "@" + interfaceID + "@" + eventName +"\n"; 

          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
              start = lFileBuffer.indexOf(searchString);
              searchString = "%endif %- @" + interfaceID + "@" + eventName + "\n" +
              "%-INHERITED_EVENT_END " + interfaceID + " " + eventName + "\n";
              end = lFileBuffer.indexOf(searchString, start)
                      + searchString.length();

              if ((end == -1) || (start == -1) || (end < start))
                  return 1;

              lFileBuffer.delete(start, end);

          } finally {
              document.set(lFileBuffer.toString());
          }

          return 0;
      }
  
        /**
         * Inserts the implementation block after "%-BW_IMPLEMENT_START" with a placeholder code
         * area; returns 1 when comp lacks the event.
         */
        private synchronized int AddInheritedEventImplementation(Component comp, InheritedItem item,InheritedComponent inhComp){
          
          StringBuffer inhEventImplementation = new StringBuffer();
          int start = 0;
          Event eventTmp = comp.getEvent(item.getItemName());
          if (eventTmp == null)
            return 1;
          
          StringBuffer lFileBuffer = new StringBuffer(document.get());

          try {
            
            start = lFileBuffer.indexOf("\n%-BW_IMPLEMENT_START");
            if (start == -1)
              return ErrorCodes.ERR_OUTOFBOUNDARY;
            
            // start + 21 skips the newline and the 20-character marker, so the block lands
            // directly after the marker line text.
            start += "%-BW_IMPLEMENT_START".length() + 1;

            Collection<Parameter> c = eventTmp.getParameters()
                    .values();
            Iterator<Parameter> itr = c.iterator();            
            
            inhEventImplementation.append("\n%-INHERITED_EVENT_BEGIN ").append(inhComp.getTargetIdentifier()).append(" ").append(item.getItemName()).append("\n");
            inhEventImplementation.append("%ifdef ").append("@").append(inhComp.getTargetIdentifier()).append("@").append(item.getItemName()).append("\n");            
            inhEventImplementation.append("%include ").append("Common\\GeneralInternal.inc (").append(item.getItemName()).append(")\n");
            inhEventImplementation.append("void %@").append(inhComp.getTargetIdentifier()).append("@").append(item.getItemName()).append("(");            
            
                       
            itr = c.iterator();
            while (itr.hasNext()) {
                    Parameter param = itr.next();

                    inhEventImplementation.append(
                                    param.getType().toString() + " ");

                    if (param.getPassing() == "Address")
                            inhEventImplementation.append("*");
                    inhEventImplementation.append(param.getName());
                    if (itr.hasNext())
                            inhEventImplementation.append(", ");
            }
            
            inhEventImplementation.append(")\n{\n");
            inhEventImplementation.append("%CODE_BEGIN").append("\n");
            inhEventImplementation.append("\t/* Write your code here ... */\n");
            
            // In OVERRIDE_SCOPE the code area also gets an empty %ifdef/%endif pair on the event
            // name.
            if(item.getItemScope() == InheritedComponent.OVERRIDE_SCOPE)
            {
              inhEventImplementation.append("\t/* Calling inherited event */\n");
              inhEventImplementation.append("\t").append("%ifdef ").append(item.getItemName()).append("\n");
              inhEventImplementation.append("\t").append("%endif ").append(item.getItemName()).append("\n");
            }
            inhEventImplementation.append("%CODE_END").append("\n}\n");
            inhEventImplementation.append("%endif %- @").append(inhComp.getTargetIdentifier()).append("@").append(item.getItemName()).append("\n");            
            inhEventImplementation.append("%-INHERITED_EVENT_END ").append(inhComp.getTargetIdentifier()).append(" ").append(item.getItemName()).append("\n");            
           
            lFileBuffer.insert(start, inhEventImplementation.toString());
          }finally {
              document.set(lFileBuffer.toString());
          }
          return 0;
        }

	/**
	 * Assembly counterpart of AddMethod: public methods get BW_METHOD markers with %ifdef and
	 * their own include, others INTERNAL_METHOD markers and the GeneralInternal include; the body
	 * is a label with a RET stub and the prototype an .EXTRN line. Both are spliced after their
	 * markers, newest first, with no duplicate check.
	 */
	public synchronized int AddASMMethod(String MethodName) {
		Method method;
		StringBuffer insertMethodDef = new StringBuffer();
		StringBuffer insertMethodProt = new StringBuffer();

		method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(MethodName);

		if (method == null)
			return 1;

		// BUild driver body for current method
		int start = 0, end = 0;
		Collection<Parameter> c = method.getParameters().values();
		Iterator<Parameter> itr = c.iterator();
		insertMethodDef.append("\n%-BW_IMPLEMENT_START");
		insertMethodDef
				.append("\n%-*****************************************************************************************************\n");
                if(method.getPublic() == false)
                {
                  insertMethodDef.append("%-INTERNAL_METHOD_BEG ").append(MethodName)
                  .append("\n");
                }
                else
                {
                  insertMethodDef.append("%-BW_METHOD_BEGIN ").append(MethodName)
                      .append("\n");
                  insertMethodDef.append("%ifdef ").append(MethodName).append("\n");
                }
            

		// Write parameters section
		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertMethodDef.append("%define! ").append("Par").append(
					param.getName() + "\n");

		}
		// write parameter
		if (method.getReturnType().compareTo("void") != 0) {
			insertMethodDef.append("%define! ").append("RetVal\n");
		}
            
                // add component name to .inc file for current method
                if(method.getPublic() == false)
                {
                  insertMethodDef.append("%include ").append("Common\\GeneralInternal.inc ").append("(").append(MethodName).append(")")
                  .append("\n");
                }
                else
                {
                  insertMethodDef.append("%include ").append("Common\\").append(Name + MethodName + ".inc").append("\n");
                }
		// block for implement code
                if(method.getPublic() == false)
                {
                  // Non-public labels use "%ModuleName%." and public ones "%'ModuleName'%.%"
                  // before the method name; the .EXTRN lines below follow the same split.
                  insertMethodDef.append(".PUBLIC ").append("%ModuleName%." + MethodName).append(":\n");
                }else
                {
                  insertMethodDef.append(".PUBLIC ").append(
                      "%'ModuleName'%.%" + MethodName).append(":\n");
                }

		insertMethodDef.append("%CODE_BEGIN").append("\n\n");
		insertMethodDef
				.append("\t  ; If you see this comment in generated code, it means that method is not implemented yet ... \n");
		insertMethodDef.append("\tRET\n");
		insertMethodDef.append("%CODE_END").append("\n");
                
                if(method.getPublic() == false)
                {
                  insertMethodDef.append("%-INTERNAL_METHOD_END ").append(MethodName).append("\n");
                }else
                {
                  insertMethodDef.append("%endif ").append("%-").append(MethodName)
                  .append("\n");
                  insertMethodDef.append("%-BW_METHOD_END ").append(MethodName)
                  .append("\n");
                }

                // Prototype part
		method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(MethodName);
		c = method.getParameters().values();

		insertMethodProt.append("\n%-BW_DEFINITION_START");
		insertMethodProt
				.append("\n%-*****************************************************************************************************\n");
                if(method.getPublic() == false)
                {
                  insertMethodProt.append("%-INTERNAL_METHOD_BEG ").append(MethodName).append("\n");
                }
                else
                {
                  insertMethodProt.append("%-BW_METHOD_BEGIN ").append(MethodName).append("\n");
                  insertMethodProt.append("%ifdef ").append(MethodName).append("\n");
                }

		// Asm extern definition

                if(method.getPublic() == false)
                {
                  insertMethodProt.append(".EXTRN ").append("%ModuleName%." + MethodName).append("\n");
                }else
                {
                  insertMethodProt.append(".EXTRN ").append(
                      "%'ModuleName'%.%" + MethodName).append("\n");
                }
		// Write parameters section
		itr = c.iterator();
		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertMethodProt.append("%define! ").append("Par").append(
					param.getName() + "\n");
		}

		if (method.getReturnType().compareTo("void") != 0) {
			insertMethodProt.append("%define! ").append(" RetVal\n");
		}

                // add component name to .inc file for current method
                if(method.getPublic() == false)
                {
                  insertMethodProt.append("%include ").append("Common\\GeneralInternal.inc ").append("(").append(MethodName).append(")")
                  .append("\n");
                }
                else
                {
                  insertMethodProt.append("%include ").append("Common\\").append(Name + MethodName + ".inc").append("\n");
                }

                if(method.getPublic() == false)
                {
                  insertMethodProt.append("%-INTERNAL_METHOD_END ").append(MethodName).append("\n");
                }else
                {
                  insertMethodProt.append("%endif ").append(" %-").append(MethodName).append("\n");
                  insertMethodProt.append("%-BW_METHOD_END ").append(MethodName).append("\n");
                }

		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {

			// Same splice as AddMethod: the newline plus marker is replaced by a block that writes
			// the marker back first.
			start = lFileBuffer.indexOf("\n%-BW_IMPLEMENT_START");
			end = lFileBuffer.indexOf("\n%-BW_IMPLEMENT_START")
					+ "%-BW_IMPLEMENT_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start))
				return ErrorCodes.ERR_OUTOFBOUNDARY;

			lFileBuffer.replace(start, end, insertMethodDef.toString());

			start = lFileBuffer.indexOf("\n%-BW_DEFINITION_START");
			end = lFileBuffer.indexOf("\n%-BW_DEFINITION_START")
					+ "%-BW_DEFINITION_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start))
				return ErrorCodes.ERR_OUTOFBOUNDARY;

			lFileBuffer.replace(start, end, insertMethodProt.toString());
		} finally {
			document.set(lFileBuffer.toString());
		}

		headerWriter.AddMethodsToWrite(MethodName);
		return 0;
	}

	/**
	 * Finds the old block in either public or internal form and rewrites it in the form the model
	 * gives now, so a change of getPublic switches the markers; the code between %CODE_BEGIN and
	 * %CODE_END stays. Header changes are queued only after the text is committed and nothing
	 * failed.
	 */
	public synchronized int ModifyASMMethod(String MethodName,
			String NewMethodName) {
            int start = 0, end = 0;

            StringBuffer insertMethodDef = new StringBuffer();
            StringBuffer insertMethodDef2 = new StringBuffer();
            StringBuffer insertMethodProt = new StringBuffer();

            String locateMethod = new String();

            locateMethod = MethodName;

            if (NewMethodName != null) {
                    MethodName = NewMethodName;
            }

            Method method;
            method = (Method) DataModel.getChildren().get(EModelType.METHODS).get(MethodName);

            if (method == null)
                return 1;

            Collection<Parameter> c = method.getParameters().values();
            Iterator<Parameter> itr = c.iterator();

            StringBuffer lFileBuffer = new StringBuffer(document.get());

            try {

                // The later block, the implementation, is located first, in either marker form.
                start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN "
                                + locateMethod + "\n");
                if(start < 0)
                    start = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_BEG "
                                + locateMethod + "\n");
                
                end = lFileBuffer.indexOf("%CODE_BEGIN", start)
                                + "%CODE_BEGIN".length();

                if ((start == -1) || (end == -1) || (end < start)) {
                        return 1;
                }

                if(method.getPublic() == false)
                {
                  insertMethodDef.append("%-INTERNAL_METHOD_BEG ").append(MethodName)
                  .append("\n");
                }
                else
                {
                  insertMethodDef.append("%-BW_METHOD_BEGIN ").append(MethodName)
                      .append("\n");
                   insertMethodDef.append("%ifdef ").append(MethodName).append("\n");
                }
                while (itr.hasNext()) {
                        Parameter param = itr.next();

                        insertMethodDef.append("%define! ").append("Par").append(
                                        param.getName() + "\n");

                }
                if (method.getReturnType().compareTo("void") != 0) {
                        insertMethodDef.append("%define! ").append("RetVal\n");
                }

                // add component name to .inc file 
                if(method.getPublic() == false)
                {
                  insertMethodDef.append("%include ").append("Common\\GeneralInternal.inc ").append("(").append(MethodName).append(")")
                  .append("\n");
                }
                else
                {
                  insertMethodDef.append("%include ").append("Common\\").append(Name + MethodName + ".inc")
                  .append("\n");
                }

                // block for implement code
                if(method.getPublic() == false)
                {
                  insertMethodDef.append(".PUBLIC ").append("%ModuleName%." + MethodName).append(":\n");
                }else
                {
                  insertMethodDef.append(".PUBLIC ").append(
                      "%'ModuleName'%.%" + MethodName).append(":\n");
                }

                insertMethodDef.append("%CODE_BEGIN").append("\n\n");

                lFileBuffer.replace(start, end, insertMethodDef.toString());

                // Searching from start, which the splice did not move, reaches this block's
                // %CODE_END; the +1 skips its newline.
                start = lFileBuffer.indexOf("%CODE_END", start) + "%CODE_END".length() + 1;

                // The end marker is tried in public form first, then internal, and the range stops
                // before the marker line's newline.
                end = lFileBuffer
                                .indexOf("%-BW_METHOD_END " + locateMethod + "\n", start);
                if(end < 0)
                    end = lFileBuffer
                                    .indexOf("%-INTERNAL_METHOD_END " + locateMethod + "\n", start)
                                    + ("%-INTERNAL_METHOD_END " + locateMethod).length();
                else
                    end += ("%-BW_METHOD_END " + locateMethod).length();

                if ((start == -1) || (end == -1) || (end < start))
                        return 1;

                if(method.getPublic() == false)
                {
                  insertMethodDef2.append("%-INTERNAL_METHOD_END ").append(MethodName).append("\n");
                }
                else
                {
                  insertMethodDef2.append("%endif ").append("%-").append(MethodName)
                      .append("\n");
                  insertMethodDef2.append("%-BW_METHOD_END ").append(MethodName).append("\n");
                }

                lFileBuffer.replace(start, end, insertMethodDef2.toString());

                // method declaration
                start = lFileBuffer.indexOf("%-BW_METHOD_BEGIN "
                                + locateMethod + "\n");
                // indexOf now picks the earlier block for the old name, the prototype, which is
                // replaced whole.
                if(start < 0)
                    start = lFileBuffer.indexOf("%-INTERNAL_METHOD_BEG "
                                + locateMethod + "\n");
                
                end = lFileBuffer.indexOf("%-BW_METHOD_END " + locateMethod + "\n", start);
                if(end < 0)
                    end = lFileBuffer.indexOf("%-INTERNAL_METHOD_END " + locateMethod + "\n", start)
                                    + ("%-INTERNAL_METHOD_END " + locateMethod).length();
                else
                    end += ("%-BW_METHOD_END " + locateMethod).length();

                if ((start == -1) || (end == -1) || (end < start)) {
                        System.out.println("File Error");
                        return 1;
                }

                if(method.getPublic() == false)
                {
                  insertMethodProt.append("%-INTERNAL_METHOD_BEG ").append(MethodName).append("\n");
                }
                else
                {
                  insertMethodProt.append("%-BW_METHOD_BEGIN ").append(MethodName).append("\n");
                  insertMethodProt.append("%ifdef ").append(MethodName).append("\n");
                }

                if(method.getPublic() == false)
                {
                  insertMethodProt.append(".EXTRN ").append("%ModuleName%." + MethodName).append("\n");
                }else
                {
                  insertMethodProt.append(".EXTRN ").append(
                      "%'ModuleName'%.%" + MethodName).append("\n");
                }
                // write parameters
                itr = c.iterator();
                while (itr.hasNext()) {
                        Parameter param = itr.next();

                        insertMethodProt.append("%define! ").append("Par").append(
                                        param.getName() + "\n");
                }

                if (method.getReturnType().compareTo("void") != 0) {
                        insertMethodProt.append("%define! ").append(" RetVal\n");
                }

                // add component name to .inc file 
                if(method.getPublic() == false)
                {
                  insertMethodProt.append("%include ").append("Common\\GeneralInternal.inc ").append("(").append(MethodName).append(")")
                  .append("\n");
                }
                else
                {
                  insertMethodProt.append("%include ").append("Common\\").append(Name + MethodName + ".inc")
                  .append("\n");
                }

                if(method.getPublic() == false)
                {
                  insertMethodProt.append("%-INTERNAL_METHOD_END ").append(MethodName).append("\n");
                }
                else
                {
                  insertMethodProt.append("%endif ").append(" %-").append(MethodName)
                      .append("\n");
                  insertMethodProt.append("%-BW_METHOD_END ").append(MethodName);
                }

                lFileBuffer.replace(start, end, insertMethodProt.toString());
            } finally {
                    document.set(lFileBuffer.toString());
            }

            // The old name is queued for deletion only when renaming.
            if (NewMethodName != null) {
                    headerWriter.AddMethodsToWrite(NewMethodName);
                    headerWriter.AddMethodsToDelete(locateMethod);
            } else
                    headerWriter.AddMethodsToWrite(locateMethod);

            return 0;
        }

	/**
	 * Deletes the later and then the earlier block for the name, each time in whichever marker
	 * form is found; the method is queued for header deletion only if both were found.
	 */
	public synchronized int DeleteASMMethod(String MethodName) {
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
                        int start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN "
                                        + MethodName + "\n");
                        int end;
                        if(start < 0)
                        {
                          start = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_BEG "
                                        + MethodName + "\n");
                          end = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_END "
                                          + MethodName + "\n")
                                          + "%-INTERNAL_METHOD_END ".length()
                                          + MethodName.length();
                        }else
                        {
                          end = lFileBuffer.lastIndexOf("%-BW_METHOD_END "
                                        + MethodName + "\n")
                          + "%-BW_METHOD_END ".length()
                          + MethodName.length();
                        }
                        
                        if ((start == -1) || (end == -1) || (end < start))
                                return 1;

                        lFileBuffer.delete(start, end);

                        // Update the start,end information
                        start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN "
                                        + MethodName + "\n");
                        if(start < 0)
                        {
                          start = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_BEG "
                                        + MethodName + "\n");
                          end = lFileBuffer.lastIndexOf("%-INTERNAL_METHOD_END "
                                          + MethodName + "\n")
                                          + "%-INTERNAL_METHOD_END ".length()
                                          + MethodName.length();
                        }else
                        {
                          end = lFileBuffer.lastIndexOf("%-BW_METHOD_END "
                                        + MethodName + "\n")
                          + "%-BW_METHOD_END ".length()
                          + MethodName.length();
                        }        
                        if ((start == -1) || (end == -1) || (end < start))
                                return 1;
                        lFileBuffer.delete(start, end);

		} finally {
			document.set(lFileBuffer.toString());
		}
		headerWriter.AddMethodsToDelete(MethodName);
		return 0;

	}

	/**
	 * Adds an assembly event: the implementation, with a .PUBLIC label and a RET stub, goes right
	 * after the event implement marker, and the prototype with .EXTRN replaces and restores the
	 * event definition marker. Returns 1 for an unknown event or a missing marker.
	 */
	public synchronized int AddASMEvent(String EventName) {
		int start = 0, end = 0;
		StringBuffer insertEventDef = new StringBuffer();
		StringBuffer insertEventProt = new StringBuffer();
		Event event;

		event = DataModel.getEvent(EventName);

		if (event == null)
			return 1;

		Collection<Parameter> c = event.getParameters().values();
		Iterator<Parameter> itr = c.iterator();

		// Build Driver implementation for event
		insertEventDef
				.append("\n%-*****************************************************************************************************\n");
		insertEventDef.append("%-BW_METHOD_BEGIN ").append(EventName).append(
				"\n");
		insertEventDef.append("%ifdef ").append(EventName).append("\n");
		insertEventDef.append("%IMPLEMENTATION").append(" ").append(EventName)
				.append("\n");
		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertEventDef.append("%define! ").append("Par").append(
					param.getName() + "\n");
		}

		insertEventDef.append("%include ").append("Common\\").append(
				Name + EventName + ".inc").append("\n");

		// The label name is "%" plus the event name, both in .PUBLIC and in the label line below;
		// ModifyASMEvent locates the header's end by that label line.
		insertEventDef.append(".PUBLIC %" + EventName).append("\n");

		insertEventDef.append("%" + EventName).append(":\n");
		insertEventDef.append("\t; Write your code here\n");
		insertEventDef.append("\tRET\n\n");

		insertEventDef.append("%endif ").append("%-").append(EventName).append(
				"\n");
		insertEventDef.append("%-BW_METHOD_END ").append(EventName).append(
				"\n");

		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
			start = lFileBuffer.indexOf("\n%-BW_EVENT_IMPLEMENT_START");
			end = start + "%-BW_EVENT_IMPLEMENT_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return 1;
			}

			lFileBuffer.insert(end, insertEventDef.toString());

			// Build Driver Event Prototype
			insertEventProt.append("\n%-BW_EVENT_DEFINITION_START");
			insertEventProt
					.append("\n%-*****************************************************************************************************\n");
			insertEventProt.append("%-BW_METHOD_BEGIN ").append(EventName)
					.append("\n");
			insertEventProt.append("%ifdef ").append(EventName).append("\n");
			insertEventProt.append("%INTERFACE").append(" ").append(EventName)
					.append("\n");

			insertEventProt.append(".EXTRN %" + EventName).append("\n");

			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				insertEventProt.append("%define! ").append("Par").append(
						param.getName() + "\n");

			}

			insertEventProt.append("%include ").append("Common\\").append(
					Name + EventName + ".inc").append("\n");

			insertEventProt.append("%endif ").append("%-").append(
					EventName).append("\n");
			insertEventProt.append("%-BW_METHOD_END ").append(EventName);

			start = lFileBuffer.indexOf("\n%-BW_EVENT_DEFINITION_START");
			end = lFileBuffer.indexOf("\n%-BW_EVENT_DEFINITION_START")
					+ "%-BW_EVENT_DEFINITION_START".length() + 1;

			if ((start == -1) || (end == -1) || (end < start)) {
				return 1;
			}

			lFileBuffer.replace(start, end, insertEventProt.toString());

		} finally {
			document.set(lFileBuffer.toString());
		}

		headerWriter.AddEventsToWrite(EventName);
		return 0;
	}

	/**
	 * Rewrites the implementation head up to and including the "%<name>:" label line, then the
	 * %endif and end marker pair, then the whole prototype; the assembly between label and %endif
	 * is kept.
	 */
	public synchronized int ModifyASMEvent(String EventName, String NewEventName) {
		// Locate the event based on its name
		StringBuffer insertEventDef = new StringBuffer();
		StringBuffer insertEventDef2 = new StringBuffer();
		StringBuffer insertEventProt = new StringBuffer();

		String locateEvent = new String();
		int start = 0, end = 0;

		locateEvent = EventName;

		if (NewEventName != null) {
			EventName = NewEventName;
		}

		Event event = DataModel.getEvent(EventName);

		if (event == null)
			return 1;

		Collection<Parameter> c = event.getParameters().values();
		Iterator<Parameter> itr = c.iterator();

		// find start position
		insertEventDef.append("%-BW_METHOD_BEGIN ").append(EventName).append(
				"\n");
		insertEventDef.append("%ifdef ").append(EventName).append("\n");
		insertEventDef.append("%IMPLEMENTATION").append(" ").append(EventName)
				.append("\n");

		// write parameters
		itr = c.iterator();
		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertEventDef.append("%define! ").append("Par").append(
					param.getName() + "\n");

		}
		// add component name to .inc file for current method
		insertEventDef.append("%include ").append("Common\\").append(
				Name + EventName + ".inc").append("\n");

		// block for implement code
		insertEventDef.append(".PUBLIC %" + EventName).append("\n");
		insertEventDef.append("%" + EventName).append(":\n");

		// replace modification
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {

			start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN "
					+ locateEvent + "\n");

			// The label line "%<old>:\n" ends the first splice, so the label is regenerated with
			// the new name.
			end = lFileBuffer.indexOf("%" + locateEvent + ":\n", start)
					+ ("%" + locateEvent + ":\n").length();
			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			lFileBuffer.replace(start, end, insertEventDef.toString());

			insertEventDef2.append("%endif ").append("%-")
					.append(EventName).append("\n");
			insertEventDef2.append("%-BW_METHOD_END ").append(EventName);

			// Searching from start, which the first splice did not move, finds this block's %endif
			// line.
			start = lFileBuffer.indexOf("%endif %-" + locateEvent + "\n",
					start);
			end = lFileBuffer.indexOf("%-BW_METHOD_END "
					+ locateEvent + "\n", start)
					+ ("%-BW_METHOD_END " + locateEvent).length();

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			lFileBuffer
					.replace(start, end, insertEventDef2.toString());

			insertEventProt.append("%-BW_METHOD_BEGIN ").append(EventName)
					.append("\n");
			insertEventProt.append("%ifdef ").append(EventName).append("\n");
			insertEventProt.append("%INTERFACE").append(" ").append(EventName)
					.append("\n");

			insertEventProt.append(".EXTRN %" + EventName).append("\n");

			// write parameters
			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				insertEventProt.append("%define! ").append("Par").append(
						param.getName() + "\n");

			}
			// add component name to .inc file for current method
			insertEventProt.append("%include ").append("Common\\").append(
					Name + EventName + ".inc").append("\n");
			insertEventProt.append("%endif ").append("%-")
					.append(EventName).append("\n");
			insertEventProt.append("%-BW_METHOD_END ").append(EventName);

			// find method defintions
			start = lFileBuffer.indexOf("%-BW_METHOD_BEGIN "
					+ locateEvent + "\n");

			// indexOf takes the first block for the old name, the prototype, and it is replaced
			// through its end marker.
			end = lFileBuffer.indexOf("%-BW_METHOD_END "
					+ locateEvent + "\n", start)
					+ ("%-BW_METHOD_END " + locateEvent).length();

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			lFileBuffer
					.replace(start, end, insertEventProt.toString());

		} finally {
			document.set(lFileBuffer.toString());
		}

		if (NewEventName != null) {
			headerWriter.AddEventsToWrite(NewEventName);
			headerWriter.AddEventsToDelete(locateEvent);
		} else
			headerWriter.AddEventsToWrite(locateEvent);
		return 0;

	}

	/**
	 * Removes the later and then the earlier block of the event, as DeleteEvent does.
	 */
	public synchronized int DeleteASMEvent(String EventName) {
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		try {
			int start = lFileBuffer
					.lastIndexOf("%-BW_METHOD_BEGIN " + EventName + "\n");
			int end = lFileBuffer.lastIndexOf("%-BW_METHOD_END "
					+ EventName + "\n")
					+ "%-BW_METHOD_END ".length() + EventName.length();

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			lFileBuffer.delete(start, end);

			start = lFileBuffer.lastIndexOf("%-BW_METHOD_BEGIN "
					+ EventName + "\n");
			end = lFileBuffer.lastIndexOf("%-BW_METHOD_END "
					+ EventName + "\n") + "%-BW_METHOD_END ".length()
					+ EventName.length();

			if ((start == -1) || (end == -1) || (end < start))
				return 1;

			lFileBuffer.delete(start, end);

		} finally {
			document.set(lFileBuffer.toString());
		}

		headerWriter.AddEventsToDelete(EventName);
		return 0;
	}
        /**
         * Sets the inheritance list.
         */
        public void setInhList(InheritanceList inhList) {
          this.inhList = inhList;
        }

        public InheritanceList getInhList() {
          return inhList;
        }
        
	/**
	 * Estimates where an offset measured before a rename lands after it: the per-use length change
	 * times the number of name uses in the replaced text. Old "Enable" (6) to new "On" (2) with 2
	 * uses moves 100 to 92; equal lengths leave end unchanged.
	 */
	protected int recalculateIndex(String oldname, String newname, int end, int timesnameused) {
		int newendindex = end;

		int nameCharDiff = oldname.length() - newname.length();

		if(nameCharDiff > 0) {
			newendindex = end - (nameCharDiff * timesnameused);
		} else if(nameCharDiff < 0) {
			newendindex = end + (Math.abs(nameCharDiff) * timesnameused);
		}
		
		return newendindex;
	}
        
        /**
         * True only when the text holds all five markers "%define DriverAuthor", "%INTERFACE",
         * "%IMPLEMENTATION", "%INITIALIZATION" and "%DEBUG".
         */
        public static boolean isMasterDrv(String br) {
            if (br.indexOf("%define DriverAuthor") < 0)
                return false;

            if (br.indexOf("%INTERFACE") < 0)
                return false;

            if (br.indexOf("%IMPLEMENTATION") < 0)
                return false;

            if (br.indexOf("%INITIALIZATION") < 0)
                return false;

            if (br.indexOf("%DEBUG") < 0)
                return false;

            return true;
        }

	public String getDriverName() {
		return driverName;
	}

	public String getDriverKey() {
		return driverKey;
	}
        
        /**
         * driverKey converted by UtilsFile.convertToOSPathFormat.
         */
        public String getDriverPath() {
    		return UtilsFile.convertToOSPathFormat(driverKey);
    	}
        
    	/**
    	 * Return an ArrayList with all the overriden method names that corresponding to
    	 * the interface Id from a driver file
    	 */
    	public static ArrayList<String> getOverridenMethods(File drvFile, String intName){
    		ArrayList<String> returnList = new ArrayList<String>();
    		
    		String line = "";
    		File file = drvFile;
    		// Matches whole lines such as "\t%@Inh1@'ModuleName'%.Enable(x);", the calls
    		// AddInheritedMethod writes for override scope, and group 2 gives "Enable". intName
    		// goes into the pattern unescaped, so regex characters in it act as pattern syntax.
    		final String REGEX = "(^\\s*%@"+intName+"@'ModuleName'%\\.)(\\S+)([(].*[)];)$";
    		
    		if (file.isFile()) {
    			FileReader filereader;
                		try {
                  			filereader = new FileReader(file);
                  			LineNumberReader bufferedreader = new LineNumberReader(filereader);
                  			try {

                    				while ((line = bufferedreader.readLine()) != null) {
                      					// Each name is kept once even when several lines call it.
                      					if (line.matches(REGEX)) {
                              					String method = line.replaceAll(REGEX, "$2").trim();
                              					if (!returnList.contains(method)) {
                                					returnList.add(method);                               
                              					}
                      					}
                    				}
                    			// Returning inside the try still runs the finally that closes the
                    			// reader; after an IOException the names gathered so far are
                    			// returned at the end.
                    			return returnList;

                  			} catch (IOException e) {
                    				e.printStackTrace();
                  			} finally {
                  				try {
                  					bufferedreader.close();
                  				} catch (IOException e) {
                  					e.printStackTrace();
                  				}
                  			}
                		} catch (FileNotFoundException e) {
                  			// A file that cannot be opened, like a path that is not a file, yields
                  			// an empty list.
                  			e.printStackTrace();
                		}

                	}
    		
    		return returnList;
    	}
        
	/**
	 * Return an ArrayList with all the published method names that corresponding to
	 * the interface Id from a driver file
	 */
        public static ArrayList<String> getPublishedMethods(File drvFile, String intName){
          ArrayList<String> returnList = new ArrayList<String>();
          
          String line = "";
          File file = drvFile;
          // Matches the macro lines AddInheritedMethod writes for published scope, e.g. "#define
          // %'ModuleName'%.%Get %@Inh1@'ModuleName'%.%Get", and group 3 is the local name "Get".
          final String REGEX = "(^#define\\s+)(%'ModuleName'%\\.%)(\\S+)(\\s+%@"+intName+"@)('ModuleName'%\\.%)(\\S+)$";

          if (file.isFile()) {
                FileReader filereader;
                try {
                  filereader = new FileReader(file);
                  LineNumberReader bufferedreader = new LineNumberReader(filereader);
                  try {

                    while ((line = bufferedreader.readLine()) != null) {
                      if (line.matches(REGEX)) {
                              String method = line.replaceAll(REGEX, "$3").trim();
                              if (!returnList.contains(method)) {
                                returnList.add(method);                               
                              }
                      }
                    }
                    return returnList;

                  } catch (IOException e) {
                    e.printStackTrace();
                  } finally {
                    try {
                      bufferedreader.close();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  }
                } catch (FileNotFoundException e) {
                  e.printStackTrace();
                }

              }
          
          return returnList;
        }
        
	/**
	 * Return an ArrayList with all the overriden event names that corresponding to
	 * the interface Id from a driver file
	 */
        public static ArrayList<String> getInheritedEvents(File drvFile, String intName){
          ArrayList<String> returnList = new ArrayList<String>();
          
          String line = "";
          File file = drvFile;
          // Matches lines such as "%-INHERITED_EVENT_BEGIN Inh1 OnRx", where group 3 is "OnRx";
          // definition and implementation blocks both carry that line, and the contains check
          // keeps one entry.
          final String REGEX = "(^%-INHERITED_EVENT_BEGIN\\s+)("+intName+"\\s+)(\\S+)$";

          if (file.isFile()) {
                FileReader filereader;
                try {
                  filereader = new FileReader(file);
                  LineNumberReader bufferedreader = new LineNumberReader(filereader);
                  try {

                    while ((line = bufferedreader.readLine()) != null) {
                      if (line.matches(REGEX)) {
                              String event = line.replaceAll(REGEX, "$3").trim();
                              if (!returnList.contains(event)) {
                                returnList.add(event);                               
                              }
                      }
                    }
                    return returnList;

                  } catch (IOException e) {
                    e.printStackTrace();
                  } finally {
                    try {
                      bufferedreader.close();
                    } catch (IOException e) {
                      e.printStackTrace();
                    }
                  }
                } catch (FileNotFoundException e) {
                  e.printStackTrace();
                }

              }
          
          return returnList;
        }
   
	/**
	 * Return an ArrayList with the overriden methods, published methods and
	 * inherited events of the given interface from a driver file
	 */        
        public static ArrayList<String> getAllInheritedItemsFromDrv(File drvFile, String intName){
          // Reads the file three times, once per helper, and joins the lists in method, published,
          // event order while printing each name; a name found by two helpers appears twice.
          ArrayList<String> returnList = new ArrayList<String>();
          
          ArrayList<String> tmpList = getOverridenMethods(drvFile, intName);
          Iterator<String> it = tmpList.iterator();
          while(it.hasNext()){
            String s = it.next();
            System.out.println("Overriden Method: "+s);
            returnList.add(s);
          }
          
          tmpList = getPublishedMethods(drvFile, intName);
          it = tmpList.iterator();
          while(it.hasNext()){
            String s = it.next();
            System.out.println("Published Method: "+s);
            returnList.add(s);
          }
          
          tmpList = getInheritedEvents(drvFile, intName);
          it = tmpList.iterator();
          while(it.hasNext()){
            String s = it.next();
            returnList.add(s);
            System.out.println("InheritedEvents: "+s);
          }       
          
          return returnList;
        }

        /**
         * Appends the ANSI C declaration of the method to the buffer.
         * 
         * @param insertMethodDef StringBuffer where data is represented.
         * @param method The wizard representation of the method.
         * @param methodName The name of the method. Used to inject in the Drv
         * @return the head to be injected in drv file.
         */
        private static String appendMethodHead(StringBuffer insertMethodDef,
                Method method, String methodName) {
            // Returns "" and appends nothing when the method's TObject is not a TMthdItem.
            String ret = "";
            if (method.getTObject() instanceof TMthdItem) {
                TMthdItem methodItem = (TMthdItem) method.getTObject();
                ret = methodItem.generateMethodAnsiCDeclaration();
                // The generated declaration has its "#M#_#C#" marker replaced by
                // "%'ModuleName'%.%<name>", then every occurrence of the return type text replaced
                // by Component.getBasicType of it.
                ret = ret.replaceAll("#M#_#C#", "%'ModuleName'%.%" + methodName);
                ret = ret.replace(methodItem.getReturnType(),
                        Component.getBasicType(methodItem.getReturnType()));
                insertMethodDef.append(ret);
            }
            return ret;
        }

        /**
         * Returns the static files from component referenced by this
         * driver.
         * It is assumed that driver Writer is already initialized
         */
        @NonNull
        public List<String> getSynchronizedStaicFilesFromDriver() {
            // Splits the text on "%synchronizeStaticFile", drops "(" and takes the first
            // comma-separated piece as a project path: "%synchronizeStaticFile(src/a.c, x)" gives
            // "src/a.c". The text before the first marker is handled the same way.
            IProject project = DataModel.getProject();
            List<String> files = new ArrayList<String>();
            if (document != null) {
                String content = document.get();
                // Paths of existing project files are returned; one not yet shared and not under
                // "<component base folder>/<model name>" is also registered with addSharedData.
                String[] parts = content.split("%synchronizeStaticFile");
                for (String command : parts) {
                    command = command.replace("(", "");
                    String args[] = command.split(",");
                    if (args[0] != null) {
                        String path = args[0];
                        if (!"".equals(path)) {
                            IFile iFile = project.getFile(path);
                            if (iFile.exists()) {
                                if (path != null) {
                                    // comBeanLocation joins the base folder of the inherited
                                    // component field with DataModel's name.
                                    String comBeanLocation = component
                                            .getBaseFolderName()
                                            .concat(File.separator)
                                            .concat(DataModel.getName());
                                    files.add(path);
                                    if (!DataModel.getSharedData().contains(path)) {
                                        if (!path.startsWith(comBeanLocation)) {
                                            DataModel.addSharedData(path);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return files;
        }
}
