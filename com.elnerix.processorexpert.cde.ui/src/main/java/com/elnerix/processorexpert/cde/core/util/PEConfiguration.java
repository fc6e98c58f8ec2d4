/*
 * Works out, once when the class loads, the folders the Processor Expert tooling reads from. These
 * are a system directory holding the Config, Beans, CPUs and Templts subfolders, a working
 * directory, and user and all-users configuration paths. The static block picks the system
 * directory from MCU_TOOLS_HOME, or else by probing folders near the configuration and install
 * locations. It then takes the working directory from the first source that applies: PE_WORK_DIR,
 * the Windows common application-data folder, ALLUSERSPROFILE, or the plug-in state location on
 * Unix. Every result lives in public static fields shared by all callers, and the setters keep the
 * derived paths in step.
 */
package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.ui.Activator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * This class holds the configuration of Processor Expert appplication.
 *
 */
public class PEConfiguration {
	private static final String DIR_PROCESSOR_EXPERT = "ProcessorExpert"; //$NON-NLS-1$
	private static final String ENV_PE_WORK_DIR = "PE_WORK_DIR"; //$NON-NLS-1$
	private static final String MCU_FOLDER_NAME = "MCU";
	private static final String ALLUSERSPROFILE = "ALLUSERSPROFILE"; //$NON-NLS-1$
	private static final String APPLICATION_DATA = "Application Data"; //$NON-NLS-1$
	private static final String DIR_REL_DEFAULT_CONFIGS = "Default";
	private static final String DIR_PROCESSOR_EXPERT_SPACE = "Processor Expert";
	
	/**
	 * The install URL path gets "ProcessorExpert" appended with no separator in between, so this
	 * first value relies on the path ending in a slash; the static block always offers a new
	 * candidate to setSystemDirectory afterwards.
	 */
	public static String SystemDirectory = Platform.getInstallLocation().getURL().
			getPath() + DIR_PROCESSOR_EXPERT;
	
	/**
	 * Relative path configuration files directory.
	 */
	public static final String ConfigRelDirectory = "Config";
	/**
	 * Relative path to PE configuration files directory.
	 */
	public static final String ConfigPERelDirectory = ConfigRelDirectory +
			File.separator + "PE"; //$NON-NLS-1$
	/**
	 * Relative path to compiler configuration files directory.
	 */
	public static final String CompilerRelDirectory = ConfigRelDirectory +
			File.separator + "Compiler";
	/**
	 * Relative path beans files directory.
	 */
	public static final String BeansRelDirectory = "Beans";
	/**
	 * Relative path CPUs files directory.
	 */
	public static final String CPUsRelDirectory = "CPUs";
	/**
	 * Relative template files directory.
	 */
	public static final String TemplatesRelDirectory = "Templts";
	/**
	 * Relative driver files directory.
	 */
	public static final String DriversRelDirectory = "Drivers";
	
	/**
	 * These four are built from the first SystemDirectory value, and setSystemDirectory rebuilds
	 * all of them together whenever it changes SystemDirectory.
	 */
	public static String ConfigDirectory = SystemDirectory +
		File.separator + ConfigRelDirectory;
	public static String BeansDirectory = SystemDirectory +
		File.separator + BeansRelDirectory;
	public static String CPUsDirectory = SystemDirectory +
		File.separator + CPUsRelDirectory;
	public static String TemplatesDirectory = SystemDirectory +
		File.separator + TemplatesRelDirectory;
	public static String HomeDirectory = Platform.getUserLocation().getURL().getFile();
	
	/**
	 * Profile-tree subpart of the specific-combination directory
	 */
	public static final String ALL_PROFILE_SUBDIR = "CWMCU_PE5_00";
	
	/**
	 * Relative until a base is put in front, for example Processor Expert\CWMCU_PE5_00 on Windows.
	 */
	public static final String USER_REL_WORKING_DIR = DIR_PROCESSOR_EXPERT_SPACE
			+ File.separator + ALL_PROFILE_SUBDIR;

	/**
	 * Both start empty; UserApplicationDataDir is filled only by detectApplicationDataForAllUsers
	 * on Windows, while CommonApplicationDataDir can also be set by the ALLUSERSPROFILE and Unix
	 * branches.
	 */
	private static String CommonApplicationDataDir = "";
	private static String UserApplicationDataDir = "";

	/**
	 * Stays this relative value only when no branch of the static block applies, that is on a
	 * platform that is neither Windows nor Unix and has no ALLUSERSPROFILE.
	 */
	public static String UserWorkingDirectory = USER_REL_WORKING_DIR;
	public static String UserConfigDirectory;
	
	public static String AllUsersConfigDirectory;
	public static String SharedUserConfigDirectory;
	/**
	 * True only when PE_WORK_DIR supplied the working directory.
	 */
	public static boolean customUserWorkDir;
	
	/**
	 * Snapshot taken once the static block has settled SystemDirectory, so later
	 * setSystemDirectory calls do not change what getDefaultSystemDirectory returns.
	 */
	private static String defaultSystemDirectory;

    private static String applicationDataFolder = APPLICATION_DATA;
	
    static {
        Location location = Platform.getInstallLocation();
        String loc = location.getURL().getPath();
        
        // Passing the value through Path normalises its separators, so the equality check in
        // setSystemDirectory compares against this normalised form.
        SystemDirectory = new Path(SystemDirectory).toString();
        String MCU_TOOLS_HOME = System.getenv("MCU_TOOLS_HOME");

        if (MCU_TOOLS_HOME == null || "".equals(MCU_TOOLS_HOME)) {
            IPath path = new Path(loc);
            // Candidates in order are ProcessorExpert beside the configuration folder, inside the
            // install folder, under the install parent's MCU folder, and beside the install
            // folder. For example, install /opt/ide/eclipse/ gives
            // /opt/ide/eclipse/ProcessorExpert, then /opt/ide/MCU/ProcessorExpert, then
            // /opt/ide/ProcessorExpert, and the first one that exists wins.
            List<String> searchExpertDir = new ArrayList<String>();
            Location configLoc = Platform.getConfigurationLocation();
            
            // search first from configuration location
            if (configLoc != null) {
                String configLocStr = configLoc.getURL().getPath();
                searchExpertDir.add(new Path(configLocStr)
                    .removeLastSegments(1).append(DIR_PROCESSOR_EXPERT).toString());
            }
            
            // relative search
            searchExpertDir.add(path.append(DIR_PROCESSOR_EXPERT).toString());
            searchExpertDir.add(path.removeLastSegments(1).append(MCU_FOLDER_NAME)
                .append(DIR_PROCESSOR_EXPERT).toString());
            searchExpertDir.add(path.removeLastSegments(1).append(DIR_PROCESSOR_EXPERT).toString());
            
           boolean found = false;

            for (String testedPath : searchExpertDir) {
                File f = new File(testedPath);

                if (f.exists()) {
                     found = true;
                     setSystemDirectory(new Path(testedPath).toOSString());
                     break;
                }
            }
            
            // When no candidate exists, the folder beside the install folder is used anyway, even
            // though it is missing.
            if (!found) {
                path = new Path(loc);
                path = path.removeLastSegments(1);
                path = path.append(DIR_PROCESSOR_EXPERT);
                setSystemDirectory(path.toOSString());
            }

        } else {
            File f = new File(MCU_TOOLS_HOME + File.separator + DIR_PROCESSOR_EXPERT);
            
		    try {
		        // getCanonicalPath resolves ".." and links, and its IOException is the only route
		        // to the fallback below.
		        setSystemDirectory(f.getCanonicalPath());
		    } catch (IOException e) {
	            e.printStackTrace();
	            
	            // The fallback is the install parent plus MCU/ProcessorExpert, written with
	            // toString (forward slashes) rather than toOSString.
	            IPath path = new Path(loc);
	            path = path.removeLastSegments(1);
	            path = path.append(MCU_FOLDER_NAME).append(DIR_PROCESSOR_EXPERT);
	            setSystemDirectory(path.toString());
		    }
        }

        defaultSystemDirectory = SystemDirectory.toString();
        
        String allUsersProfile = System.getenv(ALLUSERSPROFILE);
        customUserWorkDir = false;
        String customUserWorkingDir = System.getenv(ENV_PE_WORK_DIR);
        
        // detectApplicationDataForAllUsers runs only when PE_WORK_DIR is unset, so with the
        // override in place UserApplicationDataDir stays empty.
        if (customUserWorkingDir != null) {
            UserWorkingDirectory = customUserWorkingDir;
            customUserWorkDir = true;
            System.out.println("User working directory (overrided) = " + UserWorkingDirectory);
        } else if (detectApplicationDataForAllUsers()) {
            UserWorkingDirectory = CommonApplicationDataDir + File.separator + USER_REL_WORKING_DIR;
            System.out.println("User working directory = " + UserWorkingDirectory);
        } else if (allUsersProfile != null) {
            CommonApplicationDataDir = allUsersProfile;
            UserWorkingDirectory = allUsersProfile + File.separator + USER_REL_WORKING_DIR;
            File dir = new File(UserWorkingDirectory);

            // If ALLUSERSPROFILE\Processor Expert\CWMCU_PE5_00 is missing, both paths switch to
            // the "Application Data" subfolder layout without checking that this one exists.
            if (!dir.exists()) {
                UserWorkingDirectory = allUsersProfile + File.separator + applicationDataFolder
                        + File.separator + USER_REL_WORKING_DIR;
                CommonApplicationDataDir = allUsersProfile + File.separator + applicationDataFolder;
            }
            
            System.out.println("Env. variable ALLUSERSPROFILE = " + allUsersProfile);
            System.out.println("User working directory = " + UserWorkingDirectory);
        } else
            if (OSDetect.isUnix()) {
                File usrWorkDir = Activator.getDefault()
                    .getStateLocation().append(DIR_PROCESSOR_EXPERT_SPACE)
                    .append(ALL_PROFILE_SUBDIR).toFile();
                
                try {
                    // A SecurityException is only printed, and the path is still used as the
                    // working directory.
                    usrWorkDir.mkdirs();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                UserWorkingDirectory = usrWorkDir.getAbsolutePath();
                CommonApplicationDataDir = Activator.getDefault().
                    getStateLocation().toFile().getAbsolutePath();

                System.out.println("User working directory = " + UserWorkingDirectory);
            } else {
                System.out.println("Cannot get env. variable ALLUSERSPROFILE");
            }
        
        // USER_REL_WORKING_DIR already starts with "Processor Expert", so this gives
        // <appdata>\Processor Expert\Processor Expert\CWMCU_PE5_00; AllUsersConfigDirectory has
        // the same shape.
        UserConfigDirectory = UserApplicationDataDir + File.separator +
            DIR_PROCESSOR_EXPERT_SPACE + File.separator + USER_REL_WORKING_DIR;
        SharedUserConfigDirectory = UserApplicationDataDir + File.separator +
            DIR_PROCESSOR_EXPERT_SPACE + File.separator + DIR_REL_DEFAULT_CONFIGS;
        AllUsersConfigDirectory = CommonApplicationDataDir + File.separator +
            DIR_PROCESSOR_EXPERT_SPACE + File.separator + USER_REL_WORKING_DIR;
    }

	public static String getDefaultSystemDirectory() {
		return defaultSystemDirectory;
	}

    /**
     * We have a possibility to detect user-cfg directory, use when exists
     * @return true if user configuration dir. can be detected
     */
	public static boolean detectApplicationDataForAllUsers() {
        // Loads the DLL from SystemDirectory, so it must run after the system directory is
        // resolved. The return value reflects only the common folder; the per-user folder is
        // stored on its own.
        if (OSDetect.isWindows()) {
            boolean flag = false;
            WindowsSpecialFolder fldrs = WindowsSpecialFolder.getDefault(SystemDirectory);

            if (fldrs != null) {
                // CSIDL_FLAG_DONT_VERIFY asks the shell for the path even when the folder does not
                // exist yet.
                String path = fldrs.getSpecialFolderPath(0,
                                WindowsSpecialFolder.CSIDL_COMMON_APPDATA | WindowsSpecialFolder.CSIDL_FLAG_DONT_VERIFY, false);

                if ((path != null) && (!"".equals(path))) {
                    CommonApplicationDataDir = path;
                    flag = true;
                }

                path = fldrs.getSpecialFolderPath(0,
                                WindowsSpecialFolder.CSIDL_APPDATA | WindowsSpecialFolder.CSIDL_FLAG_DONT_VERIFY, false);

                if ((path != null) && (!"".equals(path))) {
                    UserApplicationDataDir = path;
                }
                
                return flag;

            } else {
                return false;
            }
        } else {
            return false;
        }
	}

	/**
	 * Null or unchanged values return early, so nothing is printed and the derived directories are
	 * not rebuilt; the parameter hides the field, hence the qualified name.
	 */
	public static void setSystemDirectory(String SystemDirectory) {
		if(SystemDirectory == null)
			return;
		
		if(SystemDirectory.equals(PEConfiguration.SystemDirectory))
			return;
		
		PEConfiguration.SystemDirectory = SystemDirectory;
		
		System.out.println("System directory = " + SystemDirectory);
		
		ConfigDirectory = SystemDirectory + File.separator + ConfigRelDirectory;
		BeansDirectory = SystemDirectory + File.separator + BeansRelDirectory;
		CPUsDirectory = SystemDirectory + File.separator + CPUsRelDirectory;
		TemplatesDirectory = SystemDirectory + File.separator + TemplatesRelDirectory;
	}

	/**
	 * Does not touch customUserWorkDir or the configuration paths built in the static block.
	 */
	public static void setUserWorkingDirectory(String userWorkingDirectory) {
		if(userWorkingDirectory == null)
			return;
		
		if(UserWorkingDirectory.equals(userWorkingDirectory))
			return;
		
		UserWorkingDirectory = userWorkingDirectory;
		
		System.out.println("User working directory = " + UserWorkingDirectory);
	}

	/**
	 * For subfolder "X" this sets <CommonApplicationDataDir>\Processor Expert\X.
	 */
	public static void setUserWorkingDirectoryRel(String userDataPathSubDir) {
		if(userDataPathSubDir == null)
			return;

		setUserWorkingDirectory(CommonApplicationDataDir + File.separator +
				DIR_PROCESSOR_EXPERT_SPACE + File.separator +
				userDataPathSubDir);
	}
}
