/*
 * Shows the methods or events of an interface's source component in a table and lets the user mark
 * rows for inheritance, with scope and mode set through three combos. onEnterPage reloads
 * methodsList or eventsList from FilterComponents according to the wizard's actionType, then
 * populateTable rebuilds the rows; when inheritanceType is 2, every row is pre-added as a
 * published, always-required InheritedItem. Selecting a row makes the wizard's shared
 * PEInterface.currentItem either the record returned by GetItemAndDelete or a fresh default. The
 * combo listeners then write inheritance, scope and mode back into that item. The field item keeps
 * the selected row so its icon can be switched.
 */
package com.elnerix.processorexpert.cde.ui.wizards.interfaces;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.core.inheritance.MethodsScope;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.processorexpert.core.inspector.items.ComponentItems;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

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

public class InterfaceMethods extends AWizardPage {
	
	/**
	 * Built from the project's CDE context in the constructor; onEnterPage reads the name lists
	 * and listOfMethodsScope from it.
	 */
	private FilterComponents filter;  			// object used to populate lists and tables
	private InterfaceWizard iWizard;
	/**
	 * Last text chosen in comboInherit, compared against Messages.CDE_YES and Messages.CDE_NO.
	 */
	private String inherit;         			// Y/N
	private Combo comboInherit;
	private Combo comboScope;
	private Combo comboMode;
	private Table table;
	/**
	 * Row selected last; null until a row is clicked, and reset to null when the checkbox reloads
	 * the table, because the old row is then disposed.
	 */
	private TableItem item = null;
	// lists to populate table
	private ArrayList<String> methodsList;
	/**
	 * eventsList is filled only for ADD_EVENT and methodsList only for ADD_METHOD; both are
	 * cleared on every onEnterPage, and methodsList membership also decides which icon a row gets
	 * back.
	 */
	private ArrayList<String> eventsList;	
	private Button check;
	/**
	 * Replaced by the filter's list each time methods load successfully; isPrivateScope searches
	 * it.
	 */
	private List<MethodsScope> listOfMethodsScope = new LinkedList<MethodsScope>();
	private Label label_error ;
	/**
	 * Set when the event list cannot be loaded; InterfaceWizard.canFinish returns false while it
	 * is true.
	 */
	public boolean corruptedInterface = false;
	
	/**
	 * projectName selects the CDE context for the filter; the wizard is kept so listeners can
	 * reach its shared PEInterface and flags.
	 */
	public InterfaceMethods(InterfaceWizard i, @NonNull String projectName) {
        super(Messages.InterfaceDefinitionPage_Title);
		filter = new FilterComponents(Container.getDefault().getCdeContext(projectName)); 
		setTitle(Messages.InterfaceDefinitionPage_Title);
		setDescription(Messages.InterfaceDefinitionPage_Description);
		iWizard = i;
	}
	
	/**
	 * Packs the label so it resizes to the new text; passing "" blanks the message but leaves the
	 * red colour set.
	 */
	public static void showErrorMessage( Label label, String message ) {
		label.setText(message);
		label.setForeground(AFormPage.RED);
		label.pack();
	}
	
	/**
	 * If currentItem's name is already used, currentItem becomes whatever GetItemAndDelete returns
	 * for that name. The row's icon then reverts to the method icon when the row text is in
	 * methodsList, otherwise to the event icon.
	 */
	void removeFromInheritance() {
		boolean found = false;
		if(iWizard.PEInterface.currentItem != null) {
			found = iWizard.PEInterface.IsItemAlreadyUsed(iWizard.PEInterface.currentItem.getItemName());
			if(found)
				iWizard.PEInterface.currentItem = iWizard.PEInterface.GetItemAndDelete(iWizard.PEInterface.currentItem.getItemName());
		}
		// Null when no row has been selected since the last reload.
		if(item != null) {
			if(methodsList.contains(item.getText()))
				item.setImage(Activator.getDefault().getImage("nameMethodTree"));
			else
				item.setImage(Activator.getDefault().getImage("nameEventTree"));
		}
		// Index 1 is CDE_NO, following the order given to setItems.
		comboInherit.select(1); // no		
	}
	
	/**
	 * Creates the page controls.
	 */
    
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		
		// Kept final so the inherit combo's anonymous listener can compare its text with them.
		final String no = Messages.CDE_NO;
		final String yes = Messages.CDE_YES;	
		GridLayout gridLayout = new GridLayout();
		// Two columns: the empty label after the checkbox fills the first row, then the table
		// spans five rows on the left while the details, legend and error groups stack on the
		// right.
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);
		setControl(container);

		// CPU specific methods and events
		check = new Button(container, SWT.CHECK);
		check.setText("Show CPU specific Methods and Events ");
		check.setSelection(false);
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent es) {
				// includeCPUfunct is passed to the filter by onEnterPage, so the reload that
				// follows lists or hides CPU-specific items.
				if(check.getSelection())
					iWizard.includeCPUfunct = true;
				else
					iWizard.includeCPUfunct = false;
				// onEnterPage removes all rows, so the old reference must not be reused, and the
				// combos stay disabled until a new row is picked.
				item = null;
				disableCombos();
				onEnterPage();				
			}
		});
		GUIFactory.createLabel(container).setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		table = new Table(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		// The GridData set next decides the real size once the layout runs.
		table.setBounds(0, 0, 100, 100);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.verticalSpan = 5;
		table.setLayoutData(gridData);
		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Only the first selected row is used, although the table allows multiple
				// selection.
				if (table.getSelectionCount() > 0) {
					// Clears any earlier warning.
					showErrorMessage( label_error, "" );
					item = table.getSelection()[0];
					String element = item.getText();
					// Try to find an existing record for the selected element
					InheritedItem testItem = iWizard.PEInterface.GetItemAndDelete(element);
					if(testItem != null)
					{						
						iWizard.PEInterface.currentItem = testItem;
						enableCombos();
						iWizard.PEInterface.inheritedItems.add(iWizard.PEInterface.currentItem);
						item.setImage(Activator.getDefault().getImage("inherit"));
						// show current settings in combo boxes
						fillCombos(iWizard.PEInterface.currentItem);							
						// Must come after fillCombos, which always ends by selecting "no".
						comboInherit.select(0); // yes
					}
					else
					{
						// Combos are enabled on both branches once a row is selected.
						enableCombos();
						// If the name is already used, currentItem is left unchanged; otherwise a
						// default item is built with private scope and REQUIRED_IF_EXIST mode.
						comboInherit.select(1); // no		
						if (iWizard.PEInterface
								.IsItemAlreadyUsed(element) == false) {
							if (methodsList.contains(element)) {
								// setting default parameters
								iWizard.PEInterface.currentItem = new InheritedItem(
										iWizard.PEInterface
												.getSourceComponentName(),
										element, InheritedComponent.METHOD_ITEM,
										InheritedComponent.PRIVATE_SCOPE,
										InheritedComponent.REQUIRED_IF_EXIST_MODE, true,
										true);
								// show current settings in combo boxes
								fillCombos(iWizard.PEInterface.currentItem);
							} else {
								// Any name not in methodsList is treated as an event.
								iWizard.PEInterface.currentItem = new InheritedItem(
										iWizard.PEInterface
												.getSourceComponentName(),
										element, InheritedComponent.EVENT_ITEM,
										InheritedComponent.PRIVATE_SCOPE,
										InheritedComponent.REQUIRED_IF_EXIST_MODE, true,
										true);
								// show current settings in combo boxes
								fillCombos(iWizard.PEInterface.currentItem);
							}
						}
					}
				}
			}
		});
		// Created here so onEnterPage can clear and refill them; the table listener reads them
		// only after a row is selected.
		methodsList = new ArrayList<String>();
		eventsList = new ArrayList<String>();
		
		Group details = new Group(container, SWT.NONE);
		details.setText(Messages.InterfaceMethods_Details);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		details.setLayout(gl);
		GridData gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd.horizontalSpan = 1;
		details.setLayoutData(gd);

		Label label_5 = new Label(details, SWT.NONE);
		GridData gridData_5 = new GridData();
		label_5.setLayoutData(gridData_5);
		label_5.setText(Messages.InterfaceMethods_label_5);

		comboInherit = new Combo(details, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData comboInheritData = new GridData();
		comboInherit.setLayoutData(comboInheritData);
		// Index 0 is yes and 1 is no; select(0) and select(1) elsewhere rely on this order.
		comboInherit
				.setItems(new String[] { Messages.CDE_YES, Messages.CDE_NO });
		comboInherit.setText(Messages.CDE_NO);
		comboInherit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				inherit = comboInherit.getText();
				// "no" acts only when currentItem's name is already used: it is dropped from
				// inheritance and the combos are refreshed from the item that replaces it.
				if(inherit.equals(no)) {
					// Remove request if item was already added !
						if(iWizard.PEInterface.IsItemAlreadyUsed(iWizard.PEInterface.currentItem.getItemName())){
							removeFromInheritance();
							fillCombos(iWizard.PEInterface.currentItem);
						}
				} else if(inherit.equals(yes)) {
					// Choosing yes with no current item does nothing.
					if(iWizard.PEInterface.currentItem == null)
						return;
					// Double-check to make sure that this symbol is not used !
					boolean bSymbolUsed = false;
					// bSymbolUsed becomes true when the component model already has a method child
					// with this name, so inheriting it would clash with an existing symbol.
					Component comp = iWizard.PEInterface.model;
					if (comp != null)
					{
						Method m = (Method) comp.getChildren().get(EModelType.METHODS)
								.get(iWizard.PEInterface.currentItem.getItemName());
						if (m != null)
							bSymbolUsed = true;
					}
					// Go ahead only if the element is not already used !
					if((iWizard.PEInterface.IsItemAlreadyUsed(iWizard.PEInterface.currentItem.getItemName()) == false) && (iWizard.PEInterface.IsItemAlreadyUsed(iWizard.PEInterface.currentItem.getItemName()) == false) && (bSymbolUsed == false))
					{						
						iWizard.PEInterface.inheritedItems.add(iWizard.PEInterface.currentItem);
						// Marks the row as inherited.
						item.setImage(Activator.getDefault().getImage("inherit"));
					}
					else {
						showErrorMessage( label_error, Messages.InterfaceMethods_SymbolPresent );
					}
				}
			}
		});

		Label label_6 = new Label(details, SWT.NONE);
		GridData gridData_6 = new GridData();
		label_6.setLayoutData(gridData_6);
		label_6.setText(Messages.CDE_SCOPE);

		comboScope = new Combo(details, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData comboScopeData = new GridData();
		comboScope.setLayoutData(comboScopeData);

		// These literals are matched in setScope, and their order gives indexes 0 to 2 in
		// fillCombos.
		comboScope.setItems(new String[] { "Private", "Override",
				"Published" });
		comboScope.setText(Messages.CDE_PRIVATE);
		comboScope.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The chosen scope is written into currentItem immediately.
				setScope(iWizard.PEInterface.currentItem);
			}
		});

		Label label_7 = new Label(details, SWT.NONE);
		GridData gridData_7 = new GridData();
		label_7.setLayoutData(gridData_7);
		label_7.setText(Messages.CDE_MODE);

		comboMode = new Combo(details, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData comboModeData = new GridData();
		comboMode.setLayoutData(comboModeData);

		// Order gives indexes 0 to 6 used by fillCombos, and the literals are matched in setMode;
		// both must change together.
		comboMode
				.setItems(new String[] { "ALWAYS_REQUIRED",
						"REQUIRED_IF_EXIST", "OPTIONAL_MUST_EXIST",
						"OPTIONAL_IF_EXIST", "OWNER_MUST_EXIST",
						"OWNER_IF_EXIST", "SAME_AS_OWNER" });
		comboMode.setText("ALWAYS_REQUIRED");
		comboMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The chosen mode is written into currentItem immediately.
				setMode(iWizard.PEInterface.currentItem);
			}
		});

		// Static labels explaining the table icons.
		Group legend = new Group(container, SWT.NONE);
		legend.setText("Legend");
		GridLayout gl_1 = new GridLayout();
		gl_1.numColumns = 1;
		legend.setLayout(gl_1);
		GridData gd_1 = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd_1.horizontalSpan = 1;
		legend.setLayoutData(gd_1);

		Label label_2 = new Label(legend, SWT.NONE);
		GridData gridData_2 = new GridData();
		label_2.setLayoutData(gridData_2);
		label_2.setText(Messages.InterfaceMethods_label_2);

		Label label_3 = new Label(legend, SWT.NONE);
		GridData gridData_3 = new GridData(SWT.FILL, SWT.TOP, true, false);
		label_3.setLayoutData(gridData_3);
		label_3.setText(Messages.InterfaceMethods_label_3);

		Label label_4 = new Label(legend, SWT.NONE);
		GridData gridData_4 = new GridData(SWT.FILL, SWT.TOP, true, false);
		label_4.setLayoutData(gridData_4);
		label_4.setText(Messages.InterfaceMethods_label_4);
		
		Group legendError = new Group(container, SWT.NONE);
		legendError.setText(Messages.InterfaceMethods_legendError);
		GridLayout glerror_1 = new GridLayout();
		glerror_1.numColumns = 1;
		legendError.setLayout(glerror_1);
		GridData messagesGridData = new GridData();
		messagesGridData.grabExcessHorizontalSpace = true;
		messagesGridData.horizontalAlignment = SWT.FILL;
		legendError.setLayoutData(messagesGridData);
		// Created last; the listeners above use it only after createControl has finished.
		this.label_error = new Label(legendError, SWT.NONE);
		GridData gridData_error = new GridData(SWT.FILL, SWT.TOP, true, false);
		label_error.setLayoutData(gridData_error);
		label_error.setText("No Warnings or Errors");

		// The combos stay disabled until a row is selected.
		disableCombos();
	}

	/**
	 * Does nothing when the source component name is empty, so the table keeps its previous rows.
	 */
	public void onEnterPage() {
		List<String> lst;
		String itemName;
		// First get the name of the source component
		String sourceComponent = iWizard.PEInterface.getSourceComponentName();
		if (!UtilsText.isEmpty(sourceComponent)) {
			// What type of elements do we want ?
			table.removeAll();
			table.clearAll();
			methodsList.clear();
			eventsList.clear();
			// populateTable branches on PEInterface.action, not on actionType; other action types
			// leave both lists empty.
			switch ( iWizard.actionType ) {
			case InterfaceWizard.ADD_METHOD:
				lst = filter.GetItemListPE( iWizard.PEInterface, FilterComponents.METHOD_LIST, iWizard.includeCPUfunct );
				if ( lst != null ) {
					// The scope list is replaced only when a method list is returned.
					listOfMethodsScope = filter.listOfMethodsScope;
					for( Iterator<String> it = lst.iterator(); it.hasNext(); ) {
						itemName = it.next();
						// Method names are deduplicated, so a name returned twice, e.g. [Init,
						// Init, Enable], gives two rows; event names are added without this check.
						if ( FilterComponents.isItemInList(itemName, methodsList) == false)
							methodsList.add(itemName);
					}
				}
				break;
				//---------------------------------------------------------------------------
			case InterfaceWizard.ADD_EVENT:
				lst = filter.GetItemListPE( iWizard.PEInterface, FilterComponents.EVENT_LIST, iWizard.includeCPUfunct );
				if ( lst != null)
					for( Iterator<String> it = lst.iterator(); it.hasNext(); ) {
						itemName = it.next();
						eventsList.add(itemName);
					}
				else {
					// A null event list shows the not-found message and blocks Finish through
					// corruptedInterface; a null method list just leaves the table empty.
					showErrorMessage( label_error, MessageFormat.format( Messages.InterfaceMethods_notfound, iWizard.PEInterface.getSourceComponentName() ) );
					corruptedInterface = true;
				}
				break;
				//---------------------------------------------------------------------------
			default:
				break;
			}
			populateTable();			
		}
	}
	
	/**
	 * Maps the combo text to a mode constant; text matching none of the seven leaves the mode
	 * unchanged. item must be non-null.
	 */
	private void setMode(InheritedItem item) {		
		if (comboMode.getText().equals("ALWAYS_REQUIRED")) {
			item
					.setItemMode(InheritedComponent.ALWAYS_REQUIRED_MODE);
		} else if (comboMode.getText().equals("REQUIRED_IF_EXIST")) {
			item
					.setItemMode(InheritedComponent.REQUIRED_IF_EXIST_MODE);
		} else if (comboMode.getText().equals("OPTIONAL_MUST_EXIST")) {
			item
					.setItemMode(InheritedComponent.OPTIONAL_MUST_EXIST_MODE);
		} else if (comboMode.getText().equals("OPTIONAL_IF_EXIST")) {
			item
					.setItemMode(InheritedComponent.OPTIONAL_IF_EXIST_MODE);
		} else if (comboMode.getText().equals("OWNER_MUST_EXIST")) {
			item
					.setItemMode(InheritedComponent.OWNER_MUST_EXIST_MODE);
		} else if (comboMode.getText().equals("OWNER_IF_EXIST")) {
			item.setItemMode(InheritedComponent.OWNER_IF_EXIST_MODE);
		} else if (comboMode.getText().equals("SAME_AS_OWNER")) {
			item.setItemMode(InheritedComponent.SAME_AS_OWNER_MODE);
		}	
	}
	
	/**
	 * Maps the combo text to a scope constant; unmatched text leaves the scope unchanged.
	 */
	private void setScope(InheritedItem item) {
		if (comboScope.getText().equals("Private")) {
			item.setItemScope(InheritedComponent.PRIVATE_SCOPE);
		} else if (comboScope.getText().equals("Override")) {
			item.setItemScope(InheritedComponent.OVERRIDE_SCOPE);
		} else if (comboScope.getText().equals("Published")) {
			item.setItemScope(InheritedComponent.PUBLISHED_SCOPE);
		}			
	}
	
	@Override
	public boolean canFlipToNextPage() {
		// Last page of the wizard; Finish is governed by InterfaceWizard.canFinish.
		return false;
	}

	/**
	 * Returns the result for the first entry whose name matches: true only if its original scope
	 * is mePRIVATE. Later duplicates are ignored, and an unknown name gives false. E.g. entries
	 * [A:PUBLISHED, A:PRIVATE] give false for A.
	 */
	boolean isPrivateScope(String methodName) {
        boolean privateScope = false;
        for ( Iterator<MethodsScope> it = listOfMethodsScope.iterator(); it.hasNext(); ) {
            MethodsScope ms = it.next();
            if ( !ms.methodName.equals(methodName))
                continue;
            if ( ms.originalScope == ComponentItems.TMthdEvntScope.mePRIVATE )
                privateScope = true;
            break;
        }
        return privateScope;
    } // end of isPrivateScope( . )
	
	/**
	 * When inheritanceType is 2, every listed row is pre-inherited as published, with mode
	 * ALWAYS_REQUIRED.
	 * Otherwise rows are only displayed.
	 */
	private void populateTable() {
		int size = 0;
		// Just to make sure ...
		iWizard.PEInterface.inheritedItems.clear();
		if ( iWizard.PEInterface.action == InterfaceWizard.ADD_METHOD) {
			size = 0;
			if (methodsList != null)
				size = methodsList.size();
			for (int i = 0; i < size; i++) {
				// Type 2 pre-inherits every row as published and always-required; other types only
				// display rows and leave inheritedItems empty.
				if (iWizard.inheritanceType == 2)  // top wizard 
				{
					// This local shadows the field item, so the selected-row field is not changed
					// here.
					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(methodsList.get(i).toString());
					item.setImage(Activator.getDefault().getImage("inherit"));
					iWizard.PEInterface.inheritedItems.add(new InheritedItem(iWizard.PEInterface.getSourceComponentName(), methodsList.get(i).toString(), InheritedComponent.METHOD_ITEM, InheritedComponent.PUBLISHED_SCOPE, InheritedComponent.ALWAYS_REQUIRED_MODE, false, true));
				} else {                                                 // bottom wizard
					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(methodsList.get(i).toString());
					item.setImage(Activator.getDefault().getImage("nameMethodTree"));					
				}
			}
		} else if ( iWizard.PEInterface.action == InterfaceWizard.ADD_EVENT ) {
			size = 0;
			if (eventsList != null)
				size = eventsList.size();
			for (int i = 0; i < size; i++) {
				if (iWizard.inheritanceType == 2)  // top wizard 
				{
					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(eventsList.get(i).toString());
					item.setImage(Activator.getDefault().getImage("inherit"));
					iWizard.PEInterface.inheritedItems.add(new InheritedItem(iWizard.PEInterface.getSourceComponentName(), eventsList.get(i).toString(), InheritedComponent.EVENT_ITEM, InheritedComponent.PUBLISHED_SCOPE, InheritedComponent.ALWAYS_REQUIRED_MODE, false, true));
				} else {                                                 // bottom wizard
					TableItem item = new TableItem(table, SWT.NONE);
					item.setText(eventsList.get(i).toString());
					item.setImage(Activator.getDefault().getImage("nameEventTree"));					
				}
			}
		} 
	}
	
	/**
	 * Copies mode and scope into combo indexes matching the setItems order; unknown values leave
	 * the current selection. The inherit combo is always reset to "no", so callers wanting "yes"
	 * must select it afterwards.
	 */
	void fillCombos(InheritedItem item) {
		switch ( item.getItemMode()) {
		case InheritedComponent.ALWAYS_REQUIRED_MODE: comboMode.select(0);		break;
		case InheritedComponent.REQUIRED_IF_EXIST_MODE: comboMode.select(1);		break;
		case InheritedComponent.OPTIONAL_MUST_EXIST_MODE: comboMode.select(2);		break;
		case InheritedComponent.OPTIONAL_IF_EXIST_MODE: comboMode.select(3);		break;
		case InheritedComponent.OWNER_MUST_EXIST_MODE: comboMode.select(4);		break;
		case InheritedComponent.OWNER_IF_EXIST_MODE: comboMode.select(5);		break;
		case InheritedComponent.SAME_AS_OWNER_MODE: comboMode.select(6);		break;
		default:
			break;
		}
		switch ( item.getItemScope()) {
		case InheritedComponent.PRIVATE_SCOPE: comboScope.select(0);		break;
		case InheritedComponent.OVERRIDE_SCOPE: comboScope.select(1);		break;
		case InheritedComponent.PUBLISHED_SCOPE: comboScope.select(2);		break;
		default:
			break;
		}
		comboInherit.select(1); // no		
	}
	
	/**
	 * Used before any row is selected and after a reload, so the listeners never act without a
	 * current row.
	 */
	void disableCombos() {
		comboMode.setEnabled(false);
		comboScope.setEnabled(false);
		comboInherit.setEnabled(false);
	}
	
	void enableCombos() {
		comboMode.setEnabled(true);
		comboScope.setEnabled(true);	
		comboInherit.setEnabled(true);
	}

    /**
     * Replaces the list isPrivateScope searches; the next method load in onEnterPage overwrites
     * it.
     */
    public void setListOfMethodsScope(List<MethodsScope> listOfMethodsScope) {
        this.listOfMethodsScope = listOfMethodsScope;
    }

    public List<MethodsScope> getListOfMethodsScope() {
        return listOfMethodsScope;
    }
}
