/*
 * A wizard page that lists interface names for the user to choose. The list holds the `.int` files
 * in the `Beans` folder under the user working directory, followed by names from
 * `ModelConverter.getAllInterfaces()`. The first selected entry is stored as the source interface
 * of the wizard's `inheritedComponent`. The list is rebuilt each time the page is entered, and
 * Next always leads to `multipleInheritancePage`.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.processorexpert.core.pe.Config;

import java.io.File;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.IFileSystem;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;

public class SelectExistingInterface extends AWizardPage {

	private InheritanceWizard iWizard;
	private List list;

	public SelectExistingInterface(InheritanceWizard i) {
		super(Messages.SelectExistingInterface_Title);				
		setTitle(Messages.SelectExistingInterface_Title);
		setDescription(Messages.SelectExistingInterface_Description);	
		iWizard = i;
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);		

		// `SWT.MULTI` allows several selections, but only the first selected item is stored.
		list = new List(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		list.setSize(200, 200);		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.verticalSpan = 5;
		list.setLayoutData(gridData);
		
		initList();
		// Two selection listeners run on each click: this one re-evaluates the buttons, and the
		// one below stores the choice.
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				getWizard().getContainer().updateButtons();
			}			
		});

		// Spacing label
		Label label_3 = new Label(container, SWT.NONE);
		GridData gridData_3 = new GridData(SWT.FILL, SWT.TOP, true, false);
		label_3.setLayoutData(gridData_3);		
		
		list.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The choice is written into the current `inheritedComponent` object, so it is
				// lost if another page replaces that object.
				if (list.getSelectionCount() > 0)
					iWizard.inheritedComponent.setSourceInterface(list.getSelection()[0]);
			}			
		});

	}
	
	/**
	 * Rebuilds the list from scratch. If the folder listing fails, the trace is printed and the
	 * packed interfaces are still added.
	 */
	private void initList() {
		IFileInfo[] elements = null;
		
		IPath path = Path.fromPortableString(Container.convertToLinuxPath(Config.UserWorkingDirectory.toString())
				+ File.separator + "Beans" + File.separator);

		IFileSystem local = EFS.getLocalFileSystem();

		IFileStore fileStore = local.getStore(path);

		try {
			elements = fileStore.childInfos(EFS.NONE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}

		list.removeAll();
		if (elements != null) {
			for (IFileInfo fi : elements) {
				// Keeps plain files named `*.int` that contain no path separator.
				if (!fi.isDirectory() && fi.getName().endsWith(".int") && !fi.getName().contains(File.separator)) {
					list.add(fi.getName());
				}
			}
		}
		initListFromPack();
	}
	
	/**
	 * Appended after the folder entries with no duplicate removal, so a name found in both places
	 * appears twice.
	 */
	private void initListFromPack() {
		String[] interfacenames = ModelConverter.getAllInterfaces();
		if (interfacenames == null) {
			return;
		}
		for (String s : interfacenames) {
			if (!s.contains(File.separator)) {
				list.add(s);
			}
		}		
	}
	
	void onEnterPage() {
		initList();
	}
	
	@Override
	public boolean canFlipToNextPage() {
		if (list.getSelectionCount() > 0) {
			return true;
		} else {
			return false;
		}
		
	}

	/**
	 * Fixed regardless of the wizard's page order.
	 */
	@Override
	public IWizardPage getNextPage() {
		return ((InheritanceWizard) getWizard()).multipleInheritancePage;
	}		

}
