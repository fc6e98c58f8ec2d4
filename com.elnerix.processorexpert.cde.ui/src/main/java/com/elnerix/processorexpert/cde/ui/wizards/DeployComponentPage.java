package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.commands.DeployCommand;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.repositories.IComponentRepository;
import com.processorexpert.utils.text.UtilsText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** <p>Class that implements the page of the wizard
 *  to deploy a component and its files to a repository.
 * 
 * */
public class DeployComponentPage extends AWizardPage {

	/** Component to deploy.
	 * 
	 * */
	Component	component;

	/** Tree listing the component files and the additional files. */
	private Tree projectTree;

	/** Button to remove a file. */
	Button removeButton;
	
	/** Label to distinguish the list of additional files from the list of component
	 * files.
	 * 
	 * */
	private final String additionalFilesLabel = "Additional Files";
	
	/** Set of IResource's corresponding to the files to be deployed. */
	private Set<IResource> componentFiles = new HashSet<IResource>();
	
	/** Deploy repository. Default value is the repository that
	 * the component comes from. 
	 * 
	 */
	IComponentRepository deployRepository;
	
	/** Wizard page to deploy a component.
	 * 
	 * @param component
	 */
	public DeployComponentPage(Component component) {
		super(Messages.DeployComponentPage_Title);
		this.setDescription(Messages.DeployComponentPage_Description);
		// Set the component
		this.component = component;
		// Select by default the repository where the component comes from
		deployRepository = component.getRepository();
		// Select by default an repository if the repository where the component comes from is null or read-only
		for (Iterator<IComponentRepository> repositoryIterator = RepositoryUtils.getRepositories().iterator();
		(deployRepository == null || deployRepository.isReadOnly()) && repositoryIterator.hasNext();) {
			// The loop stops at the first writable repository. If none is writable, the last
			// listed one stays selected, even if it is read-only. If the list is empty and the
			// component has no repository, the value stays null.
			deployRepository = (IComponentRepository) repositoryIterator.next();
		}
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		container.setLayout(GUIFactory.DEF_GL);
		setControl(container);
		GUIFactory.createLabel(container, "Select repository to deploy:");
		String deployRepositoryName = deployRepository == null ? ""
				: UtilsText.safeString(deployRepository.getName());
		final Combo combo = GUIFactory.createCombo(container,
				SWT.READ_ONLY, "Select repository", true,
				RepositoryUtils.getRepositoryNames(true), deployRepositoryName);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The URL is read from combo data keyed by the selection index as text, so the
				// third entry is looked up under key "2".
				String repositoryURL = (String) combo.getData(String.valueOf(combo.getSelectionIndex()));
				deployRepository = RepositoryUtils.getRepositoryCenter().findRepositoryByUrl(repositoryURL);
				// The chosen repository is also stored on the component, not only on this page.
				component.setRepository(deployRepository);
				// Update wizard's buttons
				getWizard().getContainer().updateButtons();
			}
		});
		GUIFactory.createLabel(container, "Files to deploy:");
		projectTree = new Tree(container, SWT.BORDER | SWT.V_SCROLL);
		projectTree.setLayoutData(new GridData(GridData.FILL_BOTH));
		projectTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				// Search for the parent in the selected elements
				for (TreeItem child: getProjectTree().getSelection()) {
					// Only children of the "Additional Files" node can be removed. Component files
					// and the top nodes always disable the button.
					if (child.getParentItem()!=null && child.getParentItem().getText().equals(additionalFilesLabel)) {
						// Enable the button if the selected file is in the "Additional Files" list
						removeButton.setEnabled(true);
					} else {
						// Otherwise disable the button
						removeButton.setEnabled(false);
					}	
				}
				// Update wizard's buttons
				getWizard().getContainer().updateButtons();
			}
		});
		// Save component before deploy it, only if the component is dirty
		ComponentEditor editor = EditorsManager.getInstance().getEditors().get(component);
		// This save runs before displayFiles, so the file list is built from the component after
		// saving.
		if (editor!=null && editor.isDirty()) {
			Component nullCheckComponent = component;
			if (nullCheckComponent != null) {
				DeployCommand.saveComponent(nullCheckComponent,DeployCommand.isDirectDeploy());
			}
		}
		displayFiles();
		// Container for the buttons in the page
		Composite buttonContainer =  GUIFactory.createComposite(container);
		buttonContainer.setLayout(new GridLayout(3, false));
		buttonContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END));
		// Button to add files to deploy
		Button addButton = GUIFactory.createButton(buttonContainer,"Add File");
		addButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
				fd.open();
				String[] fs = fd.getFileNames();
				for (int i=0;i<fs.length;i++) {
					// The selected names are joined to the dialog's filter path to form full
					// paths. Only paths that exist are added.
					if (FileUtils.fileExists(fd.getFilterPath() + File.separator + fs[i])) {
						addFile(getProjectTree(),fd.getFilterPath() + File.separator+fs[i]);
						// Update wizard's buttons
						getWizard().getContainer().updateButtons();
					}
				}
			}
		});
		// Button to remove additional files from the list
		removeButton = GUIFactory.createButton(buttonContainer,
				Messages.DeployComponentPage_removeButton,
				Messages.DeployComponentPage_removeButton,
				false);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent se) {
				for (TreeItem child: getProjectTree().getSelection()) {
					if (child.getParentItem() != null && child.getParentItem().getText().equals(additionalFilesLabel)) {
						// Remove the file from the list
						child.dispose();
						// Set the focus to the first item in the tree
						getProjectTree().setSelection(getProjectTree().getItem(0));
						// disable the button
						removeButton.setEnabled(false);
					}
				}
				// Update wizard's buttons
				getWizard().getContainer().updateButtons();
			}
		});
	}
	
	public Set<String> getAdditionalFiles() {
		Set<String> additionalFiles = new HashSet<String>();
		// Find the files added to the component
		for (TreeItem item: projectTree.getItems()) {
			// Additional files are found by the label text of their top node. The result is an
			// empty set when nothing was added, and duplicates collapse.
			if (item.getText().equals(additionalFilesLabel)) {
				for (TreeItem child: item.getItems()) {
					additionalFiles.add(child.getText());
				}
			}
		}
		return additionalFiles;
	}
	
	/** A file is only added to the deploy list if it already is not in the list.
	 * 
	 * */
	private void addFile(Tree tree, String name) {

		boolean newItem;
		for (TreeItem item: tree.getItems()) {
			// Files are added only under the "Additional Files" node. If that node is absent,
			// nothing happens.
			if (item.getText().equals(additionalFilesLabel)) {
				newItem = true;
				for (TreeItem child: item.getItems()) {
					// Duplicates are detected by exact path text, so two spellings of the same
					// file both get added.
					if (child.getText().equals(name)) {
						newItem = false;
						break;
					}
				}
				if (newItem) {
					TreeItem child = new TreeItem(item, SWT.NONE);
					child.setText(name);
				} else {
					Utils.showMessage(SWT.ICON_INFORMATION,
							MessageFormat.format(Messages.CDE_REPEATEDFILE, name));
				}
				break;
			}
		}
	}

	/** Fills the tree with the component files and the "Additional Files" node. */
	public void displayFiles() {
		try {
			// Cleaning the projects tree
			if (getProjectTree().getItemCount() > 0) {
				// Rebuilding the tree also drops any files the user added under "Additional
				// Files".
				getProjectTree().removeAll();
			}
			TreeItem componentItem = new TreeItem(projectTree, SWT.NONE);
			componentItem.setText(Messages.CDE_COMPONENTS);
			TreeItem componentNode = new TreeItem(componentItem, SWT.NONE);
			componentNode.setText(component.getName());
			// Add the files generated by the component
			componentFiles = FileUtils.getComponentFiles(component);
			// Populating the tree of the page
			for (IResource file: componentFiles) {
				TreeItem child  = new TreeItem(componentNode, SWT.NONE);
				// Component files are shown as workspace full paths in the platform's separator
				// form.
				child.setText(file.getFullPath().toOSString());
			}
			// Tree Item for additional files
			TreeItem additionalItem = new TreeItem(projectTree, SWT.NONE);
			additionalItem.setText(additionalFilesLabel);
			// Expand tree
			componentItem.setExpanded(true);
			additionalItem.setExpanded(true);
		} catch (Exception e) {
			// A failure is only printed, and the tree may be left partly filled.
			e.printStackTrace();
		}
	}

	/** Return a set of IResource objects containing the files internally generated by the component.
	 * 
	 * @return Set of IResource objects corresponding to the files to deploy.
	 * 
	 * */
	public Set<IResource> getComponentFiles() {
		// Holds the set loaded by the last displayFiles call. It is empty until that runs.
		return componentFiles;
	}

	/** @return the projectTree. */
	public Tree getProjectTree() {
		return projectTree;
	}

	/** Return the deploy repository
	 * 
	 * @return Repository to deploy to
	 */
	public IComponentRepository getDeployRepository() {
		return deployRepository;
	}


	/**
	 * Copies a file to the target, replacing a target that exists.
	 *
	 * @param source the file to copy
	 * @param target the copy to write
	 * @throws IOException when the file cannot be copied
	 */
	public static void copyFile(File source, File target) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
