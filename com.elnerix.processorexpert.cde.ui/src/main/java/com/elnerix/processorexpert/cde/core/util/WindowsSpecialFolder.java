package com.elnerix.processorexpert.cde.core.util;

import java.io.File;

/**
 * This class is facade for getting special directories of user profiles from the Windows OS
 * via the native dll. It is a singleton.
 * 
 */
public class WindowsSpecialFolder {
	
	/**
	 * Set only after a successful library load. The same instance is then returned on every call.
	 */
	private static WindowsSpecialFolder instance;
	
	public static final int CSIDL_COMMON_APPDATA = 0x0023; // All Users\Application
															// Data
	public static final int CSIDL_PERSONAL = 0x0005; // My Documents
	public static final int CSIDL_APPDATA = 0x001A; // AppData\Roaming
	public static final int CSIDL_LOCAL_APPDATA = 0x001C; // AppData\Local
	public static final int CSIDL_FLAG_DONT_VERIFY = 0x4000; // force non-existant
	
	public static final String DLL_NAME = "WindowsSpecialFolder.dll"; //$NON-NLS-1$

	/**
	 * Retrieve the folder path of the given csidl folder
	 */
	public native String getSpecialFolderPath(long folder, int csidl, boolean create);

	// singleton
	public static WindowsSpecialFolder getDefault(String binPath) {
		// Returns null on every non-Windows call, without caching anything.
		if (!OSDetect.isWindows()) {
			System.out.println("Do not create instances of WindowsSpecialFolder in not-windows platform!");
			return null;
		}
		
		if (instance == null) {
			try {
				File f = new File(binPath + File.separator + DLL_NAME);

				// A missing library gives null, and nothing is cached, so the next call tries
				// again.
				if (!f.exists()) {
					System.out.println("Dll " + f.getAbsolutePath() + " does not exist!");
					return null;
				}

				// System.load needs an absolute path. PEConfiguration passes SystemDirectory as
				// binPath.
				System.load(binPath + File.separator + DLL_NAME);
				// If the load fails, UnsatisfiedLinkError is swallowed, instance stays null, and
				// null is returned.
				instance = new WindowsSpecialFolder();
			}catch(UnsatisfiedLinkError e) {
			}
		}

		return instance;
	}
	
	public static void main(String[] args) {
		// Manual check that prints three folder paths.
		WindowsSpecialFolder fld = WindowsSpecialFolder.getDefault("e:\\temp\\javadpr");
		if(fld != null) {
			System.out.println(fld.getSpecialFolderPath(0, CSIDL_COMMON_APPDATA | CSIDL_FLAG_DONT_VERIFY, false));
			System.out.println(fld.getSpecialFolderPath(0, CSIDL_LOCAL_APPDATA | CSIDL_FLAG_DONT_VERIFY, false));
			System.out.println(fld.getSpecialFolderPath(0, CSIDL_PERSONAL | CSIDL_FLAG_DONT_VERIFY, false));
		}else {
			System.out.println("Error or non windows platform");
		}
	}

}
