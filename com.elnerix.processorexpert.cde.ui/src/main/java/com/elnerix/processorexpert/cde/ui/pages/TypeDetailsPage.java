/*
 * Builds the editor form page for one type definition, with a three-column grid of controls whose
 * set depends on the type's kind: record, enum, retype, pointer, array or user-defined. Each
 * control writes straight back into the Type through its setters, and most then call modify() and
 * mark the page dirty. Choosing another kind in the "This defines" combo disposes the whole
 * section, empties the type's children and calls drawType again. In internal application mode,
 * user types also get a hardware-test combo and a CPU conditional dialog. That dialog is built on
 * a small tree of CpuObject and CpuParent nodes, and its choices pass through the selectedFamilies
 * and selectedSubFamilies fields before they reach the type.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AWidgetFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EIsOfType;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.EThisDefines;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.EnumItem;
import com.elnerix.processorexpert.cde.ui.model.Struct;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.ui.dialogs.ShellProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;

public class TypeDetailsPage extends AFeatureFormPage {
	/**
	 * The edited model element, set by casting the constructor's featureBase, so a feature that is
	 * not a Type fails in the constructor with ClassCastException.
	 */
	Type type;
	/**
	 * Root of the CPU tree; it stays null until DialogContentProvider.initialize runs, and every
	 * call to initialize replaces it.
	 */
	private CpuParent root;
	/**
	 * Scratch results of the last CPU dialog; displayCpuConditionalDialog clears and refills both
	 * lists each time it runs, and the button listener then passes them to the type.
	 */
	private List<String> selectedFamilies = new ArrayList<String>();
	private List<String> selectedSubFamilies = new ArrayList<String>();

	public TypeDetailsPage(ComponentEditor componentEditor, IFeatureBase featureBase,
			int editorType) {
		super(componentEditor, editorType, featureBase, AComponentEditor.EFocusOn.SETTINGS
				.getTitle()); //$NON-NLS-1$

		this.type = (Type) featureBase;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		createTypeProperties(managedForm);
		// New type: dirty is forced to true. Existing clean type: setDirty(false) runs. Existing
		// dirty type: nothing is touched, so unsaved edits stay flagged when the form content is
		// built again.
		if (type.isNew() || !isDirty()) {
			setDirty(type.isNew());
		}
	}

	private void createTypeProperties(IManagedForm managedForm) {

		Composite composite = GUIFactory.createSection(toolkit, managedForm, type.getName(),
				"", true); //$NON-NLS-1$
		// Three columns per row: an icon label, the control, then a filler label, which is why
		// most rows end with an empty createLabel call.
		composite.setLayout(new GridLayout(3, false));
		drawType(composite);
		Utils.setTabOrder(composite, FormText.class);
		Utils.setFocusOnFirstEditableControl(composite);
	}

	void drawType(final Composite parent)
	{
		parent.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");
		drawComboWidget(parent);
		drawMainWidgets(parent);
		// Order sets the grid rows: kind combo, main fields, separator, check boxes, separator,
		// then any child list.
		this.addWidgetSeparator(parent, 3, 5);
		drawCheckBoxes(parent);
		this.addWidgetSeparator(parent, 3, 10);
		form.reflow(true);

		// Only record and enum kinds draw a child list with an add button; the remaining kinds
		// stop after the check boxes.
		switch(type.getIsType()){
			case TRecordType: 	{
				drawRecordList(parent);
				break;
			}
			case TEnumType:{
				drawEnumList(parent);
				break;
			}
			case TRetypeType:
			case TPointerType:
			case TArrayType:
			case TUserType:
				break;	
			}
		// Reflowed a second time because the child list rows were added after the first reflow.
		form.reflow(true);
	}

	void drawComboWidget(final Composite parent)
	{
		GUIFactory.createFormText(toolkit, parent, "This defines",
				Activator.getDefault().getImage("defineTypesDefinition")); //$NON-NLS-1$

		final Combo definesCombo = GUIFactory.createCombo(parent, SWT.READ_ONLY, "This defines",
				formEnabled, EThisDefines.getNames(), type.getIsType().toStringForDisplay());

		definesCombo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent event) {

				// The selection index is mapped through EThisDefines.fromOrdinaltoString, so the
				// combo items from EThisDefines.getNames must stay in the same order as the enum
				// ordinals.
				int index = definesCombo.getSelectionIndex();
				type.setIsType(EThisDefines.fromOrdinaltoString(index));
				// Every child of the section, this combo included, is disposed here; drawType
				// below rebuilds all rows for the newly chosen kind.
				Control[] elems = parent.getChildren();
				for(int i=0;i<elems.length;i++)
				{
					elems[i].dispose();
				}

				// Children are dropped so that struct fields or enum items of the old kind are not
				// later cast to the wrong class by drawRecordList or drawEnumList.
				type.removeAll();

				// Only the two kinds that own a child list, record and enum, are flagged as a
				// group.
				type.setGroup(type.getIsType().equals(EThisDefines.TRecordType) ||
						type.getIsType().equals(EThisDefines.TEnumType));

				drawType(parent);

				// The controls are new objects, so the tab order has to be set up again.
				Utils.setTabOrder(parent, FormText.class);

				type.modify();
				setDirty(true);
			}
		}); //$NON-NLS-1$

		toolkit.createLabel(parent, "", SWT.NONE);
	}

	void drawMainWidgets(final Composite parent)
	{
		GUIFactory.createFormText(toolkit, parent, "Type Name",
				Activator.getDefault().getImage("name")); //$NON-NLS-1$

		// Binds the name text to Type.setName(String) by reflection; the text shows the value from
		// validationProvider.getMarkerValue for this binding rather than getName directly.
		ReflectionHelper reflection = new ReflectionHelper(type, "setName", true, //$NON-NLS-1$
				new Class[] { String.class });
		String value = validationProvider.getMarkerValue(reflection, type
				.getName());
		Text text = GUIFactory.createText(parent, value, type.getHint(),
				formEnabled);

		validationProvider.bindInputText(text, Utils.ERegex.NAME, reflection);


		toolkit.createLabel(parent, "", SWT.NONE);


		// Row label only; retype and array share "Is type", while pointer gets its own wording.
		// The combo in the next block covers all three kinds.
		if(type.getIsType().equals(EThisDefines.TRetypeType) ||
				type.getIsType().equals(EThisDefines.TArrayType))
			GUIFactory.createFormText(toolkit, parent, "Is type",
					Activator.getDefault().getImage("defineTypesDefinition")); //$NON-NLS-1$
		else if(type.getIsType().equals(EThisDefines.TPointerType))
			GUIFactory.createFormText(toolkit, parent, "Is pointer to this type",
					Activator.getDefault().getImage("defineTypesDefinition")); //$NON-NLS-1$

		if(type.getIsType().equals(EThisDefines.TRetypeType) ||
				type.getIsType().equals(EThisDefines.TPointerType) ||
				type.getIsType().equals(EThisDefines.TArrayType))
		{
			// Items are the EIsOfType values, and the type's current defined type is preselected.
			final Combo typeCombo = GUIFactory.createCombo(parent, SWT.READ_ONLY, "Is type",
					formEnabled, EIsOfType.values(), type.getTypeDefined());

			typeCombo.addSelectionListener(new SelectionAdapter() {

				public void widgetSelected(final SelectionEvent es) {

					// Comparing string forms means picking the item already stored neither calls
					// modify nor dirties the page.
					if(!type.getTypeDefined().toString().equals(typeCombo.getText())){
						type.setTypeDefined(typeCombo.getText());
						type.modify();
						setDirty(true);
					}

				}
			}); //$NON-NLS-1$

			toolkit.createLabel(parent, "", SWT.NONE);
		}

		// User types get a multi-line free-text definition instead of the "Is type" combo.
		if(type.getIsType().equals(EThisDefines.TUserType))
		{

			GUIFactory.createFormText(toolkit, parent, "User definition",
					Activator.getDefault().getImage("hint")); //$NON-NLS-1$

			final Text userDefinitionText = GUIFactory.createText(parent, 
					AWidgetFactory.getControlGridData(GridData.GRAB_HORIZONTAL),
					SWT.MULTI|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER, 
					type.getUserDefinition(), "", formEnabled, false);


			ModifyListener userDefinitionListener = new ModifyListener(){
				@Override
				public void modifyText(final ModifyEvent event) {

					// Writes only on a real change, so an event whose text equals the stored
					// definition leaves the page clean.
					if(!type.getUserDefinition().equals(userDefinitionText.getText()))
					{
						type.setUserDefinition(userDefinitionText.getText());
						type.modify();
						setDirty(true);
					}
				}

			};

			userDefinitionText.addModifyListener(userDefinitionListener);
		}

		GUIFactory.createFormText(toolkit, parent, "Hint",
				Activator.getDefault().getImage("hint")); //$NON-NLS-1$

		createHintBindingText(parent, type);

		if(type.getIsType().equals(EThisDefines.TArrayType))
		{
			GUIFactory.createFormText(toolkit, parent, "Size",
					Activator.getDefault().getImage("hint")); //$NON-NLS-1$

			Text sizeText = GUIFactory.createText(parent, String.valueOf(type.getHighIndex()),
					"Enter array size (Integer)", //$NON-NLS-1$
					formEnabled);
			// Bound by the property name "HighIndex" and checked against the SIZE pattern; the
			// text starts from getHighIndex as a decimal string.
			validationProvider.bindInputText(sizeText, Utils.ERegex.SIZE, type, "HighIndex");
		}

		// These extra rows appear only when the application runs in internal mode and the kind is
		// user-defined.
		if(Container.appMode == EApplicationMode.INTERNAL && type.getIsType().equals(EThisDefines.TUserType))
		{

			GUIFactory.createFormText(toolkit, parent, "HW testing",
					Activator.getDefault().getImage("defineTypesDefinition")); //$NON-NLS-1$

			final Combo hwTesting = new Combo(parent, SWT.READ_ONLY);
			hwTesting.setLayoutData(GUIFactory
					.getControlGridData(CDE.UI_COMBO));
			hwTesting.setEnabled(formEnabled);

			// Items: every EIsOfType value first, then the name of each type in the component's
			// TYPES_DEFINITION group. Inside this loop the variable named type hides the field.
			ArrayList<String> array = new ArrayList<String>();
			for(EIsOfType type : EIsOfType.values())
				array.add(type.toString());
			for(IFeatureBase theType : getComponent().getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values())
				array.add(theType.getName());
			hwTesting.setItems(array.toArray(new String[0]));

			// Selects the first item equal to the stored hardware test type; if none matches, the
			// combo starts with nothing selected.
			for(int i=0;i< hwTesting.getItemCount();i++)
				if(hwTesting.getItem(i).equals(type.getHwTestType()))
				{
					hwTesting.select(i);
					break;
				}

			ModifyListener listenerHw = new ModifyListener(){
				@Override
				public void modifyText(final ModifyEvent event) {

					// Reads the item at the current selection index and stores it only when it
					// differs from the type's value.
					String value = hwTesting.getItem(hwTesting.getSelectionIndex());
					if(!type.getHwTestType().equals(value)){
						type.setHwTestType(value);

						ArrayList<String> array = new ArrayList<String>();
						for(EIsOfType type : EIsOfType.values())
							array.add(type.toString());
						for(IFeatureBase theType : getComponent().getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values())
							array.add(theType.getName());

						type.modify();
						setDirty(true);
					}
				}

			};

			hwTesting.addModifyListener(listenerHw);

			toolkit.createLabel(parent, "", SWT.NONE);// end this line //$NON-NLS-1$

			GUIFactory.createFormText(toolkit, parent, "CPU conditional",
					Activator.getDefault().getImage("hint")); //$NON-NLS-1$

			final Button cpuButton = toolkit.createButton(parent, "Open CPU conditional dialog", SWT.PUSH);
			cpuButton.setEnabled(formEnabled);

			// Fixed size and indent so the button lines up with the other controls in the middle
			// column.
			GridData gdCpuButton = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gdCpuButton.horizontalIndent = 4;
			gdCpuButton.widthHint = GUIFactory.CONTROL_WIDTH + 13;
			gdCpuButton.heightHint = GUIFactory.BUTTON_HEIGHT + 3;
			cpuButton.setLayoutData(gdCpuButton);

			SelectionListener cpuButtonListener = new SelectionAdapter() {
				public void widgetSelected(final SelectionEvent event) {
					// The dialog is modal, so this returns after it closes. Only non-empty results
					// are written: if the user unchecks everything, both lists are empty and the
					// type keeps its earlier families and subfamilies.
					displayCpuConditionalDialog(parent, type);
					if(selectedFamilies.size() > 0)
					{
						type.setCpuCondFamilies(selectedFamilies);
						setDirty(true);
					}

					if(selectedSubFamilies.size() > 0)
					{
						type.setCpuCondSubFamilies(selectedSubFamilies);
						setDirty(true);
					}
				}
			};

			cpuButton.addSelectionListener(cpuButtonListener);

			toolkit.createLabel(parent, "", SWT.NONE);// end this line //$NON-NLS-1$
		}

	}

	void drawCheckBoxes(Composite parent)
	{
		// Nested three-column grid of equal width that spans all three parent columns, so the
		// boxes sit on one row.
		Composite container = GUIFactory.createComposite(parent);
		container.setLayout(new GridLayout(3, true));
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.horizontalSpan = 3;
		container.setLayoutData(gridData);

		final Button driverButton = GUIFactory.createButton(container,
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), SWT.CHECK, "Generate to driver", "Generate to driver", formEnabled); //$NON-NLS-1$ //$NON-NLS-2$

		driverButton.setSelection(type.getGenerateToDriver());

		// Sets the generate-to-driver flag from the box state, then calls modify so the change is
		// recorded.
		driverButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent es) {
				setDirty(true);
				if(driverButton.getSelection()){
					type.setGenerateToDriver(true);
				}
				else {
					type.setGenerateToDriver(false);
				}

				type.modify();
			}
		});

		final Button docButton = GUIFactory.createButton(container,
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), SWT.CHECK, "Generate to doc", "Generate to doc", formEnabled); //$NON-NLS-1$ //$NON-NLS-2$

		docButton.setSelection(type.getGenerateToDoc());

		// This listener sets the flag and dirties the page but makes no modify call.
		docButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent es) {
				setDirty(true);
				if(docButton.getSelection()){
					docButton.setSelection(true);
					type.setGenerateToDoc(true);
				}
				else {
					docButton.setSelection(false);
					type.setGenerateToDoc(false);
				}
			}
		});

		final Button uniqueButton = GUIFactory.createButton(container,
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), SWT.CHECK, "Unique name", "Unique name", formEnabled); //$NON-NLS-1$ //$NON-NLS-2$

		uniqueButton.setSelection(type.getUniqueName());

		uniqueButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent es) {
				setDirty(true);
				if(uniqueButton.getSelection()){
					uniqueButton.setSelection(true);
					type.setUniqueName(true);
				}
				else {
					uniqueButton.setSelection(false);
					type.setUniqueName(false);
				}

				type.modify();
			}
		});

	}

	void drawEnumList(final Composite parent)
	{

		GUIFactory.createFormText(toolkit, parent, "Enum List",
				Activator.getDefault().getImage("hint")); //$NON-NLS-1$

		// The add button sits in the middle column; the separator after it closes that row.
		final Button addButton = GUIFactory.createButton(parent,
				"Add Enum  "); //$NON-NLS-1$

		this.addWidgetSeparator(parent, 3, 5);

		addButton.addSelectionListener(new SelectionAdapter() {

			// New items are created with this type as owner, appended to it and drawn at the
			// bottom without a full redraw; the reflow resizes the form for the new row.
			public void widgetSelected(final SelectionEvent e) {
				EnumItem enumItem = new EnumItem(type);
				type.add(enumItem);
				drawSingleEnum(parent, enumItem);
				form.reflow(true);
			}
		}); //$NON-NLS-1$

		// Draws existing items; the cast assumes every child of an enum type is an EnumItem, which
		// holds because changing the kind empties the type's children.
		for(IFeatureBase iFeatureBase : type.getConcurrentCollection() )
		{
			drawSingleEnum(parent, (EnumItem)iFeatureBase);
		}
	}

	void drawSingleEnum(final Composite parent, EnumItem enumItem)
	{
		Composite composite = GUIFactory.createWidget(parent, 2, 3, SWT.NONE, 10, SWT.NONE);

		this.addWidgetSeparator(composite, 2, 5);

		GUIFactory.createFormText(toolkit, composite, "enums",
				Activator.getDefault().getImage("nameEventTree")); //$NON-NLS-1$

		createKeyNameBindingText(composite, enumItem);

		createCloseableWidget(composite, enumItem);
	}

	void drawRecordList(final Composite parent)
	{
		GUIFactory.createFormText(toolkit, parent, "Record Content",
				Activator.getDefault().getImage("hint")); //$NON-NLS-1$

		final Button addFieldButton = GUIFactory.createButton(parent,
				"Add Field"); //$NON-NLS-1$

		this.addWidgetSeparator(parent, 3, 10);

		addFieldButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				Struct struct = new Struct(type);
				type.add(struct);
				drawRecordWidgets(parent, struct);
				form.reflow(true);
			}
		});

		for(IFeatureBase iFeatureBase : type.getConcurrentCollection() )
		{
			// Same assumption as the enum list: each child of a record type is cast to Struct.
			drawRecordWidgets(parent, (Struct)iFeatureBase);	
		}	
	}

	void drawRecordWidgets(final Composite parent, final Struct struct)
	{
		Composite widget = GUIFactory.createWidget(parent, 2, 3,
				SWT.NONE, 10, SWT.NONE);

		this.addWidgetSeparator(widget, 3, 5);

		GUIFactory.createFormText(toolkit, widget, "Name",
				Activator.getDefault().getImage("name")); //$NON-NLS-1$

		createKeyNameBindingText(widget, struct);

		GUIFactory.createFormText(toolkit, widget, "Type",
				Activator.getDefault().getImage("defineTypesDefinition")); //$NON-NLS-1$

		final Combo isType = GUIFactory.createCombo(widget, SWT.READ_ONLY, "Type", formEnabled);
		// The factory fills the type names and preselects the struct's current type.
		guiFactory.fillTypeList(isType, struct.getType(), false);

		isType.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(final SelectionEvent event) {
				// Any selection event stores the combo text, even when it matches the old value,
				// and always dirties the page.
				struct.setType(isType.getText());
				type.modify();
				setDirty(true);
			}
		}); //$NON-NLS-1$

		GUIFactory.createFormText(toolkit, widget, "Hint",
				Activator.getDefault().getImage("hint")); //$NON-NLS-1$

		createHintBindingText(widget, struct);

		GUIFactory.createFormText(toolkit, widget, "Pointer to this type",
				Activator.getDefault().getImage("hint")); //$NON-NLS-1$

		final Button pointerButton = GUIFactory.createButton(widget,
				GUIFactory.CONTROL_BTN_GD, SWT.CHECK, "is pointer to this type", "Pointer to this type", //$NON-NLS-1$ //$NON-NLS-2$
				formEnabled);

		// Writes the checkbox state to the struct's pointer flag, then calls modify on the owning
		// type.
		pointerButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent es) {
				setDirty(true);
				if(pointerButton.getSelection()){
					pointerButton.setSelection(true);
					struct.setIsPointerToThisType(true);
				}
				else {
					pointerButton.setSelection(false);
					struct.setIsPointerToThisType(false);
				}
				type.modify();
			}
		});

		createCloseableWidget(widget, struct);
	}

	private void displayCpuConditionalDialog(Composite composite, Type type){

		Shell shell = ShellProvider.getAnyShellParent(Display.getDefault());
		// A fresh provider is built and initialized on each opening, which also replaces the root
		// field.
		DialogContentProvider contentProvider = new DialogContentProvider();
		contentProvider.initialize();
		
		DialogLabelProvider labelProvider = new DialogLabelProvider();
		CheckedTreeSelectionDialog cpuDialog = new CheckedTreeSelectionDialog(shell, labelProvider, contentProvider);
		cpuDialog.setTitle("CPU conditional dialog");
		cpuDialog.setMessage("Select the elements from the tree:");
		cpuDialog.setHelpAvailable(false);
		cpuDialog.setContainerMode(true);
		
		// Index 0 is the families folder and index 1 the subfamilies folder, because initialize
		// adds them to root in that order.
		Object[] list = contentProvider.getChildren(root);
		CpuParent families = (CpuParent) list[0];
		CpuParent subFamilies = (CpuParent) list[1];
		
		ArrayList<Object> selected = new ArrayList<Object>();
		List<String> cpuFams = type.getCpuCondFamilies();
		// Stored names are matched to tree leaves by name; a stored name with no matching leaf is
		// ignored and starts unchecked.
		for(String s : cpuFams)
		{
			CpuObject[] children = families.getChildren();
			for(int i=0;i<children.length; i++)
			{
				if(children[i].getName().equals(s))
					selected.add(children[i]);
			}
		}

		List<String> cpuSubFams = type.getCpuCondSubFamilies();
		for(String s : cpuSubFams)
		{
			CpuObject[] children = subFamilies.getChildren();
			for(int i=0;i<children.length; i++)
			{
				if(children[i].getName().equals(s))
					selected.add(children[i]);
			}
		}

		cpuDialog.setInitialSelections(selected.toArray());

		cpuDialog.setInput(root);
		cpuDialog.create();
		cpuDialog.open();

		// A cancelled dialog gives null, so both lists stay empty after the clears below and the
		// caller writes nothing.
		Object[] result = cpuDialog.getResult();

		selectedFamilies.clear();
		selectedSubFamilies.clear();

		if(result != null && result.length > 0)
			for (Object o : result) 
			{
				CpuObject cpu = (CpuObject) o;
				// Leaves are sorted by the name of their parent folder. A checked folder node has
				// the CPUs root as its parent, matches neither name and is dropped.
				if(cpu.getParent().getName().equals("CPU Families"))
					selectedFamilies.add(o.toString());
				else if(cpu.getParent().getName().equals("CPU SubFamily"))
					selectedSubFamilies.add(o.toString());
			}


	}

	/**
	 * On a disabled form the dirty state never changes. Clearing dirty on an enabled form also
	 * marks the type as no longer new, so a later createFormContent does not force it dirty again.
	 */
	@Override
	public void setDirty(boolean dirty) {
		if(formEnabled){
			super.setDirty(dirty);
			if(!dirty){
				type.setNew(false);
			}
		}
	}	


	@Override
	public void dispose() {
		// Removes every listener the base page registered before the base class releases its own
		// resources.
		for(Object o : getListeners()){
			removeListenerObject(o);
		}

		super.dispose();
	}

	
	/**
	 * Text comes from toString, which is the node's name. Folder nodes get the workbench folder
	 * image; every other node gets the generic element image.
	 */
	class DialogLabelProvider extends LabelProvider {

		@Override
		public String getText(Object obj) {
			return obj.toString();
		}

		@Override
		public Image getImage(Object obj) {
			String imageKey = "IMG_OBJ_ELEMENTS";
			if (obj instanceof CpuParent) {
				imageKey = "IMG_OBJ_FOLDER";
			}
			return PlatformUI.getWorkbench().getSharedImages().getImage(imageKey);
		}
	}

	/**
	 * Tree content for the dialog; the dialog's input is root, so its top level shows the two
	 * folders, and leaves are reported as childless.
	 */
	class DialogContentProvider implements ITreeContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		public Object[] getElements(Object parent) {
			// With no input at all, the tree is built here and its root's children are returned.
			if (parent == null) {
				initialize();
				return getChildren(root);
			}
			return getChildren(parent);
		}

		public Object getParent(Object child) {
			if (child instanceof CpuObject) {
				return ((CpuObject) child).getParent();
			}
			return null;
		}

		public Object[] getChildren(Object parent) {
			if (parent instanceof CpuParent) {
				return ((CpuParent) parent).getChildren();
			}
			return new Object[0];
		}

		public boolean hasChildren(Object parent) {
			if (parent instanceof CpuParent)
				return ((CpuParent) parent).hasChildren();
			return false;
		}

		/*
		 * Builds a fixed tree of CPU families and subfamilies.
		 */
		void initialize() {
			
			// Each call builds new nodes and replaces the outer root field, so parent links from
			// an earlier opening are never reused.
			CpuObject hcs08 = new CpuObject("HCS08");
			CpuObject rs08 = new CpuObject("RS08");
			CpuObject hcs12 = new CpuObject("HCS12");
			CpuParent families = new CpuParent("CPU Families");
			families.addChild(hcs08);
			families.addChild(rs08);
			families.addChild(hcs12);

			CpuObject fiveSixEightFive = new CpuObject("5685x");
			CpuParent subFamilies = new CpuParent("CPU SubFamily");
			subFamilies.addChild(fiveSixEightFive);
			
			root = new CpuParent("CPUs");
			root.addChild(families);
			root.addChild(subFamilies);
		}
	}

	/**
	 * Tree node for the CPU dialog; its parent is set by CpuParent.addChild and stays null for the
	 * root.
	 */
	class CpuObject {

		private String name;

		private CpuParent parent;

		public CpuObject(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setParent(CpuParent parent) {
			this.parent = parent;
		}

		public CpuParent getParent() {
			return parent;
		}

		/**
		 * The name is used both as the label text and as the string saved into the type's CPU
		 * lists.
		 */
		public String toString() {
			return getName();
		}

		
	}

	/**
	 * Folder node holding an ordered list of children and keeping each child's parent link in step
	 * with that list.
	 */
	class CpuParent extends CpuObject {

		private ArrayList<CpuObject> children;

		public CpuParent(String name) {
			super(name);
			children = new ArrayList<CpuObject>();
		}

		/**
		 * Appends the child and points its parent link back here, which the dialog's grouping by
		 * folder name relies on.
		 */
		public void addChild(CpuObject child) {
			children.add(child);
			child.setParent(this);
		}

		public void removeChild(CpuObject child) {
			children.remove(child);
			child.setParent(null);
		}

		public CpuObject[] getChildren() {
			// Returns a new array on each call, so callers cannot change the child list through
			// it.
			return children.toArray(new CpuObject[children.size()]);
		}

		public boolean hasChildren() {
			if(children.size() > 0)
				return true;
			else
				return false;
		}
	}




}
