/*
 * Generates two script files for a component's RTOS adaptor: a .prg script built from a template
 * file and a .ts2 script that includes it. CreateTemplate must run first. It loads the template
 * into this Writer's content, puts the component name in place of the placeholder name, and gives
 * the ts2 writer a skeleton with an empty definitions block. Save then reads the component's RTOS
 * definition, fills the ts2 block and the marked prg sections with generated call and declaration
 * lines, and writes both files through the inherited save. The marker lines that bound each
 * section stay in the text, so the filling can run again on content that was already filled.
 */
package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunction;
import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunctionParam;
import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunctions;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.RTOSes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Inherits the prg file's path and text from Writer; the ts2 text lives in a second Writer held in
 * ts2Writer.
 */
public class RTOSWriter extends Writer 
{
	private String rtosPath;
	/**
	 * Looked up again by component name at the start of both BuildTs2File and BuildPrgFile; if the
	 * lookup gives null, either method returns 1.
	 */
	private RTOS rtosDefinition;
	/**
	 * Separate Writer for the .ts2 file. GetFile and SetFile route the ts2 section codes to it,
	 * and Save writes it before the prg file.
	 */
	private Writer ts2Writer;
	/**
	 * Function table of the RTOS definition. It stays null until BuildPrgFile assigns it, so the
	 * ISR setters and GenFunctionDeclarationLine must run only after that assignment.
	 */
	private RTOSFunctions RTOSfns = null; 
	/**
	 * Script text emitted in place of an install call when the install function has an empty name.
	 * It adds the ISR to the static vector table when the vector is not shared, and declares a
	 * global variable for the ISR parameter when a parameter type is set. GenFunctionCallLine
	 * recognises this text by its first comment line.
	 */
	private String noInstallISRfunction = "" +
	"%- No ISR run-time allocation is used.\n" + 
	"%- Register ISR function to be statically generated into the vector table\n" +
	"%if (%\"%'arg_intVectorProperty'Shared\" = 'no')\n" +
	"	%-Not shared interrupt vector\n" +
	"	%define_prj iv%\"%'arg_intVectorProperty'_Name\" %'arg_isrFunctionName'\n" +
	"%else\n" +
	"	%- Shared interrupt vector\n" +
	"%endif\n" +
	"%-\n" +
	"%if (arg_isrParameterType != '')\n" +
	"	%{ {%'OperatingSystemId' RTOS Adapter} Set interrupt vector: IVT is static, ISR parameter is passed by the global variable %}\n" +
	"	%\"%'arg_intVectorProperty'_Name\"__BAREBOARD_RTOS_ISRPARAM = %'arg_isrParameterValue';\n" +
	"	%-\n" +
	"	%- Generate the definition of the global variable holding ISR parameter value\n" +
	"	%THREAD %'arg_globDefsThread' SELECT\n" +
	"	%>1%{ {%'OperatingSystemId' RTOS Adapter} Global variable used for passing a parameter into ISR %}\n" +
	"	%>1static %'arg_isrParameterType' %\"%'arg_intVectorProperty'_Name\"__BAREBOARD_RTOS_ISRPARAM;\n" +
	"	%THREAD %'arg_globDefsThread' UNSELECT\n" +
	"%endif\n" +
	"%-\n";
	
	
	/**
	 * The prg path is <base driver folder>/<sw folder>/RTOSAdaptor/<name>_RTOSAdaptor.prg,
	 * matching the include line that BuildTs2FileTemplate writes.
	 */
	public RTOSWriter(Component inDataModel)
	{
		super(inDataModel,
				inDataModel.getDriverData().getBaseDriverFolder() + File.separator +
				inDataModel.getDriverData().getSwFolder() + File.separator + 
				"RTOSAdaptor" + File.separator +
				inDataModel.getName() + "_RTOSAdaptor.prg");
		
		// componentName, a Writer field, is read after super returns, so the ts2 file is named
		// <componentName>.ts2 and sits directly in the sw folder.
		ts2Writer = new Writer (inDataModel, inDataModel.getDriverData().getBaseDriverFolder() + 
				File.separator +
				inDataModel.getDriverData().getSwFolder() + File.separator + 
				componentName + ".ts2");
	}
	
	
	/////////////////////////////////////////////////////////////////////////////
	/// CreateTemplate method
	/// Loads the RTOS template file, replaces the default RTOS name with 
	/// the component name and builds the ts2 file template.
	////////////////////////////////////////////////////////////////////////////
	public int CreateTemplate()
	{
		// Returns 0 on success and 6 when the template cannot be read; in the error case neither
		// file's content is changed.
		StringBuilder fileContent = null;
		
		try
		{
			fileContent = new StringBuilder();

			// The template is read from the configuration folder; Container.CDE_CONFIG_PATH must
			// already end with a separator because nothing is added before the file name.
			FileReader fr = new FileReader(Container.CDE_CONFIG_PATH + "RTOSTmp.prg");
			
			BufferedReader br = new BufferedReader(fr);

			String record = new String();
			try
			{
				while ((record = br.readLine()) != null)
				{
					// readLine drops line terminators, so each line gets "\n" back; the text
					// always ends with a newline, even if the file did not.
					fileContent.append(record + "\n");
				}
			}
			finally
			{
				// Both the reader and its wrapper are closed even when reading fails part way.
				fr.close();
				br.close();
			}
		}
		catch (IOException e)
		{
			System.out.println("RTOS not found!");
			// Nonzero codes are this class's error results; the caller sees only 6 here, not the
			// exception.
			return 6;
		}

		
		// Replaces at most seven occurrences, first to last. For example, a template with nine
		// "DefaultRTOS" tokens keeps the last two unchanged.
		for (int i = 0; i < 7; i++)
		{
				
			if(fileContent.indexOf("DefaultRTOS") >= 0)
			{
				fileContent.replace(fileContent.indexOf("DefaultRTOS"),
						fileContent.indexOf("DefaultRTOS")+"DefaultRTOS".length(), componentName);
			}
			
		}
		
		// Only after the prg text is stored is the ts2 skeleton built, since that skeleton names
		// the prg file by componentName.
		setFileContent(fileContent.toString());
		BuildTs2FileTemplate();

		return 0;
		
	}

	/////////////////////////////////////////////////////////////////////////////
	/// Save method
	/// Builds and saves the ts2 file, then builds the prg file and saves it 
	/// by calling superclass save().
	/// @return error code
	///    8  -  If file is broken.
	////////////////////////////////////////////////////////////////////////////
	public int Save()
	{
		int ret = 0;
		
		// The ts2 file is built and saved before the prg file is built. If BuildPrgFile fails, the
		// new ts2 file is already on disk while the prg file is not saved.
		ret = BuildTs2File();
		
		if(ret != 0) return 8;
		
		ts2Writer.save();

		// Both builders return 1 only when the component has no RTOS definition, and Save maps
		// either failure to 8.
		ret = BuildPrgFile();
		
		if(ret != 0) return 8;

		super.save();
		
		return 0;
	}
	
	/**
	 * Replaces the body of the RTOSAdap_genRTOSIncludes subroutine with the given text while
	 * keeping its header line, any "%-" comment lines directly below it, and the %SUBROUTINE_END
	 * line. The template must contain both subroutine markers.
	 */
	private int SetRTOSIncludes(String replaceDocBody) // argument must be set !!!!!!
	{
		
		int start = 0;
		int end = 0;
		
		StringBuilder fileContent = new StringBuilder(getFileContent());
		
		start = fileContent.indexOf("%SUBROUTINE RTOSAdap_genRTOSIncludes()");
		end = fileContent.indexOf("\n",start);
		
		// Skips comment lines. For example, with "header\n%- a\n%- b\n#x\n%SUBROUTINE_END", end
		// moves past both comment lines, and the body replaced is just "#x\n".
		while (fileContent.substring(end+1,end+3).equals("%-") )
		{
			end = fileContent.indexOf("\n",end+1);
		}
		
		start = end+1;
		
		end = fileContent.indexOf("%SUBROUTINE_END",start);
		
		// The replacement text plus a newline becomes the whole body, so running this again swaps
		// the includes instead of adding to them.
		fileContent.replace(start, end, replaceDocBody+"\n");
		
		setFileContent(fileContent.toString());
		
		return 0;
	}
	
	/**
	 * Builds the start of a generated line, up to and including the opening parenthesis where
	 * there is one. A null result means nothing is to be generated for this function.
	 */
	private String GenStartingStatement(RTOSFunction fn)
	{
		String result = null;
		
		switch (fn.functType)
		{

			case RTOSFunction.FUNCT_TYPE_MALLOC:
				// When the RTOS defines exactly one function of this kind, the call goes through
				// the template variable that the ts2 define line publishes. With several
				// functions, the literal name of the given function is used instead.
				if (component.getRTOS(componentName).RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC).size() == 1)
					result = new String("%'arg_destPtrBuffer' = (%'arg_objType' *)%'loc_MallocFunction'(");
				else
					result = new String("%'arg_destPtrBuffer' = (%'arg_objType' *)" + fn.functName + "(");
				break;
			case RTOSFunction.FUNCT_TYPE_DEALLOC:
				if (component.getRTOS(componentName).RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC).size() == 1)
					result = new String("%'loc_DeallocFunction'(");
				else
					result = new String(fn.functName + "(");
				break;
			case RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL:
				if (component.getRTOS(componentName).RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL).size() == 1)
					result = new String("%'loc_enterCriticalFunctionName'(");
				else
					result = new String(fn.functName + "(");
				break;
			case RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL:
				if (component.getRTOS(componentName).RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL).size() == 1)
					result = new String("%'loc_exitCriticalFunctionName'(");
				else
					result = new String(fn.functName + "(");
				break;
			// The ISR save and restore functions are optional; an empty name gives null, and
			// GenFunctionCallLine turns that into an empty string.
			case RTOSFunction.FUNCT_TYPE_RESTORE_ISR:
				if (!fn.functName.equals(""))
					result = new String(fn.functName + "(");
				else
					return null;
				break;
			// An empty install name does not drop the line; it returns the whole static
			// vector-table script in its place.
			case RTOSFunction.FUNCT_TYPE_INSTALL_ISR:
				if (!fn.functName.equals(""))
					result = new String(fn.functName + "(");
				else
					return noInstallISRfunction;
				break;
			case RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT:
				if (!fn.functName.equals(""))
					result = new String("%opt_arg_oldISRSettings.isrData = " + fn.functName + "(");
				else
					return null;
				break;
			case RTOSFunction.FUNCT_TYPE_SAVE_ISR:
				if (!fn.functName.equals(""))
					result = new String("%opt_arg_oldISRSettings.isrFunction = " + fn.functName + "(");
				else
					return null;
				break;
			// The open and declaration kinds share the same header, and a missing return type
			// becomes void. For example, a return type of "int" gives "int
			// %'arg_isrFunctionName'(".
			case RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN:
			case RTOSFunction.FUNCT_TYPE_ISR_DECLARATION:
				if (!fn.returnType.equals(""))
					result = new String(fn.returnType + " %'arg_isrFunctionName'(");
				else
					result = new String("void %'arg_isrFunctionName'(");
				break;
			// The close kind is emitted as its bare name, with no parenthesis; GenFunctionCallLine
			// also skips the closing ");" for it.
			case RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE:
				result = new String(fn.functName);
				break;
			default:
				break;
		}
		
		return result;
	}
	
	
	/**
	 * Produces a complete call statement ending in ");\n" by appending the function's parameters,
	 * in list order, to GenStartingStatement's prefix. Each parameter type maps to a fixed
	 * template expression. Unknown types are skipped.
	 */
	private String GenFunctionCallLine(RTOSFunction fn)
	{
		String result = null;
		
		// Compose function header
		result = GenStartingStatement(fn);
		if (result == null) return new String ("");
		// The install replacement script is already complete and must not get parameters or a
		// closing ");".
		if (result.contains("%- No ISR run-time allocation is used")) return result;
		

		// start marks the first emitted parameter, so commas go only between parameters.
		Iterator<RTOSFunctionParam> it = fn.params.iterator();

		// Generate parameters and function call statement end
		boolean start = true;
		while (it.hasNext())
		{
			RTOSFunctionParam param = it.next(); 
			switch (param.paramType)
			{
				case RTOSFunctionParam.PARAM_TYPE_SIZEOF:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("sizeof(%'arg_objType')");
					break;
				case RTOSFunctionParam.PARAM_TYPE_BUFFER:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%'arg_ptrBuffer'");
					break;
				case RTOSFunctionParam.PARAM_TYPE_SYMBOL:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat(param.paramName);
					break;
				case RTOSFunctionParam.PARAM_TYPE_VECTOR:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%loc_vectorIndexConstantName");
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_FUNCT_NAME:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%arg_isrFunctionName");
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_PARAMETER:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%arg_isrParameterValue");
					break;
				case RTOSFunctionParam.PARAM_TYPE_OLD_ISR_FUNCT_NAME:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%arg_oldISRSettings.isrFunction");
					break;
				case RTOSFunctionParam.PARAM_TYPE_OLD_ISR_PARAMETER:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%arg_oldISRSettings.isrData");
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_HAL_POINTER_TYPE:
					if (!start)
						result = result.concat(",");
					else
						start = false;
					result = result.concat("%'arg_isrParameterType'");
					break;
				// Unlike the other cases, this one writes its comma after the name. A trailing
				// comma left here is removed by the ",);" replacement below.
				case RTOSFunctionParam.PARAM_TYPE_ISR_HAL_ISR_PARAM:
					result = result.concat("_isrParameter ");
					if (!start)
						result = result.concat(",");
					else
						start = false;
					break;
				default:
					break;
			}
		}
		
		if (!result.contains("%- No ISR run-time allocation is used"))
		{
			// Example: a single malloc function with one SIZEOF parameter yields
			// "%'arg_destPtrBuffer' = (%'arg_objType'
			// *)%'loc_MallocFunction'(sizeof(%'arg_objType'));\n".
			if (!(fn.functType == RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE) && !result.equals(""))	
			{
				result = result.concat(");\n");
				result = result.replace(",);\n", ");\n");
			}
		}
		
		return result;
	}

	/**
	 * Builds a declaration or definition header rather than a call. Parameters are written as
	 * space-separated words, and a comma follows every second one.
	 */
	private String GenFunctionDeclarationLine(RTOSFunction fn)
	{
		String result = null;
		RTOSFunction tmpRTOSfn;

		// The definition header borrows both its prefix and its parameter list from the ISR
		// declaration function, so the two always agree.
		if (fn.functType ==  RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN)
		{
			tmpRTOSfn = RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION);
			result = GenStartingStatement(tmpRTOSfn);
		} 
		else 
		{
			// For restore, the name comes from the restore function but the parameter list is
			// taken from the install function.
			if (fn.functType ==  RTOSFunction.FUNCT_TYPE_RESTORE_ISR)
			{
				result = GenStartingStatement(fn);
				tmpRTOSfn = RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR);
			}	
			else
			{
				result = GenStartingStatement(fn);
				tmpRTOSfn=fn;
			}
		}

		if (result == null) return new String ("");

		
		// Generate parameters and function declaration end
		int numParams = 0;
		// isParam records whether any parameter was seen at all; the closing form chosen below
		// depends on it.
		boolean isParam = false; 
		Iterator<?> it = tmpRTOSfn.params.iterator();
		while (it.hasNext())
		{
			isParam = true;
			RTOSFunctionParam param = (RTOSFunctionParam)it.next();
			switch (param.paramType)
			{
				// Parameters are grouped two at a time. For example, HAL_POINTER_TYPE followed by
				// HAL_ISR_PARAM gives "%'arg_isrParameterType' _isrParameter ," and the trailing
				// ",)" is cleaned up at the end.
				case RTOSFunctionParam.PARAM_TYPE_SIZEOF:
					numParams++;
					result = result.concat("sizeof(%'arg_objType') ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_BUFFER:
					numParams++;
					result = result.concat("%'arg_ptrBuffer' ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_SYMBOL:
					numParams++;
					result = result.concat(param.paramName + " ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_VECTOR:
					numParams++;
					result = result.concat("%loc_vectorIndexConstantName ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_FUNCT_NAME:
					numParams++;
					result = result.concat("%arg_isrFunctionName ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_PARAMETER:
					numParams++;
					result = result.concat("%arg_isrParameterValue ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_OLD_ISR_FUNCT_NAME:
					numParams++;
					result = result.concat("%arg_oldISRSettings.isrFunction ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_OLD_ISR_PARAMETER:
					numParams++;
					result = result.concat("%arg_oldISRSettings.isrData ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_HAL_POINTER_TYPE:
					numParams++;
					result = result.concat("%'arg_isrParameterType' ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
				case RTOSFunctionParam.PARAM_TYPE_ISR_HAL_ISR_PARAM:
					numParams++;
					result = result.concat("_isrParameter ");
					if (numParams == 2)
					{
						result = result.concat(",");
						numParams = 0;
					}
					break;
					
				default:
					break;
			}
		}	
		
		if (!result.equals(""))
		{
			result = result.concat(")");
			// Declarations end with ";", while the definition header stays open for the " {" that
			// SetISRFunctionDefinitionOpen appends.
			if (!(fn.functType == RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN)) {
				if (isParam)
					result = result.replace(",)", ");");
				else {
					// An ISR declaration without parameters becomes, for example, "void
					// %'arg_isrFunctionName'(void);". The replace acts on every ")" in the line.
					if (fn.functType == RTOSFunction.FUNCT_TYPE_ISR_DECLARATION)
						result = result.replace(")", "void);");
					else
						result = result.replace(")", ");");
				}
			}
			else {
				// A definition header without parameters becomes "(void)" with no semicolon.
				if (isParam)
					result = result.replace(",)", ")");
				else
					result = result.replace(")","void)");
			}
		}
		
		return result;
	}
	
	/**
	 * Rewrites the text from the START marker up to the END marker with the START marker, a
	 * property include and one call line. The END marker is kept. Returns 1 without changes if a
	 * marker is missing or the two are out of order.
	 */
	private int SetMemAllocFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-MEM_ALLOC_FUNCTION_START");
		end = fileContent.indexOf("%-MEM_ALLOC_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;
	
		
		String buffer = "";
		
		// get the RTOS definition of this component
		RTOSes rtoses = (RTOSes)component.getChildren().get(EModelType.RTOSS);
		// The RTOS definition is taken from the component's children map under EModelType.RTOSS
		// and keyed by component name. This is the same definition that component.getRTOS returns
		// elsewhere, read by another route.
		RTOS rtos = (RTOS)rtoses.get(componentName);
	
		List<RTOSFunction> rtosFns = rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC);
		Iterator<RTOSFunction> rtosIt = rtosFns.iterator();

		// Only the first malloc function gets a call line, even when several are defined.
		if (rtosIt.hasNext() )
		{
			RTOSFunction rtosFn = rtosIt.next();
			buffer = buffer.concat(GenFunctionCallLine(rtosFn) + "\n");
		}
		
		// The edit is made in the shared builder, so the setters that follow see this change. It
		// is also stored at once through setFileContent.
		fileContent.replace(start, end, "%-MEM_ALLOC_FUNCTION_START\n" + 
				"%inclSUB RTOSAdap_getRTOSProperty(mAllocSchema,memAlloc)\n" +
				buffer);
		
		setFileContent(fileContent.toString());
		
		return 0;
	}
	
	/**
	 * Same steps as SetMemAllocFunction, for the first dealloc function and its schema property.
	 */
	private int SetMemDeallocFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-MEM_DEALLOC_FUNCTION_START");
		end = fileContent.indexOf("%-MEM_DEALLOC_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;
	
		
		String buffer = "";
		
		// get the RTOS definition of this component
		RTOSes rtoses = (RTOSes)component.getChildren().get(EModelType.RTOSS);
		RTOS rtos = (RTOS)rtoses.get(componentName);
	
		List<RTOSFunction> rtosFns = rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC);
		Iterator<RTOSFunction> rtosIt = rtosFns.iterator();
		
		if (rtosIt.hasNext() )
		{
			RTOSFunction rtosFn = rtosIt.next();
			buffer = buffer.concat(GenFunctionCallLine(rtosFn) + "\n");
		}
		
		fileContent.replace(start, end, "%-MEM_DEALLOC_FUNCTION_START\n" + 
				"%inclSUB RTOSAdap_getRTOSProperty(mDeallocSchema,memDealloc)\n" +
				buffer);
		
		setFileContent(fileContent.toString());
		
		return 0;
	}

	/**
	 * Same steps as SetMemAllocFunction, for the first enter-critical function and its schema
	 * property.
	 */
	private int SetEnterCriticalFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-ENTER_CRITICAL_FUNCTION_START");
		end = fileContent.indexOf("%-ENTER_CRITICAL_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;
	
		
		String buffer = "";
		
		// get the RTOS definition of this component
		RTOSes rtoses = (RTOSes)component.getChildren().get(EModelType.RTOSS);
		RTOS rtos = (RTOS)rtoses.get(componentName);
	
		List<RTOSFunction> rtosFns = rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
		Iterator<RTOSFunction> rtosIt = rtosFns.iterator();

		if (rtosIt.hasNext() )
		{
			RTOSFunction rtosFn = rtosIt.next();
			buffer = buffer.concat(GenFunctionCallLine(rtosFn) + "\n");
		}
		
		fileContent.replace(start, end, "%-ENTER_CRITICAL_FUNCTION_START\n" + 
				"%inclSUB RTOSAdap_getRTOSProperty(eCritSchema,enterCrit)\n" +
				buffer);
		
		setFileContent(fileContent.toString());
		
		return 0;
	}
	
	/**
	 * Same steps as SetMemAllocFunction, for the first exit-critical function and its schema
	 * property.
	 */
	private int SetExitCriticalFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-EXIT_CRITICAL_FUNCTION_START");
		end = fileContent.indexOf("%-EXIT_CRITICAL_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;
	
		
		String buffer = "";
		
		// get the RTOS definition of this component
		RTOSes rtoses = (RTOSes)component.getChildren().get(EModelType.RTOSS);
		RTOS rtos = (RTOS)rtoses.get(componentName);
	
		List<RTOSFunction> rtosFns = rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
		Iterator<RTOSFunction> rtosIt = rtosFns.iterator();

		if (rtosIt.hasNext() )
		{
			RTOSFunction rtosFn = rtosIt.next();
			buffer = buffer.concat(GenFunctionCallLine(rtosFn) + "\n");
		}
		
		fileContent.replace(start, end, "%-EXIT_CRITICAL_FUNCTION_START\n" + 
				"%inclSUB RTOSAdap_getRTOSProperty(xCritSchema,exitCrit)\n" +
				buffer);
		
		setFileContent(fileContent.toString());
		
		return 0;
	}
	
	/**
	 * Writes a fixed placeholder comment into the section; no RTOS data is used.
	 */
	private int SetEnterReentrantFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-ENTER_REENTRANT_FUNCTION_START");
		end = fileContent.indexOf("%-ENTER_REENTRANT_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		fileContent.replace(start, end, "%-ENTER_REENTRANT_FUNCTION_START\n" + 
				"/* Reentrancy RTOS function not implemented */\n");
		
		setFileContent(fileContent.toString());

		return 0;
	}
	
	/**
	 * Same fixed placeholder as SetEnterReentrantFunction, in the exit section.
	 */
	private int SetExitReentrantFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-EXIT_REENTRANT_FUNCTION_START");
		end = fileContent.indexOf("%-EXIT_REENTRANT_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		fileContent.replace(start, end, "%-EXIT_REENTRANT_FUNCTION_START\n" + 
				"/* Reentrancy RTOS function  not implemented */\n");
		
		setFileContent(fileContent.toString());

		return 0;
	}

	/**
	 * Fills the restore section with the restore call, or with nothing when the restore name is
	 * empty. The text is only edited in the builder, and BuildPrgFile stores it later.
	 */
	private int SetRestoreISRFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

	
		// The end marker looked for here is "%-RESTORE_FUNCTION_END", and the template must use
		// exactly that text.
		start = fileContent.indexOf("%-RESTORE_ISR_FUNCTION_START");
		end = fileContent.indexOf("%-RESTORE_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;
		
		fileContent.replace(start, end, "%-RESTORE_ISR_FUNCTION_START\n" + 
				GenFunctionCallLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR)));
		
		return 0;
	}
	
	/**
	 * Writes the struct-save call followed by the function-save call. Either may be empty when its
	 * function name is empty, and no separator is added between them.
	 */
	private int SetSaveISRFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-SAVE_ISR_FUNCTION_START");
		
		end = fileContent.indexOf("%-SAVE_ISR_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		fileContent.replace(start, end, "%-SAVE_ISR_FUNCTION_START\n" + 
				GenFunctionCallLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT)) + 
				GenFunctionCallLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR)));
		
		return 0;
	}
	
	/**
	 * Depending on whether the install function has a name, the section receives either its call
	 * line or the static vector-table script.
	 */
	private int SetInstallISRFunction(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-INSTALL_ISR_FUNCTION_START");
		end = fileContent.indexOf("%-INSTALL_ISR_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;
	
		
		fileContent.replace(start, end, "%-INSTALL_ISR_FUNCTION_START\n" + 
				GenFunctionCallLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR)));
		
		return 0;
		
	}

	/**
	 * Writes the ISR definition header and its opening brace. When the declaration has an
	 * _isrParameter parameter, a cast of it to the user's parameter variable follows. The section
	 * is filled in both cases, and 1 is returned only to report that the cast was left out.
	 */
	private int SetISRFunctionDefinitionOpen(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		int retCode = 0;
		String additionalString = "\n";
		
		start = fileContent.indexOf("%-ISR_OPEN_CODE_START");
		end = fileContent.indexOf("%-ISR_OPEN_CODE_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		// The cast of _isrParameter into the user's parameter is emitted only when the ISR
		// declaration function declares a parameter with that name.
		if (RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION).existParameter("_isrParameter"))
		{
			additionalString = 	"\n   %{ {%'OperatingSystemId' RTOS Adapter} ISR parameter is passed as parameter from RTOS interrupt dispatcher %}\n" +
								"   %'arg_isrParameterType' %'arg_isrParameterName' = (%'arg_isrParameterType')_isrParameter;\n";
		}
		else
		{
			retCode = 1; // ISR function has no _isrParameter
		}
		
		// The header is built from the ISR declaration function, so its parameters match the
		// declaration line written by SetISRFunctionDeclaration.
		fileContent.replace(start, end, "%-ISR_OPEN_CODE_START\n" + 
				GenFunctionDeclarationLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN)) +
				" {" + additionalString);
		
		return retCode;
		
	}
	
	/**
	 * Ends the ISR definition with the close function's name on its own line and then the closing
	 * brace that matches the one written by SetISRFunctionDefinitionOpen.
	 */
	private int SetISRFunctionDefinitionClose(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-ISR_CLOSE_CODE_START");
		end = fileContent.indexOf("%-ISR_CLOSE_CODE_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		fileContent.replace(start, end, "%-ISR_CLOSE_CODE_START\n" + 
				GenFunctionCallLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE)) + "\n}\n");
		
		setFileContent(fileContent.toString());
		
		return 0;
	}

	/**
	 * Writes the ISR prototype, which ends in ";", into its own marked section.
	 */
	private int SetISRFunctionDeclaration(StringBuilder fileContent)
	{
		int start = 0;
		int end = 0;
		
		start = fileContent.indexOf("%-ISR_DECLARATION_FUNCTION_START");
		end = fileContent.indexOf("%-ISR_DECLARATION_FUNCTION_END");
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		fileContent.replace(start, end, "%-ISR_DECLARATION_FUNCTION_START\n" + 
				GenFunctionDeclarationLine(RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION)) + "\n");
		
		setFileContent(fileContent.toString());
		
		return 0;
	}
	
	/**
	 * Creates the ts2 skeleton. Real content goes only between the two RTOS_DEFINITIONS markers,
	 * which BuildTs2File later looks for.
	 */
	private int BuildTs2FileTemplate()
	{
		StringBuffer ts2String = new StringBuffer();
		
		ts2String.append("%- (C) 2011 Example Vendor\n");
		ts2String.append("%- All rights reserved\n"); 
		ts2String.append("%- Autogenerated File CDE\n");
		ts2String.append("%-\n");
		ts2String.append("%---------------------------------------------------------------------\n");
		ts2String.append("%-\n");
		// Uses the same relative location as the prg path built in the constructor, written with
		// backslashes.
		ts2String.append("%include sw\\RTOSAdaptor\\").append(componentName).append("_RTOSAdaptor.prg").append("\n");
		ts2String.append("%-\n");
		ts2String.append("%---------------------------------------------------------------------\n");
		ts2String.append("%- Publishing component properties\n");
		ts2String.append("%---------------------------------------------------------------------\n");
		ts2String.append("%-\n");
		ts2String.append("%---------------------------------------------------------------------\n");
		ts2String.append("%- Definitions of abstract RTOS functions (Do not modify this section)\n");
		ts2String.append("%---------------------------------------------------------------------\n");
		ts2String.append("%-RTOS_DEFINITIONS_START\n");
		ts2String.append("%-RTOS_DEFINITIONS_END\n");
		
		ts2Writer.setFileContent(ts2String.toString());
		
		return 0;
	}
	
	/**
	 * Fills the ts2 definitions block from the RTOS definition and leaves the rest of the ts2 text
	 * untouched. Returns 1 if there is no definition or if the markers are missing or out of
	 * order.
	 */
	private int BuildTs2File()
	{
		int start = 0;
		int end = 0;
		
		StringBuffer ts2File = new StringBuffer(ts2Writer.getFileContent());
		StringBuffer ts2String = new StringBuffer();
		
		rtosDefinition = component.getRTOS(componentName);
		if (rtosDefinition == null) return 1;

//////////// Enter critical function /////////////////////////////////////////////
			
		if (rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL) != null && 
				rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL).size()==1) {
			// A define line is written only when exactly one function of the kind exists and its
			// name is not empty. This is the same single-function case in which
			// GenStartingStatement uses the published template variable.
			RTOSFunction RTOSfn = rtosDefinition.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
			if (!RTOSfn.getName().equals(""))
			{
				// Example: the name "myEnter" with no return type and no prototype parameters
				// gives "%inclSUB
				// RTOSAdap_defineRTOSFunction(EnterCritical,hasUserEnterCriticalFun,userEnterCriticalFunName,,(),myEnter)".
				ts2String.append("%inclSUB RTOSAdap_defineRTOSFunction(EnterCritical,hasUserEnterCriticalFun,userEnterCriticalFunName,");
				if (RTOSfn.getReturnType().equals(""))
					ts2String.append("").append(",");
				else 
					ts2String.append(RTOSfn.getReturnType()).append(",");
				if (RTOSfn.getPrototypeParameters().equals(""))
					ts2String.append("()").append(",");
				else
					ts2String.append("(").append(RTOSfn.getPrototypeParameters()).append(")").append(",");
				ts2String.append(RTOSfn.getName()).append(")\n");
			}
		}
		
//////////// Exit critical function /////////////////////////////////////////////
			
		if (rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL) != null && 
				rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL).size()==1) {
			// Same rule and line format as enter-critical, with the ExitCritical names.
			RTOSFunction RTOSfn = rtosDefinition.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
			if (!RTOSfn.getName().equals(""))
			{
				ts2String.append("%inclSUB RTOSAdap_defineRTOSFunction(ExitCritical,hasUserExitCriticalFun,userExitCriticalFunName,");
				if (RTOSfn.getReturnType().equals(""))
					ts2String.append("").append(",");
				else 
					ts2String.append(RTOSfn.getReturnType()).append(",");
				if (RTOSfn.getPrototypeParameters().equals(""))
					ts2String.append("()").append(",");
				else
					ts2String.append("(").append(RTOSfn.getPrototypeParameters()).append(")").append(",");
				ts2String.append(RTOSfn.getName()).append(")\n");
			}
		}
		
//////////// Malloc function /////////////////////////////////////////////
			
		if (rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC) != null && 
				rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC).size()==1) {
			// Same rule and line format, with the Malloc names.
			RTOSFunction RTOSfn = rtosDefinition.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC);
			if (!RTOSfn.getName().equals(""))
			{
				ts2String.append("%inclSUB RTOSAdap_defineRTOSFunction(Malloc,hasUserMallocFun,userMallocFunName,");
				if (RTOSfn.getReturnType().equals(""))
					ts2String.append("").append(",");
				else 
					ts2String.append(RTOSfn.getReturnType()).append(",");
				if (RTOSfn.getPrototypeParameters().equals(""))
					ts2String.append("()").append(",");
				else
					ts2String.append("(").append(RTOSfn.getPrototypeParameters()).append(")").append(",");
				ts2String.append(RTOSfn.getName()).append(")\n");
			}
		}
		
//////////// Dealloc function /////////////////////////////////////////////
			
		if (rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC) != null && 
				rtosDefinition.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC).size()==1) {
			// Same rule and line format, with the Dealloc names.
			RTOSFunction RTOSfn = rtosDefinition.RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC);
			if (!RTOSfn.getName().equals(""))
			{
				ts2String.append("%inclSUB RTOSAdap_defineRTOSFunction(Dealloc,hasUserDeallocFun,userDeallocFunName,");
				if (RTOSfn.getReturnType().equals(""))
					ts2String.append("").append(",");
				else 
					ts2String.append(RTOSfn.getReturnType()).append(",");
				if (RTOSfn.getPrototypeParameters().equals(""))
					ts2String.append("()").append(",");
				else
					ts2String.append("(").append(RTOSfn.getPrototypeParameters()).append(")").append(",");
				ts2String.append(RTOSfn.getName()).append(")\n");
			}
		}
		
		/* The script lines below render the " %get(xxx) " statements */
		
		ts2String.append("\n%inclSUB RTOSAdap_publishRTOSProperty(mAllocSchema,%get(memAllocSchema,Value))\n");
		ts2String.append("%inclSUB RTOSAdap_publishRTOSProperty(mDeallocSchema,%get(memDeallocSchema,Value))\n");
		ts2String.append("%inclSUB RTOSAdap_publishRTOSProperty(eCritSchema,%get(enterCritSchema,Value))\n");
		ts2String.append("%inclSUB RTOSAdap_publishRTOSProperty(xCritSchema,%get(exitCritSchema,Value))\n");

		// The start marker is matched together with its newline, and the insertion begins right
		// after it, so both marker lines survive and a later Save replaces only the block between
		// them.
		start = ts2File.indexOf("%-RTOS_DEFINITIONS_START\n");
		end = ts2File.indexOf("%-RTOS_DEFINITIONS_END");
		
		if (start < 0) return 1;
		start += "%-RTOS_DEFINITIONS_START\n".length();
		
		if ((start < 0) || (end < 0) || (start > end))
			return 1;

		ts2File = ts2File.replace(start, end, ts2String.toString());
		ts2Writer.setFileContent(ts2File.toString());
		return 0;
	}
	
	/**
	 * Fills every prg section from the RTOS definition. Returns 1 only when there is no
	 * definition; the setters' own return codes are ignored, so a missing marker just leaves its
	 * section as it was.
	 */
	private int BuildPrgFile()
	{
		
		rtosDefinition = component.getRTOS(componentName);
		if (rtosDefinition == null) return 1;
		
		// Runs first and stores its result through setFileContent, because the builder created
		// below copies the content as it stands at that point.
		SetRTOSIncludes(rtosDefinition.getRTOSDriverIncludes());

		// Must be set before the ISR setters, which read the field rather than looking up the
		// definition.
		RTOSfns = component.getRTOS(componentName).RTOSfns;
		
		// One builder is shared by all of the following setters, which edit it in this order; its
		// text is stored as the file content at the end.
		StringBuilder fileContent = new StringBuilder(getFileContent());

		SetMemAllocFunction(fileContent);
		
		SetMemDeallocFunction(fileContent);
		
		SetEnterCriticalFunction(fileContent);
		
		SetExitCriticalFunction(fileContent);
		
		SetEnterReentrantFunction(fileContent);
		
		SetExitReentrantFunction(fileContent);
		
		SetRestoreISRFunction(fileContent);
		
		SetSaveISRFunction(fileContent);
		
		SetInstallISRFunction(fileContent);
		
		SetISRFunctionDefinitionOpen(fileContent); // This function can return an error code
		
		SetISRFunctionDefinitionClose(fileContent);
		
		SetISRFunctionDeclaration(fileContent);

		// Needed because the restore, save-ISR, install and definition-open setters edit only the
		// builder.
		setFileContent(fileContent.toString());
		
		return 0;
	}
	
	public Writer getTs2Writer() 
	{
		return ts2Writer;
	}
	
	/**
	 * Returns the text of the ts2 file for the ts2 codes of SectionTypes, of the prg file otherwise.
	 */
	public String GetFile(int type)
	{
		// Any other code, including an unknown one, returns the prg text.
		if (type == SectionTypes.COMP_TS2 || type == SectionTypes.RTOS_TS2)
			return ts2Writer.getFileContent();
		return getFileContent();
	}
	
	/**
	 * Replaces the text of the file GetFile returns for the same code.
	 */
	public void SetFile(String content, int type)
	{
		if (type == SectionTypes.COMP_TS2 || type == SectionTypes.RTOS_TS2)
			ts2Writer.setFileContent(content);
		else
			setFileContent(content);
	}
	
	
}
