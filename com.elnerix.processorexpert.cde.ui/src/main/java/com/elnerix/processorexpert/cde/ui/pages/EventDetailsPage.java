/*
 * Builds the editor form page for a single component event and keeps its inspector object in step
 * with what the user types. createFormContent takes the Event and its inspector item from the
 * editor input. It fills the properties map from the field list named after the item's class, then
 * builds a Basic section and a collapsed Advanced section. For each listed field, the current type
 * and value are looked up by reflection, and createWidget picks a text box, check box, number box,
 * combo or list for it. The listeners write edits back to the inspector item by reflection and
 * mark the page dirty. fileChanged only raises pageNeedsRefresh on relevant controller events, and
 * refresh re-reads values into the controls registered as updatable.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.core.util.ReflectionDataHolder;
import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.elnerix.processorexpert.cde.core.util.ReflectionUtilities;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.IMG;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.ReflectionFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.GroupFlags;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TBoolGrupItem;
import com.processorexpert.core.inspector.items.TBoolItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntName;
import com.processorexpert.core.inspector.items.TIntrItem;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.runtime.classes.TStringList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class extends AFeatureFormPage to create a page for a selected Event, in the ComponentEditor.
 *
 */
@SuppressWarnings("restriction")
public class EventDetailsPage extends AFeatureFormPage {
	
	/**
	 * The edited event model, set in createFormContent and read by every widget listener
	 * afterwards.
	 */
	private Event eventModel; 
	/**
	 * Inspector object behind eventModel; all reflective reads and writes of property values
	 * target this object.
	 */
	private TInspItem evntItem;
	/**
	 * Section client currently being filled; the add* helpers append to whatever this points at,
	 * so it must be set before they run and ends up on the Advanced composite once the form is
	 * built.
	 */
	private Composite composite = null;
	/**
	 * Event name box built in createBasicProperties; its tooltip is attached later, when the
	 * property loop reaches the event_name field.
	 */
	private Text eventNameText;
	/**
	 * Raised by fileChanged and cleared at the start of refresh.
	 */
	private boolean pageNeedsRefresh = false;
	/**
	 * Label of the event name row, kept so the event_name tooltip can be attached to it.
	 */
	private Control formTextSymbol;

	/**
	 * Constructor of the class.
	 * 
	 * @param componentEditor
	 *            The editor's component this page will be added in.
	 * @param featureBase 
	 *            The IFeatureBase element who's properties will be shown in this page.
	 * @param editorType 
	 *            The type of the editor.
	 */
	public EventDetailsPage(ComponentEditor componentEditor, IFeatureBase featureBase, final int editorType) {
		// The page is opened under the title of the SETTINGS focus entry.
		super(componentEditor, editorType, featureBase, AComponentEditor.EFocusOn.SETTINGS.getTitle());
		// Starts the map with no entries; createPropertiesMap fills it later and
		// createEventsProperties reads it per level.
		propertiesMap = new HashMap<>();
		// Events backed by a TStrgItem get a read-only form; instanceof is false for null, so the
		// first test only repeats that.
		if ((featureBase.getTObject() != null) && (featureBase.getTObject() instanceof TStrgItem) ){
			setFormEnabled(false);
		}
		
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */	
	@Override
	protected void createFormContent(IManagedForm managedForm) {

		// form and toolkit are used only after the base page has built its content.
		super.createFormContent(managedForm);
		
		// The cast assumes the editor input always wraps an Event whose inspector object is a
		// TInspItem.
		IFeatureEditorInput featureEditorInput = getEditor().getPageInput();
		eventModel = (Event)featureEditorInput.getFeatureBase();
		evntItem = (TInspItem) eventModel.getTObject();

		// One fixed column, so the Basic and Advanced sections stack vertically with 10 pixels
		// between them.
		ColumnLayout layout = new ColumnLayout();
		layout.topMargin = 0;
		layout.bottomMargin = 5;
		layout.leftMargin = 10;
		layout.rightMargin = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		layout.maxNumColumns = 1;
		layout.minNumColumns = 1;
		form.getBody().setLayout(layout);
		
		// The field list is chosen by simple class name; any item that is not a TEvntItem gets the
		// TEvntName list.
		if(eventModel.getTObject() instanceof TEvntItem){
			createPropertiesMap(getComponent().getPropFile().getFieldList(TEvntItem.class.getSimpleName()));
		}else{
			createPropertiesMap(getComponent().getPropFile().getFieldList(TEvntName.class.getSimpleName()));
		}

		// Basic is built first, so it sits above Advanced and creates the event name controls
		// before they are used.
		createEventsProperties(LevelType.BASIC, propertiesMap);
		createEventsProperties(LevelType.ADVANCED, propertiesMap);
		// New events start dirty; an unchanged existing event is set clean; an existing event that
		// is already dirty stays dirty.
		if(eventModel.isNew() || !isDirty()) {
			setDirty(eventModel.isNew());
		}
	}
	
	
	/**
	 * Creates Form content which contains all of the variables of this Inspector class as well as it's parent classes. 
	 * 
	 * @param level
	 * @param properties
	 */
	private void createEventsProperties(LevelType level, Map<LevelType, ArrayList<XMLPropertyField>> properties) {
		// Each call builds one collapsible section with a title bar, a twistie toggle and a
		// description line.
		Section section = toolkit.createSection(form.getBody(), 
				   Section.DESCRIPTION | ExpandableComposite.TWISTIE |
				   ExpandableComposite.TITLE_BAR);
		section.setExpanded(true);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(
				IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);
		section.setDescription("Fill out information of event's settings");
		String title = null;
		
		// The three empty labels fill one full row of the three-column grid, leaving a blank gap
		// at the top.
		if (level == LevelType.BASIC) {
			primaryComposite = toolkit.createComposite(section);
			composite = primaryComposite;
			// insert additional 3 empty labels
			toolkit.createLabel(composite, "", SWT.NONE);
			toolkit.createLabel(composite, "", SWT.NONE);
			toolkit.createLabel(composite, "", SWT.NONE);
			createBasicProperties(level,properties,composite);
			title = "Basic Settings";
		} else {
			// Advanced settings start collapsed; only the Basic section gets the hand-built event
			// name row.
			section.setExpanded(false);
			advancedComposite = toolkit.createComposite(section);
			composite = advancedComposite;
			// insert additional 3 empty labels
			toolkit.createLabel(composite, "", SWT.NONE);
			toolkit.createLabel(composite, "", SWT.NONE);
			toolkit.createLabel(composite, "", SWT.NONE);
			title = "Advanced Settings";
		}
		section.setText(title);
		section.setClient(composite);

		// Three columns per row, which every field row keeps: label, control, then a filler label
		// added by the add* helpers.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 3;
		composite.setLayout(layout);
		
		// The form is reflowed whenever the section opens or closes, so the scrolled area takes
		// the new height.
		section.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				form.reflow(true);
			}
		});
		for (XMLPropertyField xmlPropertyField : properties.get(level)) {
			// In the Basic section the name row already exists, so event_name only contributes
			// tooltips and symbol is skipped entirely.
			if (level == LevelType.BASIC && xmlPropertyField.getName().toLowerCase().equals("event_name")) {
				GUIFactory.createHtmlTooltip(formTextSymbol, xmlPropertyField.getTooltip());
				GUIFactory.createHtmlTooltip(eventNameText, xmlPropertyField.getTooltip());
				continue;
			}else if (level == LevelType.BASIC && xmlPropertyField.getName().toLowerCase().equals("symbol")) {
				continue;
			}
			// These two fields appear only for interface components.
			if((xmlPropertyField.getName().toLowerCase().equals("evntscope") || xmlPropertyField.getName().toLowerCase().equals("mode")) 
					&& (getComponent().getComponentType() != Component.INTERFACE_COMPONENT)){
				continue;
			}

			ReflectionType reflectionType = null;
			Class<?> classType = null;
			// Lookups are tried in the order METHOD, FIELD, F_FIELD, and the first non-null result
			// wins; index 0 holds the value's class and index 1 its current value.
			Object[] classTypeValueArray = ReflectionFactory.findClassTypeAndValueByReflection(xmlPropertyField, ReflectionType.METHOD, evntItem);

			if (classTypeValueArray == null){
				classTypeValueArray = ReflectionFactory.findClassTypeAndValueByReflection(xmlPropertyField, ReflectionType.FIELD, evntItem);
				if (classTypeValueArray == null){
					classTypeValueArray = ReflectionFactory.findClassTypeAndValueByReflection(xmlPropertyField, ReflectionType.F_FIELD, evntItem);
					classType = (classTypeValueArray != null) ? (Class<?>) classTypeValueArray[0] : null;
					reflectionType = (classTypeValueArray != null) ? ReflectionType.F_FIELD : null;
				}
				else{
					classType = (Class<?>) classTypeValueArray[0];
					reflectionType = ReflectionType.FIELD;
				}
			}
			else {
				classType = (Class<?>) classTypeValueArray[0];
				reflectionType = ReflectionType.METHOD;
			}
			// When all three lookups fail, the field gets no row at all.
			if (classTypeValueArray != null){

				// A group-flag annotation turns the property into a set of mask check boxes
				// instead of one control; its value must be an Integer.
				Annotation groupAnnotation = ReflectionFactory.getGroupFlagAnnotation(xmlPropertyField, reflectionType,evntItem);
				if (groupAnnotation != null){
					displayMaskFields(groupAnnotation, reflectionType, xmlPropertyField.getName(), (Integer) classTypeValueArray[1], xmlPropertyField.getTooltip());
				}
				else if ((xmlPropertyField.getName().toLowerCase().equals("typespecname")) ||
						(xmlPropertyField.getName().toLowerCase().equals("itemname"))||
						(xmlPropertyField.getName().toLowerCase().equals("value") || xmlPropertyField.getName().toLowerCase().equals("typechangeable")) && ((evntItem).getClass() == TEvntName.class)){
					continue;
				}
				else{
					// Enums share the Enum icon; other types use their mapped icon, and the
					// generic "type" image is used when there is no mapping or no class.
					Image labelImage;
					if(classType != null) {
						if(classType.isEnum()) {
							labelImage = IMG.IMAGE_MAP.get(Enum.class);
						}
						else {
							labelImage = IMG.IMAGE_MAP.get(classType) == null ? Activator.getDefault().getImage("type") : IMG.IMAGE_MAP.get(classType);
						}
					} else {
						labelImage = Activator.getDefault().getImage("type");
					}
					// Only the EventName field gets a friendlier label; all others show their raw
					// field name.
					String name = xmlPropertyField.getName().equals("EventName") ? "Event Procedure Name" : xmlPropertyField.getName();
					GUIFactory.createFormText(toolkit, composite, name, xmlPropertyField.getTooltip(), labelImage);
					createWidget(xmlPropertyField, classTypeValueArray, reflectionType, level);
				}
			}
		}
		
		// insert additional 3 empty labels
		toolkit.createLabel(composite, "", SWT.NONE);
		toolkit.createLabel(composite, "", SWT.NONE);
		toolkit.createLabel(composite, "", SWT.NONE);
        Utils.setTabOrder(composite, FormText.class);
        Utils.setFocusOnFirstEditableControl(composite);
	}	
	
    /**
     * Builds the event name row for the Basic section: a label plus a text box that renames the
     * event as the user types.
     */
    private void createBasicProperties(LevelType level,
			Map<LevelType, ArrayList<XMLPropertyField>> properties2,
			Composite exp) {
    	Composite widget = GUIFactory.createWidget(exp, 3, 3);
		formTextSymbol = GUIFactory.createFormText(toolkit, widget, "Event Name", Activator.getDefault().getImage("name"));
		// Helper aimed at eventModel.renameKey(String); it also serves as the key for this box's
		// validation marker.
		ReflectionHelper reflection = new ReflectionHelper(eventModel, "renameKey", new Class[]{String.class});
		String value = validationProvider.getMarkerValue(reflection, evntItem.getSymbol());
		// The box is editable only when the form is enabled, so TStrgItem events show a fixed
		// name.
		eventNameText = GUIFactory.createText(widget, value, eventModel.getHint(), formEnabled);
		eventNameText.addModifyListener(new ModifyListener() {	
			String result = null;
			
			@Override
			public void modifyText(ModifyEvent e) {							           			
				// The symbol is written to the inspector object on every keystroke, before
				// validation, so it holds the typed text even when a marker is then raised.
				String input = eventNameText.getText();			
			    setDirty(true);
			    eventModel.getTObject().setSymbol(input);
				if((result = validationProvider.validateKey(eventModel, eventNameText)) == null){
					validationProvider.removeMarker(reflection);
					// For a TEvntName only setText is updated; other items that are not TStrgItem
					// are renamed in the model, item name and key, and the editor is refreshed.
					if(eventModel.getTObject() instanceof TEvntName){
						if(e.getSource() == eventNameText){
							// do not execute setText if the item name already equals the input
							if(!eventModel.getTObject().getItemName().toString().equals(input)){
								TEvntName evnt = (TEvntName)eventModel.getTObject();
								evnt.setText(input);
							}
						}
					}else if(!eventModel.getSymbol().equals(input) && !(eventModel.getTObject() instanceof TStrgItem)) {
						eventModel.setName(input);
						eventModel.getTObject().setItemName(input);
						eventModel.renameKey(input);
						editor.refresh();
					}
				} else {
				    // An invalid name leaves a marker holding the rejected input instead of
				    // renaming anything.
				    validationProvider.createMarker(result, reflection, input);
				}
				
			}					
		});
		validationProvider.setInputTextValue(eventNameText, reflection);		
	}

	/**
	 * Builds one check box per mask constant of the annotated base class, each showing whether its
	 * bit is set in value.
	 */
	private void displayMaskFields(Annotation annotation, ReflectionType reflectionType, String fieldName, int value, String tooltip){

    	Composite widget = GUIFactory.createWidget(composite, 2, 3);		
		// Only the first "PE" gets a trailing space, for example "PEEvents" becomes "PE Events".
		GUIFactory.createFormText(toolkit, widget, fieldName.replaceFirst("PE","PE "), tooltip, Activator.getDefault().getImage("itemLevel"));

		Composite parent = GUIFactory.createComposite(widget, SWT.NONE, 2);
		
		GroupFlags groupFlag = (GroupFlags) annotation;

		try {
			// The base class is created through its no-argument constructor so its field values
			// can be read; the field names matching the annotation's regex are the masks to show.
			Object dummy = Class.forName(groupFlag.baseClass()).newInstance();
			Field[] fields = dummy.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].getName().matches(groupFlag.value())) {
					String mask = fields[i].get(dummy).toString();
					// The name is reduced to its upper-case tail, for example "maskRX_MASK"
					// becomes "RX_MASK", then "RX" after "_MASK" is removed, and its first letter
					// is upper-cased.
					String name = fields[i].getName().replaceAll("([a-z]+)(([A-Z]|_)+)", "$2");
					name = name.replaceAll("_MASK", "");
					StringBuilder builder = new StringBuilder(name);
					builder.replace(0, 1, builder.substring(0, 1).toUpperCase());
					name = builder.toString();
					addCheckBoxMask(parent, evntItem, reflectionType, name, fieldName, Integer.parseInt(mask), value, tooltip);
				}
			}
		} catch (IllegalAccessException iae) {
			iae.printStackTrace();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}
	}
	
	/**
	 * Dispatches on the resolved value class; a class not covered by any branch gets a label but
	 * no control.
	 */
	private void createWidget(XMLPropertyField field, Object[] classTypeValueArray, ReflectionType reflectionType, LevelType level) {
		Class<?> classType = (Class<?>) classTypeValueArray[0];
		if (classType == boolean.class) {
			addCheckBox(reflectionType, field.getName(), (Boolean) classTypeValueArray[1], field.getTooltip());
		} else if ((classType == int.class) ||
		(classType == long.class) ||
		(classType == float.class) ||
		(classType == double.class) ||
		(classType == short.class)) {

			// Every numeric primitive is widened to double for the number box, and a null value
			// shows as 0.
			double value = 0;
			if (classTypeValueArray[1] != null) {
				value = ((Number) classTypeValueArray[1]).doubleValue();
			}
	        super.addNumberBox(composite, evntItem, reflectionType, field.getName(), value, classType, field.getTooltip());
			GUIFactory.createLabel(composite);

		} else if (classType.isEnum()) {
			// The current constant is matched by its toString text; a null value matches nothing,
			// so no entry is selected.
			String enumValue = (classTypeValueArray[1] != null) ? classTypeValueArray[1].toString() : "";
			addListBox(field.getName(), Arrays.asList(classType.getEnumConstants()), enumValue, classType, reflectionType, field.getTooltip());
		} else if (TInspItem.class.isAssignableFrom(classType)){
			TInspItem curVal = (TInspItem) classTypeValueArray[1];
			// EnableItem and AllowDuplicates offer the component's boolean properties,
			// InterruptVector its interrupt properties, and any other item reference offers
			// getCurrentProps in a plain list.
			if(field.getName().equals("EnableItem") || field.getName().equals("AllowDuplicates")){
				List<Class<?>> classes = new ArrayList<Class<?>>();
				classes.add(TBoolGrupItem.class);
				classes.add(TBoolItem.class);
				List<TInspItem> currentProps = MethodDetailsPage.getCurrentProps(getComponent(), classes);
				addListBoxOfProperties(field.getName(), currentProps, curVal, classType, reflectionType, field.getTooltip());
			}
			else if(field.getName().equals("InterruptVector")){
				List<Class<?>> classes = new ArrayList<Class<?>>();
				classes.add(TIntrItem.class);
				List<TInspItem> currentProps = MethodDetailsPage.getCurrentProps(getComponent(), classes);
				addListBoxOfProperties(field.getName(), currentProps, curVal, classType, reflectionType, field.getTooltip());
			}
			else{
				List<TInspItem> currentProps = new ArrayList<TInspItem>();
				currentProps = getCurrentProps();
				addPlainListBox(field.getName(), currentProps, curVal, classType, field.getTooltip());
			}
		} else if ((classType == StringBuffer.class) || (classType == String.class) || (classType == TStringList.class)) {
			String value = "";
			// List entries are joined with a newline after each one, so ["a","b"] shows as
			// "a\nb\n"; a null list shows as empty text.
			if(classType == TStringList.class) {
				TStringList oldTStringList = (TStringList) classTypeValueArray[1];
				if (oldTStringList != null) {
					for (int i = 0; i < oldTStringList.getCount(); i++) {
						value += oldTStringList.get(i) + "\n";
					}
				} else {
                    if (classTypeValueArray[1] != null) {
                        value = classTypeValueArray[1].toString();
                    }
				}
			} else {
                if (classTypeValueArray[1] != null) {
                    value = classTypeValueArray[1].toString();
                }				
			}
			addTextBox(reflectionType, field.getName(), value, classType, field.getTooltip());
		}
	}
	
	private void addTextBox(final ReflectionType reflectionType , final String field, Object curValue, final Class<?> classType, String tooltip) {
		final Text textbox;
		final Object finalValue;
		
		// A value held by a validation marker for set<field> replaces the model value, so a
		// rejected entry reappears; a null value becomes "".
		String errorValue = validationProvider.getMarkerValue(eventModel, "set" + field);
		curValue = (errorValue == null) ? ((curValue == null) ? "" : curValue) : errorValue; 
				
		// Hint gets a wrapping multi-line box with a vertical scrollbar, and both Hint and
		// BeansTable are registered as updatable under the key "Hint" so refresh can rewrite them.
		if ((field.equals("Hint")) || (field.equals("BeansTable"))){

			if (field.equals("Hint")){
				composite.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");

				textbox = GUIFactory.createText(composite, GUIFactory.getControlGridData(GridData.GRAB_HORIZONTAL), SWT.V_SCROLL | SWT.BORDER | SWT.MULTI | SWT.WRAP, curValue.toString(), tooltip, formEnabled);
			}
			else {
				textbox = GUIFactory.createText(composite, curValue.toString(), tooltip);
				GUIFactory.createLabel(composite);
			}
			getUpdatableControls().put("Hint",textbox);
		}
		else {
			textbox = GUIFactory.createText(composite, curValue.toString(), tooltip);
			GUIFactory.createLabel(composite);
		}
		
		// final copy of the current value for use in the listener
		finalValue = curValue;
		
		textbox.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				Object value;
				Object input = textbox.getText();
				ReflectionHelper reflection;
				
				// An empty box pushes nothing, so clearing the text leaves the previous value in
				// the inspector item.
				if (!"".equals(input)) {
					value = null;
					
					if (classType == StringBuffer.class) {
						value = new StringBuffer(textbox.getText());
					} else if ((classType == String.class) || (classType == TStringList.class)){
						value = textbox.getText();
					} else {
						value = finalValue;
					}				
					// The setter is looked up as set<field> taking exactly the value class, so a
					// StringBuffer property needs a setter with a StringBuffer parameter.
					reflection = new ReflectionHelper(evntItem, "set" + field, new Class[] { classType });
					// Hint and BeansTable accept any text, other fields only alphanumeric characters without spaces
					if ((field.equals("Hint")) || (field.equals("BeansTable"))){
						validationProvider.modifyInputText(reflection, Utils.ERegex.ANYTHING, value.toString(), GUIFactory.createControlDecoration(textbox));
					}
					else {
						validationProvider.modifyInputText(reflection, Utils.ERegex.ALPHA_NUMERIC_NO_SPACE, value.toString(), GUIFactory.createControlDecoration(textbox));				
					}
				}
			}
		});
		// Enablement is decided per field by the shared inspector-UI check, after the box is
		// built.
		setControlEnabledWithInspectorUICheck(textbox, field);
	}
	
	/**
	 * The check box writes through the same reflection kind that found the value, then the filler
	 * label completes the three-column row.
	 */
	private void addCheckBox(final ReflectionType reflectionType , final String fieldName, boolean oldVal, String tooltip) {
		final Button check = GUIFactory.createButton(composite, GUIFactory.TXT_GD, SWT.CHECK, "", tooltip);
		check.setSelection(oldVal);
		setControlEnabledWithInspectorUICheck(check, fieldName);
		check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ReflectionFactory.setBooleanField(evntItem, fieldName, check.getSelection(), reflectionType);
				setDirty(true);
			}
		});

		toolkit.createLabel(composite, "", SWT.NONE);
	}
	
	/**
	 * Read-only single-choice list of candidate items, sized about ten rows high and 25 average
	 * characters wide.
	 */
	private void addPlainListBox(final String field, final List<TInspItem> values, final TInspItem initialValue, final Class<?> type, String tooltip) {
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(composite, SWT.V_SCROLL | SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
        
        GridData data = new GridData();
        // For example, an item height of 17 pixels gives a list height of 170 pixels.
        data.heightHint = list.getItemHeight()*10;
        data.widthHint = getStringWidth(25,list);        
        list.setLayoutData(data);
        
		list.setToolTipText(tooltip);
		setControlEnabledWithInspectorUICheck(list, field);
		
		for (int i = 0; i < values.size(); i++) {
			TInspItem temp = values.get(i);
			list.add(temp.getSymbol().toString());
			// Entries are matched to the current value by symbol text, not by identity; a null
			// current value or symbol leaves nothing selected.
			if((initialValue != null) && (initialValue.getSymbol() != null) && (temp.getSymbol().toString().equals(initialValue.getSymbol().toString()))) {
				list.select(i);
			}
		}
		
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// A selection calls set<field>(type) directly on the inspector item; if reflection
				// fails, the trace is printed and the page is still marked dirty.
				int sel = list.getSelectionIndex();
				if (sel >= 0) {
					try{
						TInspItem temp = values.get(sel);
						Method setter = evntItem.getClass().getMethod("set" + field, type);
						setter.invoke(evntItem, temp);
					}catch(Exception e){
						e.printStackTrace();
					}
					setDirty(true);
				}
			}
		});
		toolkit.createLabel(composite, "", SWT.NONE);
	}	    

    /**
     * Width in pixels of nChars average characters in the control's font, for example 25 × 7 gives
     * 175; the GC is disposed once the metrics are read.
     */
    private int getStringWidth(int nChars, Control control) {
         GC gc = new GC(control);
         gc.setFont( control.getFont() );
         FontMetrics fontMetrics = gc.getFontMetrics();
         gc.dispose();
         return nChars * fontMetrics.getAverageCharWidth();
    }
    
	/**
	 * Gives the list of boolean (TBoolGrupItem and TBoolItem) properties of the component, including nested ones.
	 *  
	 * @return A list with the wanted properties inside.
	 */
	public List<TInspItem> getCurrentProps(){
		List<TInspItem>  foundProps = new ArrayList<TInspItem>();

		// Every child of the PROPERTIES node is cast to Property, so any other child type would
		// fail here.
		Iterator<IFeatureBase> itr = getComponent().getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator();
		
		while(itr.hasNext()){
			Property co = (Property)itr.next();
			if(TBoolGrupItem.class.isAssignableFrom(co.getTObject().getClass()) || TBoolItem.class.isAssignableFrom(co.getTObject().getClass())){
				foundProps.add(co.getTObject());
			}
			getChildrenProps(foundProps, co);
		}
		
		return foundProps; 
	}

	/**
	 * Recurses only into group properties that have children; matches are appended to the list
	 * passed in.
	 */
	private void getChildrenProps(List<TInspItem> al, Property prop) {
		if ((prop.isGroup()) && !(prop.getChildren().isEmpty())){
			Iterator<IFeatureBase> it = prop.getChildren().values().iterator();
			while (it.hasNext()){
				Property co = (Property)it.next();
				if(TBoolGrupItem.class.isAssignableFrom(co.getTObject().getClass()) || TBoolItem.class.isAssignableFrom(co.getTObject().getClass())){
					al.add(co.getTObject());
				}
				getChildrenProps(al,co);
			}
		}
	}


	/**
	 * Combo of enum constants whose display text drops the leading lower-case run and replaces
	 * underscores with spaces, for example "evntMODE_FAST" shows as "MODE FAST".
	 */
	private void addListBox(final String field, List<?> values, String initialValue, final Class<?> type, final ReflectionType reflectionType, String tooltip) {
				
		final Combo combo = GUIFactory.createCombo(composite, SWT.READ_ONLY, tooltip);
		
		setControlEnabledWithInspectorUICheck(combo, field);
		
		for (int i = 0; i < values.size(); i++) {
			combo.add(values.get(i).toString().replaceAll("([a-z]+)(([A-Z]|_)+)", "$2").replaceAll("_", " ") );
			
			if (values.get(i).toString().equals(initialValue)) {
				combo.select(i);
			}
		}
		
		combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				
				// The selection is mapped back by rebuilding each constant's display text and
				// comparing it with the combo text; the first match is written, and the page is
				// marked dirty even when nothing matched.
				List<?> list = Arrays.asList(type.getEnumConstants());
				
				for (int i=0;i < list.size();i++) {	
					if (list.get(i).toString().replaceAll("([a-z]+)(([A-Z]|_)+)", "$2").replaceAll("_", " ").equals(combo.getText())) {
					
						ReflectionFactory.setTextField(evntItem, field, list.get(i), reflectionType, type);
						break;
					}
				}
				setDirty(true);
			}
		});
		toolkit.createLabel(composite, "", SWT.NONE);
	}
	
		
	private void addListBoxOfProperties(final String field, final List<TInspItem> values, final TInspItem initialValue, final Class<?> type, final ReflectionType reflectionType, String tooltip) {

		final Combo combo = GUIFactory.createCombo(composite, SWT.READ_ONLY, tooltip);
		setControlEnabledWithInspectorUICheck(combo, field);
		
		combo.add("<none>");
		
		for (int i = 0; i < values.size(); i++) {

			TInspItem item = values.get(i);
			String value = item.getSymbol();
			combo.add(value);
			
			if (item.equals(initialValue)) {
				combo.select(i + 1);
			}
		}
		
        if (combo.getSelectionIndex() < 0)
            combo.select(0);
		
		combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent event) {
				TInspItem selectedItem = null;
				if(!combo.getText().equals("<none>")){
					selectedItem = values.get(combo.getSelectionIndex()-1);					
				}
				ReflectionFactory.setTextField(evntItem, field, selectedItem, reflectionType, type);
				setDirty(true);
			}
		});
		toolkit.createLabel(composite, "", SWT.NONE);
	}
	
	/**
	 * Refills the combo with built-in type names, optionally "Void", then the component's
	 * user-defined type names, and selects the entry equal to selectedType ignoring case.
	 */
	private void fillTypeList(Combo typeCombo, String selectedType, boolean addVoid) {
		List<String> values = new LinkedList<String>();
		
		for( String returnType :  Component.TYPES_MAP.values()){
			values.add(returnType);
		}
		
        if(addVoid){
            values.add("Void");
        }
        
		Collection<IFeatureBase> typesDefinition = getComponent().getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values();
		for(IFeatureBase userType : typesDefinition){
		    values.add(userType.getName());		    
		}
		
		
		// Old entries are removed first, so repeated refreshes do not pile up duplicates; a later
		// match replaces an earlier selection.
		typeCombo.removeAll();
		for (int i = 0; i < values.size(); i++) {
			typeCombo.add(values.get(i).toString() );
			
			if (values.get(i).toString().equalsIgnoreCase(selectedType)) {
				typeCombo.select(i);
			} else {
			    if(typeCombo.getData() != null){
			        for(IFeatureBase usrType : typesDefinition){
			            if(values.get(i).toString().equalsIgnoreCase(usrType.getName()) && selectedType.equalsIgnoreCase(usrType.getName())){
			                typeCombo.select(i);
			                break;
			            }
			        }
			    }
			}		
		}		
						
	}
	
	/**
	 * Re-reads values into each registered control; the flag is cleared first, so a change that
	 * arrives while refresh runs raises it again.
	 */
	@Override
	public void refresh() {
		setPageNeedsRefresh(false);
		
		for (Control control : getUpdatableControls().values()) {
			if (control == null) {
				continue;
			}
			if (control.isDisposed()) {
				continue;
			}
			// Only controls carrying a ReflectionDataHolder can be refreshed; the others are
			// skipped.
			if (control.getData() == null) {
				continue;
			}
			Object data = control.getData();
			ReflectionDataHolder dataHolder = null;
			Object value = null;
			if (data != null && data instanceof ReflectionDataHolder) {
				dataHolder = (ReflectionDataHolder) data;
								
				// Values bound to the event item are read back by reflection and shown if the
				// control is a Text.
				if(dataHolder.getDestiny() instanceof TEvntItem){
					value = "";
					value = ReflectionUtilities.getValueByReflection(dataHolder);

					if (control instanceof Text) {
						((Text) control).setText(value.toString());
					}
					
				}else if(dataHolder.getDestiny() instanceof Parameter){
					Parameter parameter = (Parameter) dataHolder.getDestiny();

					// The regex matches only the whole word "type" in any case; that combo is
					// refilled from the parameter's type, and the type is written back to the
					// parameter's inspector object.
					if(dataHolder.getPExFieldAssociated().matches("(?i)type")){
						fillTypeList((Combo) control, parameter.getType(), false);
						value = parameter.getType();
						ReflectionUtilities.setValueByReflection(parameter.getTObject(), dataHolder.getPExFieldAssociated(), value, dataHolder.getReflectionType(), dataHolder.getClassType());
					}else{
						value = "";
						value = ReflectionUtilities.getValueByReflection(parameter.getTObject(), dataHolder.getPExFieldAssociated(), dataHolder.getReflectionType(), dataHolder.getClassType());

						if (control instanceof Text) {
							((Text) control).setText(value.toString());
						}
					}
				}
			}
		}
	}

	/**
	 * Does not refresh immediately: it only flags the page for the event, hint, typedef and
	 * parameter change kinds, and always returns true.
	 */
	@Override
	public boolean fileChanged(Object o) {
	    if(o != null && (o instanceof TControllerEvent)){
	        TControllerEvent event = (TControllerEvent)o;
	        // item types whose changes require this page to be refreshed
	        switch(event.itemType){
	        case InterfaceSuperController.EVENT:
	        case InterfaceSuperController.EVENT_HINT:
	        case InterfaceSuperController.COMP_TYPEDEF:
	        case InterfaceSuperController.PARAM_HINT:
	        case InterfaceSuperController.PARAMETER:
	            setPageNeedsRefresh(true);
	                    break;
	        default            : break;
	        }
	    }
		return true;
	}

	/**
	 * @param pageNeedsRefresh the pageNeedsRefresh to set
	 */
	public void setPageNeedsRefresh(boolean pageNeedsRefresh) {
		this.pageNeedsRefresh = pageNeedsRefresh;
	}

	/**
	 * @return the pageNeedsRefresh
	 */
	public boolean isPageNeedsRefresh() {
		return pageNeedsRefresh;
	}

	@Override
	public void setNeedsRefresh(boolean refreshFlag){
		pageNeedsRefresh = refreshFlag;
	}

	@Override
	public void dispose() {
        // Each registered listener object is detached before the base page disposes its own
        // resources.
        for (Object o : getListeners())
        	removeListenerObject(o);
        
        
		super.dispose();
	}
}
