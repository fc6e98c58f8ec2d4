package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.core.repositories.IComponentRepository;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 * Page of the Component Import Wizard. Displays a list of the Available
 * Non-Processor Components and Interfaces.
 * 
 * @deprecated
 */
@Deprecated
public class SelectFromComponentLibraryPage extends WizardPage implements IPreferencesListener {

	public Button refreshButton;

	public CTabFolder tabFolder;

	public String componentsTabTitle = Messages.ImportComponentPage_listComponent;

	public String processorsTabTitle = Messages.ImportComponentPage_listProcessors;

	public String interfacesTabTitle = Messages.ImportComponentPage_listInterfaces;

	public Table table;

	private CTabItem componentsTabItem;

	private CTabItem processorsTabItem;

	private CTabItem interfacesTabItem;

	private LinkedList<String> components;

	private LinkedList<String> interfaces;

	private LinkedList<String> processors;

	private IProject project;

	private IComponentRepository repository;

	private Composite container;

	/**
	 * Create the page.
	 */
	public SelectFromComponentLibraryPage(IProject project) {
		super("Select component/interface from Component library");
		this.project = project;
	}

	/**
	 * Create contents of the page.
	 * 
	 * @param parent
	 */
	public void createControl(Composite parent) {

		// The wizard holding this page must implement INewCDEWizard, or this cast throws
		// ClassCastException.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, ((INewCDEWizard) this.getWizard()).getHelpContextID());

		container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		container.setLayout(gridLayout);

		setControl(container);
		setTitle("Select component/interface from Component library");

		refreshButton = new Button(container, SWT.PUSH);
		refreshButton.setText(Messages.CDE_Refresh + "   ");
		refreshButton.setEnabled(true);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);

		refreshButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				repository.getNonProcessorComponents();
				updateSelection(container, true);
			}
		});

		tabFolder = new CTabFolder(container, SWT.TOP | SWT.FLAT);
		tabFolder.setLayout(new GridLayout());
		GridData tabFolderGridData = new GridData();
		tabFolderGridData.grabExcessVerticalSpace = true;
		tabFolderGridData.grabExcessHorizontalSpace = true;
		tabFolderGridData.horizontalAlignment = GridData.FILL;
		tabFolderGridData.verticalAlignment = GridData.FILL;
		tabFolderGridData.heightHint = 300;
		tabFolderGridData.horizontalSpan = 3;
		tabFolder.setLayoutData(tabFolderGridData);
		tabFolder.setEnabled(true);

		componentsTabItem = new CTabItem(tabFolder, SWT.NONE);
		componentsTabItem.setText(componentsTabTitle);

		// processors tab appears in internal mode only
		if (Container.licenseType == EApplicationMode.INTERNAL) {
			processorsTabItem = new CTabItem(tabFolder, SWT.NONE);
			processorsTabItem.setText(processorsTabTitle);
		}

		interfacesTabItem = new CTabItem(tabFolder, SWT.NONE);
		interfacesTabItem.setText(interfacesTabTitle);

		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				setMessage(null);
				updateSelection(container, false);
			}
		});

		// Index 0 is always the components tab, because it is created first.
		tabFolder.setSelection(0);

		// Disable the wizard while the table is being built.
		WizardUtils.setEnableStateControlsInComposite(parent, false);
		parent.getShell().setVisible(false);

		// Build the selection table after the tabFolder is fully drawn.
		tabFolder.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				final Composite progressBarComposite = displayProgressBar(tabFolder);
				// The progress composite stands in as the components tab content until the table
				// replaces it.
				componentsTabItem.setControl(progressBarComposite);
				new Thread(new Runnable() {
					@Override
					public void run() {
						buildImportTable(tabFolder, progressBarComposite);
					}
				}).start();
				tabFolder.removePaintListener(this);
			}
		});

	}

	@Override
	public boolean canFlipToNextPage() {
		// Next is never enabled from this page.
		return false;
	}

	/**
	 * Updates the selection on the table
	 * 
	 * @param container
	 * @param reload
	 */
	private void updateSelection(Composite container, boolean reload) {
		// Until the first table is built, which then shows the components tab, there is nothing
		// to fill.
		if (table == null)
			return;
		// Tabs are told apart by their text, so the three titles must differ. When the processors
		// tab is not created, its branch never matches.
		CTabItem item = tabFolder.getSelection();
		if (item.getText().equals(componentsTabTitle)) {
			loadComponents(reload);
			populateComponentsTable();
		} else if (item.getText().equals(processorsTabTitle)) {
			loadProcessors(reload);
			populateProcessorsTable();
		} else if (item.getText().equals(interfacesTabTitle)) {
			loadInterfaces(reload);
			populateInterfacesTable();
		}
		// Refreshing or switching tabs refills the table with nothing selected, so the loaded flag
		// is cleared and the buttons are refreshed.
		getImportComponentWizard().getImportPage().beanLoaded = false;
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Displays a progress bar in the shell where the tables will be laid.
	 */
	private static Composite displayProgressBar(Composite parTabFolder) {
		Composite loadingComposite = new Composite(parTabFolder, SWT.NONE);
		loadingComposite.setLayout(new GridLayout());
		loadingComposite.setBackground(loadingComposite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData compositeGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		compositeGridData.horizontalSpan = 3;
		loadingComposite.setLayoutData(compositeGridData);

		ProgressBar progressBar = new ProgressBar(loadingComposite, SWT.HORIZONTAL | SWT.INDETERMINATE);
		GridData progressBarGridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		progressBarGridData.horizontalSpan = 3;
		progressBar.setLayoutData(progressBarGridData);

		Label loadingLabel = new Label(loadingComposite, SWT.NONE);
		loadingLabel.setText(Messages.CDE_LOADING);
		loadingLabel.setBackground(loadingLabel.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		GridData textGridData = new GridData(GridData.CENTER, GridData.CENTER, true, true);
		textGridData.horizontalSpan = 3;
		loadingLabel.setLayoutData(textGridData);
		return loadingComposite;
	}

	/**
	 * Loads the components and interfaces in a separate thread and then builds
	 * the import table on the UI thread.
	 */
	private void buildImportTable(final CTabFolder parTabFolder, final Composite loadingComposite) {
		/*
		 * This thread load the components and interfaces that will be used to
		 * load the table.
		 */
		Thread itemsLoader = new Thread(new Runnable() {
			@Override
			public void run() {
				// The lists are filled here, off the UI thread. Later populate calls reuse them
				// unless a list is still empty.
				loadComponents(true);
				loadInterfaces(true);
				if (processors != null)
					processors.clear();
			}
		});

		itemsLoader.start();

		// Wait for the loading thread to finish executing and display the
		// table.
		try {
			itemsLoader.join();
			// The table is built through asyncExec, so widget work runs on the UI thread after the
			// current event, whichever thread called this method.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// This is null when there is no progress composite to dispose.
					if (loadingComposite != null) {
						loadingComposite.dispose();

					}
					// The page may have been closed while the lists were loading.
					if (parTabFolder != null && !parTabFolder.isDisposed()) {
						createTable(parTabFolder);
						// The user may have chosen another tab while the lists loaded.
						parTabFolder.setSelection(componentsTabItem);
						populateComponentsTable();
						getImportComponentWizard().getImportPage().getRadioCompManagerButton().setEnabled(true);
					}
				}
			});
		} catch (InterruptedException e) {
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Populates the components table
	 */
	private void populateComponentsTable() {
		// One table widget is shared by all tabs, so it is emptied before each fill.
		table.removeAll();
		loadComponents(false);
		addToTable(components, componentsTabItem);
	}

	/**
	 * Populates the processors table
	 */
	private void populateProcessorsTable() {
		table.removeAll();
		loadProcessors(false);
		addToTable(processors, processorsTabItem);
	}

	/**
	 * Retrieve all the names of the components from the repository and store
	 * them in the components list.
	 * 
	 * @param reload
	 *            True if the list should be read again.
	 */
	private void loadComponents(boolean reload) {
		if (components == null)
			components = new LinkedList<String>();
		// An empty list is treated as not loaded, so an empty repository result is queried again
		// on every call.
		if (components.size() == 0 || reload) {
			String[] beanNames = ModelConverter.getBeanNamesList(repository);
			// The list is cleared only on reload. Otherwise it is already empty, so names are
			// never added twice.
			if (reload)
				components.clear();
			// A null result leaves the list empty.
			if (beanNames != null) {
				for (String name : beanNames)
					components.add(name);
			}
		}
	}

	private void loadProcessors(boolean reload) {
		if (processors == null)
			processors = new LinkedList<String>();
		// Same rule as components: an empty list means not loaded.
		if (processors.isEmpty() || reload) {
			List<String> cpuNames = ModelConverter.getProcessorsNamesList(repository);
			if (reload)
				processors.clear();
			if (cpuNames != null)
				processors.addAll(cpuNames);
		}
	}

	/**
	 * Retrieve all the names of the non-encrypted Interfaces and store them in
	 * the interfaces list.
	 * 
	 * @param reload
	 *            True if the list should be read again.
	 */
	private void loadInterfaces(boolean reload) {
		if (interfaces == null)
			interfaces = new LinkedList<String>();
		if (interfaces.size() == 0 || reload) {
			String[] interfaceNames = ModelConverter.getAllNonEncryptedInterfaces(!ImportComponentWizard.isLinked);
			if (reload)
				interfaces.clear();
			for (String name : interfaceNames)
				interfaces.add(name);
		}
	}

	/**
	 * Populates the interfaces table
	 */
	private void populateInterfacesTable() {
		table.removeAll();
		loadInterfaces(false);
		addToTable(interfaces, interfacesTabItem);
	}

	/**
	 * This method initializes a single-selection table.
	 */
	private void createTable(Composite parent) {
		if (table != null && !table.isDisposed())
			table.dispose();
		// SWT.SINGLE allows at most one selected row.
		table = new Table(parent, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
		GridData tableGridData = new GridData();
		table.setLayoutData(tableGridData);
		table.setEnabled(true);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				setMessage(null);
				// A selected row on any tab marks the item as loaded, and an empty selection
				// clears the flag. The buttons are refreshed either way.
				if (table.getSelectionCount() > 0) {
					if (tabFolder.getSelection().getText().equals(interfacesTabTitle)) {

						// resets error message
						setMessage(null);

						getImportComponentWizard().getImportPage().beanLoaded = true;
					} else if (tabFolder.getSelection().getText().equals(componentsTabTitle)
							|| tabFolder.getSelection().getText().equals(processorsTabTitle)) {

						// resets error message
						setMessage(null);

						getImportComponentWizard().getImportPage().beanLoaded = true;
					}
				} else
					getImportComponentWizard().getImportPage().beanLoaded = false;
				getWizard().getContainer().updateButtons();
			}
		});
	}

	/**
	 * Adds the components and interfaces to the table.
	 */
	private void addToTable(LinkedList<String> names, CTabItem itemsTab) {
		for (String name : names) {
			TableItem tableItem = new TableItem(table, SWT.NONE);
			tableItem.setText(name);
		}
		// The same table widget becomes the content of whichever tab was just filled.
		itemsTab.setControl(table);
	}

	public ImportComponentWizard getImportComponentWizard() {
		return (ImportComponentWizard) getWizard();
	}

	@Override
	public void prefsChanged() {
		if (getWizard() instanceof IPreferenceHolder) {
			// "repoName" matches WizardWithPrefs.REPOSITORY_NAME_PREFERENCE.
			repository = (IComponentRepository) ((ImportComponentWizard) getWizard()).getPreferences().get(
					"repoName");

			// Before createControl the tab folder is null, so only the repository is stored and
			// the table is built at first paint.
			if (tabFolder != null) {
				// Show a progress bar while the table is being built.
				final Composite progressBarComposite = displayProgressBar(container);
				Thread buildTableThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// The loading composite is disposed once the table is built.
						buildImportTable(tabFolder, progressBarComposite);
					}
				});
				buildTableThread.start();
			}
		}
	}

}
