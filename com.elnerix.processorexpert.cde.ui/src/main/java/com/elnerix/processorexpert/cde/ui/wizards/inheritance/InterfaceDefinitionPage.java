/*
 * Lists the methods and events of the source component chosen on an earlier wizard page and lets
 * the user set, for each symbol, whether it is inherited, its scope, mode and read-only flag.
 * onEnterPage loads the symbol names through FilterComponents and demotes conflicting ones to
 * private scope in the shared iWizard.inhCompList. populateTable then builds one table row and one
 * default InheritedItem per symbol in iWizard.inheritedComponent.inheritedItems. Selecting a row
 * makes validateSelection set iWizard.inheritedComponent.currentItem, and fillCombos copies it
 * into the combos. The combo listeners then write the user's choices back into that same item.
 * createControl must run before onEnterPage, because the table, combos and name lists are created
 * there.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.core.inheritance.MethodsScope;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.processorexpert.core.inspector.items.ComponentItems;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Eclipse wizard page for the list of interfaces to inherit.
 */
public class InterfaceDefinitionPage extends AWizardPage {

	/**
	 * Owning wizard; its inheritedComponent and inhCompList fields are the shared state this page
	 * reads and mutates.
	 */
	private InheritanceWizard iWizard;
	/**
	 * Text last chosen in the inherit combo, compared against the yes/no message strings captured
	 * in createControl.
	 */
	private String inherit; 
	private Combo comboInherit;
	private Combo comboScope;
	private Combo comboMode;
	private Combo comboReadOnly;	
	private Table table;
	/**
	 * Row last picked by validateSelection; the inherit listener changes its icon, so it stays
	 * null until a row has been selected once.
	 */
	private TableItem item = null;
	/**
	 * Method names from the last load; membership here is how a selected name is told apart from
	 * an event, and any name not found is handled as an event.
	 */
	private ArrayList<String> methodsList ;
	private ArrayList<String> eventsList ;
	private Button check;
	/**
	 * Scope records filled by FilterComponents, searched linearly by isCPUMethod and
	 * isPrivateScope; onEnterPage replaces both lists on each reload with a non-empty source
	 * component.
	 */
	private List<MethodsScope> listOfMethodsScope = new LinkedList<>();
	private List<MethodsScope> listOfEventScope = new LinkedList<>();
	
	/**
	 * The same message serves as page name and title.
	 */
	public InterfaceDefinitionPage(InheritanceWizard i) {
		
		super(Messages.InterfaceDefinitionPage_Title);
		setTitle(Messages.InterfaceDefinitionPage_Title);
		setDescription(Messages.InterfaceDefinitionPage_Description);
		this.iWizard = i;	
	}
	
	/** 
	 * reselect a table's item, thus enabling item's combo boxes
	 */
	public void reselectTable() {	
		
		// SWT does not fire selection events for programmatic select calls, so validateSelection
		// is invoked directly to refill and enable the combos.
		if (table.getSelectionCount()>0){
			
			int ndx = table.getSelectionIndex();
			table.deselectAll();			
			table.select(ndx);
			validateSelection();		
		}	
	}
	
	/**
	 * Precondition: at least one row is selected, otherwise getSelection()[0] throws; both callers
	 * check the selection count first.
	 */
	private void validateSelection() {
		item = table.getSelection()[0];
		String element = item.getText();

		setMessage(Messages.InterfaceDefinitionPage_element, IMessageProvider.NONE);
		enableCombos();

		// A name not yet known to inheritedComponent gets a fresh private-scope item, assigned
		// here only to currentItem. Its mode is OPTIONAL_IF_EXIST for CPU-specific symbols and
		// REQUIRED_IF_EXIST otherwise. A known name reuses the stored item, keeping earlier edits.
		if (!iWizard.inheritedComponent.IsItemAlreadyUsed(element)) {
			
			if (methodsList.contains(element)){		
				if (isCPUMethod(element, true)){
					iWizard.inheritedComponent.currentItem = new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
							element, InheritedComponent.METHOD_ITEM, InheritedComponent.PRIVATE_SCOPE, InheritedComponent.OPTIONAL_IF_EXIST_MODE, true, true);
				}	else {
					iWizard.inheritedComponent.currentItem = new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
						element, InheritedComponent.METHOD_ITEM, InheritedComponent.PRIVATE_SCOPE, InheritedComponent.REQUIRED_IF_EXIST_MODE, true, true);
				}
			} else 
				if (isCPUMethod(element, false)){
					iWizard.inheritedComponent.currentItem = new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
							element, InheritedComponent.EVENT_ITEM, InheritedComponent.PRIVATE_SCOPE, InheritedComponent.OPTIONAL_IF_EXIST_MODE, true, true);
				}	else {
					iWizard.inheritedComponent.currentItem = new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
						element, InheritedComponent.EVENT_ITEM, InheritedComponent.PRIVATE_SCOPE, InheritedComponent.REQUIRED_IF_EXIST_MODE, true, true);					
				}	
				fillCombos(iWizard.inheritedComponent.currentItem);
		} else {
				iWizard.inheritedComponent.currentItem = iWizard.inheritedComponent.GetItem(element);
				fillCombos(iWizard.inheritedComponent.currentItem);
		}
	}
	
	@Override
	public void createControl(Composite parent) {
		// The superclass call is expected to create container, which is laid out in two columns
		// below.
		super.createControl(parent);
		
		final String no  = Messages.CDE_NO;
		final String yes = Messages.CDE_YES;

		// Setup Dialog
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		//checkbox used for show CPU specific methods and events
		check = new Button(container, SWT.CHECK);
		check.setText("Show CPU specific Methods and Events ");
		check.setSelection(false);
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent es) {
				
				// Changing the checkbox reloads everything through onEnterPage. populateTable
				// clears inheritedItems, so all per-symbol edits made so far are replaced by
				// defaults.
				if (check.getSelection()) {
					iWizard.inheritedComponent.setIncludeCPUfunct(true);
				}	else {
					iWizard.inheritedComponent.setIncludeCPUfunct(false);
				}
				onEnterPage();
			}
		});
		
		// Empty label filling the second grid column of the first row, so the table starts on a
		// fresh row.
		GUIFactory.createLabel(container).setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		
		// create the table with methods and events
		table = new Table(container, SWT.SINGLE|SWT.BORDER|SWT.V_SCROLL);
		table.setBounds(0, 0, 100, 100);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spanning several rows lets the details and legend groups stack in the second column
		// beside the table.
		gridData.verticalSpan = 5;
		gridData.verticalIndent = 10;

		table.setLayoutData(gridData);
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (table.getSelectionCount()>0){
					validateSelection();	
				}
			}
		});
		
		// The lists are created only here, so calling onEnterPage before createControl would fail
		// on the clear calls.
		methodsList=new ArrayList<String>();
		eventsList=new ArrayList<String>();	
		
		// create the details group
		final Group details = new Group(container, SWT.NONE);
		details.setText(Messages.InterfaceDefinitionPage_details);

		GridLayout gl=new GridLayout();
		gl.numColumns=2;
		gl.horizontalSpacing=25;
		details.setLayout(gl);
		
		GridData gd=new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd.horizontalSpan=1;
		details.setLayoutData(gd);
		
		// create the inherit combo
		final Label label_5 = new Label(details, SWT.NONE);
		final GridData gridData_5 = new GridData();
		label_5.setLayoutData(gridData_5);
		label_5.setText("Inherit");
		
		comboInherit=GUIFactory.createCombo(details);
		
		// Index 0 is yes and index 1 is no; fillCombos selects 0 for an inherited item and 1
		// otherwise, so this order must stay.
		comboInherit.setItems(new String[] { Messages.CDE_YES, Messages.CDE_NO });
		comboInherit.setText(Messages.CDE_NO);	
		comboInherit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				
				inherit= comboInherit.getText();
				// Choosing no acts only when the current name is already known to
				// inheritedComponent. It clears the inherited flag, restores the plain method or
				// event icon and refreshes the combos.
				if (inherit.equals(no)) // no: set inherit false if the item is already used
					{			
						if (iWizard.inheritedComponent.IsItemAlreadyUsed(iWizard.inheritedComponent.currentItem.getItemName())) {
							iWizard.inheritedComponent.currentItem.setInherited(false);
							
							if (methodsList.contains(iWizard.inheritedComponent.currentItem.getItemName())){
								item.setImage(Activator.getDefault().getImage("nameMethodTree")); //$NON-NLS-1$
							} else {
								item.setImage(Activator.getDefault().getImage("nameEventTree")); //$NON-NLS-1$
							}
									
							fillCombos(iWizard.inheritedComponent.currentItem);
						} 
					} else if (inherit.equals(yes)) {
					
						// Choosing yes with no row selected since the last reload does nothing.
						if (iWizard.inheritedComponent.currentItem == null){
							return;
						}
					
						// A published symbol that another inherited component already uses for
						// this target with a non-private scope is refused. It is left uninherited
						// and given back its plain icon. Any other case marks the item inherited
						// and shows the inherit icon.
						if (iWizard.inheritedComponent.currentItem.getItemScope() == InheritedComponent.PUBLISHED_SCOPE
									&& iWizard.inhCompList.IsItemAlreadyUsedAndNotPrivateScope(iWizard.inheritedComponent.currentItem.getItemName(),iWizard.inheritedComponent.getTargetIdentifier())) {
							
							setMessage("Symbol is already present in one of the previous inherited components as Published!", IMessageProvider.WARNING);
							iWizard.inheritedComponent.currentItem.setInherited(false);
							
							if (methodsList.contains(iWizard.inheritedComponent.currentItem.getItemName())){
								item.setImage(Activator.getDefault().getImage("nameMethodTree")); //$NON-NLS-1$
							} else {
								item.setImage(Activator.getDefault().getImage("nameEventTree")); //$NON-NLS-1$
							}
							
							fillCombos(iWizard.inheritedComponent.currentItem);
						} else {							
							iWizard.inheritedComponent.currentItem.setInherited(true);
							item.setImage(Activator.getDefault().getImage("inherit")); //$NON-NLS-1$
						} 
					} 		
				}
		});
		
		// create the scope combo
		final Label label_6 = new Label(details, SWT.NONE);
		final GridData gridData_6 = new GridData();
		label_6.setLayoutData(gridData_6);
		label_6.setText(Messages.CDE_SCOPE);

		comboScope = GUIFactory.createCombo(details);
		// Indices 0, 1 and 2 match the scope switch in fillCombos. setScope recognises only the
		// texts Private, Override and Published.
		comboScope.setItems(new String[] {Messages.CDE_PRIVATE, Messages.CDE_OVERRIDE,
				Messages.CDE_PUBLISHED});
		comboScope.setText("Private"); //$NON-NLS-1$
		// Writes the new scope into currentItem; the combo is disabled until a row is selected,
		// which is when currentItem gets set.
		comboScope.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setScope(iWizard.inheritedComponent.currentItem);
			}
		});

		// create the mode combo
		final Label label_7 = new Label(details, SWT.NONE);
		final GridData gridData_7 = new GridData();
		label_7.setLayoutData(gridData_7);
		label_7.setText("Mode"); //$NON-NLS-1$

		comboMode = GUIFactory.createCombo(details);
		// The order of these seven texts matches the indices 0 to 6 in fillCombos, and setMode
		// compares against the same literals, so all three places must change together.
		comboMode.setItems(new String[] { "ALWAYS_REQUIRED", "REQUIRED_IF_EXIST", //$NON-NLS-1$////$NON-NLS-1$
		"OPTIONAL_MUST_EXIST", "OPTIONAL_IF_EXIST", //$NON-NLS-1$////$NON-NLS-1$
		"OWNER_MUST_EXIST", "OWNER_IF_EXIST", "SAME_AS_OWNER" }); //$NON-NLS-1$////$NON-NLS-1$
		comboMode.setText("ALWAYS_REQUIRED"); //$NON-NLS-1$
		comboMode.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
					setMode(iWizard.inheritedComponent.currentItem);
			}
		});

		//create the readOnly combo
		final Label label_8 = new Label(details, SWT.NONE);
		final GridData gridData_8 = new GridData();
		label_8.setLayoutData(gridData_8);
		label_8.setText(Messages.CDE_READONLY);

		comboReadOnly = GUIFactory.createCombo(details);
		// Index 0 means read-only in fillCombos, and setReadOnly recognises only the exact texts
		// yes and no.
		comboReadOnly.setItems(new String[] { Messages.CDE_YES, Messages.CDE_NO });
		comboReadOnly.setText(Messages.CDE_YES);
		comboReadOnly.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {	
					setReadOnly(iWizard.inheritedComponent.currentItem);
			}
		});
		
		
		// Static legend explaining the scope values, placed in the second column under the details
		// group.
		final Group legend = new Group(container, SWT.NONE);
		legend.setText(Messages.CDE_SCOPE);

		GridLayout gl_1=new GridLayout();
		gl_1.numColumns=1;
		legend.setLayout(gl_1);
		
		GridData gd_1=new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd_1.horizontalSpan=1;
		legend.setLayoutData(gd_1);
		
		// create the  scope legend
		final Label label_2 = new Label(legend, SWT.NONE);
		final GridData gridData_2 = new GridData();
		label_2.setLayoutData(gridData_2);
		label_2.setText(Messages.InterfaceDefinitionPage_label_2);

		final Label label_3 = new Label(legend, SWT.NONE);
		final GridData gridData_3 = new GridData(SWT.FILL,SWT.TOP,true, false);
		label_3.setLayoutData(gridData_3);
		label_3.setText(Messages.InterfaceDefinitionPage_label_3);

		final Label label_4 = new Label(legend, SWT.NONE);
		final GridData gridData_4 = new GridData(SWT.FILL,SWT.TOP,true, false);
		label_4.setLayoutData(gridData_4);
		label_4.setText(Messages.InterfaceDefinitionPage_label_4);
		
		// Combos stay disabled until validateSelection enables them on the first row selection.
		disableCombos();
	}
	
	void onEnterPage() { // on entering this page populate the table with the selected component's methods and events
		
		boolean alreadyUsed=false;
		// The component-selection page is looked up by its page name to obtain the repository that
		// FilterComponents searches.
		SelectComponentPage selectComponentPage=(SelectComponentPage) iWizard.getPage(Messages.CDE_SELECTCOMP);
		
		FilterComponents f = new FilterComponents(iWizard.getProjectName(),selectComponentPage.getRepository());            		
		String sourceComponentName= iWizard.inheritedComponent.getSourceComponentName();

		// An empty source name skips the reload, leaving the table, lists and inheritedItems as
		// they were.
		if (!sourceComponentName.equals("")) {
			table.removeAll();
			table.clearAll();
			methodsList.clear();
			eventsList.clear();
				
			// The CPU checkbox decides whether CPU specific symbols are included.
			java.util.List<String> lst = f.GetItemListPE(null,sourceComponentName,FilterComponents.METHOD_LIST,".bean",iWizard.inheritedComponent.isIncludeCPUfunct());
			listOfMethodsScope = f.listOfMethodsScope;
			listOfEventScope = f.listOfEventScope;

			// methods
			if (lst != null) {
				for (Iterator<String> it = lst.iterator(); it.hasNext();) {
					String item=it.next();
					// Each method that another inherited component already uses for this target
					// with a non-private scope is switched to private scope in the shared
					// inhCompList. The page then warns once after loading.
					if (this.iWizard.inhCompList.IsItemAlreadyUsedAndNotPrivateScope(item, iWizard.inheritedComponent.getTargetIdentifier())){
															
						this.iWizard.inhCompList.setPrivateScope(iWizard.inheritedComponent.getTargetIdentifier(), item);
						alreadyUsed=true;
					}
					methodsList.add(item);
				}
				
				//events
				lst = f.GetItemListPE(null,sourceComponentName,FilterComponents.EVENT_LIST,".bean",iWizard.inheritedComponent.isIncludeCPUfunct());
				for (Iterator<String> it = lst.iterator(); it.hasNext();) {
					String item=it.next();
					if (this.iWizard.inhCompList.IsItemAlreadyUsedAndNotPrivateScope(item, iWizard.inheritedComponent.getTargetIdentifier())){
																								
						alreadyUsed = true;
						this.iWizard.inhCompList.setPrivateScope(iWizard.inheritedComponent.getTargetIdentifier(), item);
					}
					eventsList.add(item);
				}

				// Rows and default items are built only after both name lists are complete.
				this.populateTable();
			}
				
			// Set after populateTable, so this warning replaces any error message populateTable
			// has just shown.
			if (alreadyUsed)
				setMessage(Messages.InterfaceDefinitionPage_alreadyUsed, IMessageProvider.WARNING);
		}
		
		// After a reload the table is empty of selection, so the combos are disabled until the
		// user picks a row again.
		if (table!=null && !table.isDisposed() && table.getSelectionCount() <= 0 ){
			disableCombos();
		}
	}
	
	/**
	 * Maps the mode combo text back to the mode constant, as the inverse of the first switch in
	 * fillCombos; an unrecognised text leaves the item's mode unchanged.
	 */
	private void setMode(InheritedItem item){
		
		if (comboMode.getText().equals("ALWAYS_REQUIRED")){
			item.setItemMode(InheritedComponent.ALWAYS_REQUIRED_MODE);
		} else if (comboMode.getText().equals("REQUIRED_IF_EXIST")) {
			item.setItemMode(InheritedComponent.REQUIRED_IF_EXIST_MODE);
		} else if (comboMode.getText().equals("OPTIONAL_MUST_EXIST")){
			item.setItemMode(InheritedComponent.OPTIONAL_MUST_EXIST_MODE);
		} else if (comboMode.getText().equals("OPTIONAL_IF_EXIST")){
			item.setItemMode(InheritedComponent.OPTIONAL_IF_EXIST_MODE);
		} else if (comboMode.getText().equals("OWNER_MUST_EXIST")){
			item.setItemMode(InheritedComponent.OWNER_MUST_EXIST_MODE);
		} else if (comboMode.getText().equals("OWNER_IF_EXIST")) {
			item.setItemMode(InheritedComponent.OWNER_IF_EXIST_MODE);
		} else if (comboMode.getText().equals("SAME_AS_OWNER")) {
			item.setItemMode(InheritedComponent.SAME_AS_OWNER_MODE);
		}
	}
	
	private void setScope(InheritedItem item){
		
		// Clears any earlier warning before the new scope is checked.
		setMessage(Messages.InterfaceDefinitionPage_setScope, IMessageProvider.NONE);
		if (comboScope.getText().equals("Private")){
			item.setItemScope(InheritedComponent.PRIVATE_SCOPE);
		} else if (comboScope.getText().equals("Override")) {				
			// Override and Published are allowed only when no other inherited component for this
			// target already uses the name with a non-private scope. Otherwise the combo is reset
			// to Private, the item is made private and a warning names the symbol.
			if (!iWizard.inhCompList.IsItemAlreadyUsedAndNotPrivateScope(item.getItemName(),iWizard.inheritedComponent.getTargetIdentifier())){
				item.setItemScope(InheritedComponent.OVERRIDE_SCOPE);
			} else {										
				comboScope.setText("Private");
				item.setItemScope(InheritedComponent.PRIVATE_SCOPE);										
				setMessage(MessageFormat.format(Messages.InterfaceDefinitionPage_setItemScope, item.getItemName()), IMessageProvider.WARNING);
			}
		} else if (comboScope.getText().equals("Published")){
			if (!iWizard.inhCompList.IsItemAlreadyUsedAndNotPrivateScope(item.getItemName(),iWizard.inheritedComponent.getTargetIdentifier())){
				item.setItemScope(InheritedComponent.PUBLISHED_SCOPE);
			} else {										
				comboScope.setText("Private");
				item.setItemScope(InheritedComponent.PRIVATE_SCOPE);										
				setMessage(MessageFormat.format(Messages.InterfaceDefinitionPage_setItemScope, item.getItemName()), IMessageProvider.WARNING);
			}
		}
	}
	
	private void setReadOnly(InheritedItem item){
		
		// Only the exact texts yes and no change the flag; any other text leaves the read-only
		// setting as it was.
		if (comboReadOnly.getText().equals("yes")){
			item.setReadOnly(true);
		} else if (comboReadOnly.getText().equals("no")){
			item.setReadOnly(false);
		}
	}
	
	/**
	 * Returns true only if the first scope record with this name, searched in the method or event
	 * list, has an original scope of mePRIVATE. A name with no record gives false.
	 */
	boolean isPrivateScope(String methodName, boolean isMethod){
		
		MethodsScope ms;
		Iterator<MethodsScope>it;
		boolean privateScope=false;
		
		if (isMethod){
			it= listOfMethodsScope.iterator();
		} else {
			it=listOfEventScope.iterator();
		}
		
		while (it.hasNext()) {
			ms = it.next();
			if (ms.methodName.equals(methodName)) { 
				if (ms.originalScope == ComponentItems.TMthdEvntScope.mePRIVATE)
					privateScope=true;
				break;
			}
		}
		
		return privateScope;
	}
	
	/**
	 * Returns the isFromCPU flag of the first record with a matching name and false when none
	 * matches. For example, a method record with isFromCPU true makes populateTable give that
	 * method mode OPTIONAL_IF_EXIST instead of ALWAYS_REQUIRED.
	 */
	boolean isCPUMethod(String methodName, boolean isMethod){
		
		MethodsScope ms;
		Iterator<MethodsScope>it;
		boolean iscpuMethod=false;
		
		if (isMethod){
			it= listOfMethodsScope.iterator();
		} else {
			it=listOfEventScope.iterator();
		}
		
		while (it.hasNext()) {
			ms = it.next();
			if (ms.methodName.equals(methodName)) { 
				iscpuMethod= ms.isFromCPU;
				break;
			}
		}
		
		return iscpuMethod;
	}
	
	/**
	 * Rebuilds inheritedItems from scratch, adding methods first and then events, so table rows
	 * and items follow the same order. The inheritance type decides the defaults. For
	 * INHERIT_COMPONENT_ALL, every row shows the inherit icon and starts as published unless it
	 * conflicts. Otherwise every item is private and rows show the plain method or event icon.
	 */
	private void populateTable() {
		
		int size = 0;
		boolean sendWarning = false, forcePrivateScope=false;
		String warningMethods = "";
		iWizard.inheritedComponent.inheritedItems.clear();	
		InheritanceList inhCompList = iWizard.inhCompList;
		Component targetComponent = inhCompList.getTargetComponent();
		inhCompList.getTargetComponentName();		
		boolean isItemInExistingXMLFiles =false;
		// For example, a non-CPU method unused elsewhere gets PUBLISHED and ALWAYS_REQUIRED. A
		// CPU-specific method already in the target's XML files gets PRIVATE and
		// OPTIONAL_IF_EXIST, and its name is appended to warningMethods.
		if (iWizard.inheritedComponent.getInheritanceType() == InheritedComponent.INHERIT_COMPONENT_ALL){
			//Methods
			size = 0;
			if (methodsList != null){
				size = methodsList.size();
			}
			for (int i=0;i<size;i++){	
				/* symbols already defined in the target's XML files, or already used with a
				 * non-private scope, are forced to have a private scope.
				 * */
					if (inhCompList.isInheritingToExistingComponent()) {
						forcePrivateScope=false;
						isItemInExistingXMLFiles = inhCompList.isItemInExistingXMLFiles(targetComponent, methodsList.get(i), iWizard.inheritedComponent.isIncludeCPUfunct());
					
					if (isItemInExistingXMLFiles) {
						forcePrivateScope=true;
						sendWarning = true;
					}
					TableItem item = new TableItem(table,SWT.NONE);		
					item.setText(methodsList.get(i));		
					item.setImage(Activator.getDefault().getImage("inherit")); //all symbols are shown as inherited at the beginning		
					// CPU specific symbols default to OPTIONAL_IF_EXIST mode
					int mode=InheritedComponent.ALWAYS_REQUIRED_MODE;
					if (isCPUMethod(methodsList.get(i), true)){
						mode=InheritedComponent.OPTIONAL_IF_EXIST_MODE;
					}
					int flag=InheritedComponent.PUBLISHED_SCOPE;
					// Forced or already-used symbols drop to private scope, and their names join
					// the warning list, each followed by a comma and a space.
					if (forcePrivateScope || inhCompList.IsItemAlreadyUsedAndNotPrivateScope(methodsList.get(i), iWizard.inheritedComponent.getTargetIdentifier())) {
						flag=InheritedComponent.PRIVATE_SCOPE;
						sendWarning = true;				
						warningMethods=warningMethods.concat(methodsList.get(i)+", ");							
					}
					
					iWizard.inheritedComponent.inheritedItems.add(new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
							methodsList.get(i),InheritedComponent.METHOD_ITEM, flag, mode,false,true));
				
				} else {
					TableItem item = new TableItem(table,SWT.NONE);
					
					item.setText(methodsList.get(i));		
					item.setImage(Activator.getDefault().getImage("inherit")); //all symbols are shown as inherited at the beginning		
					// CPU specific symbols default to OPTIONAL_IF_EXIST mode
					int mode=InheritedComponent.ALWAYS_REQUIRED_MODE;
					if (isCPUMethod(methodsList.get(i), true)){
						mode=InheritedComponent.OPTIONAL_IF_EXIST_MODE;
					}
					int flag=InheritedComponent.PUBLISHED_SCOPE;
					if (inhCompList.IsItemAlreadyUsedAndNotPrivateScope(methodsList.get(i), iWizard.inheritedComponent.getTargetIdentifier())) {
						flag=InheritedComponent.PRIVATE_SCOPE;
						sendWarning = true;				
						warningMethods=warningMethods.concat(methodsList.get(i)+", ");							
					}
					
					iWizard.inheritedComponent.inheritedItems.add(new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
							methodsList.get(i),InheritedComponent.METHOD_ITEM, flag, mode,false,true));
				} 
			}
			
			//Events
			size = 0;
			if (eventsList != null){
				size = eventsList.size();
			}
			// Same rules as the method loop above, with EVENT_ITEM and the event scope records.
			for (int i=0;i<size;i++){	 	
				if (inhCompList.isInheritingToExistingComponent()) {
					forcePrivateScope=false;	
					isItemInExistingXMLFiles = inhCompList.isItemInExistingXMLFiles(targetComponent, eventsList.get(i), iWizard.inheritedComponent.isIncludeCPUfunct());
					
					if (isItemInExistingXMLFiles){
						forcePrivateScope=true;
						sendWarning= true;
					}				
				
					TableItem item = new TableItem(table,SWT.NONE);		
					item.setText(eventsList.get(i));		
					item.setImage(Activator.getDefault().getImage("inherit")); //all symbols are shown as inherited at the beginning
					// CPU specific symbols default to OPTIONAL_IF_EXIST mode
					int mode=InheritedComponent.ALWAYS_REQUIRED_MODE;
					if (isCPUMethod(eventsList.get(i), false)){
						mode=InheritedComponent.OPTIONAL_IF_EXIST_MODE;				
					}
					int flag=InheritedComponent.PUBLISHED_SCOPE;
					if (forcePrivateScope || inhCompList.IsItemAlreadyUsedAndNotPrivateScope(eventsList.get(i), iWizard.inheritedComponent.getTargetIdentifier())) {
						flag=InheritedComponent.PRIVATE_SCOPE;
						sendWarning = true;				
						warningMethods=warningMethods.concat(eventsList.get(i)+", ");							
					}
					iWizard.inheritedComponent.inheritedItems.add(new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
							eventsList.get(i),InheritedComponent.EVENT_ITEM,flag, mode,false,true));
				} else {
					TableItem item = new TableItem(table,SWT.NONE);	
					item.setText(eventsList.get(i));		
					item.setImage(Activator.getDefault().getImage("inherit")); //all symbols are shown as inherited at the beginning
					// CPU specific symbols default to OPTIONAL_IF_EXIST mode
					int mode=InheritedComponent.ALWAYS_REQUIRED_MODE;
					if (isCPUMethod(eventsList.get(i), false)){
						mode=InheritedComponent.OPTIONAL_IF_EXIST_MODE;				
					}
					int flag=InheritedComponent.PUBLISHED_SCOPE;
					if (inhCompList.IsItemAlreadyUsedAndNotPrivateScope(eventsList.get(i), iWizard.inheritedComponent.getTargetIdentifier())) {
						flag=InheritedComponent.PRIVATE_SCOPE;
						sendWarning = true;				
						warningMethods=warningMethods.concat(eventsList.get(i)+", ");							
					}					
					iWizard.inheritedComponent.inheritedItems.add(new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
							eventsList.get(i),InheritedComponent.EVENT_ITEM,flag, mode,false,true));
				} 
			} //end for each
		} else {
						size = 0;
						if (methodsList != null){
								size = methodsList.size();
						}

			// In this branch, symbols already in the target's XML files are only reported in the
			// warning; their scope is private like every other item here.
			for (int i=0;i<size;i++){	 
					
							isItemInExistingXMLFiles= inhCompList.isItemInExistingXMLFiles(targetComponent,methodsList.get(i),iWizard.inheritedComponent.isIncludeCPUfunct());
							if (isItemInExistingXMLFiles){
								sendWarning= true;
								warningMethods=warningMethods.concat(methodsList.get(i)+", ");	
							}
					
								TableItem item = new TableItem(table,SWT.NONE);					
								
								item.setText(methodsList.get(i));		
								item.setImage(Activator.getDefault().getImage("nameMethodTree")); //$NON-NLS-1$
								// CPU specific symbols default to OPTIONAL_IF_EXIST mode
								int mode=InheritedComponent.ALWAYS_REQUIRED_MODE;
								if (isCPUMethod(methodsList.get(i), true)){
									mode=InheritedComponent.OPTIONAL_IF_EXIST_MODE;
								
								}
										
								iWizard.inheritedComponent.inheritedItems.add(new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
										methodsList.get(i),InheritedComponent.METHOD_ITEM, InheritedComponent.PRIVATE_SCOPE, mode,false,false));
							
						} /*end for each*/
						
						size = 0;
						if (eventsList != null) {
				      size = eventsList.size();
						}
						
				    for (int i=0;i<size;i++){	 
							
							isItemInExistingXMLFiles= inhCompList.isItemInExistingXMLFiles(targetComponent,eventsList.get(i),iWizard.inheritedComponent.isIncludeCPUfunct());
							if (isItemInExistingXMLFiles){
								sendWarning= true;
								warningMethods=warningMethods.concat(eventsList.get(i)+", ");	
							}
					
								TableItem item = new TableItem(table,SWT.NONE);		
								item.setText(eventsList.get(i));		
								item.setImage(Activator.getDefault().getImage("nameEventTree")); //$NON-NLS-1$
								// CPU specific symbols default to OPTIONAL_IF_EXIST mode
								int mode=InheritedComponent.ALWAYS_REQUIRED_MODE;
								if (isCPUMethod(eventsList.get(i), false)){
									mode=InheritedComponent.OPTIONAL_IF_EXIST_MODE;
								
								}
										
								iWizard.inheritedComponent.inheritedItems.add(new InheritedItem(iWizard.inheritedComponent.getSourceComponentName(),
										eventsList.get(i),InheritedComponent.EVENT_ITEM,InheritedComponent.PRIVATE_SCOPE,mode,false,false));

					 } //end for each
		}
		
		// The rows are new, so no item stays current until the user selects one again.
		iWizard.inheritedComponent.currentItem = null;
		
		if (sendWarning){
			// Shown at error level, with warningMethods keeping its trailing comma, so two clashes
			// appear as "A, B, ".
			setMessage(MessageFormat.format(Messages.InterfaceDefinitionPage_sendWarning, warningMethods, inhCompList.getTargetComponentName()), IMessageProvider.ERROR);
		}		
	}
	
	/**
	 * Disables all four combos together, so none can be edited while no row, and therefore no
	 * currentItem, is selected.
	 */
	void disableCombos(){
		comboMode.setEnabled(false);
		comboScope.setEnabled(false);
		comboReadOnly.setEnabled(false);
		comboInherit.setEnabled(false);
	}
	
	void enableCombos(){
		comboMode.setEnabled(true);
		comboScope.setEnabled(true);
		comboReadOnly.setEnabled(true);
		comboInherit.setEnabled(true);
	}
	
	/**
	 * Copies an item into the combos using the indices of the item arrays built in createControl.
	 * A mode or scope value outside the listed cases leaves that combo's selection unchanged.
	 */
	void fillCombos(InheritedItem item){
	
		switch (item.getItemMode()){
		case InheritedComponent.ALWAYS_REQUIRED_MODE:
			comboMode.select(0);
			break;
		case InheritedComponent.REQUIRED_IF_EXIST_MODE:
			comboMode.select(1);
			break;
		case InheritedComponent.OPTIONAL_MUST_EXIST_MODE:
			comboMode.select(2);
			break;
		case InheritedComponent.OPTIONAL_IF_EXIST_MODE:
			comboMode.select(3);
			break;
		case InheritedComponent.OWNER_MUST_EXIST_MODE:
			comboMode.select(4);
			break;
		case InheritedComponent.OWNER_IF_EXIST_MODE:
			comboMode.select(5);
			break;
		case InheritedComponent.SAME_AS_OWNER_MODE:
			comboMode.select(6);
			break;
		}
		
		switch (item.getItemScope()){
		case InheritedComponent.PRIVATE_SCOPE:
			comboScope.select(0);
			break;
		case InheritedComponent.OVERRIDE_SCOPE:
			comboScope.select(1);
			break;
		case InheritedComponent.PUBLISHED_SCOPE:
			comboScope.select(2);
			break;
		}
		
		if (item.isReadOnly()){
			comboReadOnly.select(0);
		}	else {
			comboReadOnly.select(1);
		}
		
		if (item.isInherited()){
			comboInherit.select(0);
		}	else 	{		
			comboInherit.select(1);
		}
	}
	
	/**
	 * A null inheritedPropertySymbol leads to the multiple-inheritance page; otherwise the wizard
	 * goes straight to choosing the programming language.
	 */
	public IWizardPage getNextPage() {
		InheritanceWizard inhWizard = (InheritanceWizard)getWizard();
		
		if (inhWizard.inheritedPropertySymbol == null) { // multiple interface inheritance
			return inhWizard.multipleInheritancePage;
		} else {
			return inhWizard.selectProgLangPage; // straight to next page
		}
	}

	/**
	 * The list set here is used by isCPUMethod and isPrivateScope until the next onEnterPage with
	 * a non-empty source replaces it.
	 */
	public void setListOfMethodsScope(List<MethodsScope> listOfMethodsScope) {
		this.listOfMethodsScope = listOfMethodsScope;
	}

	public List<MethodsScope> getListOfMethodsScope() {
		return listOfMethodsScope;
	}

	public void setListOfEventScope(List<MethodsScope> listOfMethodsScope) {
		this.listOfEventScope = listOfMethodsScope;
	}

	public List<MethodsScope> getListOfEventScope() {
		return listOfEventScope;
	}
}
