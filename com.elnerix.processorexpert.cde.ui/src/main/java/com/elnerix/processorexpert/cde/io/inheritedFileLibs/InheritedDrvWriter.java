/*
 * Extends the base DRV writer so that, once the base template exists, the driver text gains
 * generated blocks for each inherited component's non-private methods and non-published events.
 * The helpers copy the shared document text into a buffer, find a marker line such as
 * %-BW_IMPLEMENT_START and splice their block next to it. They write the buffer back in a finally
 * block, so splices made before a failed lookup stay. The base template must come first because it
 * supplies the markers; the language field is filled afterwards, and Save copies inherited include
 * files after a successful base save.
 */
package com.elnerix.processorexpert.cde.io.inheritedFileLibs;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.io.FileLibs.DrvWriter;
import com.elnerix.processorexpert.cde.io.FileLibs.ErrorCodes;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.wizards.NewComponentWizard;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class manages write operations on the
 * DRV FILE of the inherited components
 *
 * */
public class InheritedDrvWriter extends DrvWriter{

	/** the inheritance data*/
	InheritanceList inheritanceList;

	/** The list of inherited iternal driver files */
	HashMap<String, InheritedComponent> inheritanceComp;


	/**
	 * Constructor
	 *
	 * @param Data
	 *           component data
	 * @param inhList
	 *           inheritance data
	 */
	public InheritedDrvWriter (Component Data, InheritanceList inhList) {
		super(Data);
		// Read by the item loop (inherited components and target component), by SetLanguage
		// (language ID) and by Save (include copying).
		inheritanceList = inhList;
		inheritanceComp = new HashMap<String, InheritedComponent>();
	}

	/**
	 * Creates a new DRV file based on the automatically
	 * generated DrvTemplate.
	 */
	@Override
	public int CreateTemplate() {
		int ret = ErrorCodes.ERR_UNDEFINED;

		// The base template supplies the marker lines that every inherited block is placed
		// against, so it has to exist first; a nonzero base code is returned as is and nothing
		// inherited is added.
		ret = super.CreateTemplate();
		if ( 0 != ret ) {
			return ret;
		}

		// AddInheritedItems returns 0 whenever it completes, so a missing marker for one item does
		// not end template creation.
		ret = AddInheritedItems();
		if ( 0 != ret ) {
			return ret;
		}

		return 0;
	}

	/**
	 * Adds a new public/private/extern method
	 * to the DRV File.
	 *
	 * @param methodName
	 *           the name of the method to be added
	 */
	@Override
	public int AddMethod(String methodName) {
		int ret = ErrorCodes.ERR_UNDEFINED;

		// Only the base behavior is used: a nonzero base code is passed back, anything else
		// becomes 0.
		ret = super.AddMethod(methodName);
		if ( 0 != ret ) {
			return ret;
		}
		return 0;
	}

	/**
	 * Adds a new event
	 *
	 * @param eventName
	 *           the name of the event
	 */
	@Override
	public int AddEvent(String eventName) {
		int ret = ErrorCodes.ERR_UNDEFINED;

		// Same pattern as AddMethod: the base result is passed back when nonzero, otherwise 0.
		ret = super.AddEvent(eventName);
		if ( 0 != ret ) {
			return ret;
		}
		
		return 0;
	}


	/**
	 * For every inherited component, builds an interface component named after its target
	 * identifier and writes blocks for its items into this document; helper return codes are not
	 * checked, so an item that cannot be found or placed is passed over and the loop goes on.
	 */
	private int AddInheritedItems() {
		// Iterate through all inherited components (the implementation PART of the inherited components)
		for (Iterator<InheritedComponent> i =
			inheritanceList.getInheritedComponents().iterator(); i.hasNext();) {

			InheritedComponent inhComp = i.next();

			// Create the driver information of the new drv file, named after the target identifier
			DriverInformation drvInfo = NewComponentWizard.createDriverInformation(Component.INTERFACE_COMPONENT);

			String targetIdentifier = inhComp.getTargetIdentifier();
			// The key uses a literal backslash: for input folder F and target identifier TI1 it
			// becomes F\TI1.drv.
			drvInfo.setDriverKey(drvInfo.getInFolder() + "\\" + targetIdentifier + ".drv");

			// Create the internal component of the inherited component
			Component targetComponent = inheritanceList.getTargetComponent();
			// The component name joins the target component's name and '<identifier>.int' with the
			// platform separator, e.g. Base/TI1.int where the separator is '/'.
			Component newComponent = new Component(inhComp.getRepository(), targetComponent.getProject(), 
					targetComponent.getName() + File.separator + targetIdentifier + ".int",
					true, Component.LOCAL_INTERFACE, drvInfo, false, false);
			newComponent.getComponentInfo().setUUID(
					UtilsText.safeString(inhComp.getUuid()));
			// The helpers below look each item up by name on this component and return 1 without
			// writing when it is not there.
			newComponent.initComponent();

			// Iterate through all inherited items (methods and events of the inherited components) 
			// and add them in the current drv file
			for (Iterator<InheritedItem> jj = (inhComp.inheritedItems).iterator(); jj.hasNext();) {

				InheritedItem inhItem = jj.next();

				// Methods with private scope get no block; every other method scope goes to
				// AddInheritedMethod.
				if (inhItem.getItemType() == InheritedComponent.METHOD_ITEM) {
					// if the scope 'method' is not private add it
					if (inhItem.getItemScope() != InheritedComponent.PRIVATE_SCOPE) {
						AddInheritedMethod(newComponent, inhItem, inhComp);
					}
				}
				else if (inhItem.getItemType() == InheritedComponent.EVENT_ITEM) {
					// If the inherited event is extern do not add it !!!
					if (inhItem.getItemScope() == InheritedComponent.PUBLISHED_SCOPE) {
						// Events in published scope get no block at all, not even a description.
						continue;
					}
					// insert the event description
					AddInheritedEventDescription(newComponent, inhItem, inhComp);
					// insert the event definition (prototype)
					AddInheritedEventDefinition(newComponent, inhItem, inhComp);
					// insert event implementation (prototype + calls to the inherited base events)
					AddInheritedEventImplementation(newComponent, inhItem, inhComp);
					// if the inherited event is published
					if (inhItem.getItemScope() == InheritedComponent.OVERRIDE_SCOPE) {
						// Only override-scope events also get the separate %IMPLEMENTATION and
						// %INTERFACE blocks and are registered with the header writer; other
						// non-published events keep just the three blocks above.
						AddInheritedEvent(newComponent, inhItem, inhComp);
					}
				}
			}
		}

		// Runs once after all components, so the language is set even when the inheritance list is
		// empty.
		SetLanguage();

		return 0;
	}

	/**
	 * Removes a method.
	 *
	 * @param methodName
	 *           the name of the method
	 * @param interfaceID
	 *           the identifier of the interface
	 */
	@Override
	public int deleteInheritedMethod(String methodName, String interfaceID) {
		int start = 0;
		int end = 0;
		// For a method Init the begin pattern is '%-BW_METHOD_BEGIN Init' then '%ifdef Init', the
		// same two lines AddInheritedMethod writes at the top of both of its blocks.
		String searchString = "%-BW_METHOD_BEGIN " + methodName + "\n"
		+ "%ifdef " + methodName + "\n";


		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			// The first match is removed first; the same patterns are searched again below, so the
			// two earliest matching blocks in the text go, whichever of implementation or
			// prototype comes first.
			start = lFileBuffer.indexOf(searchString);

			searchString = "%endif %- " + methodName + "\n"
			+ "%-BW_METHOD_END " + methodName + "\n";
			// The end index points just past the '%-BW_METHOD_END' line, so the deleted range
			// covers both marker lines; the end search starts from the begin match.
			end = lFileBuffer.indexOf(searchString, start) + searchString.length();
			if (end == -1 || start == -1 || end < start) {
				return 1;
			}

			lFileBuffer.delete(start, end);

			/* REMOVE THE DEFINITION OF THE METHOD */
			start = 0;
			end = 0;
			
			searchString = "%-BW_METHOD_BEGIN " + methodName + "\n"
			+ "%ifdef " + methodName + "\n";
			
			start = lFileBuffer.indexOf(searchString);

			searchString = "%endif %- " + methodName + "\n"
			+ "%-BW_METHOD_END " + methodName + "\n";
			end = lFileBuffer.indexOf(searchString, start) + searchString.length();
			// Returning 1 here still runs the finally block, so if only the second search fails
			// the first block stays deleted.
			if (end == -1 || start == -1 || end < start) {
				return 1;
			}

			lFileBuffer.delete(start, end);
		} finally {
			// Writes the buffer back on every exit, including the early returns above.
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	/**
	 * Writes an implementation block and a prototype block for one inherited method. Returns 1 if
	 * the method is not on comp and ERR_OUTOFBOUNDARY if a placement marker is missing.
	 */
	private int AddInheritedMethod(Component comp, InheritedItem inhItem, InheritedComponent ic) {

		StringBuffer insertMethodDef = new StringBuffer();
		StringBuffer insertMethodProt = new StringBuffer();

		String MethodName = inhItem.getItemName();
		// The method is taken from the inherited component's METHODS children by item name; when
		// absent, 1 is returned and the document is left as is.
		Method method = (Method)comp.getChildren().get(EModelType.METHODS).get(MethodName);
		if (method == null)
			return 1;

		// Uses the basic type that Component maps the declared return type to when there is one,
		// otherwise the declared name as written.
		String methodType = Component.getBasicType(method.getReturnType()) == null ?
				method.getReturnType() : Component.getBasicType(method.getReturnType());
		Collection<Parameter> c = method.getParameters().values();
		Iterator<Parameter> itr = c.iterator();
		int start = 0;
		int end = 0;
		Type type;
		Type rtype;


		// The block starts with the same newline and marker it later replaces, so after the splice
		// the marker still stands first with this block after it; each later method therefore
		// lands above the earlier ones.
		insertMethodDef.append("\n" + "%-BW_IMPLEMENT_START");
		insertMethodDef.append("\n" + "%-*****************************************************************************************************" + "\n");

		insertMethodDef.append("%-BW_METHOD_BEGIN " + MethodName + "\n");

		insertMethodDef.append("%ifdef " + MethodName + "\n");

		// One define per parameter, e.g. parameter Data gives '%define! ParData'.
		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertMethodDef.append("%define! " + "Par" + param.getName() + "\n");
		}

		// RetVal is defined only when the declared return type is not exactly the string void.
		if (method.getReturnType().compareTo("void") != 0) {
			insertMethodDef.append("%define! " + "RetVal\n");
		}

		// For writer name Drv and method Init this includes Common\DrvInit.inc.
		insertMethodDef.append("%include " + "Common\\" + this.getName() + MethodName + ".inc" + "\n");


		// Only override scope emits a full C header here: static for non-public methods, and a
		// %'ModuleName'_ prefix on the return type and on each parameter type that the component
		// itself defines (getType not null).
		if (inhItem.getItemScope() == InheritedComponent.OVERRIDE_SCOPE) {
			if (!method.getPublic())
				insertMethodDef.append("static ");

			rtype = comp.getType(method.getReturnType());
			if (rtype != null)
				insertMethodDef.append("%'ModuleName'" + "_");

			// For mapped return type byte and method Init this writes "byte
			// %'ModuleName'%.%Init(".
			insertMethodDef.append(methodType + " " + "%'ModuleName'%." + "%" + MethodName + "(");

			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				type = comp.getType(param.getType());
				if (type != null)
					insertMethodDef.append("%'ModuleName'" + "_");

				insertMethodDef.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address") {
					insertMethodDef.append("*");
				}
				if (param.getPassing() == "Const") {
					insertMethodDef.append("const ");
				}

				insertMethodDef.append(param.getName());

				if (itr.hasNext())
					insertMethodDef.append(", ");
			}
			insertMethodDef.append(")\n");
		}
		// Published scope is written as a C comment showing the signature, since the method is a
		// macro; the other scopes get a body whose statement calls the target component's method.
		if (inhItem.getItemScope() == InheritedComponent.PUBLISHED_SCOPE)
			// if it is macro
		{
			insertMethodDef.append("/*" + "\n");
			insertMethodDef.append("\t" + methodType + " " + "%'ModuleName'%." + "%" + inhItem.getItemName());
			insertMethodDef.append("(");
		}
		else {
			insertMethodDef.append("{" + "\n");
			
			insertMethodDef.append("%CODE_BEGIN" + "\n");
			insertMethodDef.append("\t/****** Method is not fully implemented if you can see this comment *******/" + "\n");
			insertMethodDef.append("\t/* Calling Inherited Method */" + "\n");
			insertMethodDef.append("\t");
			if (!methodType.equals("void"))
				insertMethodDef.append("return ");
			// For target TI1 and method Enable the call reads "%@TI1@'ModuleName'%.Enable(",
			// preceded by 'return ' unless the mapped return type is void.
			insertMethodDef.append("%@" + ic.getTargetIdentifier() + "@" + "'ModuleName'" + "%." + inhItem.getItemName());
			insertMethodDef.append("(");
		}

		// Published scope lists typed parameters inside the comment; other scopes pass just the
		// names as call arguments.
		itr = c.iterator();
		while (itr.hasNext()) {
			Parameter param = itr.next();
			if (inhItem.getItemScope() == InheritedComponent.PUBLISHED_SCOPE) {
				type = comp.getType(param.getType());
				if (type != null)
					insertMethodDef.append("%'ModuleName'" + "_");

				insertMethodDef.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address") {
					insertMethodDef.append("*");
				}
				if (param.getPassing() == "Const") {
					insertMethodDef.append("const ");
				}
			}

			insertMethodDef.append(param.getName());

			if (itr.hasNext())
				insertMethodDef.append(", ");
		}

		if (inhItem.getItemScope() == InheritedComponent.PUBLISHED_SCOPE) {
			insertMethodDef.append(")\n");
			insertMethodDef.append("\t** This method is implemented as macro" + "\n");
			insertMethodDef.append("*/"+"\n");
		}
		else if (inhItem.getItemScope() == InheritedComponent.OVERRIDE_SCOPE) {
			// Override scope closes the call and the body, so the call sits between %CODE_BEGIN
			// and %CODE_END.
			insertMethodDef.append(");" + "\n");	// if it is public method
			insertMethodDef.append("%CODE_END"+"\n" + "}" + "\n");
		} 

		// These closing lines match exactly what deleteInheritedMethod searches for, including the
		// space after '%-'.
		insertMethodDef.append("%endif " +"%- " + MethodName + "\n");

		insertMethodDef.append("%-BW_METHOD_END " + MethodName + "\n");

		/////////METHOD PROTOTYPE /////////
		insertMethodProt.append("\n" + "%-BW_DEFINITION_START");
		insertMethodProt.append("\n" + "%-*****************************************************************************************************" + "\n");

		insertMethodProt.append("%-BW_METHOD_BEGIN " + MethodName + "\n");

		insertMethodProt.append("%ifdef " + MethodName + "\n");

		// The prototype block also begins with its marker so that marker is kept in front;
		// non-published scopes get a C prototype ending in a semicolon.
		if (inhItem.getItemScope() != InheritedComponent.PUBLISHED_SCOPE) {
			if (!method.getPublic())
				insertMethodProt.append("static ");

			rtype = comp.getType(method.getReturnType());
			if (rtype != null)
				insertMethodProt.append("%'ModuleName'" + "_");

			insertMethodProt.append(methodType + " " + "%'ModuleName'%." + "%" + MethodName + "(");

			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				type = comp.getType(param.getType());
				if (type != null)
					insertMethodProt.append("%'ModuleName'" + "_");

				insertMethodProt.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address") {
					insertMethodProt.append("*");
				}
				if (param.getPassing() == "Const") {
					insertMethodProt.append("const ");
				}

				insertMethodProt.append(param.getName());

				if (itr.hasNext())
					insertMethodProt.append(", ");
			}
			insertMethodProt.append(");\n");
		} else // If is macro
		{
			// Published scope instead maps the module's method name to the target's method with a
			// #define, e.g. "#define %'ModuleName'%.%Get %@TI1@'ModuleName'%.%Get".
			insertMethodProt.append("%-BW_PUBLISH_MACRO\n");
			insertMethodProt.append("#define " + "%'ModuleName'%." + "%" + inhItem.getItemName() + " ");
			insertMethodProt.append("%@" + ic.getTargetIdentifier() + "@" + "'ModuleName'%.%" + inhItem.getItemName() + "\n");
		}

		// The prototype block repeats the parameter defines, RetVal and include written in the
		// implementation block.
		itr = c.iterator();
		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertMethodProt.append("%define! " + "Par" + param.getName() + "\n");
		}

		if (method.getReturnType().compareTo("void") != 0) {
			insertMethodProt.append("%define! " + " RetVal\n");
		}

		insertMethodProt.append("%include " + "Common\\" + this.getName() + MethodName + ".inc" + "\n");

		insertMethodProt.append("%endif " + "%- " + MethodName + "\n");

		insertMethodProt.append("%-BW_METHOD_END " + MethodName + "\n");

		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {

			// insert the methods on the marked implementation location
			start = lFileBuffer.indexOf("\n" + "%-BW_IMPLEMENT_START");
			// The range covers the leading newline plus the marker text, which is exactly what the
			// block begins with.
			end = lFileBuffer.indexOf("\n" + "%-BW_IMPLEMENT_START")
			+ "%-BW_IMPLEMENT_START".length() + 1;
			if (start == -1 || end == -1 || end < start) {
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}

			// Replacing the marker with a block that starts with that marker keeps the marker in
			// place for the next item.
			lFileBuffer.replace(start, end, insertMethodDef.toString());

			// insert the prototypes on the marked prototype location
			start = lFileBuffer.indexOf("\n" + "%-BW_DEFINITION_START");
			end = lFileBuffer.indexOf("\n" + "%-BW_DEFINITION_START")
			+ "%-BW_DEFINITION_START".length() + 1;
			if (start == -1 || end == -1 || end < start) {
				// If only the definition marker is missing, ERR_OUTOFBOUNDARY is returned but the
				// implementation splice above is still written by the finally block.
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}

			lFileBuffer.replace(start, end, insertMethodProt.toString());

		} finally {
			document.set(lFileBuffer.toString());
		}

		// The method is registered with the header writer only after both splices succeed.
		getHeaderWriter().AddMethodsToWrite(MethodName);

		return 0;
	}

	/**
	 * Removes an event.
	 *
	 * @param eventName
	 *           the name of the event
	 * @param interfaceID
	 *           the identifier of the interface
	 */
	public int deleteInheritedEvent(String eventName, String interfaceID) {
		int start = 0;
		int end = 0;


		/* REMOVE THE IMPLEMENTATION OF THE EVENT */
		String searchString = "%-BW_METHOD_BEGIN " + eventName + "\n"
		+ "%ifdef " + eventName + "\n"
		+ "%IMPLEMENTATION" + " " + eventName + "\n";

		// The implementation block is identified by the extra %IMPLEMENTATION line that
		// AddInheritedEvent writes, so method blocks with the same name do not match.
		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			start = lFileBuffer.indexOf(searchString);

			// No space after '%-' here, matching the end lines of event blocks, unlike method
			// blocks which use '%- '.
			searchString = "%endif %-" + eventName + "\n"
			+ "%-BW_METHOD_END " + eventName + "\n";
			end = lFileBuffer.indexOf(searchString, start) + searchString.length();
			if (end == -1 || start == -1 || end < start) {
				return 1;
			}

			lFileBuffer.delete(start, end);

			/* REMOVE THE DEFINITION OF THE EVENT */
			start = 0;
			end = 0;
			// The prototype block is identified by its %INTERFACE line followed by the start of
			// 'void'.
			searchString = "%-BW_METHOD_BEGIN " + eventName + "\n"
			+ "%ifdef " + eventName + "\n"
			+ "%INTERFACE" + " " + eventName + "\n"
			+ "void";
			start = lFileBuffer.indexOf(searchString);

			// No trailing newline, since the prototype block AddInheritedEvent writes ends right
			// after the event name.
			searchString = "%endif %-" + eventName + "\n"
			+ "%-BW_METHOD_END " + eventName;
			end = lFileBuffer.indexOf(searchString, start) + searchString.length();
			if (end == -1 || start == -1 || end < start) {
				return 1;
			}

			lFileBuffer.delete(start, end);


		} finally {
			// As with methods, a failed second search still keeps the first deletion.
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	/**
	 * Writes an %IMPLEMENTATION block with an empty handler body and an %INTERFACE prototype for
	 * one event, then registers the event with the header writer; returns 1 when the event is not
	 * on comp or a marker is missing.
	 */
	private int AddInheritedEvent(Component comp, InheritedItem inhItem, InheritedComponent ic) {

		int start = 0;
		int end = 0;

		StringBuffer insertEventDef = new StringBuffer();
		StringBuffer insertEventProt = new StringBuffer();

		String EventName = inhItem.getItemName();
		Event event = comp.getEvent(EventName);

		if (event == null)
			return 1;

		Collection<Parameter> c = event.getParameters().values();
		Iterator<Parameter> itr = c.iterator();

		/////////////EVENT IMPLEMENTATION/////////////
		insertEventDef.append("\n" + "%-*****************************************************************************************************" + "\n");

		insertEventDef.append("%-BW_METHOD_BEGIN " + EventName + "\n");

		insertEventDef.append("%ifdef " + EventName + "\n");

		// This line lets deleteInheritedEvent tell the implementation block apart.
		insertEventDef.append("%IMPLEMENTATION" + " " + EventName + "\n");

		while (itr.hasNext()) {
			Parameter param = itr.next();
			insertEventDef.append("%define! " + "Par" + param.getName() + "\n");
		}

		insertEventDef.append("%include " + "Common\\" + this.getName() + EventName + ".inc" + "\n");

		// The handler is named '%<event>' with no module prefix, e.g. 'void %OnRx(byte Data)'.
		insertEventDef.append("void %" + EventName + "(");

		itr = c.iterator();
		while (itr.hasNext()) {
			Parameter param = itr.next();

			insertEventDef.append(param.getType().toString() + " ");

			if (param.getPassing() == "Address") {
				insertEventDef.append("*");
			}

			insertEventDef.append(param.getName());

			if (itr.hasNext())
				insertEventDef.append(", ");
		}
		insertEventDef.append(")" + "\n" + "{" + "\n");
		
		insertEventDef.append("%CODE_BEGIN" + "\n");
		insertEventDef.append("/******Write your code here*******/\n");
		insertEventDef.append("%CODE_END"+"\n" + "}" + "\n");
		insertEventDef.append("%endif " +"%-" + EventName + "\n");

		insertEventDef.append("%-BW_METHOD_END " + EventName + "\n");

		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {

			// Unlike the method blocks, this marker is kept and the block is inserted just after
			// it, at start plus marker length plus 1.
			start = lFileBuffer.indexOf("\n" + "%-BW_EVENT_IMPLEMENT_START");
			end = start + "%-BW_EVENT_IMPLEMENT_START".length() + 1;
			if (start == -1 || end == -1 || end < start) {
				// Nothing is changed when the marker is missing; the finally block writes back the
				// unchanged text.
				return 1;
			}

			lFileBuffer.insert(end, insertEventDef.toString());

			/////////EVENT DEFINITION PART /////////
			insertEventProt.append("\n" + "%-BW_EVENT_DEFINITION_START");
			insertEventProt.append("\n" + "%-*****************************************************************************************************" + "\n");

			insertEventProt.append("%-BW_METHOD_BEGIN " + EventName + "\n");

			insertEventProt.append("%ifdef " +EventName + "\n");

			insertEventProt.append("%INTERFACE" + " " + EventName + "\n");

			insertEventProt.append("void " + "%'ModuleName'%." + "%" + EventName + "(");

			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				insertEventProt.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address") {
					insertEventProt.append("*");
				}

				insertEventProt.append(param.getName());

				if (itr.hasNext())
					insertEventProt.append(", ");
			}
			insertEventProt.append(");" + "\n");

			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();
				insertEventProt.append("%define! " + "Par" + param.getName() + "\n");
			}

			insertEventProt.append("%include " + "Common\\" + this.getName() + EventName + ".inc" + "\n");

			insertEventProt.append("%endif " + "%-" + EventName + "\n");

			// The end line has no newline; whatever followed the replaced marker in the document
			// continues right after it.
			insertEventProt.append("%-BW_METHOD_END " + EventName);

			start = lFileBuffer.indexOf("\n" + "%-BW_EVENT_DEFINITION_START");
			end = lFileBuffer.indexOf("\n" + "%-BW_EVENT_DEFINITION_START")
			+ "%-BW_EVENT_DEFINITION_START".length() + 1;
			if (start == -1 || end == -1 || end < start) {
				return 1;
			}

			// The marker is replaced by this block, which starts with it, so it stays first for
			// the next event.
			lFileBuffer.replace(start, end, insertEventProt.toString());

		} finally {
			document.set(lFileBuffer.toString());
		}
		// Registered only after both splices succeed.
		getHeaderWriter().AddEventsToWrite(EventName);

		return 0;
	}

	/**
	 * Inserts, just before the %-BW_INTERN_COMMENTS_END line, a description define for the event,
	 * guarded by %ifdef on the target identifier and on '@<identifier>@<event>'; returns 1 for an
	 * unknown event or a missing marker.
	 */
	private int AddInheritedEventDescription(Component comp, InheritedItem inhItem, InheritedComponent inhComp) {
		StringBuffer descriptionStr = new StringBuffer();
		int start = 0;
		int end = 0;

		Event eventTmp = comp.getEvent(inhItem.getItemName());
		if (eventTmp == null)
			return 1;

		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			start = lFileBuffer.indexOf("\n" + "%-BW_INTERN_COMMENTS_END");
			if (start == -1) {
				return 1;
			}
			// Only the newline before the marker is replaced; the block starts and ends with a
			// newline, so the marker stays on its own line after it.
			end = start + 1;

			descriptionStr.append("\n%ifdef " + inhComp.getTargetIdentifier() + "\n");
			descriptionStr.append("\t" + "%ifdef " + "@" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "\n");
			descriptionStr.append("\t\t" + "%define! " + "Description_" + "%@" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + " ");
			// Line breaks are removed from the hint so the whole description stays on the %define!
			// line; e.g. target TI1 and event OnRx define Description_%@TI1@OnRx as the hint plus
			// a fixed sentence.
			descriptionStr.append(eventTmp.getHint().replaceAll("[\n\r]", "") + " The event services the event of the inherited component and eventually invokes other events." + "\n");
			descriptionStr.append("\t\t" + "%endif " + "%- @" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "\n");
			descriptionStr.append("%endif " + "%- " + inhComp.getTargetIdentifier() + "\n");

			lFileBuffer.replace(start, end, descriptionStr.toString());
		} finally {
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	/**
	 * Adds the prototype of the inherited event handler, wrapped in INHERITED_EVENT_BEGIN/END
	 * lines that name the target identifier and the event. Returns ERR_OUTOFBOUNDARY without the
	 * definition marker.
	 */
	private int AddInheritedEventDefinition(Component comp, InheritedItem inhItem, InheritedComponent inhComp) {
		
		StringBuffer inhEventDefinition = new StringBuffer();
		int start = 0;

		Event eventTmp = comp.getEvent(inhItem.getItemName());
		if (eventTmp == null)
			return 1;

		
		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			start = lFileBuffer.indexOf("\n" + "%-BW_DEFINITION_START");
			if (start == -1) {
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}
			// Moves to just past the marker text, so the block goes right after the marker line
			// and the marker itself is untouched.
			start += "%-BW_DEFINITION_START".length() + 1;

			Collection<Parameter> c = eventTmp.getParameters().values();
			Iterator<Parameter> itr = c.iterator();

			/* insert the event definition in the DRV file */
			inhEventDefinition.append("\n%-INHERITED_EVENT_BEGIN " + inhComp.getTargetIdentifier() + " " + inhItem.getItemName() + "\n");
			inhEventDefinition.append("%ifdef " + "@" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "\n");
			inhEventDefinition.append("void " + "%" + "@" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "(");
			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				inhEventDefinition.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address") {
					inhEventDefinition.append("*");
				}

				inhEventDefinition.append(param.getName());

				if (itr.hasNext())
					inhEventDefinition.append(", ");
			}
			inhEventDefinition.append(");" + "\n\n");

			inhEventDefinition.append("%endif " + "%- @" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "\n");
			inhEventDefinition.append("%-INHERITED_EVENT_END " + inhComp.getTargetIdentifier() + " " + inhItem.getItemName() + "\n");

			// Each later event definition is inserted at the same spot, so it ends up above the
			// earlier ones.
			lFileBuffer.insert(start, inhEventDefinition.toString());

		} finally {
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	/**
	 * Inserts, right after the %-BW_IMPLEMENT_START marker, a handler '%@<identifier>@<event>'
	 * with an editable body, wrapped in INHERITED_EVENT_BEGIN/END lines; override-scope events
	 * also call the module's own event from it. Returns 1 for an unknown event and
	 * ERR_OUTOFBOUNDARY without the marker.
	 */
	private synchronized int AddInheritedEventImplementation(Component comp, InheritedItem inhItem, InheritedComponent inhComp) {
		StringBuffer inhEventImplementation = new StringBuffer();
		int start = 0;

		Event eventTmp = comp.getEvent(inhItem.getItemName());
		if (eventTmp == null)
			return 1;

		
		StringBuffer lFileBuffer = new StringBuffer(document.get());
		try {
			start = lFileBuffer.indexOf("\n" + "%-BW_IMPLEMENT_START");
			if (start == -1) {
				return ErrorCodes.ERR_OUTOFBOUNDARY;
			}
			start += "%-BW_IMPLEMENT_START".length() + 1;

			Collection<Parameter> c = (eventTmp.getParameters()).values();
			Iterator<Parameter> itr = c.iterator();
			// Collects the argument list for the call below: parameter names joined by ', ', with
			// '$' before each name that gets a pointer star in the signature.
			StringBuffer paramNames = new StringBuffer();

			inhEventImplementation.append("\n%-INHERITED_EVENT_BEGIN " + inhComp.getTargetIdentifier() + " " + inhItem.getItemName() + "\n");
			inhEventImplementation.append("%ifdef " + "@" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "\n");

			inhEventImplementation.append("%include " + "Common\\GeneralInternal.inc (" + inhItem.getItemName()+")" + "\n");

			inhEventImplementation.append("void " + "%" + "@" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "(");
			itr = c.iterator();
			while (itr.hasNext()) {
				Parameter param = itr.next();

				inhEventImplementation.append(param.getType().toString() + " ");

				if (param.getPassing() == "Address") {
					inhEventImplementation.append("*");
					paramNames.append("$");
				}

				inhEventImplementation.append(param.getName());

				paramNames.append(param.getName());

				if (itr.hasNext()) {
					inhEventImplementation.append(", ");
					paramNames.append(", ");
				}
			}
			inhEventImplementation.append(")" + "\n" + "{" + "\n");

			inhEventImplementation.append("%CODE_BEGIN" + "\n");
			inhEventImplementation.append("\t/* Write your code here ... */" + "\n");
		
			// if is public event then calls base inherited event
			if (inhItem.getItemScope() == InheritedComponent.OVERRIDE_SCOPE) {
				// E.g. parameters Data (with a star) and Len give the call '%OnRx($Data, Len);',
				// guarded by '%ifdef OnRx'.
				inhEventImplementation.append("\t/* Calling inherited event */" + "\n");
				inhEventImplementation.append("\t" + "%ifdef " + inhItem.getItemName() + "\n");
				inhEventImplementation.append("\t\t" + "%");
				inhEventImplementation.append(inhItem.getItemName() + "(" + paramNames);
				inhEventImplementation.append(");" + "\n");
				inhEventImplementation.append("\t" + "%endif "+ inhItem.getItemName() + "\n");
			}
			inhEventImplementation.append("%CODE_END"+"\n" + "}" + "\n");
			inhEventImplementation.append("%endif " +"%- @" + inhComp.getTargetIdentifier() + "@" + inhItem.getItemName() + "\n");
			inhEventImplementation.append("%-INHERITED_EVENT_END " + inhComp.getTargetIdentifier() + " " + inhItem.getItemName() + "\n");

			// The marker is left in place, so later blocks placed at this marker land above this
			// one.
			lFileBuffer.insert(start, inhEventImplementation.toString());

		} finally {
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	/**
	 * Fills the language value after the first "Language='" and drops the first "&Compiler=''";
	 * language ID 0 selects ASM, any other ANSIC. Returns 1 when either text is missing.
	 */
	private int SetLanguage() {
		String Language = new String();
		if (this.inheritanceList.getLanguageID() == 0) {
			Language = "ASM";
		} else Language = "ANSIC";
		
		StringBuffer lFileBuffer = new StringBuffer(document.get());

		// Any occurrence of the language word anywhere in the text counts as already set and
		// leaves the document unchanged.
		if( lFileBuffer.toString().contains( Language ) ) {
			return 0;
		}
		
		try {
			int start = lFileBuffer.indexOf("Language='");
			if (start < 0) {
				return 1;
			}
			start += "Language='".length();
			// E.g. "Language=''&Compiler=''" becomes "Language='ANSIC'&Compiler=''" and then,
			// after the delete below, "Language='ANSIC'".
			lFileBuffer.insert(start, Language);

			start = lFileBuffer.indexOf("&Compiler=''");
			if (start < 0) {
				return 1;
			}
			lFileBuffer.delete(start, start + "&Compiler=''".length());
		} finally {
			// If "&Compiler=''" is missing, the language insert is still written back.
			document.set(lFileBuffer.toString());
		}

		return 0;
	}

	@Override
	public int Save() {
		int ret = super.Save();
		if ( 0 != ret ) {
			return ret;
		}
		// Inherited include files are copied only after the base save reports 0.
		headerWriter.copyInheritedIncs(inheritanceList);
		return 0;
	}

}
