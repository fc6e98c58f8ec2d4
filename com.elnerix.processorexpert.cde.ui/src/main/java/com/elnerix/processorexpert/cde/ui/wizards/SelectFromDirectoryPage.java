/*
 * Lets the user pick a .bean or .int file for import, either by browsing or by starting the browse
 * dialog in the user working directory when the checkbox is ticked. The checkbox listener and the
 * browse listener share the userPathDefault flag and the txtFile field. Choosing an existing file
 * hands it to ImportComponentWizard, sets beanLoaded on the import page and refreshes the wizard
 * buttons. Unticking the checkbox clears the field and resets beanLoaded without refreshing the
 * buttons.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.core.pe.Config;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Page of the Component Import Wizard. Displays an option to select a
 * file from the system.
 * 
 */
public class SelectFromDirectoryPage extends WizardPage {

	/**
	 * Written into txtFile when the checkbox is unticked, so the field no longer shows the working
	 * directory.
	 */
	private static final String EMPTY_STRING = "";
	private Button userPath;
	/**
	 * Mirrors the checkbox state; the browse listener reads it to choose the folder the file
	 * dialog opens in.
	 */
	private boolean userPathDefault = false;
	public Text txtFile;
	private Button buttonFile;
	/**
	 * Paired by index with FILTER_EXTS: entry 0 labels "*.bean" and entry 1 labels "*.int", so
	 * both arrays must keep the same length and order.
	 */
	private static final String[] FILTER_NAMES = { Messages.ImportComponentPage_Filter,
			Messages.ImportComponentPage_Filter2 };

	private static final String[] FILTER_EXTS = { "*.bean", "*.int" };

	/**
	 * Create the page.
	 */
	public SelectFromDirectoryPage() {
		super("Select component/interface from directory");
	}

	/**
	 * Create contents of the page.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {

		// The wizard must implement INewCDEWizard, or this cast throws before any control is
		// built.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, ((INewCDEWizard) this.getWizard()).getHelpContextID());

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.makeColumnsEqualWidth = false;
		container.setLayout(gridLayout);

		setControl(container);
		setTitle("Select component/interface from directory");

		//Checkbox to use the user working directory
		userPath = new Button(container, SWT.CHECK);
		userPath.setText(Messages.ImportComponentPage_userPath);
		//init value
		userPathDefault = false;
		userPath.setSelection(false);

		userPath.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				if (userPath.getSelection()) {
					userPathDefault = true;
					String userworkingdirectory = new String(Container.convertToLinuxPath(Config.UserWorkingDirectory
							.toString()));
					txtFile.setText(userworkingdirectory);
				} else {
					userPathDefault = false;
					txtFile.setText(EMPTY_STRING);
				}
				// reset error message
				setMessage(null);
				// reset component loaded flag
				getImportComponentWizard().getImportPage().beanLoaded = false;

			}
		});

		Composite textButtonComposite = new Composite(container, SWT.NONE);
		GridData textButtonGridData = new GridData();
		textButtonGridData.horizontalAlignment = GridData.FILL;
		textButtonGridData.grabExcessHorizontalSpace = true;
		textButtonComposite.setLayoutData(textButtonGridData);
		GridLayout textButtonLayout = new GridLayout();
		textButtonLayout.numColumns = 2;
		textButtonComposite.setLayout(textButtonLayout);

		txtFile = new Text(textButtonComposite, SWT.BORDER | SWT.SINGLE);

		GridData textGridData = new GridData();
		textGridData.horizontalAlignment = GridData.FILL;
		textGridData.grabExcessHorizontalSpace = true;
		txtFile.setLayoutData(textGridData);
		// The field is read-only to the user; its text comes only from the checkbox or the browse
		// dialog.
		txtFile.setEnabled(false);

		//if the user path is checked
		//show default path
		if (userPathDefault) {
			String userworkingdirectory = new String(Container.convertToLinuxPath(Config.UserWorkingDirectory
					.toString()));
			txtFile.setText(userworkingdirectory);
		}

		buttonFile = new Button(textButtonComposite, SWT.PUSH);
		buttonFile.setText(Messages.CDE_BROWSE);

		buttonFile.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText(Messages.CDE_OPEN);
				if (userPathDefault) {
					String userworkingdirectory = new String(Container
							.convertToLinuxPath(Config.UserWorkingDirectory.toString()));
					fd.setFilterPath(userworkingdirectory);

				} else {
					// With no user path, the dialog is left to choose its own starting folder.
					fd.setFilterPath(null);
				}

				fd.setFilterExtensions(FILTER_EXTS);
				fd.setFilterNames(FILTER_NAMES);
				// A null result means the dialog was cancelled, so the field, the bean file and
				// beanLoaded keep their previous values.
				String sBase = fd.open();
				if (sBase == null)
					return;
				// open() returns the full path of the selected file, while getFileNames() returns
				// bare names. For example, "/work/a.bean" yields the parent "/work", which is
				// joined with "a.bean" to rebuild the path.
				sBase = new File(sBase).getParent();
				String[] fs = fd.getFileNames();
				for (int i = 0; i < fs.length; i++) {
					File f = new File(sBase + File.separator + fs[i]);
					// Only a file that exists and is not a directory updates the page; any other
					// selection leaves the page unchanged.
					if (f.exists() && !f.isDirectory()) {
						txtFile.setText(f.getPath());
						((ImportComponentWizard) getWizard()).setBeanFile(f);

						// reset error message
						setMessage(null);
						// mark the component as loaded
						getImportComponentWizard().getImportPage().beanLoaded = true;

						// Change buttons status

						getWizard().getContainer().updateButtons();
					}
				}
			}
		});

	}

	@Override
	public boolean canFlipToNextPage() {
		// Returning false keeps Next disabled even after a file has been loaded.
		return false;
	}

	/**
	 * Gets a handle to the ImportComponentWizard
	 * 
	 * @return the wizard of this page
	 */
	public ImportComponentWizard getImportComponentWizard() {
		// Throws ClassCastException if this page is added to any wizard other than
		// ImportComponentWizard.
		return ((ImportComponentWizard) this.getWizard());
	}
}
