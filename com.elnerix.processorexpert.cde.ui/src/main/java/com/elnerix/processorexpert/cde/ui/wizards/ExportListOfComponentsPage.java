/*
 * Lists the exportable components in a tree and hands the user's selection to the following
 * ExportComponentPage. createControl lays out the page, fills the tree through displayFiles, and
 * links the tree and a select-all check box to updateButtons, which makes the wizard call
 * canFlipToNextPage again. Group nodes in the tree carry no data, and component nodes carry the
 * component ID string. canFlipToNextPage relies on this to turn the selection into Component
 * objects and pass them to the export page before Next is enabled.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ExportListOfComponentsPage extends AWizardPage {	
	@Nullable private Tree projectTree;
	/**
	 * When null, displayFiles replaces it with every component in the Container.
	 */
	@Nullable private Collection<Component> components;
	
	public ExportListOfComponentsPage() {
		super(Messages.ExportComponentPage_Title);
		setDescription(Messages.ExportListOfComponentsPage_Description);
		components = null;
	}
	
	public ExportListOfComponentsPage(@NonNull Collection<Component> components) {
		super(Messages.ExportComponentPage_Title);
		setDescription(Messages.ExportListOfComponentsPage_Description);
		this.components = components;
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);		
		
		setControl(container);
		setTitle(Messages.ExportListOfComponentsPage_Title);
		GridData labelGridData = new GridData(SWT.FILL, SWT.TOP, true, false);	
		
		Label lblFiles = new Label(container, SWT.NONE);
		lblFiles.setLayoutData(labelGridData);
		
		lblFiles.setText(Messages.ExportListOfComponentsPage_lblFiles);
		
		labelGridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		// The label takes the whole first row, so the next row holds an empty label in column one
		// and the tree across the remaining two columns.
		labelGridData.horizontalSpan = 3;
		lblFiles.setLayoutData(labelGridData);
		
		Label lblDummy = new Label(container, SWT.NONE);
		lblDummy.setText("");
		
		setProjectTree(new Tree(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL));
		getProjectTree().setSize(290, 290);
		labelGridData = new GridData();
		labelGridData.horizontalSpan = 2;
		labelGridData.grabExcessHorizontalSpace = true;
		labelGridData.grabExcessVerticalSpace=true;
		labelGridData.horizontalAlignment = GridData.FILL;
		labelGridData.verticalAlignment = GridData.FILL;
		getProjectTree().setLayoutData(labelGridData);
		
		displayFiles(getProjectTree());
		
		getProjectTree().addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent arg0) {

			}

			public void widgetSelected(SelectionEvent arg0) {
				// updateButtons makes the wizard re-run canFlipToNextPage, which refreshes the
				// export page on each selection change.
				getWizard().getContainer().updateButtons();
			}
			
		});
		
		Label lblDummy5 = new Label(container, SWT.NONE);
		lblDummy5.setText("");
		
		final Button check = new Button(container, SWT.CHECK);
		check.setText(Messages.ExportListOfComponentsPage_check);
		
		check.addSelectionListener(new SelectionListener(){
	
				public void widgetDefaultSelected(SelectionEvent arg0) {
	
				}
	
				public void widgetSelected(SelectionEvent arg0) {
					if(check.getSelection()){						
						// Group nodes with null data are not selected; their children are. Nodes
						// that carry data at top level are selected directly.
						for(TreeItem item : getProjectTree().getItems()){
							if(item.getData() == null){
								for(TreeItem childItem : item.getItems()){
									getProjectTree().select(childItem);
								}
							}
							else
								getProjectTree().select(item);
						}
					}
					else{
						getProjectTree().deselectAll();
					}
					getWizard().getContainer().updateButtons();
					
				}
			
		});
		
		Label lblDummy6 = new Label(container, SWT.NONE);
		lblDummy6.setText("");
		
		// With the license or config folder missing, the controls are disabled and the shell
		// hidden until ExportComponentWizard.addPages's runnable restores them.
		if (!Container.licenseFound || !Container.configPathFound){
			WizardUtils.setEnableStateControlsInComposite(parent, false);
			
			//hide shell
			parent.getShell().setVisible(false);
		}

	}
	
	private void displayFiles(final Tree tree){
		TreeItem rootComps = new TreeItem(tree, SWT.NONE);
		rootComps.setText(Messages.CDE_COMPONENTS);	
		Set<String> setComponents;
		
		// Without a caller list, the TreeSet sorts and de-duplicates the IDs of all Container
		// components, and the field keeps the full collection afterwards.
		if(components==null){
			components = Container.getComponents().values();
			Component comp;
			setComponents = new TreeSet<String>();
			Collection<Component> componentsLocal = components;
			
			//iterate over the local (reference) of components
			if (componentsLocal != null)
				for(Component component : componentsLocal)
					setComponents.add(component.getComponentID());
			
			if(setComponents.size()>0){
				for(String componentID : setComponents){
					comp = Container.getComponent(componentID);
					boolean export = true;
					// Pack components and new components are left out. A component from an
					// interface-component project is listed only if Beans/<name>.int exists under
					// its component path.
					if(comp.isBeanFromPack() || comp.isNewComp())
						export = false;
					else{
						IProject project = comp.getProject();
						if(Container.IsInterfaceComponent(project)){
							String baseName = Container.getComponentPath(comp.getProjectName()) + File.separator + "Beans";
							File file = new File(baseName + File.separator + comp.getName() + ".int");							
							if(!file.exists())
								export = false;
						}
					}
					if(export){
						TreeItem componentNode = new TreeItem(rootComps, SWT.NONE);
						componentNode.setText(comp.getComponentID());
						componentNode.setData(comp.getComponentID());
					}
				}
			}			
		}
		else if(components != null && (!components.isEmpty())){
			Collection<Component> componentsLocal = components;
			
			//iterate over the local (reference) of components
			if (componentsLocal != null){
				// Each caller component is shown by name and pre-selected, so Next can be enabled
				// without any user action.
				for(Component component : componentsLocal){
					TreeItem item = new TreeItem(rootComps, SWT.NONE);
					item.setText(component.getName());
					item.setData(component.getComponentID());	
					
					//also select it
					tree.select(item);
					
					boolean childRootCreated = false;
					TreeItem rootChildComps = null;
					TreeItem childItem;
					
					//add inherits components if any..
					for(Component child : component.getChildComponents().values()){
						Component intComp = Container.getComponent(component.getProject(), child.getName());
						
						if(intComp != null){
							if(!childRootCreated){
								//create the parent of the items
								rootChildComps = new TreeItem(tree, SWT.NONE);
								rootChildComps.setText(Messages.CDE_INHERITED_COMPONENTS);
								childRootCreated = true;
								
								childItem = new TreeItem(rootChildComps, SWT.NONE);		
								childItem.setText(intComp.getName());
								childItem.setData(intComp.getComponentID());
							}
							else{
								childItem = new TreeItem(rootChildComps, SWT.NONE);		
								childItem.setText(intComp.getName());
								childItem.setData(intComp.getComponentID());						
							}
						}
					}
				}
			}			
		}
		
		// Make trees' nodes expanded...
		for(TreeItem item : tree.getItems()){
			item.setExpanded(true);
		}
	}
	
	public boolean canFlipToNextPage(){
		// The result is true only if a selected node carries a component ID. For example,
		// selecting just the components root gives an empty list and false.
		if(getProjectTree().getSelectionCount()>0){
			ExportComponentPage page = (ExportComponentPage) getWizard().getNextPage(this);
			
			if(page!=null){
				ArrayList<Component> comps = new ArrayList<Component>();
				
				Component comp;
				TreeItem[] items = getProjectTree().getSelection();
				for(int i=0;i<items.length;i++){
					String compID = (String) items[i].getData();
					if(compID!=null){
						comp = Container.getComponent(compID);
						comps.add(comp);
					}
				}
				if(!comps.isEmpty()){
					// The export page gets the components, the project of the first one, and
					// refreshed file and info views.
					page.setComponents(comps);
					page.setProject(comps.get(0).getProject());
					page.displayFiles(comps);
					page.displayComponentInfo(comps);
					return true;
				}
				else
					return false;
			}			
		}
		return false;
	}

	public void setProjectTree(Tree projectTree) {
		this.projectTree = projectTree;
	}

	public Tree getProjectTree() {
		return projectTree;
	}	
}
