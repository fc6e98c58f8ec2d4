/*
 * Command handler that shows the project view and opens the new-component wizard once the
 * environment is ready, and otherwise reports why it is not. Container.waitTillInited(false) gates
 * the success path. On failure the flags licenseFound, configPathFound and featureXMLfound are
 * tested in that order, so only the first missing prerequisite is shown. If initialization fails
 * while all three flags are set, nothing is shown.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AWidgetFactory;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.newcomponent.NewComponentWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CDEMenuHandler extends AbstractHandler {


		public Object execute(ExecutionEvent event) throws ExecutionException {
			if(Container.waitTillInited(false)){
				// Deferring with asyncExec opens the view and the wizard on the UI thread after
				// execute has already returned null.
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						try {
							PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getActivePage()
									.showView("com.processorexpert.ui.projectview.ProjectView");
						} catch (Exception e) {
							// A failure to show the project view is only printed, so the wizard
							// below still opens.
							System.out.println("CDEMenuHandler - execute:"
									+ e.getMessage());
						}

						createAndOpenWizard();
					}


				});
			}
			else if(!Container.licenseFound){
				Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			}
			else if(!Container.configPathFound){
				Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			}
			else if(!Container.featureXMLfound){
				Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV, MessageDialog.ERROR);
			}
			return null;
		}

		/**
		 * Builds a WizardDialog over the shell from AWidgetFactory. open() blocks until the wizard
		 * is closed, and only then is that shell disposed.
		 */
		private void createAndOpenWizard(){
			NewComponentWizard wizard = new NewComponentWizard();
			// The wizard is initialized with a null selection.
			wizard.init( PlatformUI.getWorkbench(), null);
			Shell shell = AWidgetFactory.getShell();
			WizardDialog dialog = new WizardDialog(shell, wizard);
			dialog.setHelpAvailable(true);
			dialog.create();
			dialog.open();
			shell.dispose();
		}
	}
