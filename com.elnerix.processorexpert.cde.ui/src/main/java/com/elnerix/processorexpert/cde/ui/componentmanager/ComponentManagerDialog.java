package com.elnerix.processorexpert.cde.ui.componentmanager;

import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AWidgetFactory;
import com.processorexpert.core.pe.Config;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.repositories.IComponentRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Both tabs share one table below the tab strip, and switching tabs refills it from the cached
 * components or interfaces list.
 */
public class ComponentManagerDialog extends FormDialog {
	private CTabFolder tabFolder;
	Table table;
	private String tab1Title = "List of Components";
	private String tab2Title = "List of Interfaces";
	ScrolledForm form;
	FormToolkit toolkit;
	private LinkedList<String> components;
	private LinkedList<String> interfaces;
	private ModelConverter mc;
	private Shell shell;
	Button refreshButton;
	boolean isPEGettingIntialized;

	class TextSection {
		String text;

		public TextSection(String text) {
			this.text = text;
		}
	}

	public ComponentManagerDialog(Shell shell) {
		super(shell);
		this.shell = shell;
	}

	public ComponentManagerDialog(IShellProvider parentShellProvider) {
		super(parentShellProvider);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The OK button opens the selected entry before the default handling closes the dialog.
		if (buttonId == IDialogConstants.OK_ID) {
			openComponent();
		}
		super.buttonPressed(buttonId);
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		form = managedForm.getForm();
		toolkit = managedForm.getToolkit();
		form.setText("Component Manager");
		form.setBackgroundImage(Activator.getDefault().getImage("formBg"));

		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		form.getBody().setLayout(layout);

		tabFolder = new CTabFolder(form.getBody(), SWT.TOP | SWT.FLAT);
		toolkit.adapt(tabFolder, true, true);
		// The table is a sibling of the folder in the form body, not tab content, so a zero height
		// hint leaves only the tab strip visible.
		final GridData gd = new GridData(SWT.BEGINNING);
		gd.heightHint = 0;
		tabFolder.setLayoutData(gd);
		tabFolder.setSelectionBackground(new Color(form.getDisplay(), 190, 190, 190));
		toolkit.paintBordersFor(tabFolder);

		createTabs(toolkit);

		// handle tab listener. This is needed to update the views of the tabs.
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateSelection(false);
			}
		});
		tabFolder.setSelection(0);

		mc = new ModelConverter(null);

		// check for job
		form.getBody().getDisplay().syncExec(new Runnable() {
			Composite loadingComposite = null;

			@Override
			public void run() {
				// check for job
				Job pejob[] = Job.getJobManager().find(null);

				for (Job job : pejob) {
					// The table stays hidden while a job with this name still has a live thread.
					if (job.getName().equalsIgnoreCase("Processor Expert service") && job.getThread().isAlive()) {
						isPEGettingIntialized = true;
					}
				}

				if (isPEGettingIntialized) {
					loadingComposite = new Composite(form.getBody(), SWT.NONE);
					loadingComposite.setLayout(new GridLayout());
					loadingComposite.setBackground(loadingComposite
							.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					GridData compositeGridData = new GridData(GridData.FILL_BOTH);
					loadingComposite.setLayoutData(compositeGridData);
					ProgressBar progressBar = new ProgressBar(loadingComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
					GridData progressBarGridData = new GridData(GridData.CENTER, GridData.CENTER, true, true);
					progressBar.setLayoutData(progressBarGridData);

					Label loadingLabel = new Label(loadingComposite, SWT.NONE);
					loadingLabel.setText("Loading...");
					loadingLabel.setBackground(loadingLabel.getDisplay().getSystemColor(SWT.COLOR_WHITE));
					GridData textGridData = new GridData(GridData.CENTER, GridData.CENTER, true, true);

					loadingLabel.setLayoutData(textGridData);

					// This fires for every job that finishes. The list is built once both
					// Container flags are set.
					Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
						public void done(IJobChangeEvent event) {
							// created list for the components
							if (Container.licenseFound && Container.configPathFound) {
								createList();
							}
						}
					});
				} else {
					createTable(toolkit, form.getBody());
					populateComponentsTable();

					// create list for the interfases to be ready
					loadInterfaces(false);
					form.getBody().getShell().pack();
					AWidgetFactory.centerInScreen(form.getBody().getShell());
				}
			}

			// method created list for the componenst
			void createList() {
				// Once the loading composite is disposed, later job events do nothing here.
				if (!loadingComposite.isDisposed()) {
					// Job listeners can be notified off the UI thread, so widget work is posted to
					// the display.
					loadingComposite.getDisplay().asyncExec(new Runnable() {
						public void run() {
							loadingComposite.dispose();
						
							createTable(toolkit, form.getBody());
							populateComponentsTable();

							table.pack();
							form.getBody().getShell().pack();

							AWidgetFactory.centerInScreen(form.getBody().getShell());
							// These buttons were disabled while loading. They come back only on
							// this path.
							refreshButton.setEnabled(true);
							getButton(IDialogConstants.OK_ID).setEnabled(true);
							// create list for the interfases to be ready
							form.getBody().getDisplay().asyncExec(new Runnable() {
								@Override
								public void run() {
									// Load interfaces after the components table is shown
									loadInterfaces(false);
								}}
							);
						}
					});
				}
			}
		});
	}

	/**
	 * Creates the dialog's button bar with Refresh and Open buttons
	 */
	@Override
	protected Control createButtonBar(Composite parent) {
		// add refresh button

		// create separator line for the form
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		Label sep = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
		sep.setLayoutData(gd);

		Composite composite = new Composite(parent, SWT.NONE);
		// create a layout with spacing and margins appropriate for the font
		// size.
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		composite.setFont(parent.getFont());

		// add the help control to the left edge
		if (isHelpAvailable()) {
			Control helpControl = createHelpControl(composite);
			GridData helpControlData = (GridData) helpControl.getLayoutData();
			helpControlData.horizontalIndent = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		}

		// create button for the refresh
		refreshButton = toolkit.createButton(composite, "Refresh", SWT.PUSH);
		if (isPEGettingIntialized) {
			refreshButton.setEnabled(false);
		}
		// The layout gets one more column for the Refresh button. The buttons from
		// createButtonsForButtonBar add their own columns.
		layout.numColumns++;
		setButtonLayoutData(refreshButton);

		// add listener to the button
		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// rebuild the list of beans
				for (TPE_Sts cdeContext : Container.getDefault().cdeContexts.values())
					Config.makeListOfBeans(cdeContext);
				/* force refresh form - forceChange = true to refresh layout */
				updateSelection(true);
				form.reflow(true);
			}
		});

		// create second composite for the button bar of the dialog
		Composite composite1 = new Composite(composite, SWT.NONE);
		GridLayout layout1 = new GridLayout();
		layout1.numColumns = 0;
		layout1.makeColumnsEqualWidth = true;
		layout1.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout1.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout1.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		layout1.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		composite1.setLayout(layout1);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.VERTICAL_ALIGN_CENTER);
		composite1.setLayoutData(data);
		composite1.setFont(parent.getFont());

		// add open button
		createButtonsForButtonBar(composite);
		if (isPEGettingIntialized) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
		}

		// This can be set after setLayoutData because GridData is read at layout time.
		data.grabExcessHorizontalSpace = true;

		return composite;
	}

	/**
	 * Creates the TabItems (for list of components and interfaces)
	 * 
	 * @param toolkit
	 */
	private void createTabs(FormToolkit toolkit) {
		createTab(toolkit, tab1Title, "copyright.text");
		createTab(toolkit, tab2Title, "license.text");
	}

	/**
	 * Creates table 
	 * 
	 * @param toolkit
	 * @param parent
	 */
	final void createTable(FormToolkit toolkit, Composite parent) {
		Composite tabContent = toolkit.createComposite(parent);

		tabContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = false;
		// set table height
		gridData.heightHint = shell.getClientArea().height - 170;
		tabContent.setLayout(layout);
		layout.numColumns = 2;
		layout.marginWidth = 0;

		table = new Table(tabContent, SWT.MULTI | SWT.V_SCROLL
				| SWT.BORDER);
		table.setLayoutData(gridData);
		toolkit.adapt(table);
	}

	/**
	 * Updates the selection with the selected tabitem
	 * 
	 * @param forceChange
	 * 
	 */
	private void updateSelection(boolean forceChange) {
		CTabItem item = tabFolder.getSelection();
		// check for the Components tab item
		if (item.getText().equals(tab1Title)) {
			// refresh components list
			loadComponents(forceChange);
			populateComponentsTable();

			form.getBody().getShell().pack();
		} else if (item.getText().equals(tab2Title)) {
			// refresh interfaces list
			loadInterfaces(forceChange);
			populateInterfacesTable();

			form.getBody().getShell().pack();
		}

	}

	/**
	 * Creates the TabItem objects with label
	 * 
	 * @param toolkit
	 * @param title
	 * @param text
	 */
	private void createTab(FormToolkit toolkit, String title, String text) {
		CTabItem item = new CTabItem(tabFolder, SWT.NONE);
		item.setText(title);
	}

	/**
	 * Populates the components table
	 */
	final void populateComponentsTable() {
		table.removeAll();

		// update components list
		loadComponents(false);

		// add items in the table
		addToTable(components);
	}

	/**
	 * Load components list
	 * 
	 * @param forceChange
	 */
	private void loadComponents(boolean forceChange) {
		// create list if it is not created
		if (components == null) {
			components = new LinkedList<String>();
		}
		// update list if it is empty or a refresh is forced
		if (components.size() == 0 || forceChange) {
			// With forceChange false this runs only while the list is empty. An empty result is
			// therefore fetched again on every call.
			List<String> beanNames = new ArrayList<String>();
			for (IComponentRepository repository : RepositoryUtils.getRepositories()) {
				beanNames.addAll(Arrays.asList(ModelConverter.getBeanNamesList(repository)));
			}

			// clean list for the beans
			if (forceChange) {
				// The list is cleared only when forced, so an empty list is simply filled and
				// duplicates never build up.
				components.clear();
			}
			// copy bean names into the list
			for (String name : beanNames) {
				components.add(name);
			}
		} else {
			return;
		}
	}

	/**
	 * Add the elements of the list to the table
	 * 
	 * @param elements
	 */
	private void addToTable(LinkedList<String> elements) {
		for (String name : elements) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(name);
		}
	}

	/**
	 * Populates the interfaces table
	 */
	private void populateInterfacesTable() {
		table.removeAll();

		loadInterfaces(false);

		// add items to the table
		addToTable(interfaces);
	}

	/**
	 * Load interfaces list
	 * @param forceRefresh
	 */
	final void loadInterfaces(boolean forceRefresh) {
		// create list if it is not created
		if (interfaces == null) {
			interfaces = new LinkedList<String>();
		}
		// load interfaces to the list when it as empty or refresh is clicked
		if (interfaces.size() == 0 || forceRefresh) {
			// load names from the processor expert
			String names[] = ModelConverter.getAllNonEncryptedInterfaces(false);

			// clean list for the interfaces
			if (forceRefresh) {
				interfaces.clear();
			}

			// add names to the list
			for (String str : names) {
				interfaces.add(str);
			}
		} else {
			return;
		}
	}

	/**
	 * Opens the selected item in the table
	 */
	private void openComponent() {
		// Only the first selected row is opened, even though the table allows multiple selection.
		if (table.getSelectionCount() > 0) {
			CTabItem tabItem = tabFolder.getSelection();
			if (tabItem.getText().equals(tab1Title)) {
				TableItem item = table.getSelection()[0];
				// The type passed to loadComponent depends on the tab. The row text is trimmed first.
				Container.loadComponent(item.getText().trim(), Component.DEVICE_COMPONENT, null);
			} else if (tabItem.getText().equals(tab2Title)) {
				TableItem item = table.getSelection()[0];
				Container.loadComponent(item.getText().trim(), Component.INTERFACE_COMPONENT, null);
			}
		}
	}

}
