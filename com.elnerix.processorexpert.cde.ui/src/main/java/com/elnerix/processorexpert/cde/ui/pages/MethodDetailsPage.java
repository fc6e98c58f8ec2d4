/*
 * Builds and runs the settings form for one method item of a component. It reads the method model
 * and its inspector item, loads the property fields defined for that item's kind, and creates a
 * Basic and an Advanced section whose rows hold a label, an editor control and a filler cell. Each
 * field's type and current value are found by reflection on the inspector item, and that type
 * picks the control: check box, number box, combo, list or text box. Control listeners write edits
 * back into the inspector item through reflection or setters, notify the method model, mark the
 * page dirty and sometimes refresh the editor. Renaming keeps the method name box, the user method
 * name box, the model key and the item's symbol in step, and the Selected combo and the Value
 * check box mirror each other.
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
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.util.Utils.ERegex;
import com.processorexpert.core.inspector.GroupFlags;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TBoolGrupItem;
import com.processorexpert.core.inspector.items.TBoolItem;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TCpuPrphFeatureCondGrupItem;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TOperSystCondGrupItem;
import com.processorexpert.core.inspector.items.TPrphItem;
import com.processorexpert.core.pe.PEtypes.TSelection;
import com.processorexpert.runtime.classes.TStringList;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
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
 * Form page for a single method feature; the composite and mthdItem fields must be set by
 * createFormContent before any helper that adds controls runs.
 */
public class MethodDetailsPage extends AFeatureFormPage
{
	/**
	 * Method model being edited, taken from the page input in createFormContent; renames, the
	 * public flag and the new/dirty state go through it.
	 */
	private Method methodModel;
	/**
	 * Inspector item behind methodModel, cached once per form build; reflective reads and writes
	 * of field values target this object.
	 */
	private TInspItem mthdItem;
	/**
	 * Client composite of the section being built; the add helpers place controls in whichever
	 * section it points to, so it switches from the basic client to the advanced client partway
	 * through creation.
	 */
	private Composite composite = null;
	private Text methodNameText;
	/**
	 * Package-visible user method name box, captured by the text box listener the first time that
	 * field is edited; until then it is null and the method name listener skips mirroring into it.
	 */
	Text userMethodNameText;
	/**
	 * Raised by fileChanged for method, parameter, hint and typedef events and cleared by Refresh;
	 * read through isPageNeedsRefresh.
	 */
	private boolean pageNeedsRefresh = false;
	/**
	 * Combo for the Selected field; together with checkValue below it forms a pair whose listeners
	 * update each other.
	 */
	private Combo comboSelected = null;
	private Button checkValue = null; 
	/**
	 * Label of the method name row, kept so the field loop can attach the method_name tooltip to
	 * it.
	 */
	private Control formTextSymbol;
	

	/**
	 * Opens under the settings focus title of the component editor; the form content is built
	 * later in createFormContent.
	 */
	public MethodDetailsPage(final ComponentEditor componentEditor, final IFeatureBase featureBase, final int editorType) 
	{
		super(componentEditor, editorType, featureBase, AComponentEditor.EFocusOn.SETTINGS.getTitle());
	}

	@Override
	protected void createFormContent(final IManagedForm managedForm) 
	{
		super.createFormContent(managedForm);
		IFeatureEditorInput featureEditorInput = this.getEditor().getPageInput();

		// The page input must carry a Method; any other feature type fails this cast.
		this.methodModel = (Method) featureEditorInput.getFeatureBase();

		this.mthdItem = this.methodModel.getTObject();

		// A fresh map is built on each form creation, so property lists from an earlier build do
		// not carry over.
		this.propertiesMap = new HashMap<LevelType, ArrayList<XMLPropertyField>>();
		
		// Chooses which field list of the component's property file describes this item: the name
		// of the first matching inspector subtype, or TMthdItem when none of the four checks
		// match. For instance a TIncludeItem gets the TIncludeItem list.
		String fieldListName ="TMthdItem";
		TInspItem inspItem = this.methodModel.getTObject();
		if (inspItem instanceof TCpuCondGrupItem)
			fieldListName = "TCpuCondGrupItem";
		else
		if (inspItem instanceof TCpuPrphFeatureCondGrupItem)
			fieldListName = "TCpuPrphFeatureCondGrupItem";
		else
		if (inspItem instanceof TIncludeItem)
			fieldListName = "TIncludeItem";
		else
		if (inspItem instanceof TOperSystCondGrupItem)
			fieldListName = "TOperSystCondGrupItem";

		// Fills propertiesMap by level; both section builds below read their fields from it.
		this.createPropertiesMap(this.getComponent().getPropFile().getFieldList(fieldListName));
		
		// One column only, so the Basic and Advanced sections stack vertically.
		ColumnLayout layout = new ColumnLayout();
		layout.topMargin = 0;
		layout.bottomMargin = 5;
		layout.leftMargin = 10;
		layout.rightMargin = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		layout.maxNumColumns = 1;
		layout.minNumColumns = 1;
		this.form.getBody().setLayout(layout);

		// Basic must be built before Advanced: it creates the method name row, and each call
		// leaves this.composite pointing at its own client.
		this.createMethodsProperties(LevelType.BASIC, this.propertiesMap);

		this.createMethodsProperties(LevelType.ADVANCED, this.propertiesMap);
		// A new method starts dirty so it can be saved at once; an existing clean page gets
		// setDirty(false), which also clears the new flag; an existing dirty page keeps its state.
		if (this.methodModel.isNew() || !this.isDirty())
		{
			this.setDirty(this.methodModel.isNew());
		}
	}
	
	/**
	 * Builds one expandable section for the given level and adds a row per property field. Each
	 * field's type and current value come from reflection on mthdItem, tried as a method, then a
	 * field, then an F_FIELD, and the first hit decides the reflection type used for later writes.
	 */
	private void createMethodsProperties(LevelType level, Map<LevelType, ArrayList<XMLPropertyField>> properties)
	{
		Section section = this.toolkit.createSection(this.form.getBody(), ExpandableComposite.TWISTIE | ExpandableComposite.TITLE_BAR | Section.DESCRIPTION);
		section.setActiveToggleColor(this.toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(this.toolkit.getColors().getColor(IFormColors.SEPARATOR));
		section.setExpanded(true);
		this.toolkit.createCompositeSeparator(section);
		section.setDescription("Fill out information of method's settings");
		String title = null;
		if (level == LevelType.BASIC) 
		{
			// The basic client becomes the current composite before createBasicProperties and the
			// row loop add to it.
			primaryComposite = this.toolkit.createComposite(section);	
			this.composite = primaryComposite;			
			// Three empty labels fill the first row of the three-column grid set further down, so
			// real rows start on a fresh line.
			this.toolkit.createLabel(this.composite, "", SWT.NONE);
			this.toolkit.createLabel(this.composite, "", SWT.NONE);
			this.toolkit.createLabel(this.composite, "", SWT.NONE);
			this.createBasicProperties(level, properties, this.composite);
			title = "Basic Settings";
		} 
		else 
		{
			// The advanced section starts collapsed and has no method name row.
			section.setExpanded(false);
			advancedComposite = this.toolkit.createComposite(section);	
			this.composite = advancedComposite;						
			this.toolkit.createLabel(this.composite, "", SWT.NONE);
			this.toolkit.createLabel(this.composite, "", SWT.NONE);
			this.toolkit.createLabel(this.composite, "", SWT.NONE);
			title = "Advanced Settings";
		}
		section.setText(title);
		section.setClient(this.composite);
		// Each row uses three cells: label, control and filler; helpers that create a one-cell
		// control add an empty label to keep the grid aligned.
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 3;
		this.composite.setLayout(layout);

		section.addExpansionListener(new ExpansionAdapter() 
		{
			public void expansionStateChanged(final ExpansionEvent e) 
			{
				// Reflow so the form's size follows the section's new height.
				form.reflow(true);
			}
		});
		ReflectionType reflectionType = null;
		Class<?> classType = null;
		for (XMLPropertyField xmlPropertyField : properties.get(level)) 
		{
			if (level == LevelType.BASIC) 
			{
				// In the basic level the method name row already exists, so its entry only
				// supplies tooltips, and symbol gets no row of its own.
				if (xmlPropertyField.getName().toLowerCase().equals(
				"method_name")) 
				{
					GUIFactory.createHtmlTooltip(this.formTextSymbol,
							xmlPropertyField
									.getTooltip());
					GUIFactory
							.createHtmlTooltip(this.methodNameText,
									xmlPropertyField
											.getTooltip());
					continue;
				} 
				else if (xmlPropertyField.getName().toLowerCase().equals(
				"symbol"))
				{
					continue;
				}

			}
			// mthdscope and mode are shown only for interface components.
			if (xmlPropertyField.getName().toLowerCase().equals("mthdscope")
			|| xmlPropertyField.getName().toLowerCase().equals("mode"))
				if (this.getComponent().getComponentType() != Component.INTERFACE_COMPONENT)
				{
					continue;
				}
			// Reset per field so a lookup miss never reuses the previous field's type.
			reflectionType = null;
			classType = null;	
			// Result array layout: index 0 is the Class of the value, index 1 the current value.
			// Example: when the method lookup returns null the field lookup runs next, and if it
			// succeeds reflectionType becomes FIELD.
			Object[] classTypeValueArray = ReflectionFactory
			.findClassTypeAndValueByReflection(xmlPropertyField,
					ReflectionType.METHOD, this.mthdItem);
			if (classTypeValueArray == null) 
			{
				classTypeValueArray = ReflectionFactory
						.findClassTypeAndValueByReflection(
								xmlPropertyField, ReflectionType.FIELD,
								this.mthdItem);
				if (classTypeValueArray == null) 
				{
					classTypeValueArray = ReflectionFactory
							.findClassTypeAndValueByReflection(
									xmlPropertyField,
									ReflectionType.F_FIELD,
									this.mthdItem);
					classType = classTypeValueArray != null ? (Class) classTypeValueArray[0]
							: null;
							reflectionType = classTypeValueArray != null ? ReflectionType.F_FIELD
									: null;
				} 
				else 
				{
					classType = (Class) classTypeValueArray[0];
					reflectionType = ReflectionType.FIELD;
				}
			} 
			else 
			{
				classType = (Class) classTypeValueArray[0];
				reflectionType = ReflectionType.METHOD;
			}
			// Fields found by none of the three lookups get no row.
			if (classTypeValueArray != null) 
			{
				// A GroupFlags annotation turns the value into a bit mask shown as several check
				// boxes instead of one control.
				Annotation annotation = ReflectionFactory.getGroupFlagAnnotation(
						xmlPropertyField, reflectionType, this.mthdItem);
				if (annotation != null)
				{
					this.displayMaskFields(annotation, reflectionType,
							xmlPropertyField.getName(),
							(Integer) classTypeValueArray[1],
							xmlPropertyField.getTooltip());
					continue;
				}
				// typespecname and itemname get no row here; the item name is set through the
				// rename path.
				if (xmlPropertyField.getName().toLowerCase().equals("typespecname")
				|| xmlPropertyField.getName().toLowerCase().equals("itemname"))
				{
					continue;
				}
				Image labelImage;
				// Icon by value type: one shared icon for every enum, a per-class icon from
				// IMG.IMAGE_MAP when present, and the generic type icon otherwise or when the
				// class is unknown.
				if (classType != null) 
				{
					if (classType.isEnum()) 
					{
						labelImage = IMG.IMAGE_MAP.get(Enum.class);
					} 
					else 
					{
						labelImage = (Image) IMG.IMAGE_MAP.get(classType) == null ? Activator
								.getDefault().getImage("type")
								: IMG.IMAGE_MAP.get(classType);
					}
				} 
				else
				{
					labelImage = Activator.getDefault().getImage("type");
				}

				// Label cell of the row; createWidget then adds the control and its filler cell.
				GUIFactory.createFormText(
						this.toolkit, this.composite,
						xmlPropertyField.getName(),
						xmlPropertyField.getTooltip(),
						labelImage);
				createWidget(xmlPropertyField, classTypeValueArray,
						reflectionType, level);
			}
		}
		this.addWidgetSeparator(this.composite, 3, 10);
		Utils.setTabOrder(this.composite, FormText.class);
		Utils.setFocusOnFirstEditableControl(this.composite);
	}
	
	/**
	 * Renders a GroupFlags value as one check box per mask constant: it instantiates the
	 * annotation's base class, takes each declared field whose name matches the annotation's
	 * pattern, parses that field's value as the int mask and hands it, with the current value, to
	 * addCheckBoxMask.
	 */
	private void displayMaskFields(Annotation annotation, ReflectionType reflectionType, String fieldName, int value, String tooltip) 
	{
		Composite widget = GUIFactory.createWidget(this.composite, 2, 3);
		// Inserts a space after the first PE, so a name such as PEFlags is shown as PE Flags.
		GUIFactory.createFormText(toolkit, widget, fieldName.replaceFirst("PE", "PE "), 
				tooltip, Activator.getDefault().getImage("itemLevel"));
		Composite parent = GUIFactory.createComposite(widget, SWT.NONE, 2);
		GroupFlags groupFlag = (GroupFlags)annotation;
		try {
			// one check box per mask constant of the flag's base class
			Object dummy = Class.forName(groupFlag.baseClass()).newInstance();
			Field[] fields = dummy.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; ++i) {
				if (fields[i].getName().matches(groupFlag.value())) 
				{
					String mask = fields[i].get(dummy).toString();
					// Label from the constant name: a lowercase run followed by uppercase letters
					// or underscores keeps only the latter, then _MASK is dropped and the first
					// letter raised; for instance fooBAR_MASK gives BAR_MASK, then BAR.
					String name = fields[i].getName().replaceAll("([a-z]+)(([A-Z]|_)+)", "$2").replaceAll("_MASK", "");
					StringBuilder b = new StringBuilder(name);
				    b.replace(0, 1, b.substring(0,1).toUpperCase()); 
				    name = b.toString();
					addCheckBoxMask(parent, this.mthdItem, reflectionType, name, fieldName, Integer.parseInt(mask), value, tooltip);
				}
			}
		} catch (IllegalAccessException iae) {
			// Reflection failures are printed and end the loop; check boxes already added stay on
			// the form.
			iae.printStackTrace();
		} catch (InstantiationException ie) {
			ie.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}	
	}
	/**
	 * Picks a control from the value's Class at index 0. The order of checks matters: the enum
	 * test runs before the returntype name test, and the TInspItem test before the string tests. A
	 * type matched by none of the branches gets no control.
	 */
	private void createWidget(final XMLPropertyField field, 
			final Object[] classTypeValueArray, ReflectionType reflectionType, 
			LevelType level)
	{
		final Class<?> classType = (Class<?>) classTypeValueArray[0];
		if (classType == Boolean.TYPE)
		{
			this.addCheckBox(reflectionType, field.getName(), ((Boolean) classTypeValueArray[1]).booleanValue(),
					field.getTooltip());
		}
		else if ((classType == Integer.TYPE) || (classType == Long.TYPE) 
				|| (classType == Float.TYPE)
				|| (classType == Double.TYPE) || (classType == Short.TYPE)) 
		{
			// Every numeric primitive is handed over as a double; a null value shows as 0.0.
			double value = 0.0D;
			if (classTypeValueArray[1] != null) 
			{
				value = ((Number) classTypeValueArray[1]).doubleValue();
			}

			super.addNumberBox(this.composite, this.mthdItem, reflectionType, 
					field.getName(), value, classType, field.getTooltip());
			// Filler cell after the number box.
			GUIFactory.createLabel(this.composite);
		} 
		else if (classType.isEnum()) 
		{
			// Enum values are matched by toString, and null becomes an empty string so no entry is
			// preselected.
			String enumValue = classTypeValueArray[1] != null ? classTypeValueArray[1].toString() : "";
			this.addListBox(field.getName(), Arrays.asList(classType.getEnumConstants()), enumValue,
							classType, reflectionType, field.getTooltip());
		} 
		else if (field.getName().toLowerCase().equals("returntype"))
		{
			String enumValue = classTypeValueArray[1] != null ? classTypeValueArray[1].toString() : "";			
			// The empty list is replaced inside addListBox by the type names from fillTypeList.
			this.addListBox(field.getName(), new ArrayList<Object>(), enumValue,
							classType, reflectionType, field.getTooltip());
		} 
		else if (TInspItem.class.isAssignableFrom(classType)) 
		{
			TInspItem curVal = (TInspItem) classTypeValueArray[1];
			List<TInspItem> currentProps = new ArrayList<TInspItem>();
			// EnableItem offers group and plain boolean properties from anywhere in the
			// component's property tree, Prph offers peripheral items, and any other item field
			// gets a plain list of boolean properties.
			if (field.getName().equals("EnableItem"))
			{
				List<Class<?>> classes = new ArrayList<Class<?>>();
				classes.add(TBoolGrupItem.class);
				classes.add(TBoolItem.class);
				currentProps = MethodDetailsPage.getCurrentProps(this.getComponent(),classes);
				this.addListBoxOfProperties(field.getName(), currentProps, curVal, classType, reflectionType, field.getTooltip());
	
			}
			else
				if (field.getName().equals("Prph"))
				{
					List<Class<?>> classes = new ArrayList<Class<?>>();
					classes.add(TPrphItem.class);
					currentProps = MethodDetailsPage.getCurrentProps(this.getComponent(),classes);
					this.addListBoxOfProperties(field.getName(), currentProps, curVal, classType, reflectionType, field.getTooltip());
		
				}
				else
				{
					currentProps = this.getCurrentProps();
					this.addPlainListBox(field.getName(), currentProps, curVal, classType, field.getTooltip());
				}
		}		
		else if ((classType == StringBuffer.class) || (classType == String.class) || (classType == TStringList.class)) 
		{
			this.addTextBox(reflectionType, field.getName(), classTypeValueArray[1], classType,
					field.getTooltip());
		} 
	}
	
	/**
	 * Creates a text box for a string-like field and wires it to write back by reflection. A
	 * pending validation marker for the setter set plus field takes precedence over the stored
	 * value, so rejected input is shown again when the form is rebuilt.
	 */
	private void addTextBox(ReflectionType reflectionType, final String field, 
			Object curValue, final Class<?> classType, String tooltip)
	{
		String errorValue = this.validationProvider.getMarkerValue(this.methodModel,
				new StringBuilder("set").append(field).toString());
		if (errorValue == null) 
		{
			// TStringList content is shown as its text plus two newlines, and a null list shows
			// just the two newlines; other null values show as empty text.
			if (classType == TStringList.class)
			{
				if (curValue != null){
					curValue = ((TStringList) curValue).getTextStr();
				}
				curValue = curValue == null ? "\n\n" : curValue + ("\n\n");
			} 
			else 
			{
				curValue = curValue == null ? "" : curValue;
			}
		} 
		else 
		{
			curValue = errorValue;
		}
		final Text textbox;
		// Hint and ReturnHint always get a multi-line box created with this.formEnabled; other
		// fields are multi-line only when their type is TStringList, and single-line boxes add a
		// filler cell.
		if (!field.equals("Hint") && !field.equalsIgnoreCase("ReturnHint")) 
		{
			if (classType == TStringList.class)
			{
				this.composite.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");
				textbox = GUIFactory.createText(this.composite,
						GUIFactory.getControlGridData(CDE.UI_MULTI_TEXT),
						SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, curValue.toString(), tooltip);
			} else 
			{
				textbox = GUIFactory.createText(this.composite, curValue.toString(), tooltip);
				GUIFactory.createLabel(this.composite);
			}
			if (field.equalsIgnoreCase("ReturnHint")) 
			{
				// Registered among the updatable controls so Refresh can revisit it.
				this.getUpdatableControls().put("ReturnHint", textbox);
			}
		} 
		else 
		{
			this.composite.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");
			textbox = GUIFactory.createText(this.composite,
					GUIFactory.getControlGridData(CDE.UI_MULTI_TEXT),
					SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, curValue.toString(), tooltip, this.formEnabled);
			if (field.equalsIgnoreCase("ReturnHint")) 
			{
				this.getUpdatableControls().put("ReturnHint", textbox);
			}
		}
		textbox.addModifyListener(new ModifyListener()
		{
			public void modifyText(final ModifyEvent event)
			{
				// Non-empty text for a TStringList field is wrapped in a new TStringList; empty
				// text stays a plain empty string.
				Object input = textbox.getText();
				if (!"".equals(input))
				{
					if (classType == TStringList.class)
					{
						input = new TStringList();
						((TStringList)input).setText(textbox
								.getText());
					}
				}
				// Setter reference set plus field on the method model, used as the key for
				// validation markers.
				ReflectionHelper reflection = new ReflectionHelper(methodModel,
						new StringBuilder("set").append(field).toString(),
						new Class[] { classType });
				// The user method name goes through rename validation instead of the reflective
				// write below, and the box is remembered so the method name field can mirror into
				// it.
				if (field.equalsIgnoreCase("usermethodname"))
				{
					userMethodNameText = textbox;
					MethodDetailsPage.this.validateUserMethodName(textbox, reflection);
				}
				else
				{
					// Other fields accept any text: validation only updates the decoration, and
					// the value is then written to mthdItem by reflection.
					validationProvider.modifyInputText(reflection,
						ERegex.ANYTHING, textbox.getText(),
								GUIFactory.createControlDecoration(textbox));
						
					ReflectionFactory.setTextField(MethodDetailsPage.this.mthdItem, field, input,
							reflectionType, classType);
				}
				// Every edit notifies the model, whether or not validation passed.
				MethodDetailsPage.this.methodModel.modify();
			}
		});
		this.setControlEnabledWithInspectorUICheck(textbox,field);
	}
	
	/**
	 * Validates a new user method name and, if it is valid, renames the method everywhere. Checks
	 * run in order: name used by another method in the component, blank text, then the KEY
	 * pattern; the first failure decorates the box and records a marker under the reflection key.
	 * A valid name equal to the current method name changes nothing, so existing markers stay.
	 */
	void validateUserMethodName(final Text text, final ReflectionHelper reflection)
	{
		String input = text.getText();

		// Methods are keyed by name in the component's METHODS children, so a hit on another
		// Method means a duplicate, while a hit on this method itself is allowed.
		Method temp = (Method) this.getComponent().getChildren().get(
				EModelType.METHODS).get(input);
		if ((temp != null) && (!temp.equals(this.methodModel))) 
		{
			GUIFactory.decorate(text, 
					"Symbol is already being used in the Component.", true);
			validationProvider.createMarker("Symbol is already being used in the Component.",
					reflection, input);
		} 
		else 
		{
			if ("".equals(text.getText().trim())) 
			{
				GUIFactory.decorate(text,"Input can not be empty.", 
							true);
				validationProvider.createMarker("Input can not be empty.",
						reflection, input);
			}
			else
			{
				if (!text.getText().matches(ERegex.KEY.match))
				{
					GUIFactory.decorate(text,ERegex.KEY.msg, true);
					validationProvider.createMarker(ERegex.KEY.msg,
							reflection, input);		
					
				}
				else
				{
					if (!this.methodModel.getMethodName().equals(text.getText()))
					{
						
						// Rename order: model name, item name, model key, and for items that are
						// not TGrupPrev also the user method name.
						this.methodModel.setName(text.getText());
						this.methodModel.getTObject().setItemName(text.getText());
						this.methodModel.renameKey(text.getText());
						if (!(this.mthdItem instanceof TGrupPrev))
						{
							((TMthdItem)this.mthdItem).setUserMethodName(text.getText());
						}
						// Mirrors the name into the other of the two name boxes; setText there
						// runs that box's own modify listener in turn.
						if (text == this.methodNameText) 
						{
							if (!(this.mthdItem instanceof TGrupPrev)) 
							{
								this.userMethodNameText.setText(text.getText());
							}
						} 
						else 
						{
							this.methodNameText.setText(text.getText());
						}
						// The error decoration and marker are cleared only after a successful
						// rename, and the editor is then refreshed.
						GUIFactory.decorate(text,ERegex.KEY.msg, false);
						validationProvider.removeMarker(reflection);
						this.editor.refresh();
					}
				}
			}
		}
	}
	
	/**
	 * Adds a check box that writes a boolean field by reflection. publicmethod also updates the
	 * model's public flag, and value also drives the Selected combo and field: checked selects
	 * index 3 and TSelection.selYES, unchecked selects index 1 and selNO.
	 */
	private void addCheckBox(ReflectionType reflectionType, final String fieldName, 
			boolean oldVal, String tooltip)
	{
		final Button check = GUIFactory.createButton(this.composite, GUIFactory.TXT_GD, SWT.CHECK, "", tooltip);
		check.setSelection(oldVal);
		final String finalFieldName = fieldName;
		check.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent e) 
			{
				if (check.getSelection()) 
				{
					check.setSelection(true);
					ReflectionFactory.setBooleanField(MethodDetailsPage.this.mthdItem, finalFieldName, true,
							reflectionType);
					if (finalFieldName.toLowerCase().equals("publicmethod")) 
					{
						MethodDetailsPage.this.methodModel.setPublic(true);
					} 
					else if (finalFieldName.toLowerCase().equals("value"))
					{
						MethodDetailsPage.this.comboSelected.select(3);
						ReflectionFactory.setTextField(MethodDetailsPage.this.mthdItem, "Selected", TSelection.selYES,
								ReflectionType.METHOD, TSelection.class);
					}
					MethodDetailsPage.this.setDirty(true);
				} 
				else 
				{
					check.setSelection(false);
					if (finalFieldName.toLowerCase().equals("publicmethod")) 
					{
						MethodDetailsPage.this.methodModel.setPublic(false);
					} 
					else if (finalFieldName.toLowerCase().equals("value")) 
					{
						MethodDetailsPage.this.comboSelected.select(1);
						ReflectionFactory.setTextField(MethodDetailsPage.this.mthdItem, "Selected", TSelection.selNO,
								ReflectionType.METHOD, TSelection.class);
					}
					// On uncheck the boolean is written after the linked updates, on check before
					// them; either way the page becomes dirty and the model is notified.
					ReflectionFactory.setBooleanField(MethodDetailsPage.this.mthdItem, finalFieldName, false,
							reflectionType);
					MethodDetailsPage.this.setDirty(true);
				}
				MethodDetailsPage.this.methodModel.modify();
			}
		});
		// Remembered so the Selected combo's listener can update this box.
		if (finalFieldName.toLowerCase().equals("value"))
		{
			this.checkValue = check;
		}
		// Filler cell completing the three-cell row.
		this.toolkit.createLabel(this.composite, "", SWT.NONE);
		this.setControlEnabledWithInspectorUICheck(check,fieldName);
	}

	/**
	 * Shows the given inspector items by symbol and, on selection, calls set plus field with the
	 * declared type on mthdItem by reflection. Preselection is by symbol equality, so an initial
	 * item with a null symbol selects nothing.
	 */
	private void addPlainListBox(final String field, final List<?> values, final TInspItem initialValue, 
			final Class<?> type, String tooltip)
	{
		final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(this.composite, 0xA0C);

		GridData data = new GridData();
		// Height of ten list items; the width comes from GUIFactory.getStringWidth.
		data.heightHint = (10 * list.getItemHeight());
		data.widthHint = GUIFactory.getStringWidth(25, list);
		list.setLayoutData(data);
		
		list.setToolTipText(tooltip);
		
		this.setControlEnabledWithInspectorUICheck(list,field);
		
		for (int i = 0; i < values.size(); ++i) 
		{
			TInspItem temp = (TInspItem) values.get(i);

			list.add(temp.getSymbol());
			if ((initialValue != null) &&
					(initialValue.getSymbol() != null) && 
					(temp.getSymbol().equals(initialValue.getSymbol()))) 
			{
				list.select(i);
			}
		}
		list.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(final SelectionEvent event) 
			{
				int sel = list.getSelectionIndex();
				// With nothing selected the index is -1 and nothing is written.
				if (sel >= 0) 
				{
					try {
						TInspItem temp = (TInspItem) values.get(sel);
						java.lang.reflect.Method setter = mthdItem.getClass().getMethod(new StringBuilder("set")
								.append(field).toString(), new Class[] { type });
						setter.invoke(mthdItem, temp);
					} catch (Exception e) 
					{
						// A missing setter or failed invoke is only printed, yet the page still
						// becomes dirty.
						e.printStackTrace();
					}
					MethodDetailsPage.this.setDirty(true);
				}
			}
		});
		this.toolkit.createLabel(this.composite, "", SWT.NONE);
	}

	
	/**
	 * Collects the TObjects of every TBoolGrupItem or TBoolItem property in the component, walking
	 * top-level properties and their nested groups depth-first, parent before children.
	 */
	public List<TInspItem> getCurrentProps()
	{
		List<TInspItem> foundProps = new ArrayList<TInspItem>();
		Iterator<IFeatureBase> itr = this.getComponent().getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator();
		while (itr.hasNext()) 
		{
			Property co = (Property)itr.next();
			if ((TBoolGrupItem.class.isAssignableFrom(co.getTObject().getClass())) ||
					(TBoolItem.class.isAssignableFrom(co.getTObject().getClass())))
			{
				foundProps.add(co.getTObject());
			}
			getChildrenProps(foundProps, co);
		}
		return foundProps;
	}
	
	/**
	 * Same walk as getCurrentProps, but with a class list given by the caller. The break adds an
	 * item once even when several classes match it: with TBoolGrupItem and TBoolItem listed, a
	 * TBoolGrupItem property is added on the first match and the second class is not tested.
	 */
	public static List<TInspItem> getCurrentProps(Component comp,List<Class<?>> classes)
	{
		List<TInspItem> foundProps = new ArrayList<TInspItem>();
		Iterator<IFeatureBase> itr = comp.getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator();
		
		while (itr.hasNext()) 
		{
			Property co = (Property)itr.next();
			for (Class<?> clas: classes)
			{
				if (clas.isAssignableFrom(co.getTObject().getClass())) 
				{
					foundProps.add(co.getTObject());
					break;
				}
			}
			getChildrenProps(foundProps, co,classes);
		}
		return foundProps;
	}
	
	/**
	 * Recurses only into group properties with children; a leaf or an empty group returns at once.
	 */
	private void getChildrenProps(List<TInspItem> al, Property prop)
	{
		if ((!prop.isGroup()) || (prop.getChildren().isEmpty())) 
		{
			return;
		}
		Iterator<IFeatureBase> it = prop.getChildren().values().iterator();
		while (it.hasNext()) 
		{
			Property co = (Property)it.next();
			if ((TBoolGrupItem.class.isAssignableFrom(co.getTObject().getClass())) ||
					(TBoolItem.class.isAssignableFrom(co.getTObject().getClass())))
			{
				al.add(co.getTObject());
			}
			getChildrenProps(al, co);
		}
	}
	
	/**
	 * Static counterpart over ItemizableFeature nodes, used by the class-list walk.
	 */
	private static void getChildrenProps(List<TInspItem> al, ItemizableFeature prop,List<Class<?>> classes)
	{
		if ((!prop.isGroup()) || (prop.getChildren().isEmpty())) 
		{
			return;
		}
		Iterator<IFeatureBase> it = prop.getChildren().values().iterator();
		while (it.hasNext()) 
		{
			ItemizableFeature co = (ItemizableFeature)it.next();
			for (Class<?> clas: classes)
			{
				if (clas.isAssignableFrom(co.getTObject().getClass())) 
				{
					al.add(co.getTObject());
					break;
				}
			}
			getChildrenProps(al, co,classes);
		}
	}
	
	/**
	 * Like the class-list walk, but collects property names instead of items; the given property
	 * itself is not tested, only its descendants.
	 */
	public static void getChildrenPropNames(List<String> al, Property prop,List<Class<?>> classes)
	{
		if ((!prop.isGroup()) || (prop.getChildren().isEmpty())) 
		{
			return;
		}
		Iterator<IFeatureBase> it = prop.getChildren().values().iterator();
		while (it.hasNext()) 
		{
			Property co = (Property)it.next();
			for (Class<?> clas: classes)
			{
				if (clas.isAssignableFrom(co.getTObject().getClass())) 
				{
					al.add(co.getName());
					break;
				}
			}
			getChildrenPropNames(al, co,classes);
		}
	}

	/**
	 * Read-only combo for an enum field or for returntype. Enum entries are shown shortened: a
	 * lowercase run followed by uppercase letters or underscores keeps the latter, and underscores
	 * become spaces, so selYES shows as YES. The listener maps the shown text back to the first
	 * constant with the same shortened form.
	 */
	private void addListBox(final String field, List<?> values, final String initialValue, 
			final Class<?> type, final ReflectionType reflectionType, String tooltip) 
	{
		final Combo combo = GUIFactory.createCombo(this.composite, SWT.READ_ONLY, tooltip);
		
		this.setControlEnabledWithInspectorUICheck(combo,field);
		if (!field.toLowerCase().equals("returntype"))
		{
			for (int i = 0; i < values.size(); ++i) 
			{
				combo.add(((Object) values.get(i)).toString().replaceAll("([a-z]+)(([A-Z]|_)+)", "$2").replaceAll("_", " "));
				// Preselection compares the raw constant text, not the shortened label.
				if (values.get(i).toString().equals(initialValue)) 
				{
					combo.select(i);
				}
				// For Selected, the Value boolean is rewritten from the current selection after
				// each added entry. Before the match the index is -1 and no case applies, so the
				// last write reflects the preselected index: 0 or 1 gives false, 2 or 3 gives
				// true.
				if (field.toLowerCase().equals("selected")) 
				{
					switch (combo.getSelectionIndex()) 
					{
					case 0:
					case 1:
						ReflectionFactory.setBooleanField(this.mthdItem, "Value", false, reflectionType);
						break;
					case 2:
					case 3:
						ReflectionFactory.setBooleanField(this.mthdItem, "Value", true, reflectionType);
					}
				}
			}
		}
		else
		{
			// Return type choices come from fillTypeList, which also preselects ignoring case; the
			// loop below then selects an exact match, if there is one.
			values = fillTypeList(combo, this.methodModel.getReturnType(),true);
			// Registered so Refresh can refill it when the types change.
			this.getUpdatableControls().put("returntype", (Control)combo);
			if (values != null) 
			{
				for (int i = 0; i < values.size(); ++i) 
				{
					if (values.get(i).toString().equals(initialValue)) 
					{
						combo.select(i);
					}
				}
			}
		}
		combo.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent event)
			{
				if (field.toLowerCase().equals("returntype"))
				{
					 // The combo shows a user type's name, but the model stores its symbol: when
					 // the chosen text matches a type definition's name, that symbol replaces it
					 // before the write.
					 MethodDetailsPage.this.methodModel.setReturnType(combo.getText());
					 Collection<IFeatureBase> typesDefinition = MethodDetailsPage.this.getComponent().getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values();
						for (IFeatureBase userType : typesDefinition)
						{				
							if (userType.getName().equals(combo.getText()))
							{
								MethodDetailsPage.this.methodModel.setReturnType(userType.getSymbol());
								break;
							}
						}
					 ReflectionFactory.setTextField(MethodDetailsPage.this.mthdItem, field, MethodDetailsPage.this.methodModel.getReturnType(),
						 reflectionType, type);
					 MethodDetailsPage.this.methodModel.modify();
					 MethodDetailsPage.this.editor.refresh();
				}
				else
				{
					// The type must be an enum here; the first constant whose shortened label
					// equals the combo text is written.
					List<?> list = Arrays.asList(type.getEnumConstants());
					for (int i = 0; i < list.size(); ++i)
					{
						if (list.get(i).toString().replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
								.replaceAll("_", " ").equals(combo.getText())) {
							ReflectionFactory.setTextField(MethodDetailsPage.this.mthdItem, field,
									list.get(i), reflectionType, type);
							break;
						}
					}
					if (field.toLowerCase().equals("selected"))
					{
						// Keeps the Value check box and field in step using the same split as at
						// creation: 0 and 1 clear it, 2 and 3 set it.
						switch (combo.getSelectionIndex()) 
						{
						case 0:
						case 1:
							MethodDetailsPage.this.checkValue.setSelection(false);
							ReflectionFactory.setBooleanField(MethodDetailsPage.this.mthdItem, "Value", false,
								reflectionType);
							break;
						case 2:
						case 3:
							MethodDetailsPage.this.checkValue.setSelection(true);
							ReflectionFactory.setBooleanField(MethodDetailsPage.this.mthdItem, "Value", true,
								reflectionType);
						}
					}
				}
				MethodDetailsPage.this.setDirty(true);
			}
		});
		if (field.toLowerCase().equals("selected")) 
		{
			this.comboSelected = combo;
		}
		this.toolkit.createLabel(this.composite, "", SWT.NONE);
	}
	
	private void addListBoxOfProperties(final String field, final List<TInspItem> values, final TInspItem initialValue, 
			final Class<?> type, final ReflectionType reflectionType, String tooltip) 
	{
		final Combo combo = GUIFactory.createCombo(this.composite, SWT.READ_ONLY, tooltip);
		this.setControlEnabledWithInspectorUICheck(combo,field);
		combo.add("<none>");
		for (int i = 0; i < values.size(); ++i) 
		{
			TInspItem item = values.get(i);
			String value = item.getSymbol();

			combo.add(value);
			if (item.equals(initialValue)) 
			{
				combo.select(i + 1);
			}
		}
		if (combo.getSelectionIndex() < 0) 
		{
			combo.select(0);
		}
		combo.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(final SelectionEvent event) 
			{
				TInspItem selectedItem = null;
				if (!combo.getText().equals("<none>")) 
				{
					selectedItem = values.get(combo.getSelectionIndex() - 1);
				}
				ReflectionFactory.setTextField(MethodDetailsPage.this.mthdItem, field, selectedItem, reflectionType, type);
				MethodDetailsPage.this.setDirty(true);
			}
		});
		this.toolkit.createLabel(this.composite, "", SWT.NONE);
	}
	
	/**
	 * Refills typeCombo with the built-in types from Component.TYPES_MAP, then Void when addVoid
	 * is set, then the names of the component's type definitions, and selects the entry equal to
	 * selectedType ignoring case. Returns the list in combo order so callers can map indexes to
	 * names.
	 */
	private List<String> fillTypeList(final Combo typeCombo, final String selectedType, boolean addVoid) 
	{
		List<String> values = new LinkedList<String>();
		Iterator<String> typesIterator = Component.TYPES_MAP.values().iterator();
		String returnType;
		while (typesIterator.hasNext()) 
		{
			returnType = typesIterator.next();
			values.add(returnType);
		}
		if (addVoid) {
			values.add("Void");
		}

		Collection<IFeatureBase> typesDefinition = this.getComponent().getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values();
		for (IFeatureBase userType : typesDefinition) 
		{
			values.add(userType.getName());
		}
		// Old entries are removed first, so repeated calls from Refresh do not duplicate them.
		typeCombo.removeAll();
		for (int i = 0; i < values.size(); ++i) 
		{
			typeCombo.add(((Object) values.get(i)).toString());
			if (values.get(i).toString().equalsIgnoreCase(selectedType)) 
			{
				typeCombo.select(i);
			} 
			else if (typeCombo.getData() != null) 
			{
				for (IFeatureBase userType : typesDefinition) 
				{
					if ((values.get(i).toString().equalsIgnoreCase(userType.getName())) && 
						(selectedType.equalsIgnoreCase(userType.getName())))
					{
						typeCombo.select(i);
						break;
					}
				}
			}
		}
		return values;
	}
	
	/**
	 * Builds the Method Name row that leads the basic section: label, text box and, unless the
	 * method is Init or DeInit, a modify listener that renames the method. Validation markers for
	 * this box are keyed by the model's renameKey setter.
	 */
	private void createBasicProperties(LevelType level, 
			Map<LevelType, ArrayList<XMLPropertyField>> properties, Composite exp) 
	{			
		Composite widget  = GUIFactory.createWidget(exp, 2, 3);
		this.formTextSymbol = GUIFactory.createFormText(this.toolkit, widget,
				"Method Name", Activator.getDefault().getImage("name"));
		ReflectionHelper reflection = new ReflectionHelper(this.methodModel,
				"renameKey", new Class[] { String.class });
		
		// The shown value comes from validationProvider, which is given the item's symbol.
		String value = this.validationProvider.getMarkerValue(reflection, this.mthdItem.getSymbol());
		
		this.methodNameText = GUIFactory.createText(widget, value,
				this.methodModel.getHint(), this.formEnabled);
		// Init and DeInit names are fixed: the box is read-only and gets no listener.
		if ((this.methodModel.getSymbol().equals("Init"))
				|| (this.methodModel.getSymbol().equals("DeInit")))
		{
		 methodNameText.setEditable(false);
		}
		else
		{
			this.methodNameText.addModifyListener(new ModifyListener() 
			{
				public void modifyText(final ModifyEvent e) 
				{
					String input = methodNameText.getText();
					String result = null;
					MethodDetailsPage.this.setDirty(true);
					// The symbol is written before validation, so it follows every edit even when
					// the text is rejected.
					methodModel.getTObject().setSymbol(input);
					// A null result means the name is valid; the marker is then cleared and the
					// same rename steps as in validateUserMethodName run.
					if((result = validationProvider.validateKey(methodModel,methodNameText)) == null)
					{
						validationProvider.removeMarker(reflection);
						methodModel.setName(input);
						
						methodModel.getTObject().setItemName(input);
						methodModel.renameKey(input);
						
						if(!(mthdItem instanceof TGrupPrev))
						{
							((TMthdItem)mthdItem).setUserMethodName(input);
						}
						// Mirrors into the user method name box only when it has been captured and
						// the item is not a TGrupPrev.
						if ((e.getSource() == methodNameText) && (!(mthdItem instanceof TGrupPrev)) && (userMethodNameText != null)) 
						{
							userMethodNameText.setText(input);
						}
						editor.refresh();
					} 
					else 
					{
						validationProvider.createMarker(result, reflection, input);
					}
				}
			});
			validationProvider.setInputTextValue(this.methodNameText,reflection);
		}	
	}
	
	public void setPageNeedsRefresh(boolean pageNeedsRefresh) {
		this.pageNeedsRefresh = pageNeedsRefresh;
	}

	public boolean isPageNeedsRefresh() {
		return this.pageNeedsRefresh;
	}

	/**
	 * Reloads each registered control whose data is a ReflectionDataHolder and skips the rest,
	 * clearing the refresh flag first. Type combos are refilled from fillTypeList and the current
	 * type is written back through reflection; other controls read their value by reflection, and
	 * only Text controls display it.
	 */
	public void Refresh() 
	{
		this.setPageNeedsRefresh(false);
		Iterator<Control> it = this.getUpdatableControls().values().iterator();
		while (it.hasNext()) 
		{
			Control control = it.next();
			
			Object data = control.getData();
			ReflectionDataHolder dataHolder = null;
			Object value = null;
			if ((data == null) || (!(data instanceof ReflectionDataHolder)))
				continue;
			dataHolder = (ReflectionDataHolder) data;
			if (dataHolder.getDestiny() instanceof TMthdItem) 
			{
				// Case-insensitive match on the associated field name.
				if (dataHolder.getPExFieldAssociated().matches("(?i)returntype")) 
				{
					fillTypeList((Combo)control, this.methodModel.getReturnType(),true);
					value = this.methodModel.getReturnType();
					ReflectionUtilities.setValueByReflection(dataHolder, value);
				} 
				else 
				{
					value = "";
					value = ReflectionUtilities.getValueByReflection(dataHolder);
					if (control instanceof Text){
						((Text) control).setText(value.toString());
					}
				}
			} 
			else if (dataHolder.getDestiny() instanceof Parameter) 
			{
				// Parameter controls work on the parameter's TObject; the type combo omits Void
				// because addVoid is false.
				Parameter parameter = (Parameter) dataHolder.getDestiny();
				if (dataHolder.getPExFieldAssociated()
						.matches("(?i)type")) {
					fillTypeList((Combo) control, parameter.getType(), false);
					value = parameter.getType();

					ReflectionUtilities.setValueByReflection(parameter
							.getTObject(),
							dataHolder.getPExFieldAssociated(), value,
							dataHolder.getReflectionType(),
							dataHolder.getClassType());
				} 
				else 
				{
					value = "";
					value = ReflectionUtilities.getValueByReflection(
							parameter.getTObject(),
							dataHolder.getPExFieldAssociated(),
							dataHolder.getReflectionType(), dataHolder
									.getClassType());
					if (control instanceof Text) {
						((Text) control).setText(value.toString());
					}
				}
			}
		}
	}

	/**
	 * Raises the refresh flag for method, hint, parameter and typedef controller events and
	 * ignores other objects; it returns true in every case.
	 */
	@Override
	public boolean fileChanged(Object o) 
	{
		if ((o != null) && (o instanceof TControllerEvent)) 
		{
			TControllerEvent event = (TControllerEvent) o;
			switch (event.itemType) {
			case InterfaceSuperController.METHOD:
			case InterfaceSuperController.METHOD_HINT:
			case InterfaceSuperController.COMP_TYPEDEF:
			case InterfaceSuperController.PARAM_HINT:
			case InterfaceSuperController.PARAMETER:
			case InterfaceSuperController.RETURN_HINT:
				this.setPageNeedsRefresh(true);
				break;
			default:
				break;
			}
		}
		return true;
	}
	
	/**
	 * Same effect as setPageNeedsRefresh.
	 */
	@Override
	public void setNeedsRefresh(boolean refreshFlag)
	{
		this.pageNeedsRefresh = refreshFlag;
	}
	
	/**
	 * Clearing dirty also clears the method's new flag; setting it leaves that flag alone.
	 */
	@Override
	public void setDirty(final boolean dirtyFlag)
	{
		super.setDirty(dirtyFlag);
		if (!dirtyFlag)
		{
			this.methodModel.setNew(false);
		}
	}
	
	/**
	 * Detaches every registered listener object before the superclass disposes the page.
	 */
	@Override
	public void dispose() 
	{
		for (Object o : this.getListeners()) 
		{
			this.removeListenerObject(o);
		}
		super.dispose();
	}	
}
