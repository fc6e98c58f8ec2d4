package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.files.UtilsFile;
import com.processorexpert.utils.text.UtilsText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Write @inc HEADER file related objects. Methods for manipulating/creating
 * items in the method and event .inc files.
 */
public class HeaderIncWriter extends Writer {
	/**
	 * Pending names to add; each list keeps the order they were queued in and holds no duplicates.
	 */
	private ArrayList<String> addEventList;
	private ArrayList<String> addMethodList;
	private ArrayList<String> modifiedItemList;

	/**
	 * Pending names to delete; these lists accept duplicates, so a name queued twice is deleted
	 * twice.
	 */
	private ArrayList<String> delEventList;
	private ArrayList<String> delMethodList;

	/**
	 * Each counter tracks the size of its list: items are inserted at the counter index and it is
	 * decremented as items are removed.
	 */
	private int eventCtr;
	private int methodCtr;
	private int methodDelCtr;
	private int eventDelCtr;

	private String commonPath;
	
	/**
	 * Cache of .inc contents. Keys are the file name relative to commonPath, for example
	 * componentName + "OnRx.inc" for item "OnRx". Entries here are preferred over the copy in the
	 * project.
	 */
	private HashMap<String, String> files = new HashMap<String, String>(); // Hash table (Key, Data, whole file as String)

	/**
	 * Constructor
	 * 
	 * @param Data
	 *            Component model data
	 */
	public HeaderIncWriter(Component Data) {
		super(Data);
		eventCtr = 0;
		methodCtr = 0;
		methodDelCtr = 0;
		eventDelCtr = 0;
		addEventList = new ArrayList<String>();
		addMethodList = new ArrayList<String>();
		delEventList = new ArrayList<String>();
		delMethodList = new ArrayList<String>();
		modifiedItemList = new ArrayList<String>();
		commonPath = Data.getDriverData().getBaseDriverFolder()
				+ File.separator + "Common";
	}

	/**
	 * Add the method name to the list of methods to be added (the methods will
	 * be really added when the WritePendingHeaders() method is called).
	 * 
	 * @param MethodName
	 *            Method name
	 * @return 0
	 */
	public int AddMethodsToWrite(String MethodName) {
		if (!addMethodList.contains(MethodName)) {
			addMethodList.add(methodCtr++, MethodName);
		}
		return 0;
	}

	/**
	 * Add the event name to the list of events to be added (the events will be
	 * really added when the WritePendingHeaders() method is called).
	 * 
	 * @param EventName
	 *            Event name
	 * @return 0
	 */
	public int AddEventsToWrite(String EventName) {
		if (!addEventList.contains(EventName)) {
			addEventList.add(eventCtr++, EventName);
		}
		return 0;
	}

	/**
	 * Add the method name to the list of methods to be deleted (the methods
	 * will be really deleted when the WritePendingHeaders() method is called).
	 * 
	 * @param MethodName
	 *            Method name
	 * @return 0
	 */
	public int AddMethodsToDelete(String MethodName) {
		delMethodList.add(methodDelCtr++, MethodName);
		return 0;
	}

	/**
	 * Add the event name to the list of events to be deleted (the events will
	 * be really deleted when the WritePendingHeaders() method is called).
	 * 
	 * @param EventName
	 *            Event name
	 * @return 0
	 */
	public int AddEventsToDelete(String EventName) {
		delEventList.add(eventDelCtr++, EventName);
		return 0;
	}

	/**
	 * Really write the methods/events pending to be added/deleted ...
	 * 
	 * @return 0
	 */
	public int WritePendingHeaders() {

		// delete (inverse mode).
		for (int i = delMethodList.size() - 1; i >= 0; i--) {
			deleteMethodInc(delMethodList.remove(i));
			methodDelCtr--;
		}
		for (int i = delEventList.size() - 1; i >= 0; i--) {
			// Events use the same delete routine as methods, because both map to componentName +
			// name + ".inc".
			deleteMethodInc(delEventList.remove(i));
			eventDelCtr--;
		}

		// write
		for (int i = addMethodList.size() - 1; i >= 0; i--) {
			String methodName = addMethodList.get(i);
			Method m = (Method) component.getChildren().get(EModelType.METHODS).get(
					methodName);
			// Names with no matching method in the model are dropped without writing anything.
			if (m != null) {
				String method = addMethodList.remove(i);
				if (checkRegenerate(method))
					CreateMethodInc(method);
				methodCtr--;
			} else {
				addMethodList.remove(i);
				methodCtr--;
			}
		}
		for (int i = addEventList.size() - 1; i >= 0; i--) {
			String eventName = addEventList.get(i);
			Event e = component.getEvent(eventName);
			if (e != null) {
				String event = addEventList.remove(i);
				if (checkRegenerate(event)) {
					createEventInc(event);
				}
				eventCtr--;
			} else {
				addEventList.remove(i);
				eventCtr--;
			}
		}
		
		// write modified files
		for (Iterator<String> it = modifiedItemList.iterator(); it.hasNext();) {
			String file = it.next();
			writeToFile(commonPath+File.separator+file, files.get(file));
		}
		modifiedItemList.clear();
		return 0;
	}

	/**
	 * Split a multiline String into a list of lines
	 * 
	 * @param str
	 *            the string to split
	 * @return the list of lines. 
	 */
	@NonNull
	public static List<String> splitInLines(@NonNull String str) {
		str = Utils.removeTags(str);
		// The regex matches the two characters backslash and 'n' (an escaped line break in the
		// hint text), not a real newline. Empty lines are dropped, so an empty hint gives an empty
		// list.
		String[] lines = str.split("\\\\n");
		List<String> retList = new ArrayList<String>();
		for (String line : lines) {
			line = line.replaceAll("\r\n", "");
			line = line.replaceFirst("\\n", "");
			if (!line.isEmpty()) {
				if (line.startsWith("<!---VER_SPEC")) {
					line = replaceVersionSpecs(line);
				}
				retList.add(line);
			}
		}
		return retList;
	}
	

	/**
	 * Convert the text format of conditional compilation useful for GUI in a text that can be used in the inc file
	 * 
	 * @param input
	 *            the input string
	 * @return the reformatted string
	 */
	@NonNull
	public static String replaceVersionSpecs(@NonNull String input){
		String output = "";
		String name = "";
		String eq = "";
		// Only the "!" form selects "!=". The END marker is matched separately and ignores eq.
		if (input.startsWith("<!---VER_SPEC!"))
			eq = "!=";
		else
			eq = "=";
		try {
			if (input.startsWith("<!---VER_SPEC_END")) {
				output = "%endif";
			} else if (input.contains("~")) {
				int beginIndex = input.indexOf("~") + 1;
				int endIndex = input.indexOf("~", input.indexOf("~") + 1);
				if (beginIndex != -1 && endIndex != -1) {
					name = input.substring(beginIndex, endIndex);
				}
				output = "%if (defined(CPUfamily) && ((CPUfamily" + eq + name + ") || (CPUfamily" + eq + name + ")))";
			} else if (input.contains("^")) {
				int beginIndex = input.indexOf("^") + 1;
				int endIndex = input.indexOf("^", input.indexOf("^") + 1);
				if (beginIndex != -1 && endIndex != -1) {
					name = input.substring(beginIndex, endIndex);
				}
				output = "%if (defined(CPUtype) && ((CPUtype" + eq + name + ") || (CPUtype" + eq + name + ")))";
			} else if (input.contains("|")) {
				int beginIndex = input.indexOf("|") + 1;
				int endIndex = input.indexOf("|", input.indexOf("|") + 1);
				if (beginIndex != -1 && endIndex != -1) {
					name = input.substring(beginIndex, endIndex);
				}
				output = "%if (defined(CPUsubFamily) && ((CPUsubFamily" + eq + name + ") || (CPUsubFamily" + eq + name
						+ ")))";
			}
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
			output = "Wrong format of VER_SPEC";
		}
		return UtilsText.safeString(output);
	}


	/*
	 * Generate the String buffer for Event inc
	 */
	private String GenEventBuffer(String myName) {
		String eventName;

		// A file name is turned back into an item name. Every occurrence of componentName is
		// removed, so "AS1OnRx.inc" becomes "OnRx" when componentName is "AS1".
		if (myName.endsWith(".inc")) {
			eventName = myName.replace(componentName, "");
			eventName = eventName.replace(".inc", "");
		} else {
			eventName = myName;
		}
		StringBuffer createString = new StringBuffer();

		Event m = component.getEvent(eventName);

		// An empty result tells copyInheritedIncs to skip writing the file.
		if (m == null) {
			return "";
		}

		// This first line is the marker hasAutoRegenTag looks for. It must stay the first line, or
		// later runs will leave the file alone.
		createString
				.append("%- AUTOREGENERATE If you remove this line, this file cannot be rewrited (by default)\n");
		createString.append("%ifndef CommentLine\n");
		createString.append("%{\n");
		createString.append("%endif CommentLine\n");
		createString
				.append("%;** ===================================================================\n");
		createString.append("%include Common\\GeneralEvent.inc ("
				+ eventName + ")\n");
		createString.append("%;**     @brief\n");

		String hint = m.getHint().replace("<*>", " ");
		hint = adjustForDoxygen(hint);
		List<String> values = splitInLines(hint);
		for (String s : values) {
			// Conditional lines produced by replaceVersionSpecs are emitted as directives, not as
			// comment text.
			if (s.startsWith("%if") || s.startsWith("%endif")) {
				createString.append(s + "\n");
			} else {
				createString.append("%;**         " + s + "\n");
			}
		}
		createString.append("%include Common\\GeneralParameters.inc(27)\n");

		Collection<Parameter> pars = m.getParameters().values();
		if (pars.size() > 0) {

			Iterator<Parameter> itr = pars.iterator();
			while (itr.hasNext()) {
				Parameter p = itr.next();
				hint = p.getHint().replace("<*>", " ");
				hint = adjustForDoxygen(hint);

				createString.append("%;**         @param\n");
				String firstLine = p.getType() + " " + p.getName() + "%>27 - ";
				boolean first = true;
				// If a parameter hint is empty, no lines are emitted, so only the "@param" header
				// appears and the type/name line is omitted.
				values = splitInLines(hint);
				for (String s : values) {
					if (first) {
						createString.append("%;**         " + firstLine + s
								+ "\n");
						first = false;
					} else {
						createString.append("%;**         %>29 " + s + "\n");
					}
				}
			}
		}
		createString.append("%;**         @return\n");
		createString.append("%include Common\\GeneralReturnNothing.inc\n");
		createString
				.append("%;** ===================================================================\n");
		createString.append("%ifndef CommentLine\n");
		createString.append("%}\n");
		createString.append("%endif CommentLine\n");

		return createString.toString();
	}

	/*
	 * Generate the String buffer for Method inc
	 * 
	 */
	private String GenMethodBuffer(String myName) {
		String methodName = "";
		if (myName.endsWith(".inc")) {
			methodName = myName.replace(componentName, "");
			methodName = methodName.replace(".inc", "");
		} else {
			methodName = myName;
		}
		StringBuffer createString;
		if (component != null) {
			Method m = (Method) component.getChildren().get(EModelType.METHODS).get(
					methodName);

			// If the name is not a method, the item is tried as an event. copyInheritedIncs
			// depends on this for inherited events.
			if (m == null) {
				return GenEventBuffer(myName);
			}
			createString = new StringBuffer();

			createString
					.append("%- AUTOREGENERATE If you remove this line, this file cannot be rewrited (by default)\n");
			createString.append("%ifndef CommentLine\n");
			createString.append("%{\n");
			createString.append("%endif CommentLine\n");
			createString
					.append("%;** ===================================================================\n");
			createString.append("%include Common\\GeneralMethod.inc ("
					+ methodName + ")\n");
			createString.append("%;**     @brief\n");

			

			String hint = m.getHint().replace("<*>", " ");
			hint = adjustForDoxygen(hint);
			List<String> values = splitInLines(hint);
			for (String s : values) {
				if (s.startsWith("%if") || s.startsWith("%endif")) {
					createString.append(s + "\n");
				} else {
					createString.append("%;**         " + s + "\n");
				}
			}

			createString.append("%include Common\\GeneralParameters.inc(27)\n");

			Collection<Parameter> pars = m.getParameters().values();
			Iterator<Parameter> itr = pars.iterator();
			while (itr.hasNext()) {
				Parameter p = itr.next();
				hint = p.getHint().replace("<*>", " ");
				hint = adjustForDoxygen(hint);

				createString.append("%;**         @param\n");
				String firstLine = p.getType() + " " + p.getName() + "%>27 - ";
				boolean first = true;
				values = splitInLines(hint);
				for (String s : values) {
					if (first) {
						createString.append("%;**         " + firstLine + s
								+ "\n");
						first = false;
					} else {
						createString.append("%;**         %>29 " + s + "\n");
					}
				}
			}
			createString.append("%;**         @return\n");
			hint = m.getReturnHint().replace("<*>", " ");
			hint = adjustForDoxygen(hint);
			// The return line always contains the return type, so at least one line is emitted
			// even when the hint is empty.
			hint = m.getReturnType() + " " + "%>27 - " + hint;
			values = splitInLines(hint);
			for (String s : values) {
				if (s.startsWith("%if") || s.startsWith("%endif")) {
					createString.append(s + "\n");
				} else {
					createString.append("%;**         " + s + "\n");
				}
			}

		} else {
			createString = new StringBuffer();
			createString
					.append("%- AUTOREGENERATE If you remove this line, this file cannot be rewrited (by default)\n");
			createString.append("%ifndef CommentLine\n");
			createString.append("%{\n");
			createString.append("%endif CommentLine\n");
			createString
					.append("%;** ===================================================================\n");
			createString.append("%include Common\\GeneralMethod.inc ("
					+ methodName + ")\n");
			createString.append("%;**     @brief\n");
			createString.append("%include Common\\GeneralParameters.inc(27)\n");
		}
		createString.append("%include Common\\GeneralDamage.inc\n");
		createString
				.append("%;** ===================================================================\n");
		createString.append("%ifndef CommentLine\n");
		createString.append("%}\n");
		createString.append("%endif CommentLine\n");

		return createString.toString();
	}

	private int CreateMethodInc(String itemName) {

		return CreateItemInc(itemName, GenMethodBuffer(itemName));
	}

	private int createEventInc(String itemName) {

		return CreateItemInc(itemName, GenEventBuffer(itemName));
	}

	/**
	 * Create the .inc
	 * 
	 * @param buff
	 *            The buffer to create.
	 * @return 0
	 */
	private int CreateItemInc(String itemName, String buff) {
		String relMethodName = commonPath + File.separator + componentName
				+ itemName + ".inc";
		try {

			InputStream stream = new ByteArrayInputStream(buff
					.getBytes("UTF-8"));
			// The cache is updated before the write, so it holds the new content even if writing
			// the file fails.
			files.put(componentName+itemName+".inc", new String(buff)); // add file to the hash table
			// For linked components the link is created before the file is written.
			if (component.isLinkedComponent()) {
				Utils.createFileLink(
						component.getProject(),
						component.getLinkedBasePath() + File.separator
								+ relMethodName, relMethodName);
			}
			IFile ifile = component.getProject().getFile(relMethodName);
			// An existing file is overwritten. Otherwise its folders are created first, because
			// create() needs the parent to exist.
			if (ifile.exists()) {
				ifile.setContents(stream, IFile.FORCE,
						new NullProgressMonitor());
			} else {
				// Create parent
				if (ifile.getParent() instanceof IFolder) {
					UtilsFile.forceDirectories(
							(IFolder) ifile.getParent(), component
									.getProject());
				}
				ifile.create(stream, IFile.FORCE, new NullProgressMonitor());
			}
		} catch (Exception e) {
			System.out.println("Error creating file: "
					+ component.getLinkedBasePath() + File.separator
					+ relMethodName + ", " + e.getMessage());
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Delete an INC
	 * 
	 * @param Name
	 *            The INC name
	 * @return 0
	 */
	private int deleteMethodInc(String Name) {

		if (files.size()>0) { // remove the file from hash table
			files.remove(componentName+Name+".inc");
		}
		String fileName = commonPath + File.separator + componentName + Name + ".inc";
		IProject project = component.getProject();
		IFile file = project.getFile(fileName);
		try {
			file.delete(true, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		
		// The deployed copy is looked up by concatenating deployPath and the relative name, with
		// no separator added between them.
		if (!component.isLinkedComponent() && Container.autoDeploy && ! Container.deployPath.equals("")) {
			File deployedFile = new File(Container.deployPath + fileName);
			if (deployedFile.exists()) {
				deployedFile.delete(); // delete the deployed file if any
			}
		}
		
		// DEPTH_ONE refreshes only the project and its direct members.
		refreshTree();
		return 0;
	}

	/**
	 * Check if the file has the tag for enable the auto generation
	 * 
	 * @param Name
	 *            Method name.
	 * @return check result.
	 */
	public boolean checkRegenerate(String Name) {
		// check for a tag : "- AUTOREGENERATE"
		String buff = files.get(componentName+Name+".inc");
		// A cached buffer decides first, so content generated earlier in this run counts as
		// regenerable.
		if (buff != null) {
			return hasAutoRegenTag(buff);
		}
		BufferedReader br = null;
		String firstLine = null;
		IFile incFile = component.getProject().getFile(
				commonPath + File.separator + componentName
						+ Name + ".inc");
		// A missing file may always be generated.
		if (!incFile.exists()) {
			// file not found : can be regenerated
			return true;
		}
		try {
			br = new BufferedReader(new InputStreamReader(incFile
					.getContents()));
			firstLine = br.readLine();
		} catch (Exception e) {
			e.printStackTrace();
			// If the file cannot be read, it is treated as user-owned and is not overwritten.
			return false;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return firstLine != null && hasAutoRegenTag(firstLine);
	}

	private static boolean hasAutoRegenTag(String buffer) {
		// The marker is accepted with or without a space after "%-".
		if (!buffer.startsWith("%- AUTOREGENERATE")
				&& !buffer.startsWith("%-AUTOREGENERATE")) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Add or replace the body for a general method.
	 * 
	 * @param itemName
	 *            the item name to be replaced.
	 * @param Replace
	 *            the new body of method.
	 * @return 0
	 */
	public int setHeaderInc(String itemName, String Replace) {
		// The item is marked modified only when the content differs from the cache, so setting the
		// same text again causes no write.
		if (!(Replace.equals(files.get(itemName)))) {
			files.put(itemName, new String(Replace));
			modifiedItemList.add(itemName);
		}
		return 0;
	}

	/**
	 * Return the content of an inc file, read from the hash table or from the
	 * project.
	 * 
	 * @param Name
	 *            the item name
	 * @return the file content, or null if it cannot be read
	 */
	public String getHeaderInc(String Name) {
		String contents = files.get(Name);
		if (contents != null) {	// found content in the hash table
			return contents;
		}
		// Lines are rejoined with "\n". CRLF files therefore come back with LF endings and always
		// end with a newline.
		contents = ""; // create a new hash entry
		BufferedReader br = null;
		String line = null;

		IFile incFile = component.getProject().getFile(
				commonPath + File.separator + componentName
						+ Name + ".inc");
		try {
			br = new BufferedReader(new InputStreamReader(incFile
					.getContents(), "UTF-8"));
			while ((line = br.readLine()) != null) {
				contents += line + "\n";
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Read failures return null and nothing is cached, so the next call reads the file
			// again.
			return null;
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		files.put(Name, new String(contents));
		return contents;
	}

	/*
	 * Generate the include files of the inherited items into the common folder.
	 */
	public void copyInheritedIncs(InheritanceList inhList)
	{ 
		TStringList Content;
		String beanFileName, dest;
		
		// събира инхерит тайм компонентите
		List<InheritedComponent> list = inhList.getInheritedComponents();
		Iterator<InheritedComponent> itInhComp = list.iterator();

		// вземаме workspace-a и текущият проект
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(component.getProjectName());
		// Errors while creating the project are ignored.
		if (!project.exists()) {
			try {
				project.create(null);
			} catch (CoreException e) {
			}
		}
		
		// Create path
		IPath savePath = new Path(commonPath);
		IFolder iFolder = project.getFolder(savePath);
		try {
			UtilsFile.forceDirectories(iFolder, project);
		} catch (CoreException e) {
			e.printStackTrace();
		}

		// отваря процесър бийна и взема кода от него като стринг
		while (itInhComp.hasNext()) {
			InheritedComponent inhComp = itInhComp.next();
			beanFileName = component.getBaseFolderName() + File.separator + inhComp.getSourceComponentName()
					+ File.separator + inhComp.getSourceComponentName() + ".bean";
			if (inhComp.getSourceComponent() != null) {
				IFile beanFile = project.getFile(beanFileName);
				Content = Utils.loadFile(beanFile);
			} else { 
				Content = Idea2Text.loadSysFileToStringList(null, beanFileName);
			}

			// A bean that cannot be loaded stops processing of all remaining inherited components.
			if (Content == null) {
				return;
			}

			Iterator<InheritedItem> itInhItem = inhComp.inheritedItems
					.iterator();
			while (itInhItem.hasNext()) {
				InheritedItem inhItem = itInhItem.next();
				// savePath is an Eclipse Path, so its text uses "/" before the platform separator
				// is appended.
				dest = savePath + File.separator + componentName + inhItem.getItemName() + ".inc";
				String text = GenMethodBuffer(componentName+inhItem.getItemName()+".inc");
				if (!UtilsText.isEmpty(text)) {
					writeToFile(dest, text);
				}
			}
		}
	}
	
    private void refreshTree() {
    	IProject project = component.getProject();
        try {
			project.refreshLocal(IResource.DEPTH_ONE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
    }
    
	@NonNull
	private static String adjustForDoxygen(String sin){
		String sout = sin;
		// Characters special to Doxygen are escaped with a backslash. For example, "a<b" becomes
		// "a\<b".
		sout = sout.replace("$", "\\$");
		sout = sout.replace("<","\\<");
		sout = sout.replace(">","\\>");
		return UtilsText.safeString(sout);	
	}

}
