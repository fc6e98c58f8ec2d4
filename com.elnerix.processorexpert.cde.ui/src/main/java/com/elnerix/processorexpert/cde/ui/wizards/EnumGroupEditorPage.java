/*
 * Builds a wizard page for choosing which child items of an enumeration-group feature are enabled,
 * and in which modes. listColumnNames supplies the columns: two fixed ones, Symbol and ItemName,
 * then one checkbox column for each enumeration value found for the feature's type spec. A tree
 * shows the feature's child hierarchy. The "<" button copies the selected tree rows into an
 * EnumGroupTaskList, which notifies the table viewer, and ">" removes the selected table row.
 * processFinish rebuilds the feature's TEnumGrupItem enabled-items matrix from the table rows and
 * the task check states. Because of this, columnNames must be filled before the table, the viewer
 * and the task list are created.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TTypeSpec;
import com.processorexpert.core.inspector.items.TEnabledItemInfo;
import com.processorexpert.core.inspector.items.TEnumGrupItem;
import com.processorexpert.core.inspector.items.TEnumSpec;
import com.processorexpert.core.shared.TIntegerDArray;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class EnumGroupEditorPage  extends WizardPage {
	private Tree tree;
	private Table table;
	
	/**
	 * Public because the content provider calls add, remove and update on it directly whenever the
	 * task list changes.
	 */
	public TableViewer tableViewer;
	private IFeatureBase iFeatureBase;
	private Component component;
	private String typespecName;

	private EnumGroupTaskList taskList;
	
	/**
	 * Starts as an empty array, so getColumnNames never returns null, even if it is called before
	 * createContent fills it.
	 */
	private String[] columnNames = new String[0];
	
	/**
	 * Resolves the owning component and the type-spec name once. listColumnNames uses both to find
	 * the enumeration values.
	 */
	protected EnumGroupEditorPage(IFeatureBase iFeatureBase) {
		super("PageName");
		this.iFeatureBase = iFeatureBase;
		this.component = iFeatureBase.getComponent();
		this.typespecName = Utils.getTypeSpec(iFeatureBase);
	}

	public String[] getColumnNames() {
		return columnNames;
	}
	
	/**
	 * Prefers the type spec registered in the project's CDE context and returns its FItems in
	 * order. When no such spec exists, it falls back to the component's PROPERTY_TYPES child and
	 * collects the child names of every property type whose name equals typespecName. If nothing
	 * matches, the list is empty. The result is a mutable ArrayList, and createContent relies on
	 * that when it inserts the two fixed names at the front.
	 */
	private List<String> listColumnNames() {
		List<String> values = new ArrayList<String>();
		
		TTypeSpec typeSpec = Insp.get_TypeSpec(Container.getDefault().getCdeContext(component.getProjectName()), typespecName);
		if(null != typeSpec){
			// Any type spec found under this name is cast to TEnumSpec; a different TTypeSpec
			// subclass would throw ClassCastException here.
			for(int i = 0; i < ((TEnumSpec)typeSpec).FItems.count(); i++) {
				values.add(((TEnumSpec)typeSpec).FItems.get(i));
			}
			return values;
		}

		List<PropertyType> propertyTypes = ((PropertyTypes)component.getChildren().get(EModelType.PROPERTY_TYPES)).getPropertyTypes();
		for(PropertyType propertyType : propertyTypes){
			if(propertyType.getName().equals(typespecName)){
				for (IFeatureBase propertyEnumType : propertyType.getChildren().values()) {
					values.add(propertyEnumType.getName());
	        	}
			}
		}
		return values;
	}
	
	
	/* Creates the root composite of the page and sets it as the page control */
	@Override
	public void createControl(Composite parent) {

		// This composite becomes the page control. createContent then replaces its four-column
		// layout with a three-column one.
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		container.setLayout(gridLayout);
		setControl(container);
		
		setTitle("Enumeration Group Editor");
		
		createContent(container);
	}
	
	private void createContent(Composite parent){
		// The three grid columns hold, in creation order, the task table, the button column and
		// the tree, so reordering the creation calls below moves the widgets.
		parent.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 4;
		parent.setLayout(layout);
		
		// Example: enumeration values A and B give columnNames = [Symbol, ItemName, A, B].
		// Checkbox column c then maps to task value index c - 2.
		List<String> names = listColumnNames();
		names.add(0, "Symbol");
		names.add(1, "ItemName");
		if (names != null && names.size() > 0)
			columnNames = names.toArray(new String[names.size()]);
		
		createTable(parent);
		createTableViewer();
		
		tableViewer.setContentProvider(new EnumGroupTaskContentProvider(this));
		tableViewer.setLabelProvider(new EnumGroupTaskLabelProvider());
		
		// The task list must be assigned before setInput. setInput triggers inputChanged and
		// getElements, and both read getTaskList() from this page.
		taskList = new EnumGroupTaskList(iFeatureBase, this);
		// Through inputChanged, the content provider registers itself as a listener on taskList.
		// Later addTask and removeTask calls then update the table.
		tableViewer.setInput(taskList);
		
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		container.setLayout(gridLayout);
		Button buttonLeft = new Button(container, SWT.PUSH);
		buttonLeft.setText("<");
		buttonLeft.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addTableProperty();
			}
		});
		Button buttonRight = new Button(container, SWT.PUSH);
		buttonRight.setText(">");
		buttonRight.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				removeTableProperty();
			}
		});
		
		// Column 0 holds the child's symbol. addTableProperty reads that text back to find the
		// feature to add.
		tree = new Tree(parent, SWT.BORDER | SWT.V_SCROLL);
		tree.setSize(300, 350);
		tree.setHeaderVisible(true);

		TreeColumn symbolColumn = new TreeColumn(tree, SWT.LEFT);
		symbolColumn.setText("Symbol");
		symbolColumn.setWidth(170);
		TreeColumn textColumn = new TreeColumn(tree, SWT.CENTER);
		textColumn.setText("Text");
		textColumn.setWidth(90);
		
		GridData treeGridData = new GridData(SWT.FILL, SWT.TOP, true, true);
		treeGridData.horizontalSpan = 1;
		treeGridData.grabExcessHorizontalSpace = true;
		treeGridData.heightHint = 350;
		treeGridData.widthHint = 300;
		tree.setLayoutData(treeGridData);
		displayChildren(tree, iFeatureBase);
		symbolColumn.pack();
	}
	
	/**
	 * The table uses SWT.SINGLE, so at most one row is selected; the index is -1 when nothing is
	 * selected. The code relies on table row order matching task list order.
	 */
	private void removeTableProperty(){
		int selIndex = table.getSelectionIndex();
		if(selIndex > -1)
			taskList.removeTask(selIndex);
	}
	
	/**
	 * For each selected tree row, the row is added only if no existing task already has the same
	 * symbol. Example: adding X while X is already listed leaves the list unchanged. The symbol is
	 * looked up through get on the page's root feature, including symbols from nested tree rows.
	 */
	private void addTableProperty(){
		Boolean propertyAdded = false;
		for(TreeItem item: tree.getSelection()){
			
			String symbol = item.getText(0);
			// Reset for each tree item, so one duplicate does not block the other selected items.
			propertyAdded = false;
			for(EnumGroupTask t : taskList.getTasks()){
				if(t.getSymbol().equals(symbol)){
					propertyAdded = true;
					break;
				}
			}
			
			if(!propertyAdded){
				taskList.addTask(iFeatureBase.get(symbol));
			}
		}
	}
	
	
	/**
	 * Clears the matrix, then appends one TEnabledItemInfo per table row in table order, pairing
	 * row i with task i. Modes lists the value indices of the checked columns. Example: columns
	 * [Symbol, ItemName, A, B, C] with values [true, false, true] give numModesActive 2 and Modes
	 * = [0, 2]. When no box is checked, Modes is not assigned here.
	 */
	public void processFinish(){
		TEnumGrupItem enumProp = ((TEnumGrupItem)iFeatureBase.getTObject());
		enumProp.FEnabledItemsMatrix.clear();
		
		int rowIndex = 0;	//task list index
		int modeIndex = 0;	//true/false index from column selection count
		
		for(TableItem row : table.getItems()){
			EnumGroupTask task = taskList.getTasks().get(rowIndex);
			// Column 0 shows the task symbol through the label provider. That symbol is resolved
			// back to a feature to get the TInspItem.
			String symbol = row.getText(0);
			IFeatureBase enabledFeatureBase = iFeatureBase.get(symbol);
			TEnabledItemInfo info = new TEnabledItemInfo();
			
			info.Item = (TInspItem) enabledFeatureBase.getTObject();
			int numModesActive = 0;
			for(int column = 2; column < getColumnNames().length; column++) {
				if (task.getValues().get(column-2))
					numModesActive++;
			}
			if (numModesActive > 0) {
				info.Modes = new TIntegerDArray(numModesActive);
				// Reset for each row, so each row's Modes array is filled from index 0.
				modeIndex = 0;
				for(int column = 2; column < getColumnNames().length; column++) {
					if (task.getValues().get(column-2)) {
						info.Modes.a[modeIndex] = column - 2;
						modeIndex++;
					}
				}
			}
			
			
			enumProp.FEnabledItemsMatrix.add(info);
			rowIndex++;
		}
	}
	
	/**
	 * Adds each child as a top-level tree row, then recurses depth-first through the TreeItem
	 * overload. Each child's TObject is cast to TInspItem for the Text column.
	 */
	private void displayChildren(Tree parent, IFeatureBase iFeatureBase) {
		if (!iFeatureBase.getChildren().isEmpty()) {
			
			for (IFeatureBase child : iFeatureBase.getChildren().values()) {
				TreeItem propItem = new TreeItem(parent, SWT.NONE);
				propItem.setText(new String[] {child.getSymbol(), ((TInspItem)child.getTObject()).getText()});
				propItem.setExpanded(true);
				displayChildren(propItem, child);
			}
		} 
	}
	
	/**
	 * Does the same as the Tree overload, but nests rows under a TreeItem. Two overloads exist
	 * because SWT TreeItem constructors take either a Tree or a TreeItem parent.
	 */
	private void displayChildren(TreeItem parent, IFeatureBase iFeatureBase) {
		if (!iFeatureBase.getChildren().isEmpty()) {
			
			for (IFeatureBase child : iFeatureBase.getChildren().values()) {
				TreeItem propItem = new TreeItem(parent, SWT.NONE);
				propItem.setText(new String[] {child.getSymbol(), ((TInspItem)child.getTObject()).getText()});
				propItem.setExpanded(true);
				displayChildren(propItem, child);
			}
		} 
	}
	
	public EnumGroupTaskList getTaskList(){
		return taskList;
	}
	
	
	/**
	 * Creates the two fixed columns, then one centered column for each name after index 1. The
	 * final pack resizes every column to fit its content, overriding the widths set earlier.
	 */
	private void createTable(Composite parent) {
		int style = SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION;
		table = new Table(parent, style);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 1;
		table.setLayoutData(gridData);
		
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		TableColumn column = new TableColumn(table, SWT.LEFT, 0);
		column.setText("Symbol");
		column.setWidth(60);
				
		column = new TableColumn(table, SWT.LEFT, 1);
		column.setText("ItemName");
		column.setWidth(80);
		
		// create remaining columns
		if (columnNames.length > 2) {
			for (int i = 2; i < columnNames.length; i++) {
				column = new TableColumn(table, SWT.CENTER, i);
				column.setText(columnNames[i]);
				column.setWidth(80);
			}
		}
		
		for (TableColumn tc : table.getColumns())
			tc.pack();
	}
	
	/**
	 * Column properties are the column names, so the cell modifier receives these strings as
	 * property identifiers. The Symbol and ItemName editors are disabled, which leaves only the
	 * mode checkboxes editable.
	 */
	private void createTableViewer() {
		tableViewer = new TableViewer(table);
		tableViewer.setUseHashlookup(true);
		tableViewer.setColumnProperties(columnNames);

		CellEditor[] editors = new CellEditor[columnNames.length];
		editors[0] = new TextCellEditor(table);
		editors[0].getControl().setEnabled(false);
		
		editors[1] = new TextCellEditor(table);
		editors[1].getControl().setEnabled(false);
		
		if (columnNames.length > 2) {
			for (int i = 2; i < columnNames.length; i++) {
				editors[i] = new CheckboxCellEditor(table);
			}
		}
		tableViewer.setCellEditors(editors);
		
		// assign a cell modifier that will transfer data from the cells back to the
		// the data model
		tableViewer.setCellModifier(new EnumGroupCellModifier(this));		
	}
	
	@Override
	public void dispose(){
		tableViewer.getLabelProvider().dispose();
	}
	
}
