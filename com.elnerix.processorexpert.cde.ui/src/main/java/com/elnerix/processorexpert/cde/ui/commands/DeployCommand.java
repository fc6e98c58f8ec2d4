package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.OSDetect;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.ApplicationUtils;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.DeployComponentWizard;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.configuration.preferences.WorkbenchPreferencePage;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.utils.NonNull;

import java.io.File;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;

/**
 * Exports a component into the ProcessorExpert components repositories.
 * 
 */
public class DeployCommand extends AComponentEditorCommand {

	/** The dialog result */
	private int dialogResult = -1;

	/** The current component trying to be deployed */
	private Component component = null;

	/**
	 * Static, so it is shared by every instance. It is true only while execute(ExecutionEvent)
	 * runs, and saveComponent reads it to decide whether to ask the user before saving.
	 */
	private static boolean directDeploy;

	/**
	 * Prepares and runs the deploy operation.<br>
	 * Enables the command chain for both saving and deploying the component.
	 * Ends by storing the last deploy date.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The finally block clears directDeploy on every exit path, including exceptions and the
		// early returns for a non-component selection.
		try {
			// Lets allow the deploy command to save the component
			directDeploy = true;
			component = null;
			dialogResult = -1;

			// Get the current selected component
			Object element = super.execute(event);

			// Only a Component selection is deployed. Any other selection returns null and does
			// nothing.
			if (element != null && element instanceof Component) {

				component = (Component) element;

				// With no writable repository the user may add one in the preferences. If none is
				// added, nothing is deployed.
				if (checkWritableRepository()) {
					// Components from a package are refused before validation runs.
					if (component.isBeanFromPack()) {
						Utils.showMessage(
								SWT.ICON_ERROR,
								Messages.Deploy_Package_Error);
					} else {

						// Validate the component before to be exported
						Collection<String> errors = component.validate();
						// The wizard opens only when validation reports no errors. Its result is
						// kept in dialogResult for the finally block.
						if (errors.isEmpty()) {
							dialogResult = WizardProvider.INSTANCE
									.openWizard(new DeployComponentWizard(component));
						} else {
							// Errors found. Info dialog
							Utils.showMessage(
									SWT.ICON_ERROR | SWT.APPLICATION_MODAL,
									new String[] {
											Messages.Deploy_Error,
											Messages.SaveErrorMsg
													+ Component
															.parseErrors(errors) });
						}
					}
				}
			}
		} finally {
			// Cleared before the date is stored, so saves made after this command are not treated
			// as a direct deploy.
			directDeploy = false;

			// If I deploy correctly, register the current date as the last
			// deploy date.
			if (component != null && dialogResult == Window.OK) {
				// Stored per project as epoch milliseconds in decimal text, and only when the
				// wizard returned Window.OK.
				Utils.setEclipsePreference(
						"lastDeployDate", Calendar.getInstance().getTimeInMillis() + "", component.getProject());
			}
		}

		return null;
	}

	/**
	 * Deploys the given component into the repositories configured in default
	 * deploy folder.<br>
	 * 
	 * @param component
	 *            The component to be deployed
	 * @return true if the component was deployed, false otherwise
	 */
	public static boolean execute(@NonNull Component component) {
		// Uses the component's default file set and no additional files.
		return execute(component, FileUtils.getComponentFiles(component));
	}

	/**
	 * Deploys the given component into the repositories configured in default
	 * deploy folder and copies the given resources into the deploy path.<br>
	 * 
	 * @param component
	 *            The component to be deployed
	 * @param componentFiles
	 *            The resources to copy in the deploy target along with the
	 *            component
	 * @return true if the component was deployed, false otherwise
	 */
	private static boolean execute(@NonNull Component component, Set<IResource> componentFiles) {
		// An empty additional set means the loop in writeAdditionalFiles never runs, so no
		// "Additional files" folder is created.
		return execute(component, componentFiles, Collections.<String> emptySet());
	}

	/**
	 * Deploys the given component into the repositories configured in default
	 * deploy folder and copies the given resources into the deploy path plus
	 * the additional files into "Additional files" folder.<br>
	 * 
	 * @param component
	 *            The component to be deployed
	 * @param componentFiles
	 *            The resources to copy in the deploy target along with the
	 *            component
	 * @param additionalFiles
	 *            The files to copy in to the deploy target along with the
	 *            component
	 * @return true if the component was deployed, false otherwise
	 */
	private static boolean execute(@NonNull Component component, Set<IResource> componentFiles,
			Set<String> additionalFiles) {
		// report the starting time
		long timeStampStart = System.currentTimeMillis();

		boolean result = false;

		// The finally block reports the elapsed time even when the deploy throws.
		try {
			// Ask for the deploy path
			final String deployPath = ComponentUtils.getDeployPath(component);
			// An empty deploy path means the user cancelled. Nothing is copied and false is
			// returned.
			if (!"".equals(deployPath)) {
				// user selects not cancel, try to deploy
				result = execute(component, deployPath, componentFiles, additionalFiles);
			}
		} finally {
			// 0x800 is the deploy debug level flag
			if ((PEDebug.getDebugLevel() & 0x800L) > 0L) {
				long timeStampEnd = System.currentTimeMillis();
				System.out.println("CDE_DeployComponentWizard: performFinish time: "
						+ (timeStampEnd - timeStampStart) + " ms.");
			}
		}
		return result;
	}

	/**
	 * Deploy the given component on the given path with the given resources and
	 * the additional files.<br>
	 * The following steps are done:
	 * <ul>
	 * <li>Get the active editor associated with the component.</li>
	 * <li>If the editor is dirty, save the component at this moment to validate
	 * all the contents and the deploys</li>
	 * <li>If the save was successfully, copy the resources and the additional
	 * files in their own target folders under the deploy path.</li>
	 * <li>If the UI is running, refresh the component editor.</li>
	 * </ul>
	 * 
	 * @param component
	 *            The component to be deployed.
	 * @param deployPath
	 *            The root deploy path for the deploy operation.
	 * @param compFiles
	 *            The component files to be deployed
	 * @param additionalFiles
	 *            The additional files to be copied along the deployment.
	 * @return false if the save was canceled or failed
	 */
	public static boolean execute(@NonNull Component component, String deployPath, Set<IResource> compFiles,
			Set<String> additionalFiles) {
		IEditorPart activeEditor = null;
		// A save that was cancelled earlier blocks the deploy before anything is saved or copied.
		boolean result = !component.isSaveCanceled();

		// Get the editor if needed
		if (ApplicationUtils.isUiRunning()) {
			// The editor is looked up only when the UI is running. Without a UI activeEditor stays
			// null, so the save step is skipped.
			activeEditor = (IEditorPart) EditorsManager.getInstance().getEditors().get(component);
		}

		// If the editor has unsaved changes, save the component at this moment
		if (result && activeEditor != null && activeEditor.isDirty()) {
			// The save happens only for a dirty editor. A declined or failed save stops all
			// copying.
			result = saveComponent(component);
		}

		// Lets Deploy my component's files
		if (result) {
			// Lets Create Deploy path if needed
			writeComponentFiles(component, deployPath, compFiles);
			// Additional files are still copied, and result stays true, even when the user
			// declined the Beans prompt in writeComponentFiles.
			writeAdditionalFiles(deployPath, additionalFiles);

			// Refresh the contents of the component editor
			if (activeEditor != null) {
				((ComponentEditor) activeEditor).refresh();
			}
		}

		// Copy errors are only logged, so false means the save was cancelled or failed, never that
		// a copy failed.
		return result;
	}

	/**
	 * Saves the given component and all its children components.<br>
	 * The component is not saved if it is not savable or has validation
	 * errors. The user is asked for confirmation only when the deploy comes
	 * from the Deploy command and the UI is running.
	 * 
	 * @param component
	 *            The component to be saved.
	 * @return true if the component was saved, false otherwise
	 */
	private static boolean saveComponent(@NonNull Component component) {

		// The cancel flag is reset before every attempt, so an earlier cancel does not block this
		// save.
		component.setSaveCanceled(false);

		// Validate the component
		boolean saveResult = component.isComponentSavable() && component.validate().isEmpty();

		// The user is asked only for a direct deploy with the UI running. In every other case the
		// tree is saved without a prompt.
		if (saveResult) {

			// Execute the save of the whole tree, confirming with the user only
			// when the UI is running
			saveResult = saveComponent(component, directDeploy ? ApplicationUtils.isUiRunning()
					: directDeploy);
		}

		return saveResult;
	}

	/**
	 * Dialog to ask for the save operation.<br>
	 * If the user wants to save the component, the same component and all the
	 * children components are saved.
	 * 
	 * @param component
	 *            The component to be saved.
	 * @param isUiRunning
	 *            Whether to open or not a dialog for the save operation.
	 * @return true if saved a component, false otherwise
	 */
	public static boolean saveComponent(@NonNull Component component, boolean isUiRunning) {
		// Try to save the Component
		if (isUiRunning) {
			// Answering No returns false without saving, and the caller then copies nothing.
			int result = Utils.showMessage(SWT.YES | SWT.NO | SWT.ICON_QUESTION, new String[] {
					"Component has to be saved.",
					"The component has to be saved, so the deploy reflects actual state of its content. "
							+ "Save component?" });

			if (SWT.YES == result) {
				// Saves the component together with its children in one call.
				return SaveCommand.execute(ComponentUtils.getChildrenComponents(component));
			}
			return false;
		} else {
			return SaveCommand.execute(ComponentUtils.getChildrenComponents(component));
		}
	}

	/**
	 * The flow follows this logic:
	 * <ul>
	 * <li>Ask to the user if wants to proceed if the Beans folder is missing.
	 * If positive answer, continue, otherwise return.</li>
	 * <li>Look for each component's file</li>
	 * <li>Set the target file name, based on the selected target folder + the
	 * project relative path of each of the component's files.</li>
	 * <li>If the target name for the current file is the same that the linked
	 * resource location, avoid to copy the file. Folders are skipped too.</li>
	 * <li>Copy the file to the file target</li>
	 * </ul>
	 * 
	 * @param component
	 *            The component to copy its files.
	 * @param deployPath
	 *            The target path to deploy the component.
	 * @param compFiles
	 *            Array of IResources to copy as component's files.
	 */
	public static void writeComponentFiles(@NonNull Component component, String deployPath,
			Set<IResource> compFiles) {
		File dirTarget;

		// Create the target directory if it does not exist
		dirTarget = new File(deployPath);
		// The target is created before it is listed, so listFiles sees the folder.
		if (!dirTarget.exists())
			dirTarget.mkdirs();

		// Check if the deploy path has a "Beans" directory inside
		boolean beansDirFound = false;
		// A target that cannot be created or listed holds no Beans folder.
		File[] targetFiles = dirTarget.listFiles();
		for (File f : targetFiles == null ? new File[0] : targetFiles) {
			// Lowercase "beans" is accepted only on Windows, where file names are
			// case-insensitive.
			if (f.getName().equals("Beans") || (OSDetect.isWindows() && f.getName().equals("beans"))) {
				beansDirFound = true;
				break;
			}
		}

		// Ask if the user wants to copy the component files to the deploy target
		// even if the destination does not contain a valid Beans structure
		if (!beansDirFound) {
			String msg = "";

			// A deploy triggered by deploy-on-save prefixes the message so the user knows which
			// component it concerns.
			if (component.isDeployOnSave()) {
				msg += "Autodeploy of the component " + component.getName() + "\n\n";
			}

			msg += "The target path " + dirTarget.getAbsolutePath()
					+ " does not contain a valid Component directory structure.\nDo you want to proceed and create it?";
			int response = Utils.showMessage(SWT.OK | SWT.CANCEL | SWT.ICON_WARNING, msg);

			// Any answer other than OK, including closing the dialog, aborts with no component
			// file copied.
			if (response != SWT.OK) {
				return;
			}
		}

		// Each destination is built from deployPath plus the resource's project-relative path in
		// OS form, so the project layout is mirrored under the target.
		for (IResource iResource : compFiles) {
			// Set the target file name
			String destFileName = FileUtils.buildPath(deployPath,
					iResource.getProjectRelativePath().toOSString());

			// Skip linked resources already located at the target
			if (!(iResource.isLinked()) || !(iResource.getLocation().toOSString().equals(destFileName))) {
				// If I have not folders, just copy the files.
				if (iResource.getType() != IResource.FOLDER) {
					// Parent folder of the destination. mkdirs creates every missing level.
					String dirs = destFileName.substring(0, destFileName.lastIndexOf(File.separator));

					File dir = new File(dirs);

					if (!dir.exists()) {
						dir.mkdirs();
					}

					try {
						// The refresh lets getContents read what is on disk rather than fail on an
						// out-of-sync resource. Non-folders are cast to IFile.
						iResource.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
						FileUtils.copy(((IFile) iResource).getContents(), new File(destFileName));
					} catch (Exception ioe) {
						// A failed copy is logged and the loop continues with the next resource.
						ioe.printStackTrace();
						Utils_Console.logConsoleError("Error when copying " + iResource.getName() + " -> " + destFileName);
					}
				}
			}
		}
	}

	/**
	 * Constructs the target folder for the each additional file from its name.
	 * 
	 * @param deployPath
	 *            Target folder without the Additional files folder appended
	 * @param additionalFiles
	 *            The full path of the additional files to copy
	 */
	public static void writeAdditionalFiles(String deployPath, Set<String> additionalFiles) {

		// Sources are flattened into one "Additional files" folder by file name, so two sources
		// with the same name overwrite each other. For example, C:\a\readme.txt becomes
		// <deployPath>\Additional files\readme.txt.
		for (String name : additionalFiles) {
			String targetFile;

			// The file name of the source without its directories
			int srcSepIndex = name.lastIndexOf(File.separator);
			// A name with no separator gives lastIndexOf -1, so the whole name is used.
			String sourceName = name.substring(srcSepIndex + 1, name.length());
			String targetPath = deployPath + File.separator + "Additional files";

			targetFile = targetPath + File.separator + sourceName;

			// Create target directory
			File dir = new File(targetPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Do the copy
			try {
				FileUtils.copy(new File(name), new File(targetFile));
			} catch (Exception e) {
				// A failed copy is printed and the remaining files are still copied.
				System.out.println(Messages.CDE_EXCEPTION_DEPLOY + e.getMessage());
			}
		}
	}

	/**
	 * Checks for writable repositories to allow deploying a component in one of
	 * them.
	 * 
	 * @return <code>true</code> If there is one repository writable.
	 */
	public static boolean checkWritableRepository() {

		// Check whether there are writable repositories
		if (RepositoryUtils.getRepositoryNames(true).isEmpty()) {

			// None. Allow to configure the repositories in Preferences.
			int result = Utils.showMessage(SWT.YES | SWT.NO | SWT.ICON_QUESTION, new String[] {
					Messages.Deploy_Error, Messages.Repositories_No_Writable_Found });
			if (SWT.YES == result) {
				// Succeeds only if the preference dialog returns a non-null repository. Answering
				// No or adding nothing returns false.
				Shell shell = GUIFactory.getShell();
				IComponentRepository added = WorkbenchPreferencePage.addRepository(shell);
				shell.dispose();
				if (added != null) {
					return true;
				}
			}

		} else {
			return true;
		}

		return false;
	}

	/**
	 * Whether the deploy was started directly by the deploy command.
	 * 
	 * @return true while the deploy command is running
	 */
	public static boolean isDirectDeploy() {
		return directDeploy;
	}
}
