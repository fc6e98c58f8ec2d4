package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.ui.CDEApplication;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.PlatformUI;
import org.osgi.service.prefs.BackingStoreException;

public class ApplicationUtils {
	
	////////////////////////////////////////////
	// Instance
	////////////////////////////////////////////
	public static ApplicationUtils INSTANCE = new ApplicationUtils();

	////////////////////////////////////////////
	// Class Fields
	////////////////////////////////////////////
	public final static String PROBLEMS_VIEW_ID = "org.eclipse.ui.views.ProblemView"; //$NON-NLS-1$

	/**
	 * Checks if the Eclipse workbench UI is running and the CDE application is not started.
	 * 
	 */
    public static boolean isUiRunning() {
		// Returns false while the CDE application is started, even if the workbench is up.
		return !(CDEApplication.isStarted()) && PlatformUI.isWorkbenchRunning();
	}
    
    /**
     * Find if a JUnit is running by looking at the current thread stack trace.
     * 
     * Traverse all stack frames, and search for any stack frame whose class name is
     * within the Junit package.
     * 
     */
    public static boolean isJUnitTestRunning() { 
    	List<StackTraceElement> stackTraceElements = Arrays.asList( Thread.currentThread().getStackTrace() );
  		for (StackTraceElement stackFrame: stackTraceElements) {
  			 // Any frame whose class is in a package under org.junit counts, at any depth of the
  			 // current stack.
  			 if ( stackFrame.getClassName().startsWith("org.junit.") )  //$NON-NLS-1$
  				 return true; 
  		}
  		return false;
	  }
    
    /**
     * Gets the preference value
     * 
     * @param - key
     */
    public static String getPrefence(String key)
    {
      // Reads from the Component node of the configuration scope; a missing key yields an empty
      // string.
      return ConfigurationScope.INSTANCE.getNode("Component").get(key, "");
    }

    /**
     * Sets the preference value
     * 
     * @param - key
     * @param - value
     */
    public static void setPrefence(String key, String value)
    {
      try
      {
        ConfigurationScope.INSTANCE.getNode("Component").put(key, value);
        // Flush writes the node to its backing store now; if it fails, the error is only printed
        // and the caller is not told.
        ConfigurationScope.INSTANCE.getNode("Component").flush();
      }
      catch (BackingStoreException bse) 
      {
        bse.printStackTrace();
      }
    }
}
