/*
 * Builds the default list of RTOS support functions for one component and lets callers look them
 * up, remove them or collect them by type code. The constructor fetches the component from
 * Container by ID, then adds free and malloc, with a buffer and a sizeof parameter only for a new
 * component, followed by critical section, reentrancy and ISR entries. The list may hold several
 * entries of one type: getRTOSFunction returns the first, getRTOSFunctions all of them.
 */
package com.elnerix.processorexpert.cde.core.rtossupport;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * RTOS support functions container
 */
public class RTOSFunctions
{

   public List<RTOSFunction> functions;
   Component                 component;

   public RTOSFunctions(String componentID)
   {
      functions = new LinkedList<RTOSFunction>();
      // The result is dereferenced at once, so if it is null the isNewComp call throws
      // NullPointerException.
      component = Container.getComponent(componentID);

      if (component.isNewComp())
      {
         RTOSFunction fn = new RTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC,
               "free", "void");
         RTOSFunctionParam param = new RTOSFunctionParam();
         param.paramType = RTOSFunctionParam.PARAM_TYPE_BUFFER;
         // Sets fields directly and adds through params, skipping addParameter's name check; the
         // literal equals PARAM_TYPE_BUFFER_ML, as the sizeof one below equals
         // PARAM_TYPE_SIZEOF_ML.
         param.paramName = "%'arg_ptrBuffer'";
         fn.params.add(param);
         functions.add(fn);

         RTOSFunction fn1 = new RTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC,
               "malloc", "void *");
         RTOSFunctionParam param1 = new RTOSFunctionParam();
         param1.paramType = RTOSFunctionParam.PARAM_TYPE_SIZEOF;
         param1.paramName = "sizeof(%'arg_objType')";
         fn1.params.add(param1);
         functions.add(fn1);
      } else
      {
         // Existing components get free and malloc with empty parameter lists.
         functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC,
               "free", "void"));
         functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC,
               "malloc", "void *"));
      }

      functions
            .add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL,
                  "EnterCritical", "void"));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL,
            "ExitCritical", "void"));
      // One-argument entries keep an empty name and return type until filled in later.
      functions
            .add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_REENTRANT));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_REENTRANT));
      // get isr declaration function
      functions
            .add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_CLOSE));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN));

      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR));
      functions.add(new RTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT));
   }

   public RTOSFunction getRTOSFunction(int funcType)
   {
      for (Iterator<RTOSFunction> it = functions.iterator(); it.hasNext();)
      {
         RTOSFunction tmp = it.next();
         if (tmp.functType == funcType)
         {
            return tmp;
         }
      }
      // Null when no entry has the type.
      return null;
   }

   /**
    * Removes only the first entry with the type; the method returns straight after list.remove, so
    * the iterator is never advanced after the change and cannot throw.
    */
   public boolean removeFirstRTOSFunction(int funcType)
   {
      for (Iterator<RTOSFunction> it = functions.iterator(); it.hasNext();)
      {
         RTOSFunction tmp = it.next();
         if (tmp.functType == funcType)
         {
            functions.remove(tmp);
            return true;
         }
      }
      return false;
   }

   /**
    * Returns a new list, so changing it leaves functions intact, though the RTOSFunction objects
    * in it are shared.
    */
   public List<RTOSFunction> getRTOSFunctions(int funcType)
   {
      LinkedList<RTOSFunction> functionsList = new LinkedList<RTOSFunction>();
      for (Iterator<RTOSFunction> iterator = functions.iterator(); iterator.hasNext();)
      {
         RTOSFunction function = iterator.next();
         if (function.functType == funcType)
         {
            functionsList.add(function);
         }
      }
      return functionsList;
   }

}
