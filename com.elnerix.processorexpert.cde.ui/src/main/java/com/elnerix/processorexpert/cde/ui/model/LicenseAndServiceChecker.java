/*
 * As a Runnable, starts the processor expert application, picks an application mode from the
 * licenses it can obtain, and publishes the outcome in static Container fields. License checks run
 * only after globalInitialization and waitUntilInited. Every path then copies the mode to
 * licenseType, calls initContainer and wakes all threads waiting on the container mutex.
 */
package com.elnerix.processorexpert.cde.ui.model;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.CDEPreferencesPage;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.processorexpert.core.PEApi;
import com.processorexpert.core.PEApplication;
import com.processorexpert.core.application.PE_API_PEApplication;
import com.processorexpert.core.client.PEApplicationClient;
import com.processorexpert.core.pe.Config;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.debug.Logging;

import java.io.File;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Combo;

/**
 * This class checks the license files and the service for CDE editor
 *
 */

public class LicenseAndServiceChecker implements Runnable {

	private Container container;
	private static final String LICENSE_PROFESSIONAL_EDITION_MCU = "ProfessionalEditionMCU";//$NON-NLS-1$
	private static final String LICENSE_PROFESSIONAL_EDITION_CDE = "ProfessionalEditionCDE";//$NON-NLS-1$
	private static final String LICENSE_STANDARD_EDITION_CDE = "StandardEditionCDE";//$NON-NLS-1$
	private static final String LICENSE_INTERNAL_CDE = "InternalCDE";//$NON-NLS-1$
	private static final String MIN_LICENSE_VERSION = "10.5";//$NON-NLS-1$
	/**
	 * Set by each run and readable by other code; holds the application this checker initialized.
	 */
	public static PEApplication peApplication;
	
	public LicenseAndServiceChecker(Container container) {
		this.container = container;
	}
	/**
	 * This method initializes the PE application and checks the license for the editor
	 */
	@Override
	public void run() {
		boolean peError = false;

		String userworkingdirectory = "";//$NON-NLS-1$
		
		peApplication = (PEApplication) PEApi.getPEApplication();
		PE_API_PEApplication.globalInitialization();
		// A true result from waitUntilInited leads to the license checks below; false falls to the
		// community mode branch at the end.
		peError = peApplication.waitUntilInited(null);
		
		File tempDir = new File(TPE_Sts.createPE_Status().DestTempDirectory.toString());
		// File.deleteOnExit removes a directory at JVM exit only if it is empty by then.
		tempDir.deleteOnExit();
		
		if (peError) {
			PE_API_PEApplication PEAppService = ((PEApplicationClient) peApplication).getPEAppService();
			// With the MCU professional license present, internal CDE is tried first, then
			// professional CDE, and standard mode is chosen without checking its own license. Each
			// successful check with a last argument of true is followed by the same call with
			// false.
			if (PEAppService.PE_LicenseManager.getToolLicense(LICENSE_PROFESSIONAL_EDITION_MCU, MIN_LICENSE_VERSION, false, true)) {
				if (PEAppService.PE_LicenseManager.getToolLicense(LICENSE_INTERNAL_CDE, MIN_LICENSE_VERSION, false, true)) {					
					PEAppService.PE_LicenseManager.getToolLicense(LICENSE_INTERNAL_CDE, MIN_LICENSE_VERSION, false, false);
					Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseInternal, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$

					// Internal mode enables both RTOS and HWD; professional enables RTOS only;
					// standard and community leave both flags as they were.
					Container.appMode = EApplicationMode.INTERNAL;
					Container.RTOSEnabled = true;
					Container.HWDEnabled = true;
					Container.licenseFound = true;
				} else if (!Container.licenseFound && PEAppService.PE_LicenseManager.getToolLicense(LICENSE_PROFESSIONAL_EDITION_CDE, MIN_LICENSE_VERSION, false, true)) {
					PEAppService.PE_LicenseManager.getToolLicense(LICENSE_PROFESSIONAL_EDITION_CDE, MIN_LICENSE_VERSION, false, false);
					Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseProfessional, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$
					Container.appMode = EApplicationMode.PROFESSIONAL;
					Container.RTOSEnabled = true;
					Container.licenseFound = true;
				} else {
					Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseStandard, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$
					Container.appMode = EApplicationMode.STANDARD;
					Container.licenseFound = true;
				}
			} else if (PEAppService.PE_LicenseManager.getToolLicense(LICENSE_INTERNAL_CDE, MIN_LICENSE_VERSION, false, true)) {
				PEAppService.PE_LicenseManager.getToolLicense(LICENSE_INTERNAL_CDE, MIN_LICENSE_VERSION, false, false);
				Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseInternal, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$
				Container.appMode = EApplicationMode.INTERNAL;
				
				Container.RTOSEnabled = true;
				Container.licenseFound = true;
				Container.HWDEnabled = true;
			} else if (!Container.licenseFound && PEAppService.PE_LicenseManager.getToolLicense(LICENSE_PROFESSIONAL_EDITION_CDE, MIN_LICENSE_VERSION, false, true)) {
				PEAppService.PE_LicenseManager.getToolLicense(LICENSE_PROFESSIONAL_EDITION_CDE, MIN_LICENSE_VERSION, false, false);
				Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseProfessional, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$
				Container.RTOSEnabled = true;
				Container.appMode = EApplicationMode.PROFESSIONAL;
				Container.licenseFound = true;
			} else if (!Container.licenseFound && PEAppService.PE_LicenseManager.getToolLicense(LICENSE_STANDARD_EDITION_CDE, MIN_LICENSE_VERSION, false, true)) {
				PEAppService.PE_LicenseManager.getToolLicense(LICENSE_STANDARD_EDITION_CDE, MIN_LICENSE_VERSION, false, false);
				Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseStandard, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$
				Container.appMode = EApplicationMode.STANDARD;
				Container.licenseFound = true;
			} else {
				// Community mode still sets licenseFound, so the deploy path and the preference
				// listener are set up below.
				Container.appMode = EApplicationMode.COMMUNITY;
				Container.licenseFound = true;
				Logging.logConsole(Messages.LicenseAndServiceChecker_MsgLicenseNotFound, "com.elnerix.processorexpert.cde.ui");//$NON-NLS-1$
			}
			
			if (Container.licenseFound) {
				// The user working directory, converted by Container.convertToLinuxPath, becomes
				// the deploy path.
				userworkingdirectory = Container.convertToLinuxPath(Config.UserWorkingDirectory.toString());
	
				Container.deployPath = userworkingdirectory;
				this.createPreferencesPageListener();
			} else {
				Container.setGettingInitialized(false);
			}
			
		} else {
			Container.appMode = EApplicationMode.COMMUNITY;
			Container.licenseFound = false;
			System.out.println(Messages.LicenseAndServiceChecker_ErrServiceDidntStarted);
		}
		// licenseType mirrors the chosen mode on every path, including a failed start.
		Container.licenseType = Container.appMode;
		Container.getDefault().initContainer();
		// notifyAll runs after initContainer, so threads waiting on the mutex resume with the
		// container already initialized; holding the monitor is required for notifyAll.
		synchronized (Container.getMutex()) {
			Container.getMutex().notifyAll();
		}
	}

	/**
	 * This method creates a listener for changing mode on Eclipse Window -> Preferences menu		
	 */
	private void createPreferencesPageListener() {
		// The listener acts only on the Preferences_App_Mode property and reads the text of the
		// selected item in the preferences page combo.
		IPropertyChangeListener preferenceListener = new IPropertyChangeListener() {			
			public void propertyChange(PropertyChangeEvent event) {
				Combo combo;
				String selectedCombo = ""; //$NON-NLS-1$

				if (event.getProperty().equals("Preferences_App_Mode")) {//$NON-NLS-1$
					combo = CDEPreferencesPage.comboAppMode;
					selectedCombo = combo.getItem(combo.getSelectionIndex());					
					for (EApplicationMode mode : EApplicationMode.values()) {
						mode.toString().equals(selectedCombo);
					}
				}
			}
		};		
		// The listener is registered on the plugin's preference store; each run that reaches this
		// point adds another listener.
		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(preferenceListener);		
		return;
	}
}
