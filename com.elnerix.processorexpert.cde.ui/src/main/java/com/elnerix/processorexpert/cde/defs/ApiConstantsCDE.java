package com.elnerix.processorexpert.cde.defs;

/**
 * Constants for the Client part of the API.
 */
public final class ApiConstantsCDE {
    
    /** String that precedes the user code fragment */
    public static final String METHOD_START                    = "%-BW_METHOD_BEGIN";
    
    /** String that follows the user code fragment */
    public static final String METHOD_END                      = "%-BW_METHOD_END";
    
    /** Marker to identify the start of the generated documentation section. */
    static public final String HTML_DESCRIPTION = "<!---DESCBEG DON'T CHANGE THIS-->";

    /** Marker to identify the end of the generated documentation section. */
    static public final String HTML_DESCRIPTION_END = "<!---DESCEND DON'T CHANGE THIS-->";

    /** Marker to identify the start of the user documentation section. */
    static public final String HTML_USER_DESCRIPTION = "<!---USERBEG DON'T CHANGE THIS LINE-->";

    /** Marker to identify the end of the user documentation section. */
    static public final String HTML_USER_DESCRIPTION_END = "<!---USEREND DON'T CHANGE THIS LINE-->";
    
    /** String type name prefix to distinguish an enum created by a custom type editing service (CDE) */
    public static final String CDE_TYPE_NAME_PREFIX =   "PE_CDE@";
    
    public static final String RENAME_KEY = "renameKey";
    
    // Method names:
    public static final String SET = "set";
    
    public static final String SYMBOL = "Symbol";
    
    /**
     * Built from SET and SYMBOL, so it is "setSymbol". As a constant expression it is folded and
     * inlined into callers at compile time, so changing SET or SYMBOL needs those callers
     * recompiled.
     */
    public static final String SET_SYMBOL = SET+SYMBOL;
    
    public static final String NAME = "Name";
    
    public static final String SET_NAME = SET+NAME;
    
    /**
     * No SET_HINT is defined alongside SET_SYMBOL and SET_NAME; SET + HINT would give "setHint".
     */
    public static final String HINT = "Hint";
    
    // keys used to compute criticalSection info:
    public static final String USER_EXIT_CRITICAL_FUN_NAME =    "userExitCriticalFunName";
    /**
     * The keys are not grouped by feature, so each HAS_USER_* key sits apart from the
     * USER_*_FUN_NAME key of the same name.
     */
    public static final String EXIT_CRIT_SCHEMA =               "exitCritSchema";
    public static final String ENTER_CRIT_SCHEMA =              "enterCritSchema";
    public static final String MEM_DEALLOC_SCHEMA =             "memDeallocSchema";
    public static final String MEM_ALLOC_SCHEMA =               "memAllocSchema";
    public static final String HAS_USER_EXIT_CRITICAL_FUN =     "hasUserExitCriticalFun";
    public static final String USER_ENTER_CRITICAL_FUN_NAME =   "userEnterCriticalFunName";
    public static final String HAS_USER_ENTER_CRITICAL_FUN =    "hasUserEnterCriticalFun";
    public static final String USER_DEALLOC_FUN_NAME =          "userDeallocFunName";
    public static final String CRITICAL_SECTION_GROUP =         "CriticalSectionGroup";
    public static final String HAS_USER_DEALLOC_FUN =           "hasUserDeallocFun";
    public static final String USER_MALLOC_FUN_NAME =           "userMallocFunName";
    public static final String HAS_USER_MALLOC_FUN =            "hasUserMallocFun";
    /**
     * The literal is abbreviated "Grp", unlike CRITICAL_SECTION_GROUP and MEMORY_ALLOCATION_GROUP,
     * which spell out "Group". The literal is the key, so keep it as written.
     */
    public static final String RTOS_ADAPTOR_GRP =               "RTOSAdaptorGrp";
    public static final String MEMORY_ALLOCATION_GROUP =        "MemoryAllocationGroup";
    
    
}
