/*
 * Describes one parameter of an RTOS support function as a name plus an int kind. Each kind code
 * from 1 to 10 has a matching macro-language expression constant with the _ML suffix and a
 * readable legend constant, linked here only by naming, so adding a kind means adding all three
 * constants.
 */
package com.elnerix.processorexpert.cde.core.rtossupport;

/**
 * RTOS support function parameters container
 */
public class RTOSFunctionParam
{

   public RTOSFunctionParam (String name,int type)
   {
      paramName = name;
      paramType = type;
   }
   
   /**
    * Leaves the name empty and the type 0, which matches none of the kind codes.
    */
   public RTOSFunctionParam()
   {
   }
   
   /**
    * RTOSFunctions fills this with the matching expression, for example the text of
    * PARAM_TYPE_BUFFER_ML for a buffer parameter.
    */
   public String    paramName  = "";
   public int               paramType  = 0;
   
   public static final int  PARAM_TYPE_SIZEOF          = 1;
   public static final int  PARAM_TYPE_BUFFER          = 2;
   public static final int  PARAM_TYPE_SYMBOL          = 3;
   public static final int  PARAM_TYPE_VECTOR          = 4;
   public static final int  PARAM_TYPE_ISR_FUNCT_NAME      = 5;
   public static final int  PARAM_TYPE_ISR_PARAMETER      = 6;   
   public static final int  PARAM_TYPE_OLD_ISR_FUNCT_NAME      = 7;
   public static final int  PARAM_TYPE_OLD_ISR_PARAMETER      = 8;
   public static final int  PARAM_TYPE_ISR_HAL_POINTER_TYPE   = 9;
   public static final int  PARAM_TYPE_ISR_HAL_ISR_PARAM      = 10;
      
   /**
    * Expressions are stored verbatim as strings; nothing in this class expands them.
    */
   public static final String   PARAM_TYPE_SIZEOF_ML          = "sizeof(%'arg_objType')"; 
   public static final String   PARAM_TYPE_BUFFER_ML          = "%'arg_ptrBuffer'"; 
   public static final String   PARAM_TYPE_SYMBOL_ML          = ""; // manually defined
   public static final String   PARAM_TYPE_VECTOR_ML          = "%loc_vectorIndexConstantName";
   public static final String   PARAM_TYPE_ISR_FUNCT_NAME_ML      = "%arg_isrFunctionName";
   public static final String   PARAM_TYPE_ISR_PARAMETER_ML      = "%arg_isrParameterValue";
   public static final String   PARAM_TYPE_OLD_ISR_FUNCT_NAME_ML      = "%arg_oldISRSettings.isrFunction";
   public static final String   PARAM_TYPE_OLD_ISR_PARAMETER_ML      = "%arg_oldISRSettings.isrData";
   public static final String   PARAM_TYPE_ISR_HAL_POINTER_TYPE_ML      = "%'arg_isrParameterType'";
   /**
    * The only non-empty expression without a leading percent sign.
    */
   public static final String   PARAM_TYPE_ISR_HAL_ISR_PARAM_ML      = "_isrParameter";
   
   
   
   /**
    * Each legend opens with (value), (type) or (type or value), telling whether the parameter
    * supplies a value, a type or either.
    */
   public static final String   LEGEND_PARAM_TYPE_SIZEOF          = "(value) Size of HAL Structure sizeof()"; 
   public static final String   LEGEND_PARAM_TYPE_BUFFER          = "(value) Buffer returned by memory allocation"; 
   public static final String   LEGEND_PARAM_TYPE_SYMBOL          = "(type or value) Manual symbol"; // manually defined
   public static final String   LEGEND_PARAM_TYPE_VECTOR          = "(value) IRQ Vector Number";
   public static final String   LEGEND_PARAM_TYPE_ISR_FUNCT_NAME      = "(value) ISR Function";
   public static final String   LEGEND_PARAM_TYPE_ISR_PARAMETER      = "(value) ISR Input Parameter";
   public static final String   LEGEND_PARAM_TYPE_OLD_ISR_FUNCT_NAME      = "(value) Original ISR Function";
   public static final String   LEGEND_PARAM_TYPE_OLD_ISR_PARAMETER      = "(value) Original ISR Input Param";
   public static final String   LEGEND_PARAM_TYPE_ISR_HAL_POINTER_TYPE      = "(type) HAL Structure pointer";
   public static final String   LEGEND_PARAM_TYPE_ISR_HAL_ISR_PARAM      = "(value) HAL Structure pointer name";   
   }
