/*
 * Lists component, processor and interface names from a component repository in a tabbed page and
 * reports the chosen name. When preferences name a new repository, prefsChanged starts background
 * jobs that fetch each name list, mark its readiness list non-empty and notify waiters.
 * createControl starts a job that blocks on the components readiness list before drawing. All
 * drawing runs through UIJobHelper on the UI thread, using one Table that is re-attached to
 * whichever tab is being filled. Switching tabs redraws from the cached arrays once their
 * readiness list is non-empty, and isCpu records whether the Processors tab was chosen last.
 */
package com.elnerix.processorexpert.cde.ui.wizards.importComponent;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.IPreferenceHolder;
import com.elnerix.processorexpert.cde.ui.wizards.IPreferencesListener;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.ui.progress.UIJobHelper;
import com.processorexpert.utils.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;

/**
 *Page for selecting component. 
 */
public class SelectComponentPage extends AWizardPage implements IPreferencesListener {

	private CTabFolder tabFolder;
	private CTabItem componentsTabItem;
	private CTabItem processorsTabItem;
	private CTabItem interfacesTabItem;
	/**
	 * One table serves all three tabs; addToTable moves it under the tab it fills, so filling one
	 * tab takes it away from the others.
	 */
	private Table table;
	
	//Names of available components
	private String[] beansList;
	/**
	 * Stays null unless the license type is INTERNAL, because only then is the processors job
	 * scheduled.
	 */
	private String[] cpusList;
	private String[] interfacesList;
	
	private IComponentRepository repository;
	
	/**
	 * Each list serves as both monitor and readiness flag: a job adds one object after assigning
	 * its names array, so a non-empty list means the array is set. Later repository changes add
	 * more objects, and the list never becomes empty again.
	 */
	private List<Object> beansMutex = new ArrayList<Object>();
	private List<Object> cpusMutex = new ArrayList<Object>();
	private List<Object> interfacesMutex = new ArrayList<Object>();

	/**
	 * Set to true only when the Processors tab is selected and to false for the other two; the
	 * wizard passes it on at finish.
	 */
	private boolean isCpu;

	/**
	 * Constructs new SelectComponentPage for the import component wizard
	 */
	public SelectComponentPage() {
		super("Select component/interface from Component library");
	}
	
	@Override
	public void createControl(Composite parent) {

		// initialize help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, ((INewCDEWizard) getWizard()).getHelpContextID());

		container = new Composite(parent, SWT.NULL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		gridLayout.makeColumnsEqualWidth = true;
		container.setLayout(gridLayout);

		setControl(container);
		setTitle("Select component/interface from Component library");

		tabFolder = new CTabFolder(container, SWT.FLAT | SWT.TOP);
		GridLayout tabFolderGridLayout = new GridLayout();
		tabFolder.setLayout(tabFolderGridLayout);

		GridData tabFolderGridData = new GridData();
		tabFolderGridData.grabExcessVerticalSpace = true;
		tabFolderGridData.grabExcessHorizontalSpace = true;
		tabFolderGridData.horizontalAlignment = GridData.FILL;
		tabFolderGridData.verticalAlignment = GridData.FILL;
		tabFolderGridData.heightHint = 300;
		tabFolderGridData.horizontalSpan = 3;
		tabFolder.setLayoutData(tabFolderGridData);
		tabFolder.setEnabled(true);

		// create the tabs, but don't fill them with content here
		componentsTabItem = new CTabItem(tabFolder, SWT.NONE);
		componentsTabItem.setText(Messages.ImportComponentPage_listComponent);

		// Without an INTERNAL license this tab is never created, so the Components and Interfaces
		// tabs are the only ones shown.
		if (Container.licenseType == EApplicationMode.INTERNAL) {
			processorsTabItem = new CTabItem(tabFolder, SWT.NONE);
			processorsTabItem.setText(Messages.ImportComponentPage_listProcessors);
		}
		
		interfacesTabItem = new CTabItem(tabFolder, SWT.NONE);
		interfacesTabItem.setText(Messages.ImportComponentPage_listInterfaces);
		
		// The Components tab starts selected, which is the only tab for which the first
		// buildComponentsImportTable call actually draws.
		tabFolder.setSelection(0);

		createTable(tabFolder);

		tabFolder.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Tabs are told apart by their label text, so the labels must stay distinct.
				if (tabFolder.getSelection().getText().equals(Messages.ImportComponentPage_listComponent)) {
					synchronized (beansMutex) {
						if (!beansMutex.isEmpty()) {
							buildComponentsImportTable();
						}
					}

					isCpu = false;
				} else if (tabFolder.getSelection().getText().equals(Messages.ImportComponentPage_listProcessors)) {
					synchronized (cpusMutex) {
						if (!cpusMutex.isEmpty()) {
							buildProcessorsImportTable();
						} else {
							// Processor names are not fetched yet: the table is cleared so names
							// left from another tab cannot be picked, and buttons are refreshed
							// because the selection is gone.
							table.removeAll();
							getWizard().getContainer().updateButtons();
						}
					}

					isCpu = true;
				} else if (tabFolder.getSelection().getText().equals(Messages.ImportComponentPage_listInterfaces)) {
					synchronized (interfacesMutex) {
						if (!interfacesMutex.isEmpty()) {
							buildInterfacesImportTable();
						}
					}
					
					isCpu = false;
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Checking and waiting inside the same synchronized block means a notify from the builder
		// job cannot slip in between them. If the list is already ready, the job draws at once.
		// After an interrupt, it still goes on to draw.
		Job beansJob = new Job("Filling Components import table...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {

				// wait until the components list has been built
				try {
					synchronized (beansMutex) {
						if (beansMutex.isEmpty()) {
							beansMutex.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				buildComponentsImportTable();
				return Status.OK_STATUS;
			}
		};

		beansJob.schedule();
	}

	@Override
	public void prefsChanged() {
		// The repository is read only when the wizard holds preferences, and the cast assumes that
		// wizard is an ImportComponentWizard.
		if (getWizard() instanceof IPreferenceHolder) {
			IComponentRepository newRepository = (IComponentRepository) ((ImportComponentWizard) getWizard())
					.getPreferences().get("repoName");
			// lists are rebuilt only when another repository was chosen
			if ((newRepository != null) && (!newRepository.equals(repository))) {
				repository = newRepository;

				Job beansJob = new Job("Building Components import table...") {
					@Override
					protected IStatus run(IProgressMonitor monitor) {

						// The names are fetched off the UI thread, and the array is assigned
						// before readiness is signalled so waiters see it set.
						beansList = ModelConverter.getBeanNamesList(repository);

						synchronized (beansMutex) {
							beansMutex.add(new Object());
							beansMutex.notify();
						}
						
						// This job and the waiting job from createControl may both draw. That is
						// harmless, because each draw clears the table first.
						buildComponentsImportTable();
						return Status.OK_STATUS;
					}
				};

				beansJob.schedule();

				if (Container.licenseType == EApplicationMode.INTERNAL) {
					Job processorsJob = new Job("Building Processors import table...") {
						@Override
						protected IStatus run(IProgressMonitor monitor) {

							List<String> cpus = ModelConverter.getProcessorsNamesList(repository);
							cpusList = cpus.toArray(new String[cpus.size()]);

							synchronized (cpusMutex) {
								cpusMutex.add(new Object());
								cpusMutex.notify();
							}

							buildProcessorsImportTable();
							return Status.OK_STATUS;
						}
					};

					processorsJob.schedule();
				}

				// This job only caches the names. The Interfaces table is drawn when the user
				// selects that tab and the readiness list is non-empty.
				Job interfacesJob = new Job("Building Interfaces import table...") {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						interfacesList = ModelConverter.getInterfacesFromRepo(repository);
						
						synchronized (interfacesMutex) {
							interfacesMutex.add(new Object());
							interfacesMutex.notify();
						}
						
						return Status.OK_STATUS;
					}
					
				};
				
				interfacesJob.schedule();
			}
		}
	}

	/**
	 * Adds a given names list to a table.
	 * 
	 * @param names
	 * @param itemsTab
	 */
	private void addToTable(String[] names, CTabItem itemsTab) {
		// Must run on the UI thread, since it creates widgets; every caller here invokes it from a
		// UIJobHelper runnable.
		for (String name : names) {
			TableItem tableItem = new TableItem(table, SWT.NULL);
			tableItem.setText(name);
		}
		itemsTab.setControl(table);
		
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Builds Components import table
	 */
	public void buildComponentsImportTable() {
		UIJobHelper.runUIJob(new Runnable() {
			@Override
			public void run() {
				// Skipped if the page was disposed or the user moved to another tab meanwhile, so
				// a late job cannot overwrite another tab's list.
				if (!table.isDisposed() && tabFolder.getSelection() == componentsTabItem) {
					table.removeAll();
				
					// Filled only while the Components tab is selected.
					addToTable(beansList, tabFolder.getSelection());
				}
			}
		}, "Drawing Components table...", false);
	}

	/**
	 * Builds Processors import table
	 */
	public void buildProcessorsImportTable() {
		UIJobHelper.runUIJob(new Runnable() {
			@Override
			public void run() {
				if (!table.isDisposed() && tabFolder.getSelection() == processorsTabItem) {
					table.removeAll();

					addToTable(cpusList, tabFolder.getSelection());
				}
			}
		}, "Drawing Processors table...", false);
	}
	
	/**
	 * Builds Interfaces import table
	 */
	public void buildInterfacesImportTable() {
		UIJobHelper.runUIJob(new Runnable() {
			@Override
			public void run() {
				// There is no tab check here; in this page it is called only from the Interfaces
				// branch of the tab listener.
				if (!table.isDisposed()) {
					table.removeAll();

					addToTable(interfacesList, tabFolder.getSelection());
				}
			}
		}, "Drawing Interfaces table...", false);
	}

	
	/**
	 * Creates main table on the wizard's page.
	 * 
	 * @param parent
	 */
	private void createTable(Composite parent) {
		// SWT.SINGLE limits the selection to one row, so getSelection reads only the first
		// selected item.
		table = new Table(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		
		GridData tableGridData = new GridData();
		table.setLayoutData(tableGridData);
		table.setEnabled(true);
		
		table.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				getWizard().getContainer().updateButtons();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Returns selected element's name
	 * 
	 * @return
	 */
	@Nullable
	public String getSelection() {
		// Returns null before the control exists or when no row is selected;
		// ImportComponentWizard.canFinish treats null as not finishable.
		if (table == null || table.getSelectionCount() == 0) {
			return null;
		}

		return table.getSelection()[0].getText();
	}

	public boolean isCpu() {
		return isCpu;
	}
}
