package com.elnerix.processorexpert.cde.ui.wizards.cpufamily;

import com.elnerix.processorexpert.cde.Messages;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard that hosts one EditCPUFamilyPage. listType picks which of the three lists is edited, and
 * performFinish refills that list in place.
 */
public class EditCPUFamilyWizard extends Wizard implements INewWizard {

	public static final int CPU_BEAN_LIST = 1;
	public static final int CPU_FAMILY_LIST = 2;
	public static final int CPU_SUBFAMILY_LIST = 3;

	EditCPUFamilyPage cpuFamilyPage;
	private ArrayList<String> cpuList, famList, subList;
	private int listType;

	public EditCPUFamilyWizard(int type, ArrayList<String> cpuBeanList, ArrayList<String> familyList, ArrayList<String> subFamilyList) {
		listType = type;
		setCpuList(cpuBeanList);
		setFamList(familyList);
		setSubList(subFamilyList);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		String desc = "";
		// The page gets the same list references and reads the current contents from them.
		cpuFamilyPage = new EditCPUFamilyPage(listType, getCpuList(), getFamList(), getSubList());
		switch (listType) {
			case EditCPUFamilyWizard.CPU_BEAN_LIST:
				desc = Messages.CPU_BEAN_LIST;
				break;
			case EditCPUFamilyWizard.CPU_FAMILY_LIST:
				desc = Messages.CPU_FAMILY_LIST;
				break;
			case EditCPUFamilyWizard.CPU_SUBFAMILY_LIST:
				desc = Messages.CPU_SUBFAMILY_LIST;
				break;
		}

		setWindowTitle(desc);
		cpuFamilyPage.setDescription(desc);
		addPage(cpuFamilyPage);
	}

	/**
	 * Finish is always enabled. With nothing selected and no extra entries, the edited list ends
	 * up empty.
	 */
	public boolean canFinish() {
		return true;
	}

	/**
	 * The edited list is cleared in place, so callers holding its reference see the new contents;
	 * the other two keep theirs. A null list is replaced by a new one that is reachable only
	 * through its getter.
	 */
	public boolean performFinish() {

		List mainList = cpuFamilyPage.list;
		List otherList = cpuFamilyPage.listOther;
		if (getCpuList() == null) {
			setCpuList(new ArrayList<String>());
		} else if (listType == EditCPUFamilyWizard.CPU_BEAN_LIST) {
			getCpuList().clear();
		}
		if (getFamList() == null) {
			setFamList(new ArrayList<String>());
		} else if (listType == EditCPUFamilyWizard.CPU_FAMILY_LIST) {
			getFamList().clear();
		}
		if (getSubList() == null) {
			setSubList(new ArrayList<String>());
		} else if (listType == EditCPUFamilyWizard.CPU_SUBFAMILY_LIST) {
			getSubList().clear();
		}

		// Only the list that matches listType is refilled: selected known names first, then every
		// extra entry, in display order. For example, selected "A" and "C" plus extra "X" give
		// ["A", "C", "X"]. An unknown type leaves all three lists as they were.
		switch (listType) {
			case EditCPUFamilyWizard.CPU_BEAN_LIST:
				for (int i = 0; i < mainList.getItemCount(); i++) {
					if (mainList.isSelected(i)) {
						getCpuList().add(mainList.getItem(i));
					}
				}
				for (int i = 0; i < otherList.getItemCount(); i++) {
						getCpuList().add(otherList.getItem(i));
				}
				break;
			case EditCPUFamilyWizard.CPU_FAMILY_LIST:
				for (int i = 0; i < mainList.getItemCount(); i++) {
					if (mainList.isSelected(i)) {
						getFamList().add(mainList.getItem(i));
					}
				}
				for (int i = 0; i < otherList.getItemCount(); i++) {
						getFamList().add(otherList.getItem(i));
				}
				 break;
			case EditCPUFamilyWizard.CPU_SUBFAMILY_LIST:
					for (int i = 0; i < mainList.getItemCount(); i++) {
						if (mainList.isSelected(i)) {
							getSubList().add(mainList.getItem(i));
						}
					}
					for (int i = 0; i < otherList.getItemCount(); i++) {
							getSubList().add(otherList.getItem(i));
					}
		}
		return true;
	}
	
	public void setCpuList(ArrayList<String> cpuList) {
		this.cpuList = cpuList;
	}

	public ArrayList<String> getCpuList() {
		return cpuList;
	}

	public void setFamList(ArrayList<String> famList) {
		this.famList = famList;
	}

	public ArrayList<String> getFamList() {
		return famList;
	}

	public void setSubList(ArrayList<String> subList) {
		this.subList = subList;
	}

	public ArrayList<String> getSubList() {
		return subList;
	}

}
