/*
 * Handles a command that either adds a driver to a component through a small producer/family
 * dialog or removes a driver file from it. It chooses between the two by the type of object the
 * base command resolves from the event. Adding builds a DriverInformation whose key has the form
 * family\name.drv, registers it in the component, then saves the component at once. Removing
 * rebuilds the same key form from the file's folder and name, refuses the default driver, and
 * deletes the file, plus its folder when that leaves it empty. A removal, and an add confirmed
 * with OK, end by notifying one thread waiting on refrehLock, if any.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.enums.ENewCDEProjectFormCPUProducer;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.pe.Config;
import com.processorexpert.ui.dialogs.ShellProvider;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AddRemoveDriverCommand extends AComponentEditorCommand {

	/**
	 * Name of the command parameter read in execute; the value "true" (in any case) selects adding
	 * a driver when the resolved object is a Component.
	 */
	public static final String PARAMETER_ID = "AddRemoveDriver"; //$NON-NLS-1$
	
	/**
	 * handler execution for add or remove a driver
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			Object object = super.execute(event);
			String flag = event.getParameter(PARAMETER_ID);
			
			ComponentEditor componentEditor = null;
			componentEditor = getEditor();
			
			// A Component opens the add dialog only when the flag parses as true; Boolean.valueOf
			// gives false for null or any other text, and then nothing happens. An IFile is
			// removed whatever the flag, and the editor is refreshed afterwards.
			if (object != null && object instanceof Component && componentEditor != null) {
				if (Boolean.valueOf(flag)) {
					addDriver(componentEditor, (Component) object);
				} 
			} else if (object != null && object instanceof IFile && componentEditor != null) {
				removeDriver(componentEditor.getComponent(), (IFile) object);
				componentEditor.refresh();
			}
				
		} catch (Exception e) {
			// Any failure is only printed; the command still returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Opens a dialog to select producer and family and creates a new driver in the component
	 * 
	 * @param componentEditor
	 *            - editor of the component
	 * @param component
	 *            - component the driver is added to
	 */
	private void addDriver(ComponentEditor componentEditor, Component component) {
		// One DriverInformation is shared with the OK listener below; it is filled in and
		// registered only when OK is pressed.
		final DriverInformation drvInfo = new DriverInformation();
		
		final Shell parentShell = new Shell(Display.getCurrent()
				.getActiveShell());

		// The dialog is not modal: open() at the end returns at once, so addDriver returns before
		// the user chooses, and all the work happens later in the listeners.
		final Shell dialog = new Shell(parentShell, SWT.DIALOG_TRIM);
		
		final String compName = component.getName();
		
		dialog.setText("Select Producer and Family"); //$NON-NLS-1$
		
		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		dialog.setLayout(layout);

		// With four columns, these five empty labels fill the first row and the first cell of the
		// second, so the producer label and combo land in columns 2 and 3 of row 2.
		new Label(dialog, SWT.NONE); // first col
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);

		final Label producerLabel = new Label(dialog, SWT.LEFT);
		producerLabel.setText("CPU Producer");
		producerLabel.pack();

		// producer combo
		final Combo producerCombo = new Combo(dialog, SWT.DROP_DOWN);
		ArrayList<String> producerNames = new ArrayList<String>();

		for (ENewCDEProjectFormCPUProducer s : ENewCDEProjectFormCPUProducer.values()) {
			producerNames.add(s.toString());
		}

		producerCombo.setItems(producerNames.toArray(new String[0]));

		// Preselects the second producer when there is more than one; with a single value nothing
		// is selected, the combo text is empty and OK starts disabled.
		if (producerNames.size() > 1) {
			producerCombo.select(1);
		}

		// Family combo
		new Label(dialog, SWT.NONE); // 1 col
		// These six fillers take column 4 of row 2, all of row 3 and column 1 of row 4, placing
		// the family label and combo in columns 2 and 3 of row 4.
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);
		new Label(dialog, SWT.NONE);

		final Label familyLabel = new Label(dialog, SWT.LEFT);
		familyLabel.setText("Family");
		familyLabel.pack();

		final Combo familyCombo = new Combo(dialog, SWT.DROP_DOWN);

		final ArrayList<String> familyNames = new ArrayList<String>();
		// "Any" is always the first family choice and is turned into "sw" when OK is pressed.
		familyNames.add("Any");
		familyNames.addAll(Config.getProcessorFamilies());

		// Families are offered only for the one producer the code compares against; for any other
		// producer the family combo stays empty. This sets the initial state directly because the
		// modify listener that repeats the rule is added later.
		if (producerCombo.getText().equals(ENewCDEProjectFormCPUProducer.Elnerix.toString())) {
			familyCombo.setItems(familyNames.toArray(new String[0]));
			familyCombo.select(0);
		}

		familyCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				familyLabel.setAlignment(familyCombo.getTextHeight());
				familyLabel.pack();
			}
		});

		// ok and cancel button
		new Label(dialog, SWT.NONE); // 1 col
		// These seven fillers take column 4 of row 4, all of row 5 and columns 1 and 2 of row 6,
		// so OK and Cancel sit in columns 3 and 4 of row 6.
		new Label(dialog, SWT.NONE); // 2 col
		new Label(dialog, SWT.NONE); // 3 col
		new Label(dialog, SWT.NONE); // 4 col
		new Label(dialog, SWT.NONE); // 5 col
		new Label(dialog, SWT.NONE); // 6 col
		new Label(dialog, SWT.NONE); // 7 col

		final Button okButton = new Button(dialog, SWT.PUSH);
		okButton.setText("&OK");
		// disable the ok button if cpuProducer is ""
		okButton.setEnabled(!"".equals(producerCombo.getText()));

		Button cancelButton = new Button(dialog, SWT.PUSH);
		cancelButton.setText("&Cancel");

		dialog.setDefaultButton(okButton);

		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					String family = familyCombo.getText();
					if (family.equals("Any"))
						family = "sw";
					drvInfo.setCPUFamily(family);
					drvInfo.setInFolder(family);
					drvInfo.setCPUproducer(producerCombo.getText());
					
					drvInfo.setLanguage("ANSIC");

					// Example: family "Any" and component "Motor" give in-folder "sw" and key
					// "sw\Motor.drv".
					String driverKey = family + "\\" + compName + ".drv"; //$NON-NLS-1$ //$NON-NLS-2$

					drvInfo.setDriverKey(driverKey);			

					// The entry is stored by reference, so the base folder set on drvInfo below
					// still shows through the map.
					component.getComponentInfo().getDriverInfoList().put(driverKey, drvInfo);
					
					drvInfo.setBaseDriverFolder("Drivers");
					// Drivers kept inside the bean live under base folder / component name /
					// Drivers instead of the project-level Drivers folder.
					if (component.isDriverInsideBean())
						drvInfo.setBaseDriverFolder(component.getBaseFolderName() + File.separator + component.getName() + File.separator + "Drivers");
					
					component.addDriver(drvInfo);

					dialog.close();
					Thread.sleep(100L);
					// The component is saved right after the driver is added and the editor is
					// marked clean, which the message below tells the user.
					component.saveComponent();
					componentEditor.setDirty(false);
					
					MessageDialog.openInformation(
							ShellProvider.getAnyShellParent(Display.getDefault()),
							"Component Saved",  //$NON-NLS-1$
							"Component has been saved to avoid driver inconsistancies");
					getEditor().getComponentNavigator().invalidate();
					getEditor().refresh();
				} catch (Exception exc) {
					exc.printStackTrace();
				} finally {
					// Runs whether or not the add failed: it wakes one thread waiting on
					// refrehLock, if any, and refreshes the editor that EditorsManager holds for
					// this component.
					synchronized (refrehLock) {
						refrehLock.notify();
					}
					EditorsManager.getInstance().getEditors().get(component).refresh();
				}

			}

		});

		// listeners
		producerCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				producerLabel.setAlignment(producerCombo.getTextHeight());
				producerLabel.pack();
			}
		});

		// Keeps the family combo and OK in step with the producer text. An empty producer disables
		// both. Any other producer empties the family combo, leaves it enabled and keeps OK
		// disabled. The matching producer refills the families and selects "Any", which enables
		// OK.
		producerCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				boolean familyFill = false;
				boolean familyEnabled = false;
				boolean okEnabled = false;
				String newCPUProducer = producerCombo.getText();
				if (!"".equals(newCPUProducer)) {
					familyEnabled = true;
					if (newCPUProducer.equals(ENewCDEProjectFormCPUProducer.Elnerix.toString())) {
						familyFill = true;
					}
				}
				if (familyFill) {
					familyCombo.setItems(familyNames.toArray(new String[0]));
					familyCombo.select(0);
					// enable the ok button only if a family is selected
					okEnabled = !"".equals(familyCombo.getText());
				} else {
					if (familyCombo.getItems().length > 0)
						familyCombo.setItems(new String[0]);
				}
				familyCombo.setEnabled(familyEnabled);
				
				okButton.setEnabled(okEnabled);
			}
		});
		
		familyCombo.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				// Any nonempty family text enables OK, including text typed into the editable
				// combo.
				okButton.setEnabled(!"".equals(familyCombo.getText()));			
			}			
		});

		// Cancel only closes the dialog; no driver is added and refrehLock is not notified.
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				dialog.close();
			}

			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});

		dialog.pack();
		dialog.open();
	}

	/**
	 * Removes a driver from the component and deletes its file
	 * 
	 * @param component
	 *            - component the driver belongs to
	 * @param fileTodelete
	 *            - driver file to be deleted
	 */
	private void removeDriver(Component component,  IFile fileTodelete) {
		try {

			// Driver keys are "<family>\<name>.drv" on every platform.
			String driverToRemove = fileTodelete.getParent().getName()
					.concat("\\").concat(fileTodelete.getName()); //$NON-NLS-1$

			// The default driver is refused with a warning, and nothing is changed.
			if (component.getComponentInfo().getDefaultDriver()
					.equals(driverToRemove)) {
				Utils.showMessage(SWT.ICON_WARNING, new String[] { Messages.CDE_WARNING,
						"Cannot delete the default driver" }); //$NON-NLS-1$

			} else {
				// The driver entry is removed from the component before the file is touched; a
				// file that no longer exists is skipped.
				component.removeDriver(driverToRemove);
				Thread.sleep(100L);
				// Delete the removed file
				if (fileTodelete.exists()) {
					fileTodelete.delete(false, new NullProgressMonitor());
				}

				// Refreshes from the container that holds the family folder, so the workspace sees
				// the deletion before the folder is checked for remaining members.
				IContainer parent = fileTodelete.getParent().getParent();
				parent.refreshLocal(IResource.DEPTH_INFINITE,
						new NullProgressMonitor());

				// remove folder if is empty
				if (fileTodelete.getParent().members().length == 0)
					fileTodelete.getParent().delete(true,
							new NullProgressMonitor());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Notifies refrehLock on every path, including a refused default driver and a failure.
			synchronized (refrehLock) {
				refrehLock.notify();
			}
		}
	}
}
