/*
 * Describes one RTOS support function: a type code, a name, a return type, a prototype parameter
 * string, an id and an ordered list of parameters. Parameter names act as keys: addParameter
 * refuses a name already present, and lookup and removal match names with equals. The fields are
 * public, so code can also change params directly, bypassing that duplicate check.
 */
package com.elnerix.processorexpert.cde.core.rtossupport;

import com.processorexpert.utils.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *RTOS support function container
 */
public class RTOSFunction
{

    /**
     * Function type list
     */
    public int                       functType;
    /**
     * Type codes run 1 to 13; the constructors store whatever code they are given without checking
     * it against these.
     */
    public static final int          FUNCT_TYPE_MALLOC   = 1;
    public static final int          FUNCT_TYPE_DEALLOC  = 2;
    public static final int          FUNCT_TYPE_ENTER_CRITICAL = 3;
    public static final int          FUNCT_TYPE_EXIT_CRITICAL  = 4;
    public static final int          FUNCT_TYPE_ENTER_REENTRANT  = 5;
    public static final int          FUNCT_TYPE_EXIT_REENTRANT  = 6;
    public static final int          FUNCT_TYPE_RESTORE_ISR  = 7;
    public static final int          FUNCT_TYPE_SAVE_ISR  = 8;
    public static final int          FUNCT_TYPE_INSTALL_ISR  = 9;
    public static final int          FUNCT_TYPE_ISR_DEF_OPEN  = 10;
    public static final int          FUNCT_TYPE_ISR_DEF_CLOSE  = 11;
    public static final int          FUNCT_TYPE_ISR_DECLARATION  = 12;
    public static final int          FUNCT_TYPE_SAVE_ISR_STRUCT  = 13;
        
    /**
     * Fields start as empty strings rather than null, so getters return empty text until set.
     */
    public String                    functName           = "";
    public String                    returnType          = "";
    public List<RTOSFunctionParam>   params              = new LinkedList<RTOSFunctionParam>();
    /**
     * Kept apart from params; no method here derives one from the other.
     */
    private String                   prototypeParameters = "";

    private String functionId = ""; 
    
    @NonNull
    public String getId() {
		return functionId;
	}

	public void setId(String functionId) {
		this.functionId = functionId;
	}

    public String getPrototypeParameters()
    {
        return prototypeParameters;
    }

    public void setPrototypeParameters( String prototypeParameters )
    {
        this.prototypeParameters = prototypeParameters;
    }

    public String getName()
    {
        return functName;
    }

    public void setName( String functName )
    {
        this.functName = functName;
    }

    public String getReturnType()
    {
        return returnType;
    }

    public void setReturnType( String returnType )
    {
        this.returnType = returnType;
    }

    public List<RTOSFunctionParam> getParameters()
    {
        return params;
    }

    public void setParameters( List<RTOSFunctionParam> parameters )
    {
        // Stores the given list reference itself, so later addParameter and removeParameter calls
        // act on the caller's list.
        this.params = parameters;
    }
   
   /**
    * Leaves name and return type as empty strings.
    */
   public RTOSFunction(int ftype)
   {
      functType = ftype;
   }
      
   public RTOSFunction(int ftype,String fname,String rtype)
   {
      functType = ftype;
      functName = fname;
      returnType = rtype;
   }
   
   public boolean addParameter ( RTOSFunctionParam p )
   {
      // For example, adding a second parameter named x returns false and leaves the list
      // unchanged.
      boolean paramNameOK = !existParameter(p.paramName);
      if (paramNameOK)
      {
         params.add(p);
      }
      return paramNameOK;
   }
   
   public void removeParameter ( String paramName )
   {
	   // Removes every parameter with the name, not just the first; removing through the iterator
	   // avoids a ConcurrentModificationException.
	   for(Iterator<RTOSFunctionParam> it = params.iterator(); it.hasNext();)
	   {
	     RTOSFunctionParam tmp = it.next();
	     if (tmp.paramName.equals(paramName))
	     {
	     	it.remove();
	     }
	   }
   }
   
   public boolean existParameter(String paramName)
   {
      for(Iterator<RTOSFunctionParam> it = params.iterator(); it.hasNext();)
      {
        RTOSFunctionParam tmp = it.next();
        if (tmp.paramName.equals(paramName))
        {
           return true;
        }
      }
   
      return false;
   }    
   
   /**
    * Returns the first match in list order, or null when no parameter has that name.
    */
   public RTOSFunctionParam getParameter ( String paramName )
   {
         for(Iterator<RTOSFunctionParam> it = params.iterator(); it.hasNext();)
         {
           RTOSFunctionParam tmp = it.next();
           if (tmp.paramName.equals(paramName))
           {
                return tmp;
           }
         }
         return null;
   }
}
