/*
 * Holds the int constants that controllers share: controller kinds, event kinds, the item types
 * used by the filter and request statuses, plus event queuing and file saving. Each constant is
 * built by adding to an earlier one, so inserting or moving one shifts every later value in its
 * chain.
 */
package com.elnerix.processorexpert.cde.core.interfaces;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;

public interface InterfaceSuperController {
	
	/**
	 * Though written without final, interface fields are implicitly static final, so these are
	 * constants; the groups all restart at 0, so a value means something only within its own
	 * group.
	 */
	public static int UNDEF_CTLR							= 0;
	/**
	 * Controller kinds run from 1 here to 5 for PROJECT_CTRL.
	 */
	public static int DOC_CTLR 								= (UNDEF_CTLR + 1);
	public static int XML_CTLR 								= (DOC_CTLR + 1);
	public static int MACROLNG_CTRL 						= (XML_CTLR + 1);
	public static int COHERENCY_CTRL						= (MACROLNG_CTRL + 1);	
	public static int PROJECT_CTRL							= (COHERENCY_CTRL + 1);
		
	public static int UNDEF_EVENT							= 0;
	public static int MODIFY_EVENT							= (UNDEF_EVENT + 1);
	public static int DELETE_EVENT							= (MODIFY_EVENT + 1);
	public static int NEW_EVENT								= (DELETE_EVENT + 1);
	public static int LOAD_EVENT							= (NEW_EVENT + 1);
	public static int CLOSE_EVENT							= (LOAD_EVENT + 1);
	public static int RENAME_EVENT							= (CLOSE_EVENT + 1);
	/**
	 * Event kinds run from 1 here, SAVE_EVENT working out to 7.
	 */
	public static int SAVE_EVENT							= (RENAME_EVENT + 1);
	
	// Item types used by the filter
	
	public static int UNDEF_ITEM							= 0;
	public static int MACROL_FILE							= (UNDEF_ITEM + 1);
	public static int BEAN_FILE								= (MACROL_FILE + 1);
	public static int DOC_FILE								= (BEAN_FILE + 1);
	public static int LEGACY_FILE							= (DOC_FILE + 1);
	
	/**
	 * Skips 5 to 8, which METHOD through CONSTANT take, so the file and item chains interleave
	 * without collisions: TPS_FILE is 9 and UST_FILE 10.
	 */
	public static int TPS_FILE								= (LEGACY_FILE + 5);	// 9
	public static int UST_FILE								= (TPS_FILE + 1);		// 10
	/**
	 * UST_FILE + 4 lands on 14, the slot left between ARCHITECTURE at 13 and METHOD_HINT at 15.
	 */
	public static int CNT_FILE								= (UST_FILE + 4);		// 14
	
	/**
	 * Counts on from LEGACY_FILE, taking the first value after the four file types.
	 */
	public static int METHOD								= (LEGACY_FILE + 1);	// 5
	public static int EVENT									= (METHOD + 1);
	public static int PROPERTY								= (EVENT + 1);
	public static int CONSTANT								= (PROPERTY + 1);
	/**
	 * CONSTANT is 8; adding 3 steps over 9 and 10, held by TPS_FILE and UST_FILE.
	 */
	public static int COMPILER								= (CONSTANT + 3);		// 11
	public static int LANGUAGE								= (COMPILER + 1);
	public static int ARCHITECTURE							= (LANGUAGE + 1);
	/**
	 * ARCHITECTURE is 13; adding 2 steps over 14, held by CNT_FILE.
	 */
	public static int METHOD_HINT							= (ARCHITECTURE + 2);	//15
	public static int EVENT_HINT							= (METHOD_HINT + 1);
	public static int CONSTANT_HINT							= (EVENT_HINT + 1);
	public static int PROPERTY_HINT							= (CONSTANT_HINT + 1);	//18
	public static int TPS_PROPERTY							= (PROPERTY_HINT + 1);
	public static int UST_PROPERTY							= (TPS_PROPERTY + 1);	//20
	public static int COMP_TYPEDEF							= (UST_PROPERTY + 1);
	public static int INTERRUPT								= (COMP_TYPEDEF + 1);
	public static int AUTHOR								= (INTERRUPT + 1);
	public static int VERSION								= (AUTHOR + 1);
	public static int HEADER_INCLUDES						= (VERSION + 1);		//25
	public static int COMPONENT								= (HEADER_INCLUDES + 1);
	public static int DRV_INIT								= (COMPONENT + 1);
	
	public static int PROPERTY_TYPE							= (DRV_INIT + 1);		// 28
	
	public static int RTOS_COMPONENT						= (PROPERTY_TYPE + 1);
	public static int RTOS_CRITICAL_SECTION_BEGIN			= (RTOS_COMPONENT + 1);
	public static int RTOS_CRITICAL_SECTION_END				= (RTOS_CRITICAL_SECTION_BEGIN + 1);
	public static int RTOS_INCLUDE							= (RTOS_CRITICAL_SECTION_END + 1);
	public static int RTOS_MALLOC							= (RTOS_INCLUDE + 1);
	public static int RTOS_DEALLOC							= (RTOS_MALLOC + 1);	// 34
	
	/**
	 * RTOS_DEALLOC is 34; adding 7 leaves 35 to 40 unassigned in this interface.
	 */
	public static int RTOS_CRITICAL_SECTION_BEGIN_PARMS		= (RTOS_DEALLOC + 7);	// 41
	public static int RTOS_CRITICAL_SECTION_BEGIN_RT		= (RTOS_CRITICAL_SECTION_BEGIN_PARMS + 1); 
	public static int RTOS_CRITICAL_SECTION_END_RT			= (RTOS_CRITICAL_SECTION_BEGIN_RT + 1);
	public static int RTOS_CRITICAL_SECTION_END_PARMS	 	= (RTOS_CRITICAL_SECTION_END_RT + 1);	
	public static int RTOS_MALLOC_RT						= (RTOS_CRITICAL_SECTION_END_PARMS + 1);
	public static int RTOS_MALLOC_PARMS						= (RTOS_MALLOC_RT + 1);	// 46
	
	public static int INTERFACE_FILE						= (RTOS_MALLOC_PARMS + 1);	// 47
	public static int DRIVER_FILE							= (INTERFACE_FILE + 1);		// 48
	/**
	 * PARAM_HINT is 49, PARAMETER 50 and RETURN_HINT 51.
	 */
	public static int PARAM_HINT                            = (DRIVER_FILE + 1);
    public static int PARAMETER                             = (PARAM_HINT  + 1);        
    public static int RETURN_HINT                           = (PARAMETER + 1);
	
	public static int UNDEF_STATUS							= 0;
	public static int REQ_START								= (UNDEF_STATUS + 1);
	public static int REQ_OK								= (REQ_START + 1);
	/**
	 * Set to -1 outside the counting chain, so failure never equals any of the non-negative
	 * statuses.
	 */
	public static int REQ_FAILED							= (-1);
	
	public static int EVENT_TYPE							= 1;
	public static int ITEM_TYPE								= 2;

	public boolean QueueEvent (TControllerEvent ev);
	
	public boolean SaveFiles();

	
}
