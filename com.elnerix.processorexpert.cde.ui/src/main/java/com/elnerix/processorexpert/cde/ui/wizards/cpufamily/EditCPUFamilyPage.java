/*
 * Edits one string list, chosen by listType. createControl fills list with known names from
 * Utils.getProcessorNamesFromAllRepos, Config.getProcessorFamilies or the shared
 * SupportedDerivatives' subfamilies. It selects the current entries found there and moves the rest
 * into listOther. The user can change the selection in list and can add or delete entries in
 * listOther. The page only reads the caller's lists; the wizard's performFinish later reads both
 * public List widgets, so createControl must have run first.
 */
package com.elnerix.processorexpert.cde.ui.wizards.cpufamily;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.db.SupportedDerivatives;
import com.processorexpert.core.pe.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class EditCPUFamilyPage extends WizardPage {

	/**
	 * One of the wizard's CPU_BEAN_LIST, CPU_FAMILY_LIST or CPU_SUBFAMILY_LIST values; it picks
	 * both the source of known names and which of the three lists below is read.
	 */
	private int listType;
	private ArrayList<String> cpuList = null;
	private ArrayList<String> famList = null;
	private ArrayList<String> subList = null;

	/**
	 * Public so the wizard can read them at finish: the selected items of list, then every item of
	 * listOther, in that order, become the new contents.
	 */
	public List list, listOther;

	public EditCPUFamilyPage(int type, ArrayList<String> cpuBeanList, ArrayList<String> familyList, ArrayList<String> subFamilyList) {
		super(Messages.CDE_EDITLIST);
		listType = type;
		cpuList = cpuBeanList;
		famList = familyList;
		subList = subFamilyList;
	}

	public void createControl(Composite parent) {

		GridData gridData;

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		container.setLayout(gridLayout);
		setControl(container);

		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		Label lblFiles = new Label(container, SWT.NONE);
		lblFiles.setLayoutData(gridData);
		lblFiles.setText(Messages.CDE_LIST);

		GridData fullRowData = new GridData(SWT.FILL, SWT.TOP, true, false);
		fullRowData.horizontalSpan = 2;
		lblFiles.setLayoutData(fullRowData);

		Label lblOther = new Label(container, SWT.NONE);
		lblOther.setText(Messages.CDE_OTHER);

		Label lblDummy = new Label(container, SWT.NONE);
		lblDummy.setText("");

		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.heightHint = 200;
		gridData.widthHint = 200;

		// The same 200 by 200 size hint is shared by both lists.
		list = new List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		list.setLayoutData(gridData);

		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setText("");

		listOther = new List(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		listOther.setLayoutData(gridData);

		final Button delete = new Button(container, SWT.PUSH);
		delete.setText(Messages.CDE_DELETE);
		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Only the lowest-indexed selected entry is removed per click, although listOther
				// allows several to be selected; entries in list can only be deselected, not
				// deleted.
				for (int i = 0; i < listOther.getItemCount(); i++) {
					if (listOther.isSelected(i)) {
						listOther.remove(i);
						break;
					}
				}
			}
		});

		Label lblThirdLine = new Label(container, SWT.NONE);
		lblThirdLine.setText("");
		lblThirdLine.setLayoutData(fullRowData);

		gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.widthHint = 200;

		final Text txtOther = new Text(container, SWT.SINGLE | SWT.BORDER);
		txtOther.setLayoutData(gridData);

		Button add = new Button(container, SWT.PUSH);
		add.setText(Messages.CDE_ADDSTR);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				// Empty text is ignored; other text is added only if no entry equals it exactly,
				// so with ["X"] typing "X" adds nothing but "x" or " X" is added. The text field
				// keeps its content afterwards.
				if (txtOther.getText().equals("")) {
					return;
				}
				boolean found = false;
				for (int i = 0; i < listOther.getItemCount(); i++) {
                if (listOther.getItem(i).equals(txtOther.getText())) {
	                found = true;
	                break;
                }
				}

				if (!found) {
					listOther.add(txtOther.getText());
				}
			}
		});
		// An unknown type adds nothing, leaving both lists empty.
		switch (listType) {
			case EditCPUFamilyWizard.CPU_BEAN_LIST:
				java.util.List<String> processors = Utils.getProcessorNamesFromAllRepos();
				if (processors != null) {
					for (String processor : processors) {
						list.add(processor);
					}
				}

					// Current entries that match a known name are selected. The others go to the
					// extra list in their original order, so they survive performFinish, also
					// when no known names could be loaded.
					for (int i = 0; i < cpuList.size(); i++) {
						boolean found = false;
						for (int j = 0; j < list.getItemCount(); j++) {
							if (list.getItem(j).equals(cpuList.get(i))) {
								list.select(j);
								found = true;
								break;
							}
						}
						if (!found) {
							listOther.add(cpuList.get(i));
						}
					}
				break;

			case EditCPUFamilyWizard.CPU_FAMILY_LIST:
				Collection<String> processorFamilies = Config.getProcessorFamilies();
				if (processorFamilies != null) {
							for (String family : processorFamilies) {
								list.add(family);
							}
				}
							
							// Same split as for processors: with known ["A", "B", "C"] and a
							// current list ["C", "Z"], "C" is selected and "Z" goes to listOther.
							for (int i = 0; i < famList.size(); i++) {
								boolean found = false;
								for (int j = 0; j < list.getItemCount(); j++) {
									if (list.getItem(j).equals(famList.get(i))) {
										list.select(j);
										found = true;
										break;
									}
								}
								if (!found) {
									listOther.add(famList.get(i));
								}
							}
				break;

			case EditCPUFamilyWizard.CPU_SUBFAMILY_LIST:
				SupportedDerivatives sd = SupportedDerivatives.getSharedSupportedDerivatives();
				if (sd != null) {
							for (String subFamily : sd.getAllSubFamilies()) {
								list.add(subFamily);
							}
				}
					
							// The flag is reset for each current entry, so one match does not
							// carry over to the next.
							boolean found = false;
							for (int i = 0; i < subList.size(); i++) {
								found = false;
								for (int j = 0; j < list.getItemCount(); j++) {
									if (list.getItem(j).equals(subList.get(i))) {
										list.select(j);
										found = true;
										break;
									}
								}
								if (!found) {
									listOther.add(subList.get(i));
								}
							}
			break;
		}
	}

	/**
	 * Always false, so the wizard has no next page and only Finish applies.
	 */
	public boolean canFlipToNextPage() {
		return false;
	}
}
