/*
 * Builds and drives the editor form for a single property of a component: a type combo, name and
 * symbol boxes, and one widget per field that the component's XML field list defines for the
 * chosen type. Each field is found on the underlying inspector item by reflection, as a getter, a
 * public field or an F-prefixed field, and its Java type picks the widget, whose listeners write
 * edits straight back into the item and mark the page dirty. Choosing another type disposes the
 * field widgets, builds a fresh item of that type in the old item's place and rebuilds the form.
 * Controls registered as updatable are reloaded from the item by refresh, which runs after
 * fileChanged flags a property, hint or type change. The order is fixed: createFormContent
 * resolves the item and its type index before displayProperties reads them, and only the first
 * pass shows the existing item while later passes replace it.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceXMLProcessor;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.core.util.BeanwReader;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.core.util.OSDetect;
import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.ReflectionFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.Properties;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.elnerix.processorexpert.cde.ui.wizards.EnumGroupEditorWizard;
import com.elnerix.processorexpert.cde.ui.wizards.ImportComponentPage;
import com.elnerix.processorexpert.cde.ui.wizards.cpufamily.EditCPUFamilyWizard;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizard;
import com.elnerix.processorexpert.cde.ui.wizards.inheritanceProperty.InheritancePropertyWizard;
import com.processorexpert.core.inspector.GroupFlags;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.TTypeSpec;
import com.processorexpert.core.inspector.items.TBoolGrupItem;
import com.processorexpert.core.inspector.items.TBoolItem;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TDateItem;
import com.processorexpert.core.inspector.items.TEnumItem;
import com.processorexpert.core.inspector.items.TEnumSpec;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TInhrItem;
import com.processorexpert.core.inspector.items.TInhrLinkItem;
import com.processorexpert.core.inspector.items.TIntgEnumItem;
import com.processorexpert.core.inspector.items.TIntgItem;
import com.processorexpert.core.inspector.items.TListItem;
import com.processorexpert.core.inspector.items.TListItemFromFile;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.core.inspector.items.TPrphItem;
import com.processorexpert.core.inspector.items.TTimeItem;
import com.processorexpert.core.pe.Config;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.ui.dialogs.ShellProvider;
import com.processorexpert.utils.NonNull;

import java.io.File;
import java.io.FileFilter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;

/**
 * Form page used to show Property details.
 *
 */
public class PropertyDetailsPage extends AFeatureFormPage {

	/**
	 * Holds the reference to the {@code Property} for which this page was
	 * generated.
	 */
	private ItemizableFeature property;

	/**
	 * Holds the reference to the {@link org.eclipse.swt.widgets.Text
	 * Text} widget used to display the name of the property.
	 */
	private Text txtItemName;

	/**
	 * Holds the reference to the {@link org.eclipse.swt.widgets.Text
	 * Text} widget used to display the symbol of the property.
	 */
	private Text txtSymbol;

	/**
	 * List of the available interfaces
	 */
	private String[] interfaces = null;

	/**
	 * Map of all fields that can be updated and editor was refresh
	 */
	private HashMap<String, Control> updatableControls = new HashMap<String, Control>();

	/**
	 * Value combo created by displayTypeSpecName next to the type-spec combo; it lists the entries
	 * of the selected type spec and its selection index is written into the item. Listeners and
	 * refresh read this field at event time, so it must be assigned before any selection can fire.
	 */
	private Combo defaultValueCombo;

	/**
	 * Interface chosen for the inheritance item, taken from the field value and updated by combo
	 * selections. The Edit button reads it when clicked; an empty value makes Edit offer the
	 * inheritance wizard instead of opening an existing interface.
	 */
	private String interfaceName = "";

	/**
	 * Position of the item's class in the XML property list, -1 when the class is not listed and 0
	 * for a property that has no item yet. displayProperties may replace it with a position in its
	 * own filtered combo.
	 */
	private int comboLastIndex = -1;

	/**
	 * Section, basic or advanced, that the next field widget is added to; it is set for each XML
	 * field before the matching add or display helper runs, and every helper reads it.
	 */
	private Composite currentComp = null;

	/**
	 * True only until the first displayFieldsForProperty call: that pass edits the existing item,
	 * while every later pass, caused by a type change, creates a new item.
	 */
	private boolean firstTimeLoading = true;

	/**
	 * Label of the Item Name row, kept so the XML tooltip can be attached once the field list is
	 * read.
	 */
	private Control formTextItemName;

	/**
	 * Read-only Text that shows the Text field of a TBoolItem. It gets no writing listener; it
	 * only mirrors the text chosen in the value combo.
	 */
	private Text textValue;

	/**
	 * Symbol of the item at the time the interface row was built; the Edit button uses it to find
	 * the property again and passes it to the inheritance wizard.
	 */
	private String inheritedPropertySymbol;

	/**
	 * Set once a type-spec-name field has been shown, so that a later Value field is skipped
	 * because the value combo already covers it; this only works when the XML list puts the
	 * type-spec field before the Value field. A type change resets it.
	 */
	private boolean containsTypeSpecNameField = false;

	/**
	 * Label of the Symbol row, kept for the tooltip attached later.
	 */
	private Control formTextSymbol;

	/**
	 * Class constructor that calls the super constructor.
	 */
	public PropertyDetailsPage(ComponentEditor componentEditor,
			IFeatureBase featureBase, int editorType) {
		// The page title is the title of the SETTINGS focus entry of the component editor.
		super(componentEditor, editorType, featureBase,
				AComponentEditor.EFocusOn.SETTINGS.getTitle());
	}

	/**
	 * Resolves the edited property, works out which XML type it has, builds the two sections and
	 * fills them. The type index must be known before createFormFields, because displayProperties
	 * selects its combo entry from comboLastIndex.
	 */
	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		// Layout of the form body
		form.getBody().setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL));

		// Reference to the Component associated with this Editor
		IFeatureEditorInput featureEditorInput = getEditor()
				.getPageInput();

		// Every other method reads and replaces the inspector item through this field, so it is
		// set before any widget is built.
		property = (ItemizableFeature) featureEditorInput.getFeatureBase();

		// A property with symbol DeviceName is shown read-only: each widget created after this
		// takes formEnabled as its enabled state.
		if (property.getSymbol().equals("DeviceName")) {
			formEnabled = false;
		}

		// Finds the position of the item's simple class name in the XML property list. With a list
		// TBoolItem, TEnumItem, TIntgItem and a TEnumItem item the loop stops with i at 1; with no
		// matching name found stays false and the index becomes -1.
		if (property.getTObject() != null) {
			String name = ((Object) property.getTObject()).getClass()
					.getSimpleName();

			List<XMLPropertyField> propertyFields = getComponent()
					.getPropFile().getPropertyList();

			int i = 0;
			boolean found = false;
			for (XMLPropertyField field : propertyFields) {
				if (field.getName().equals(name)) {
					found = true;
					break;
				}
				i++;
			}

			// Defensive check if it is not found
			comboLastIndex = found ? i : -1;
		} else {
			// Default selection index for empty property
			comboLastIndex = 0;
		}

		XMLPropertyField selectedPropertyField = null;

		// An unlisted type gets a warning label, a disabled form and a component that refuses to
		// save; selectedPropertyField stays null, so no type-specific fields are built below.
		if (comboLastIndex < 0) {
			Label warning = toolkit
					.createLabel(
							managedForm.getForm().getBody(),
							"INFORMATION: The property type is not supported with current CDE license, so this property is read-only and component can't be saved!");
			warning.setForeground(RED);
			setFormEnabled(false);
			getComponent().setComponentSavable(false);
		} else {
			selectedPropertyField = getComponent().getPropFile().getPropertyList()
					.get(comboLastIndex);
		}

		// Both sections must exist before createFormFields, because each field helper adds its row
		// to primaryComposite or advancedComposite.
		primaryComposite = GUIFactory.createSection(toolkit, managedForm,
				"Basic Settings", "", true);
		advancedComposite = GUIFactory.createSection(toolkit, managedForm,
				"Advanced Settings", "", true);

		createFormFields(selectedPropertyField);

		// Reflow the page once the form initialization has finished
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if ((managedForm != null)
						&& (managedForm.getForm() != null)
						&& !managedForm.getForm().isDisposed()) {
					managedForm.reflow(true);
				}
			}
		});
	}

	/**
	 * Builds the type combo, then the name and symbol rows, then the rows of the chosen type; the
	 * type pass attaches tooltips to the name and symbol widgets, so they must already exist. A
	 * new property ends dirty; a clean existing one is set clean again, which through setDirty
	 * also clears its new flag; a dirty page stays dirty.
	 */
	private void createFormFields(XMLPropertyField prop) {
		displayProperties();

		createFixedFields();

		if (prop != null) {
			displayFieldsForProperty(prop);
		}

		if (property.isNew() || !isDirty()) {
			setDirty(property.isNew());
		}
	}

	/**
	 * Creates the Item Name and Symbol rows, which every property type has, and wires their edits
	 * into both the feature and its inspector item.
	 */
	private void createFixedFields() {
		Composite widget = GUIFactory.createWidget(primaryComposite);
		formTextItemName = GUIFactory.createFormText(toolkit, widget, "Item Name",
				Activator.getDefault().getImage("name"));

		txtItemName = GUIFactory.createText(widget, property.getName(),
				property.getHint(), formEnabled);

		// The name is committed when the box loses focus, not per keystroke, and only when it
		// differs from the stored name; it is copied into the feature and the item, then the
		// navigator is refreshed so the tree shows it.
		FocusAdapter nameListener = new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent event) {
				if (!property.getName().equals(txtItemName.getText())) {
					property.setName(txtItemName.getText());
					property.getTObject().setItemName(txtItemName.getText());
					setDirty(true);
					editor.getComponentNavigator().refresh();
				}
			}
		};

		txtItemName.addFocusListener(nameListener);

		widget = GUIFactory.createWidget(primaryComposite);
		formTextSymbol =GUIFactory.createFormText(toolkit, widget, "Symbol",
				Activator.getDefault().getImage("symbolProperties"));

		// Helper bound to renameKey(String) that identifies the symbol field to the validation
		// provider when markers are created, removed or read.
		final ReflectionHelper reflection = new ReflectionHelper(property,
				"renameKey", new Class[] { String.class });

		// The initial text comes from the validation provider, given this helper and the item's
		// current symbol.
		String value = validationProvider.getMarkerValue(reflection, property
				.getTObject().getSymbol());
		txtSymbol = GUIFactory.createText(widget, value, property.getHint(), formEnabled);

		txtSymbol.addModifyListener(new ModifyListener() {

			// Holds the message of the latest validateKey call, null when the symbol was accepted.
			String result = null;

			@Override
			public void modifyText(ModifyEvent e) {
				// The symbol reaches the item on every keystroke, even an invalid one. The key of
				// the feature is renamed and the navigator refreshed only when validateKey returns
				// null; otherwise a marker records the message with the rejected text.
				property.getTObject().setSymbol(txtSymbol.getText());

				setDirty(true);

				if ((result = validationProvider.validateKey(property,
						txtSymbol)) == null) {
					validationProvider.removeMarker(reflection);

					property.renameKey(txtSymbol.getText());

					editor.getComponentNavigator().refresh();
				} else {
					validationProvider.createMarker(result, reflection,
							txtSymbol.getText());
				}
			}
		});

		validationProvider.setInputTextValue(txtSymbol, reflection);
	}

	/**
	 * Builds one row per XML field of the given type. Each field is looked up on the item as
	 * get<Name>(), then public field <Name>, then public field F<Name>; the first hit sets
	 * reflectionType and the value type, and the type picks the widget. m and f live across
	 * iterations, but each successful lookup sets reflectionType, which tells the readers below
	 * which of the two is current.
	 */
	private void displayFieldsForProperty(XMLPropertyField prop) {
		Method m = null;
		Field f = null;
		ReflectionType reflectionType = ReflectionType.METHOD;
		Class<?> type = null;

		ArrayList<XMLPropertyField> xmlPropertyFields = getComponent()
				.getPropFile().getFieldList(prop.getName());
		TInspItem newProp;

		// On the first pass the existing item is shown unchanged, so opening a property never
		// alters it.
		if (firstTimeLoading) {
			newProp = property.getTObject();
			firstTimeLoading = false;
		} else {
			// A new item of the selected class is created against the component's property list,
			// initialised, and given the current name and symbol so the rename survives the type
			// change.
			newProp = ClassRegistration.createNewInspItemClass(prop.getName(),
					getComponent().getPropertyList());
			newProp.initBWnewItem();
			newProp.setItemName(property.getName().toString());
			newProp.setSymbol(property.getSymbol());

			// When both the old and new item are groups, the new one takes over the old child
			// list, so children are not lost.
			if (property.isGroup() && (newProp instanceof TGrupPrev)) {

				TGrupPrev newGroup = (TGrupPrev) newProp;
				TGrupPrev prevGroup = (TGrupPrev) property.getTObject();

				newGroup.FChilds = prevGroup.FChilds;
			}

			// The new item goes to the exact index of the old one in its parent's list, top-level
			// properties in the component list and group members in the parent's FChilds, so the
			// property order stays the same.
			if (property.getParent() != null) {
				if (property.getParent() instanceof Properties) {
					TPropList pl = (TPropList) property.getParent()
							.getTObject();

					int index = pl.getItemIndex(property.getTObject());

					getComponent().getPropertyList().remove(
							property.getTObject());

					getComponent().getPropertyList().insertItem(index, newProp);
				} else if (property.getParent() instanceof Property
						|| property.getParent() instanceof GeneralGroup) {
					TGrupPrev parentInspItem = (TGrupPrev) property.getParent()
							.getTObject();

					int index = parentInspItem.FChilds.getItemIndex(property
							.getTObject());
					parentInspItem.FChilds.remove(property.getTObject());
					parentInspItem.FChilds.insertItem(index, newProp);
				}
			}

			// The feature points to the new item before the group flag is worked out, because the
			// checks below read it through the feature.
			property.setTObject(newProp);

			// Group-capable items count as groups, except TEvntItem, which never does.
			if ((newProp instanceof TGrupPrev)
					&& !(newProp instanceof TEvntItem)) {
				property.setGroup(true);
				// A CPU-conditional group gets a fixed hint text as soon as it is created.
				if (property.getTObject() instanceof TCpuCondGrupItem) {
					TCpuCondGrupItem cpuGroup = (TCpuCondGrupItem) property
							.getTObject();
					cpuGroup.setHint("Settings supported for Acme XXX derivatives only");
				}
			} else {
				property.setGroup(false);
			}
		}

		for (XMLPropertyField xmlPropertyField : xmlPropertyFields) {

			boolean isGroupFlags = false;
			boolean found = false;
			// Lower-cased only for the name comparisons; reflection and labels use the name as
			// written in the XML.
			String name = xmlPropertyField.getName().toLowerCase();

			// Do not display index field for TEnumItem
			if (name.equals("index")) {
				if (((Object) property.getTObject()) instanceof TEnumItem) {			
					continue;
				}
			} else if (name.equals("itemname") || name.equals("symbol")) {

				if (name.equals("itemname")) {
					GUIFactory.createHtmlTooltip(formTextItemName,xmlPropertyField.getTooltip());
					GUIFactory.createHtmlTooltip(txtItemName,xmlPropertyField.getTooltip());

				} else {

					GUIFactory.createHtmlTooltip(formTextSymbol,xmlPropertyField.getTooltip());
					GUIFactory.createHtmlTooltip(txtSymbol,xmlPropertyField.getTooltip());
				}

				continue;
			}

			// The XML basic flag decides which section the row goes to.
			if (xmlPropertyField.isBasicField()) {
				currentComp = primaryComposite;
			} else {
				currentComp = advancedComposite;
			}
			// Any field whose name contains typespecname, except itemstypespecname, becomes the
			// combined type-spec and value row; itemstypespecname goes through reflection and is
			// handled by displayItemsTypeSpecName.
			if (name.contains("typespecname") && !name.equals("itemstypespecname")) {
				displayTypeSpecName(xmlPropertyField.getName());
				containsTypeSpecNameField = true;
				
				continue;
			} else if (name.equalsIgnoreCase("value") && containsTypeSpecNameField) {
				continue;
			}

			// look for a getter method first
			try {
				// getMethod finds public methods, inherited ones included. NoSuchMethodException
				// is expected and falls through to the field lookups; other failures are only
				// printed.
				m = ((Object) newProp).getClass().getMethod(
						"get" + xmlPropertyField.getName(), new Class[0]);

				if (m != null) {
					found = true;
					reflectionType = ReflectionType.METHOD;
					type = m.getReturnType();
					// A GroupFlags annotation turns the int member into a row of mask checkboxes;
					// isGroupFlags then stops the number box from being added for the same member.
					for (Annotation annotation : m.getDeclaredAnnotations()) {

						if (annotation instanceof GroupFlags) {
							isGroupFlags = true;
							Object oldVal = m.invoke(newProp);
							int intValue = ((Integer) oldVal).intValue();

							displayMaskFields(annotation, newProp,
									reflectionType, xmlPropertyField.getName(),
									intValue, xmlPropertyField.getTooltip());

							break;
						}
					}
				}

			} catch (NoSuchMethodException e) {

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!found) {
				try {
					// Second lookup: a public field named exactly like the XML entry.
					f = ((Object) newProp).getClass().getField(
							xmlPropertyField.getName());
					if (f != null) {
						reflectionType = ReflectionType.FIELD;
						type = f.getType();
						found = true;

						for (Annotation annotation : f.getDeclaredAnnotations()) {
							if (annotation instanceof GroupFlags) {
								isGroupFlags = true;
								Object oldVal = f.get(newProp);

								int intValue = ((Integer) oldVal).intValue();

								displayMaskFields(annotation, newProp,
										reflectionType,
										xmlPropertyField.getName(), intValue,
										xmlPropertyField.getTooltip());
								break;
							}
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			// then look for a public field with the "F" prefix
			if (!found) {
				try {
					// Third lookup: a public field with an F prefix; F_FIELD records which lookup
					// matched for the writers in ReflectionFactory.
					f = ((Object) newProp).getClass().getField(
							"F" + xmlPropertyField.getName());
					if (f != null) {
						reflectionType = ReflectionType.F_FIELD;
						type = f.getType();
						found = true;

						for (Annotation annotation : f.getDeclaredAnnotations()) {
							if (annotation instanceof GroupFlags) {
								isGroupFlags = true;
								Object oldVal = f.get(newProp);

								int intValue = ((Integer) oldVal).intValue();

								displayMaskFields(annotation, newProp,
										reflectionType,
										xmlPropertyField.getName(), intValue,
										xmlPropertyField.getTooltip());
								break;
							}
						}
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}

			// Unmatched fields get no row. The branches are tried in order, so itemstypespecname
			// wins over any type and the more specific item types come before the general
			// TInspItem branch.
			if (found) {

				if (name.equals("itemstypespecname")) {
					displayItemsTypeSpecName(xmlPropertyField.getName(), type);
				} else if (type == boolean.class) {
					// When the read fails the box starts unchecked; an InvocationTargetException
					// is swallowed silently.
					boolean value = false;

					try {

						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								Object oldVal = m.invoke(newProp);
								value = ((Boolean) oldVal).booleanValue();
							}
						} else {
							if (f != null) {
								Object oldVal = f.get(newProp);
								value = ((Boolean) oldVal).booleanValue();
							}
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
					}

					addCheckBox(newProp, reflectionType,
							xmlPropertyField.getName(), value,
							xmlPropertyField.getTooltip());

				} else if ((type == String.class) || (type == StringBuffer.class) || (type == TStringList.class)) {
					// String, StringBuffer and TStringList share the reading step: a TStringList
					// is kept as a list for the branches below, the others are turned into text,
					// and a null value gives an empty string.
					String value = "";

					TStringList oldTStringList = null;

					try {

						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								Object oldVal = m.invoke(newProp);
								if (oldVal != null) {
									if (type == TStringList.class) {
										oldTStringList = (TStringList) oldVal;
									} else {
										value = oldVal.toString();
									}
								}
							}
						} else {
							if (f != null) {
								Object oldVal = f.get(newProp);
								if (oldVal != null) {
									if (type == TStringList.class) {
										oldTStringList = (TStringList) oldVal;
									} else {
										value = oldVal.toString();
									}
								}
							}
						}

					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
					}
					// ItemsType becomes a combo of every XML property type, shown by its
					// PropertyType display name when the section map has one; the current value is
					// mapped the same way so it matches an entry. The array is sized from the
					// list, which has as many entries as fieldsNames.
					if (name.equalsIgnoreCase("itemstype")) {
						ArrayList<XMLPropertyField> propertyFields = getComponent()
								.getPropFile().getPropertyList();
						List<String> fieldsNames = new ArrayList<String>();
						Map<String, String> typesMap = BeanwReader
								.getSectionMap("PropertyType");
						for (XMLPropertyField propertyField : propertyFields) {
							if (typesMap.containsKey(propertyField.getName())) {
								fieldsNames.add(typesMap.get(propertyField
										.getName()));
							} else {
								fieldsNames.add(propertyField.getName());
							}
						}

						if (typesMap.containsKey(value)) {
							value = typesMap.get(value);
						}
						addComboBox(newProp, reflectionType,
								xmlPropertyField.getName(), value, type,
								xmlPropertyField.getTooltip(), fieldsNames
										.toArray(new String[propertyFields
												.size()]));
					} else if (name.equals("interfacename")) {

						// The combo lists every global and component interface, and shares its row
						// with an Edit button.
						interfaces = ModelConverter
								.getAllGlobalAndCompInterfaces(getComponent());
						interfaceName = value;

						Composite widget = GUIFactory.createWidget(currentComp);

						addComboBox(widget, newProp, reflectionType,
								xmlPropertyField.getName(), value, type,
								xmlPropertyField.getTooltip(), interfaces);

						Button editButton = GUIFactory.createButton(widget,
								"Edit");
						editButton.setEnabled(formEnabled);

						inheritedPropertySymbol = newProp.getSymbol();

						editButton.addSelectionListener(new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent event) {

								// With no interface chosen, the user may run the inheritance
								// wizard; when it inherits at least one component, the first one's
								// source name is used and intName becomes
								// <component>/<source>.int, otherwise the component editor is
								// reopened and nothing else happens.
								String intName = "";
								String name = interfaceName;

								if (name.isEmpty()) {
									int result = Utils
											.showMessage(
													SWT.ICON_QUESTION
															| SWT.YES | SWT.NO,
													new String[] {
															Messages.CDE_INFORMATION,
															"Interface is not chosen. "
																	+ "Do You want to choose and inherit component from Processor Expert?" });

									if (result == SWT.YES) {
										InheritanceWizard inheritanceWizard = new InheritanceWizard(
												getComponent(),
												inheritedPropertySymbol);
										if (inheritanceWizard.proceed) {
											WizardProvider.INSTANCE
													.openWizard(
															inheritanceWizard,
															false);
										}
										if (inheritanceWizard.getInhCompList()
												.getInheritedComponents()
												.size() != 0) {
											InheritedComponent inheritedComponent = inheritanceWizard
													.getInhCompList()
													.getInheritedComponents()
													.get(0);
											name = inheritedComponent
													.getSourceComponentName();
											intName = getComponent().getName()
													+ File.separator + name
													+ ".int";
										} else {
											ComponentEditorUtils
													.openComponentEditor(
															getComponent(),
															false);
											return;
										}
									} else {
										return;
									}
								} else {
									// With an interface named, its file is looked for as
									// Beans/<name>.int in the project; a missing file can be
									// imported from the user working directory, and declining
									// stops the action.
									intName = name + ".int";
									IFile file = getComponent()
											.getProject()
											.getFile(
													"Beans"
															+ File.separator
															+ intName);
									if (!file.exists()) {
										int result = Utils
												.showMessage(
														SWT.ICON_QUESTION
																| SWT.YES
																| SWT.NO,
														new String[] {
																Messages.CDE_INFORMATION,
																"Interface "
																		+ name
																		+ " doesn't exist in the project. Do you want to import it from Processor Expert?" });

										if (result == SWT.YES) {
											final String srcPath = Container
													.convertToLinuxPath(Config.UserWorkingDirectory
															.toString());
											final ImportComponentPage imp = new ImportComponentPage();
											imp.setProject(getComponent()
													.getProject());
											imp.setLicensed(Utils
													.isLicensed(srcPath + name));
											imp.importGlobalInterface("Beans"
													+ File.separator + intName,
													"Beans", name, srcPath);
										} else {
											return;
										}
									}
								}
								// The interface component name is the last segment of intName cut
								// at the first dot: MyComp/Timer.int gives Timer.
								String[] segments = Container
										.splitStringPath(intName);
								String[] remext = segments[segments.length - 1]
										.split("\\.");
								String compIntName = remext[0];
								Component intComponent = Container
										.getComponent(getComponent()
												.getProject(), compIntName);

								// An interface not yet known to the project is created as a new
								// component and initialised before its editor is opened.
								if (intComponent == null) {
									intComponent = new Component(
											getComponent().getProject(),
											intName, true,
											6,
											null, false, false);
									intComponent.initComponent();
								}
								// The local Property hides the page field: it is the property with
								// the stored symbol, reselected in the reopened component editor
								// before the interface editor opens.
								Properties ps = (Properties) getComponent()
										.getChildren().get(EModelType.PROPERTIES);
								Property property = (Property) ps
										.get(inheritedPropertySymbol);
								ComponentEditor componentEditor = ComponentEditorUtils
										.openComponentEditor(getComponent());
								EditorsManager.getInstance().selectionChanged(
										componentEditor, property);

								ComponentEditorUtils
										.openComponentEditor(intComponent,
												false);
							}
						});
					} else if (name.equals("itemsfile")) {

						// The combo lists the component's item definitions; a null or empty set
						// leaves items null, which adds no entries.
						Set<String> files = getComponent()
								.getItemDefinitionList();
						String[] items = null;

						if (files != null) {
							if (files.size() > 0) {
								items = files.toArray(new String[files.size()]);
							}
						}

						addComboBox(newProp, reflectionType,
								xmlPropertyField.getName(), value, type,
								xmlPropertyField.getTooltip(), items);
					} else if (type == TStringList.class
							&& (xmlPropertyField.getName().equals("CpuBeans")
									|| xmlPropertyField.getName().equals("CpuFamilies") || xmlPropertyField
									.getName().equals("CpuSubFamilies"))) {

						// Only the list named by the field is filled from the stored TStringList;
						// the two others stay empty but are still passed on.
						List<String> cpus = new ArrayList<String>();
						List<String> fams = new ArrayList<String>();
						List<String> subs = new ArrayList<String>();

						if (oldTStringList != null) {
							if (xmlPropertyField.getName().equals("CpuBeans")) {

								for (int i = 0; i < oldTStringList.getCount(); i++) {
									cpus.add(oldTStringList.get(i));
								}
							} else if (xmlPropertyField.getName().equals(
									"CpuFamilies")) {

								for (int i = 0; i < oldTStringList.getCount(); i++) {
									fams.add(oldTStringList.get(i));
								}
							} else if (xmlPropertyField.getName().equals(
									"CpuSubFamilies")) {

								for (int i = 0; i < oldTStringList.getCount(); i++) {
									subs.add(oldTStringList.get(i));
								}
							}
						}

						addReadOnlyListBox(xmlPropertyField.getName(), cpus,
								fams, subs, newProp,
								xmlPropertyField.getTooltip());

					} else if (type == TStringList.class) {
						// Other string lists are joined with a newline after each entry, so a list
						// of a and b shows as a, newline, b, newline.
						if (oldTStringList != null) {
							for (int i = 0; i < oldTStringList.getCount(); i++) {
								value += oldTStringList.get(i) + "\n";
							}
						} else {
							value = "";
						}

						addTextBox(newProp, reflectionType,
								xmlPropertyField.getName(), value, type,
								xmlPropertyField.getTooltip(),
								xmlPropertyField.getMask(),
								xmlPropertyField.getFormat());
					} else {
						addTextBox(newProp, reflectionType,
								xmlPropertyField.getName(), value, type,
								xmlPropertyField.getTooltip(),
								xmlPropertyField.getMask(),
								xmlPropertyField.getFormat());
					}

				} else if (type == int.class || type == long.class
						|| type == float.class || type == double.class
						|| type == short.class || type == BigInteger.class) {
					// Every numeric type, BigInteger included, is read through Number.doubleValue;
					// a missing or null value shows as 0.
					double value = 0d;
					Object oldVal = null;
					try {
						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								oldVal = m.invoke(newProp);
							}
						} else {
							if (f != null) {
								oldVal = f.get(newProp);
							}
						}
						if (oldVal != null) {
							Number val = (Number) oldVal;
							value = val.doubleValue();
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
					}
					// A GroupFlags member already has its mask checkboxes, so no number box is
					// added for it.
					if (!isGroupFlags) {
						addNumberBox(newProp, reflectionType,
								xmlPropertyField.getName(), value, type,
								xmlPropertyField.getTooltip());
					}
				} else if (TPrphItem.class.isAssignableFrom(type)
						|| name.equals("prph")) {

					TPrphItem curVal = null;

					try {
						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								Object oldVal = m.invoke(newProp);
								curVal = (TPrphItem) oldVal;
							}
						} else {
							if (f != null) {
								Object oldVal = f.get(newProp);
								curVal = (TPrphItem) oldVal;
							}
						}

						List<Class<?>> classes = new ArrayList<Class<?>>();
						classes.add(type);

						addListBoxOfProperties(xmlPropertyField.getName(),
								curVal, classes, type, reflectionType,
								xmlPropertyField.getTooltip());

					} catch (Exception e) {
						System.out
								.println("Error on type == TInspItem.class :"
										+ e.getMessage());
					}
				} else if (TIntgItem.class.isAssignableFrom(type)) {

					TIntgItem curVal = null;

					try {
						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								Object oldVal = m.invoke(newProp);
								curVal = (TIntgItem) oldVal;
							}
						} else {
							if (f != null) {
								Object oldVal = f.get(newProp);
								curVal = (TIntgItem) oldVal;
							}
						}

						List<Class<?>> classes = new ArrayList<Class<?>>();
						classes.add(type);

						addListBoxOfProperties(xmlPropertyField.getName(),
								curVal, classes, type, reflectionType,
								xmlPropertyField.getTooltip());

					} catch (Exception e) {
						System.out
								.println("Error on type == TInspItem.class :"
										+ e.getMessage());
					}
				} else if (TInspItem.class.isAssignableFrom(type)) {
					TInspItem curVal = null;

					try {
						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								Object oldVal = m.invoke(newProp);
								curVal = (TInspItem) oldVal;
							}
						} else {
							if (f != null) {
								Object oldVal = f.get(newProp);
								curVal = (TInspItem) oldVal;
							}
						}

						List<Class<?>> classes = new ArrayList<Class<?>>();
						// EnableItem may point to either a boolean group or a plain boolean item,
						// so both classes are offered; other members offer only their own class.
						if (xmlPropertyField.getName().equals("EnableItem")) {
							classes.add(TBoolGrupItem.class);
							classes.add(TBoolItem.class);
						} else {
							classes.add(type);
						}
						addListBoxOfProperties(xmlPropertyField.getName(),
								curVal, classes, type, reflectionType,
								xmlPropertyField.getTooltip());
					} catch (Exception e) {
						System.out
								.println("Error on type == TInspItem.class :"
										+ e.getMessage());
					}
				} else if (type != null && type.isEnum()) {
					String enumValue = "";
					try {
						if (reflectionType == ReflectionType.METHOD) {
							if (m != null) {
								Object oldVal = m.invoke(newProp);
								if (oldVal != null) {
									enumValue = oldVal.toString();
								}
							}
						} else {
							if (f != null) {
								Object oldVal = f.get(newProp);
								if (oldVal != null) {
									enumValue = oldVal.toString();
								}
							}
						}

						addListBox(xmlPropertyField.getName(),
								Arrays.asList(type.getEnumConstants()),
								enumValue, type, newProp, reflectionType,
								xmlPropertyField.getTooltip());

					} catch (Exception e) {
						System.out.println("Error:" + e.getMessage());
					}
				} else if (type == TObjectList.class) {
					addEnumGroupButton(reflectionType,
							xmlPropertyField.getName(), false,
							xmlPropertyField.getTooltip());
				} else {
					System.out.println("Found other type:" + type + " on var:"
							+ xmlPropertyField.getName());
				}

			}
		}

	}

	/**
	 * Collects the .item files under baseName, and under every subdirectory when recursive is set.
	 * Each path is cut from where the component's base folder name first appears in baseName, so
	 * baseName and the absolute file paths must share that prefix: with baseName /work/Comp/items
	 * and base folder Comp, /work/Comp/items/a.item gives Comp/items/a.item.
	 */
	public @NonNull List<String> getItemsFile(@NonNull String baseName,
			boolean recursive) {

		List<String> children = new ArrayList<String>();

		File dir = new File(baseName);

		// file filter accepts all files that end with .item
		FileFilter filter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isFile() && file.getName().endsWith(".item")) {
					return true;
				}
				return false;
			}
		};

		File[] files = dir.listFiles(filter);

		if (files != null) {
			for (File file : files) {
				String relativeName = file.getAbsolutePath().substring(
						baseName.indexOf(getComponent().getBaseFolderName()),
						file.getAbsolutePath().length());
				// Backslashes become the platform separator so the names compare the same on every
				// system.
				relativeName = relativeName.replace("\\", File.separator);
				children.add(relativeName);
			}
		}

		// directory filter accepts all directories
		FileFilter dirFilter = new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isDirectory();
			}
		};

		if (recursive) {
			File listDir[] = dir.listFiles(dirFilter);

			if (listDir != null) {
				for (int j = 0; j < listDir.length; j++) {
					String dirName = listDir[j].getPath();
					children.addAll(getItemsFile(dirName, recursive));
				}
			}
		}

		return children;
	}

	/**
	 * Writes a type-spec name into the item: first through a method declared on inspItemClass
	 * itself whose name matches set<fieldName> ignoring case, else through a public field matching
	 * F<fieldName> ignoring case, stored as a String or a new StringBuffer. Fields of any other
	 * type are left unchanged, and when nothing matches nothing is written. Exceptions from the
	 * call reach the caller, which may retry with a qualified name.
	 */
	private static void setTypeSpecNameValue(String fieldName,
			TInspItem inspItem, String value, Class<?> inspItemClass)
			throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Method[] inspItemMethods = inspItemClass.getDeclaredMethods();
		for (final Method method : inspItemMethods) {
			if (method.getName().equalsIgnoreCase("set" + fieldName)) {
				method.invoke(inspItem, value);
				return;
			}
		}
		Field[] inspItemFields = inspItemClass.getFields();
		for (final Field field : inspItemFields) {
			if (field.getName().equalsIgnoreCase("F" + fieldName)) {
				if (field.getType() == String.class) {
					field.set(inspItem, value);
				} else if (field.getType() == StringBuffer.class) {
					field.set(inspItem, new StringBuffer(value));
				}
				return;
			}
		}
	}

	/**
	 * Returns the last index whose entry equals typeYesNo ignoring case, or -1: entries A,
	 * typeYesNo, B give 1.
	 */
	private static int getTypeSpecYesNoIndex(Combo typeSpecNameCombo) {
		int typeYesNoIndex = -1;
		for (int i = 0; i < typeSpecNameCombo.getItemCount(); i++) {
			if (typeSpecNameCombo.getItem(i).equalsIgnoreCase("typeYesNo")) {
				typeYesNoIndex = i;
			}
		}
		return typeYesNoIndex;
	}

	/**
	 * Builds the items type-spec row. A selection writes the combo text as an F-prefixed field
	 * whatever lookup found the member; the combo is registered as updatable so refresh refills it
	 * from the item.
	 */
	public void displayItemsTypeSpecName(final String fieldName, final Class<?> classType) {
		final Composite widget = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, widget, fieldName, Activator
				.getDefault().getImage("specnameProperties"));
		final Combo itemsTypeSpecNameCombo = GUIFactory
				.createCombo(widget);

		// The item's own class is used only when it is exactly TListItem; every other item,
		// subclasses included, uses TInspItem.
		final Class<?> inspItemClass = (((Object) property.getTObject())
				.getClass() == TListItem.class) ? ((Object) property
				.getTObject()).getClass() : TInspItem.class;

		itemsTypeSpecNameCombo.setToolTipText(fieldName);
		fillItemsTypeSpecCombo(itemsTypeSpecNameCombo, fieldName, inspItemClass);
		itemsTypeSpecNameCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {						
					
				ReflectionFactory.setTextField(property.getTObject(), fieldName,
							itemsTypeSpecNameCombo.getText(),
							ReflectionType.F_FIELD, classType);				
				
				setDirty(true);
			}
		});
		if (isFieldUpdatable(fieldName)) {
			getUpdatableControls().put(fieldName, itemsTypeSpecNameCombo);
		}
	}

	/**
	 * Builds a four-column row: label, type-spec combo, Value label and value combo. The type-spec
	 * combo is filled first, then the value combo from its selection, and the default index is
	 * applied last, so the value combo always matches the chosen type spec.
	 */
	public void displayTypeSpecName(final String fieldName) {
		final Composite widget = GUIFactory.createWidget(currentComp, 4);
		GUIFactory.createFormText(toolkit, widget, fieldName, Activator
				.getDefault().getImage("specnameProperties"));
		final Combo typeSpecNameCombo = GUIFactory
				.createCombo(widget);
		typeSpecNameCombo.setToolTipText(fieldName);
		final Class<?> inspItemClass = (((Object) property.getTObject())
				.getClass() == TListItem.class) ? ((Object) property
				.getTObject()).getClass() : TInspItem.class;
		fillTypeSpecCombo(typeSpecNameCombo, fieldName, inspItemClass);
		typeSpecNameCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// The type is looked up by key first and then by display name, because the two can
				// differ.
				IFeatureBase child = getComponent().getChildren()
						.get(EModelType.PROPERTY_TYPES).get(typeSpecNameCombo.getText());
				if (child == null) {
					java.util.List<PropertyType> propertyTypes = ((PropertyTypes) getComponent()
							.getChildren().get(EModelType.PROPERTY_TYPES)).getPropertyTypes();

					for (PropertyType propertyType : propertyTypes) {
						if (propertyType.getName().equals(typeSpecNameCombo.getText())) {
							child = propertyType;
							break;
						}
					}
				}
				// A type that is not found changes nothing. When writing the name fails the error
				// is printed and the page is not marked dirty; otherwise the type spec is recorded
				// and the value combo refilled and reselected.
				if (child != null) {
					try {
						setTypeSpecNameValue(fieldName, property.getTObject(),
								typeSpecNameCombo.getText(), inspItemClass);
						property.setTypeSpec(child.getName());
						fillDefaultTypeSpecCombo(defaultValueCombo, typeSpecNameCombo);
						setDefaultIndex();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					typeSpecNameCombo.select(typeSpecNameCombo.getSelectionIndex());
					setDirty(true);
				}
			}
		});
		typeSpecNameCombo.setText(property.getTypeSpec());
		GUIFactory.createLabel(widget, "Value:");
		defaultValueCombo = GUIFactory.createCombo(widget);
		defaultValueCombo.setToolTipText(property.getTypeSpec() + " value");
		fillDefaultTypeSpecCombo(defaultValueCombo, typeSpecNameCombo);
		setDefaultIndex();

		defaultValueCombo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Each item class stores the value its own way: a boolean group keeps true for
				// entry 0, a TBoolItem keeps the index and updates the mirrored text box, and the
				// enum item classes keep the index.
				if (defaultValueCombo.getSelectionIndex() >= 0) {
					if (property.getTObject() instanceof TBoolGrupItem) {
						((TBoolGrupItem) property.getTObject())
								.setValue(defaultValueCombo.getSelectionIndex() == 0);
					} else if (property.getTObject() instanceof TBoolItem) {
						((TBoolItem) property.getTObject())
								.setIndex(defaultValueCombo.getSelectionIndex());
						if (textValue != null && !textValue.isDisposed()) {
							textValue.setText(defaultValueCombo.getText());
						}
					} else if (((Object) property.getTObject()) instanceof TEnumItem) {
						((TEnumItem) ((Object) property.getTObject()))
								.setIndex(defaultValueCombo.getSelectionIndex());
					} else if (((Object) property.getTObject()) instanceof TIntgEnumItem) {
						((TIntgEnumItem) ((Object) property.getTObject()))
								.setIndex(defaultValueCombo.getSelectionIndex());
					}
					setDirty(true);
				}
			}
		});
		typeSpecNameCombo.setEnabled(formEnabled);
		defaultValueCombo.setEnabled(formEnabled);
		if (isFieldUpdatable(fieldName)) {
			getUpdatableControls().put(fieldName, typeSpecNameCombo);
		}
	}

	/**
	 * Selects the value-combo entry that matches the item: a boolean group shows true as 0 and
	 * false as 1. The index-based items first have a negative index reset to 0 in the item itself,
	 * so a fresh TBoolItem with index -1 is stored and shown as entry 0.
	 */
	private void setDefaultIndex() {
		if (property.getTObject() instanceof TBoolGrupItem) {
			defaultValueCombo.select(((TBoolGrupItem) property
					.getTObject()).getValue() ? 0 : 1);
		} else if (property.getTObject() instanceof TBoolItem) {
			if (((TBoolItem) property.getTObject()).getIndex() < 0) {
				((TBoolItem) property.getTObject()).setIndex(0);
			}

			defaultValueCombo
					.select(((TBoolItem) property.getTObject())
							.getIndex());
		} else if (((Object) property.getTObject()) instanceof TEnumItem) {
			if (defaultValueCombo.getItemCount() >= 0) {
				if (((TEnumItem) ((Object) property.getTObject()))
						.getIndex() < 0) {
					((TEnumItem) ((Object) property
							.getTObject())).setIndex(0);
				}

				defaultValueCombo
						.select(((TEnumItem) ((Object) property
								.getTObject())).getIndex());
			}
		} else if (((Object) property.getTObject()) instanceof TIntgEnumItem) {
			if (defaultValueCombo.getItemCount() >= 0) {

				if (((TIntgEnumItem) ((Object) property.getTObject()))
						.getIndex() < 0) {
					((TIntgEnumItem) ((Object) property
							.getTObject())).setIndex(0);
				}

				defaultValueCombo
						.select(((TIntgEnumItem) ((Object) property
								.getTObject())).getIndex());
			}
		}
	}

	/**
	 * Fills the combo with the names of the component's property types and selects the one stored
	 * in the item's FItemsTypeSpecName. When none matches, the first entry is selected and written
	 * back into the item, so the item always names a type shown in the combo.
	 */
	private void fillItemsTypeSpecCombo(Combo typeSpecCombo, String fieldName,
			Class<?> inspItemClass) {
		String typeSpecName;
		TStringList typeSpecList = Container.getDefault()
				.getCdeContext(
						property.getComponent().getProjectName()).TypeSpecList;

		typeSpecCombo.removeAll();
		for (int i = 0; i < typeSpecList.count(); i++) {
			typeSpecName = typeSpecList.get(i);
			if (typeSpecName.contains("@") || typeSpecName.contains("\\")) {
				continue;
			}

		}
		java.util.List<PropertyType> propertyTypes = ((PropertyTypes) getComponent()
				.getChildren().get(EModelType.PROPERTY_TYPES)).getPropertyTypes();

		for (PropertyType propertyType : propertyTypes) {
			typeSpecCombo.add(propertyType.getName());
		}
		String value = "";
		// Only these three item classes carry an items type spec; for any other the value stays
		// empty and nothing matches.
		if (((Object) property.getTObject()) instanceof TListItem) {
			value = ((TListItem) ((Object) property.getTObject()))
					.FItemsTypeSpecName.toString();
		} else if (((Object) property.getTObject()) instanceof TListItemFromFile) {
			value = ((TListItemFromFile) ((Object) property.getTObject()))
					.FItemsTypeSpecName.toString();
		} else if (property.getTObject() instanceof TIncludeItem) {
			value = ((TIncludeItem) property.getTObject())
					.FItemsTypeSpecName.toString();
		}

		for (int i = 0; i < typeSpecCombo.getItemCount(); i++) {
			if (typeSpecCombo.getItem(i).equals(value)) {
				typeSpecCombo.select(i);
				break;
			}
		}

		if (typeSpecCombo.getSelectionIndex() < 0) {
			typeSpecCombo.select(0);
			String text = typeSpecCombo.getText();
			if (text != null) {
				if (((Object) property.getTObject()) instanceof TListItem) {
					((TListItem) ((Object) property.getTObject()))
							.setItemsTypeSpecName(text);
				} else if (((Object) property.getTObject()) instanceof TListItemFromFile) {
					((TListItemFromFile) ((Object) property.getTObject()))
							.setItemsTypeSpecName(text);
				} else if (property.getTObject() instanceof TIncludeItem) {
					((TIncludeItem) property.getTObject())
							.setItemsTypeSpecName(text);
				}
			}
		}
	}

	/**
	 * Fills the combo with the component's property types, sorted and without duplicates through
	 * the TreeSet, and selects the item's current type. A match is written to both the feature and
	 * the item; when writing fails it is retried with the component-qualified
	 * PE_CDE@<component>@<type> form. With no type stored, enum and list items default to the
	 * first entry and all others to typeYesNo if listed, else the first entry.
	 */
	private void fillTypeSpecCombo(Combo typeSpecCombo, String fieldName,
			Class<?> inspItemClass) {
		Set<String> comboValues = new TreeSet<String>();

		// Saved before removeAll clears the text, so the else branch at the end can restore it.
		String defaultValue = typeSpecCombo.getText();

		if (!typeSpecCombo.isDisposed()) {
			typeSpecCombo.removeAll();
		}

		java.util.List<PropertyType> propertyTypes = ((PropertyTypes) getComponent()
				.getChildren().get(EModelType.PROPERTY_TYPES)).getPropertyTypes();
		for (PropertyType propertyType : propertyTypes) {
			// Only the exact boolean classes are filtered; they can take only types with exactly
			// two values, so a three-value type is not offered.
			if (((Object) property.getTObject()).getClass()
					.equals(TBoolItem.class)
					|| ((Object) property.getTObject()).getClass().equals(
							TBoolGrupItem.class)) {
				if (propertyType.getEnumList().size() == 2) {
					comboValues.add(propertyType.getName());
				}
			} else {
				comboValues.add(propertyType.getName());
			}
		}

		for (String value : comboValues) {
			typeSpecCombo.add(value);
		}

		// The stored name may be a key; it is replaced by the display name of the matching type
		// when one is found.
		String typeSpecName = property.getTObject().getTypeSpecName();
		IFeatureBase iFeatureBase = getComponent().getChildren()
				.get(EModelType.PROPERTY_TYPES).get(typeSpecName);
		if (iFeatureBase != null) {
			typeSpecName = iFeatureBase.getName();
		}
		for (int i = 0; i < typeSpecCombo.getItemCount(); i++) {
			if (typeSpecCombo.getItem(i).equals(typeSpecName)) {
				typeSpecCombo.select(i);
				try {
					property.setTypeSpec(typeSpecName);
					setTypeSpecNameValue(fieldName, property.getTObject(),
							typeSpecName, inspItemClass);
				} catch (Exception e) {
					try {
						setTypeSpecNameValue(
								fieldName,
								property.getTObject(),
								"PE_CDE@" + getComponent().getName() + "@"
										+ property.getTypeSpec(),
								inspItemClass);
					} catch (Exception e1) {
					}
				}
				break;
			}
		}

		// A type spec recorded on the feature is shown as is; only when none is recorded and
		// nothing is selected is a default chosen and stored.
		if (property.getTypeSpec() != null) {
			typeSpecCombo.setText(property.getTypeSpec());
		} else if (typeSpecCombo.getSelectionIndex() < 0) {
			if ((((Object) property.getTObject()) instanceof TEnumItem)
					|| ((Object) property.getTObject()) instanceof TListItem) {
				typeSpecCombo.select(0);
			} else {
				int typeYesNoIndex = getTypeSpecYesNoIndex(typeSpecCombo);
				typeSpecCombo.select(typeYesNoIndex >= 0 ? typeYesNoIndex : 0);
			}
			try {
				property.setTypeSpec(typeSpecCombo.getText());
				setTypeSpecNameValue(fieldName, property.getTObject(),
						typeSpecCombo.getText(), inspItemClass);
			} catch (Exception e) {
				try {
					setTypeSpecNameValue(fieldName, property.getTObject(),
							"PE_CDE@" + getComponent().getName() + "@"
									+ typeSpecCombo.getText(), inspItemClass);
				} catch (IllegalArgumentException e1) {

					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
				}
			}
			property.setTypeSpec(typeSpecCombo.getText());
		} else {
			typeSpecCombo.setText(defaultValue);
		}
	}

	/**
	 * Refills the value combo for the selected type spec. An empty type-spec combo leaves it
	 * untouched, and a missing selection is forced to the first type. A type spec known to the
	 * project context lists its items; otherwise the values are the children of the matching
	 * component type.
	 */
	private void fillDefaultTypeSpecCombo(final Combo defaultValue,
			final Combo typeSpecNameCombo) {
		if (typeSpecNameCombo.getItemCount() == 0)
			return;

		if (typeSpecNameCombo.getSelectionIndex() < 0) {
			typeSpecNameCombo.select(0);
		}
		
		TTypeSpec typeSpec = Insp.get_TypeSpec(Container.getDefault().getCdeContext(
						this.property.getComponent().getProjectName()),
						typeSpecNameCombo.getItem(typeSpecNameCombo
								.getSelectionIndex()));

		// The old selection is kept by position, not by text. An index past the new list's end is
		// ignored by Combo.select, so moving from entry 2 to a two-value type leaves nothing
		// selected.
		int defaultValueComboIndex = defaultValue.getSelectionIndex();
		defaultValue.removeAll();

		if (typeSpec != null) {
			for (int i = 0; i < ((TEnumSpec) ((Object) typeSpec))
					.FItems.count(); i++) {
				defaultValue.add(((TEnumSpec) ((Object) typeSpec))
						.FItems.get(i));
			}
		} else {
			java.util.List<PropertyType> propertyTypes = ((PropertyTypes) getComponent()
					.getChildren().get(EModelType.PROPERTY_TYPES)).getPropertyTypes();
			for (PropertyType propertyType : propertyTypes) {
				if (propertyType.getName().equals(
						typeSpecNameCombo.getItem(typeSpecNameCombo
								.getSelectionIndex()))) {
					for (IFeatureBase propertyEnnumType : propertyType.getChildren().values()) {
						defaultValue.add(propertyEnnumType.getName());
					}
				}
			}
		}

		if (defaultValueComboIndex >= 0) {
			defaultValue.select(defaultValueComboIndex);
		} else {
			defaultValue.select(0);
		}

		// The mirrored TBoolItem text follows the value just selected.
		if (textValue != null && !textValue.isDisposed()) {
			textValue.setText(defaultValue.getText());
		}
	}

	/**
	 * Walks the component's top-level properties and their group children depth first, parents
	 * before children, and returns every item whose class is assignable to type. Every child found
	 * is cast to Property.
	 */
	public List<TInspItem> getCurrentProps(Class<?> type) {
		ArrayList<TInspItem> foundProps = new ArrayList<TInspItem>();
		// Returns a collection view of the values contained in map.

		java.util.Iterator<IFeatureBase> itr = this.getComponent().getChildren()
				.get(EModelType.PROPERTIES).getChildren().values().iterator();
		while (itr.hasNext()) {
			Property co = (Property) itr.next();
			if (type.isAssignableFrom(((Object) co.getTObject()).getClass())) {
				foundProps.add(co.getTObject());
			}

			getChildrenProps(foundProps, co, type);
		}
		return foundProps;
	}

	/**
	 * Same walk as the typed overload, but collects only boolean and boolean-group items.
	 */
	public List<TInspItem> getCurrentProps() {
		ArrayList<TInspItem> foundProps = new ArrayList<TInspItem>();
		// Returns a collection view of the values contained in map.

		java.util.Iterator<IFeatureBase> itr = this.getComponent().getChildren()
				.get(EModelType.PROPERTIES).getChildren().values().iterator();
		while (itr.hasNext()) {
			Property co = (Property) itr.next();
			if (TBoolGrupItem.class.isAssignableFrom(((Object) co
					.getTObject()).getClass())
					|| TBoolItem.class.isAssignableFrom(((Object) co
							.getTObject()).getClass())) {
				foundProps.add(co.getTObject());
			}

			getChildrenProps(foundProps, co);
		}

		return foundProps;
	}

	/**
	 * Descends only into groups that have children; leaves and empty groups end the recursion.
	 */
	@SuppressWarnings("unchecked")
	private void getChildrenProps(final List<TInspItem> al, Property prop,
			Class<?> type) {
		if (prop.isGroup() && !prop.getChildren().isEmpty()) {
			java.util.Iterator<IFeatureBase> it = prop.getChildren().values().iterator();

			while (it.hasNext()) {
				Property co = (Property) it.next();
				if (type.isAssignableFrom(((Object) co.getTObject())
						.getClass())) {
					al.add(co.getTObject());
				}
				getChildrenProps(al, co, type);
			}
		}
	}

	private void getChildrenProps(final List<TInspItem> al, Property prop) {

		if (prop.isGroup() && !prop.getChildren().isEmpty()) {
			java.util.Iterator<IFeatureBase> it = prop.getChildren().values().iterator();

			while (it.hasNext()) {
				Property co = (Property) it.next();
				if (TBoolGrupItem.class.isAssignableFrom(((Object) co
						.getTObject()).getClass())
						|| TBoolItem.class.isAssignableFrom(((Object) co
								.getTObject()).getClass())) {
					al.add(co.getTObject());
				}
				getChildrenProps(al, co);
			}
		}
	}

	/**
	 * Builds one checkbox per mask constant for an int member annotated with GroupFlags. The
	 * annotation's baseClass is loaded by name, and each declared field whose name matches the
	 * annotation's regex gives a checkbox whose mask is that field's value. A label such as
	 * peTIMER_ENABLE_MASK becomes TIMER_ENABLE_MASK, then TIMER_ENABLE, with its first letter
	 * upper-cased. It returns true on every path; a failure is printed and keeps the checkboxes
	 * already added.
	 */
	private boolean displayMaskFields(Annotation annotation,
			TInspItem newProp, ReflectionType reflectionType,
			String fieldName, int value, String tooltip) {
		Composite widget = GUIFactory.createWidget(currentComp);
		// Only the first PE is followed by a space: PEFlags is shown as PE Flags.
		GUIFactory.createFormText(toolkit, widget, fieldName.replaceFirst("PE",
				"PE "), tooltip, Activator.getDefault().getImage("itemLevel"));

		Composite composite = GUIFactory.createComposite(widget, SWT.NONE, 2);

		// First we need to realize what flags we have

		boolean isGroupFlags = false;

		GroupFlags groupFlags = (GroupFlags) annotation;

		{
			isGroupFlags = true;
			try {
				Class<?> dummy = Class.forName(groupFlags.baseClass());
				Field[] fields = dummy.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					if (fields[i].getName().matches(groupFlags.value())) {
						// The constants are static, so the object passed to get is not used; the
						// value must be a decimal integer for parseInt.
						String mask = fields[i].get(dummy).toString();
						String name = fields[i]
								.getName()
								.replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
								.replaceAll("_MASK", "");
						StringBuilder builder = new StringBuilder(name);
						builder.replace(0, 1,
								builder.substring(0, 1).toUpperCase());
						name = builder.toString();
						addCheckBoxMask(composite, newProp, reflectionType,
								name, fieldName, Integer.parseInt(mask), value,
								tooltip);
					}
				}

				return isGroupFlags;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isGroupFlags;

	}
	
	/**
	 * Returns the display name for a type from the PropertyType map, or the short name when the
	 * map is null or has no entry.
	 */
	private static String getTypeName(Map<String, String> typesMap, String shortName) {
		String textToDisplay = typesMap == null ? null : typesMap.get(shortName); 
		return textToDisplay != null ? textToDisplay : shortName;
	}

	/**
	 * Builds the Property Type combo. comboContent runs parallel to the combo, entry i in the
	 * combo being comboContent.get(i), except for one extra entry appended when the item's own
	 * type is missing. Selecting another type rebuilds every row for a new item of that type.
	 */
	private void displayProperties() {

		final Composite widget = GUIFactory.createWidget(primaryComposite);
		GUIFactory.createFormText(toolkit, widget, "Property Type", Activator
				.getDefault().getImage("specnameProperties"));

		final Combo combo = GUIFactory.createCombo(widget);

		ArrayList<XMLPropertyField> comboContent = new ArrayList<XMLPropertyField>();
		
		Map<String, String> typesMap = BeanwReader.getSectionMap("PropertyType");

		ArrayList<XMLPropertyField> propertyFields = getComponent()
				.getPropFile().getPropertyList();
		
		boolean canAdd;
		for (final XMLPropertyField propertyField : propertyFields) {
			canAdd = true;
			
			// A general group may only become another group type, so event, method and inherited
			// types are skipped, and each other type is tested by creating a throwaway item in a
			// fresh list, checking it is a TGrupPrev and destroying it at once.
			if (property instanceof GeneralGroup) {
				if (propertyField.getName().equals(
						TEvntItem.class.getSimpleName())
						|| propertyField.getName().equals(
							TMthdItem.class.getSimpleName())
						|| propertyField.getName().equals(
							TInhrItem.class.getSimpleName())) {
					// Skip event, methods, inherited properties
					continue;

				} else {
					TInspItem item = ClassRegistration.createNewInspItemClass(propertyField.getName(), new TInspList(Container.getDefault().getCdeContext(
							property.getComponent().getProjectName())));
					
					canAdd = item instanceof TGrupPrev;
					
					item.do_destroy();
				}
			} 
			
			if (canAdd) {
				combo.add(getTypeName(typesMap, propertyField.getName()));
				comboContent.add(propertyField);
			}
		}
		
		// comboLastIndex comes from the full XML list and is kept when it fits the filtered list;
		// otherwise the item's own type is searched by display name, the last match winning, or
		// appended at the end.
		if (propertyFields.size() > 0 && comboLastIndex > -1
				&& (comboLastIndex < comboContent.size())) {
			// In case the property is already set to one of the supported types
			// (the normal case) just do nothing (comboLastIndex is set above
			// properly...
		} else {
			// Otherwise select the property's own type, adding it at the end
			// of the list if it is not there yet
			String name = ((Object) property.getTObject()).getClass()
					.getSimpleName();

			int position = -1;
			String[] names = combo.getItems();

			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(getTypeName(typesMap, name))) {
					position = i;
				}
			}

			if (position == -1) {
				combo.add(getTypeName(typesMap, name));
				comboLastIndex = combo.getItemCount() - 1;
			} else {
				comboLastIndex = position;
			}
		}

		combo.select(comboLastIndex);
		
		
		// An appended entry lies past comboContent and maps to null: it gets no decoration and
		// selecting it changes nothing.
		XMLPropertyField field = combo.getSelectionIndex() < comboContent.size()
				? comboContent.get(combo.getSelectionIndex()) : null;
		
		
		// TListItem is still offered but marked with the deprecation decoration.
		if (field != null && TListItem.class.getSimpleName().equals(field.getName())) {
			GUIFactory.decorate(combo, Messages.PropertyDetailsPage_deprecatedProperty, true);
		} else {
			GUIFactory.decorate(combo, false);
		}

		combo.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {

				// A group with children keeps its type; the user only gets a warning.
				if (property.isGroup() && property.getChildren().size() > 0) {
					MessageBox errorMessageBox = new MessageBox(
							ShellProvider.getAnyShellParent(Display
									.getDefault()), SWT.ICON_WARNING | SWT.OK);
					errorMessageBox.setText("Warning");
					errorMessageBox
							.setMessage("You can't change the property type because this property has children properties");
					errorMessageBox.open();
				} else if (combo.getSelectionIndex() < comboContent.size()) {
					// A type change starts from a clean state: the updatable map is cleared
					// because its widgets are about to be disposed, the type spec and the
					// type-spec flag are reset, and inheritance types reload the interface list.
					updatableControls.clear();
					property.setTypeSpec(null);
					containsTypeSpecNameField = false;

					XMLPropertyField field = comboContent.get(combo
							.getSelectionIndex());
					String comboSelectionText = combo.getText();

					comboLastIndex = combo.getSelectionIndex();

					if (combo.getText().equals(
							TInhrItem.class.getSimpleName())
							|| combo.getText().equals(
									TInhrLinkItem.class.getSimpleName())) {
						interfaces = ModelConverter
								.getAllGlobalAndCompInterfaces(getComponent());
					}

					// Remove old stuff

					GUIFactory.releaseChildren(primaryComposite);
					GUIFactory.releaseChildren(advancedComposite);

					// firstTimeLoading is already false here, so this rebuild creates the new item
					// and puts it in the old one's place.
					createFormFields(field);

					Pattern listOfItemsPattern = Pattern.compile(
							"^(list\\sof\\sitems).*$", Pattern.CASE_INSENSITIVE
									| Pattern.UNICODE_CASE);

					// A display name beginning with list of items, in any case, turns the group
					// flag off after the rebuild has set it.
					if (listOfItemsPattern.matcher(comboSelectionText)
							.matches()) {
						property.setGroup(false);
					}

					// The rows have been replaced, so the layout, the form and the navigator all
					// need recalculating.
					contentComposite.layout(true, true);
					form.reflow(true);
					editor.getComponentNavigator().refresh();
					setDirty(true);
				}
			}
		});

		combo.setEnabled(formEnabled);
	}

	/**
	 * Shows one of the three CPU lists read-only, with an Edit button opening the CPU family
	 * wizard on all three lists, which must be ArrayLists for the casts. On OK the list is
	 * replaced with the wizard's list for listType and written to the item's <field> or F<field>
	 * as a new TStringList.
	 */
	private void addReadOnlyListBox(final String field,
			final List<String> cpuValues, final List<String> familyValues,
			final List<String> subFamilyValues, final TInspItem newProp,
			String tooltip) {
		Composite widget = GUIFactory.createWidget(currentComp, 3);
		GUIFactory.createFormText(toolkit, widget, field,
				Activator.getDefault().getImage("specnameProperties"));

		final org.eclipse.swt.widgets.List list = GUIFactory.createList(
				widget, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, tooltip);

		setControlEnabledWithInspectorUICheck(list, field);

		final int listType;

		if (field.equals("CpuBeans")) {
			listType = EditCPUFamilyWizard.CPU_BEAN_LIST;
			if (cpuValues != null) {
				for (int i = 0; i < cpuValues.size(); i++) {
					// Entries are shown with the same prefix cut as enum names, so xyTIMER_MODE is
					// shown as TIMER MODE.
					list.add(cpuValues.get(i).toString()
							.replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
							.replaceAll("_", " "));
				}
			}
		} else if (field.equals("CpuFamilies")) {
			listType = EditCPUFamilyWizard.CPU_FAMILY_LIST;
			if (familyValues != null) {
				for (int i = 0; i < familyValues.size(); i++) {
					list.add(familyValues.get(i).toString()
							.replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
							.replaceAll("_", " "));
				}
			}
		} else {
			listType = EditCPUFamilyWizard.CPU_SUBFAMILY_LIST;
			if (subFamilyValues != null) {
				for (int i = 0; i < subFamilyValues.size(); i++) {
					list.add(subFamilyValues.get(i).toString()
							.replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
							.replaceAll("_", " "));
				}
			}

		}

		final Button editButton = GUIFactory.createButton(widget, "Edit");
		setControlEnabledWithInspectorUICheck(editButton, field);
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				final int ySize = 500;
				final int xSize = 550;

				EditCPUFamilyWizard wizard = new EditCPUFamilyWizard(listType,
						(ArrayList<String>) cpuValues,
						(ArrayList<String>) familyValues,
						(ArrayList<String>) subFamilyValues);
				wizard.init(PlatformUI.getWorkbench(), null);

				WizardDialog dialog = new WizardDialog(
						ShellProvider.getAnyShellParent(Display.getDefault()),
						wizard);
				// disable the Help button (!)

				dialog.setHelpAvailable(false);
				dialog.create();
				dialog.getShell().setSize(xSize, ySize);

				if (dialog.open() == Window.OK) {
					// Entries coming back from the wizard are shown as returned, without the name
					// transformation.
					list.removeAll();
					switch (listType) {
					case EditCPUFamilyWizard.CPU_BEAN_LIST:
						for (int i = 0; i < wizard.getCpuList().size(); i++) {
							list.add(wizard.getCpuList().get(i));
						}
						break;

					case EditCPUFamilyWizard.CPU_FAMILY_LIST:
						for (int i = 0; i < wizard.getFamList().size(); i++) {
							list.add(wizard.getFamList().get(i));
						}
						break;

					case EditCPUFamilyWizard.CPU_SUBFAMILY_LIST:
						for (int i = 0; i < wizard.getSubList().size(); i++) {
							list.add(wizard.getSubList().get(i));
						}
						break;
					default:
						break;
					}

					Field fieldReflection = null;
					try {
						fieldReflection = ((Object) newProp).getClass()
								.getField(field);
					} catch (NoSuchFieldException e) {
						try {
							fieldReflection = ((Object) newProp).getClass()
									.getField("F" + field);
						} catch (NoSuchFieldException nsfe) {
							nsfe.printStackTrace();
						}
					}
					if (fieldReflection != null) {
						try {
							TStringList newVals = new TStringList();
							for (int i = 0; i < list.getItemCount(); i++) {
								newVals.add(list.getItem(i));
							}

							fieldReflection.set(newProp, newVals);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}

					setDirty(true);
				}
			}
		});
	}

	/**
	 * Builds a read-only combo of enum constants. Each shown name cuts a lowercase run before
	 * uppercase letters and turns underscores into spaces, so xyTIMER_MODE shows as TIMER MODE. A
	 * selection maps the text back by transforming each constant the same way and stores the first
	 * match through set<field> or the plain or F-prefixed field.
	 */
	private void addListBox(final String field, final List<?> values,
			String initialValue, final Class<?> type, final TInspItem newProp,
			final ReflectionType reflectionType, String tooltip) {
		Composite parent = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, parent, field,
				Activator.getDefault().getImage("specnameProperties"));

		final Combo combo = GUIFactory.createCombo(parent, SWT.READ_ONLY);
		combo.setToolTipText(tooltip);
		setControlEnabledWithInspectorUICheck(combo, field);

		for (int i = 0; i < values.size(); i++) {
			combo.add(values.get(i).toString()
					.replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
					.replaceAll("_", " "));
			// Only an exact match on the raw constant name preselects an entry; an empty initial
			// value selects nothing.
			if (!initialValue.equals("")
					&& values.get(i).toString().equals(initialValue)) {
				combo.select(i);
			}
		}

		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				List<?> list = Arrays.asList(type.getEnumConstants());

				for (int i = 0; i < list.size(); i++) {
					if (list.get(i)
							.toString()
							.replaceAll("([a-z]+)(([A-Z]|_)+)", "$2")
							.replaceAll("_", " ").equals(combo.getText())) {
						if (reflectionType == ReflectionType.METHOD) {

							try {
								Method setter = ((Object) newProp).getClass()
										.getMethod("set" + field, type);
								setter.invoke(newProp, list.get(i));
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							Field fieldReflection = null;
							try {
								fieldReflection = ((Object) newProp).getClass()
										.getField(field);
							} catch (NoSuchFieldException e) {
								try {
									fieldReflection = ((Object) newProp)
											.getClass()
											.getField("F" + field);
								} catch (NoSuchFieldException nsfe) {
									nsfe.printStackTrace();
								}
							}
							if (fieldReflection != null) {
								try {
									fieldReflection.set(newProp, list.get(i));
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						}
						break;
					}
				}
				// Changing Expanded also shows a warning, after the value has been stored.
				if (field.equals("Expanded")) {
					Container
							.showMessage(
									"You have changed the Expanded feature and it can change the default behaviour of the component.",
									"Warning");
				}
				setDirty(true);
			}
		});
	}

	private void addListBoxOfProperties(final String field,
			final TInspItem initialValue, final List<Class<?>> classes,
			final Class<?> type, final ReflectionType reflectionType,
			String tooltip) {
		final List<TInspItem> values = MethodDetailsPage.getCurrentProps(
				this.getComponent(), classes);

		Composite parent = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, parent, field,
				Activator.getDefault().getImage("specnameProperties"));

		final Combo combo = GUIFactory.createCombo(parent, SWT.READ_ONLY,
				tooltip);
		setControlEnabledWithInspectorUICheck(combo, field);
		combo.add("<none>");

		for (int i = 0; i < values.size(); i++) {
			final TInspItem item = values.get(i);
			String value = item.getSymbol();

			combo.add(value);
			if (((Object) item).equals(initialValue)) {
				combo.select(i + 1);
			}
		}

		if (combo.getSelectionIndex() < 0) {
			combo.select(0);
		}

		combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				setDirty(true);

				if (combo.getText().equals("<none>")) {
					if ("EnableItem".equals(field)) {
						property.getTObject().setEnableItem(null);
					}
				} else {
					Object selectedItem = values.get(combo
							.getSelectionIndex() - 1);
					ReflectionFactory
							.setTextField(property.getTObject(), field,
									selectedItem, reflectionType, type);
				}
			}
		});

		// An empty label fills the grid cell left over after the row.
		toolkit.createLabel(currentComp, "", SWT.NONE);
	}

	/**
	 * Adds an Update button that opens the enum group wizard on the feature itself; OK marks the
	 * page dirty so the changes can be saved.
	 */
	private void addEnumGroupButton(final ReflectionType reflectionType,
			final String field, boolean oldVal, String tooltip) {
		Composite widget = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, widget, field,
				Activator.getDefault().getImage("listDown"));
		final Button button = GUIFactory.createButton(widget,
				GUIFactory.CONTROL_BTN_GD, SWT.PUSH, "Update", tooltip);

		final String fieldName = field;

		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				final int ySize = 460;
				final int xSize = 600;

				// The wizard works on the feature itself; once finished, the page is dirty so the
				// changed matrix can be saved.
				EnumGroupEditorWizard wizard = new EnumGroupEditorWizard(
						property);
				wizard.init(PlatformUI.getWorkbench(), null);

				WizardDialog dialog = new WizardDialog(
						ShellProvider.getAnyShellParent(Display.getDefault()),
						wizard);
				// disable the Help button (!)
				dialog.setHelpAvailable(false);
				dialog.create();
				dialog.getShell().setSize(xSize, ySize);
				if (dialog.open() == Window.OK) {
					setDirty(true);
				}
			}
		});

		setControlEnabledWithInspectorUICheck(button, field);

		if (isFieldUpdatable(field)) {
			getUpdatableControls().put(fieldName, button);
		}
	}

	/**
	 * The property parameter hides the page field here: it is the inspector item whose boolean
	 * member each toggle writes at once.
	 */
	private void addCheckBox(final TInspItem property,
			final ReflectionType reflectionType, final String field,
			boolean oldVal, String tooltip) {
		Composite widget = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, widget, field,
				Activator.getDefault().getImage("itemLevel"));
		final Button check = GUIFactory.createButton(widget,
				GUIFactory.TXT_GD, SWT.CHECK, "", tooltip);
		check.setSelection(oldVal);
		final String fieldName = field;
		check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				ReflectionFactory.setBooleanField(property, fieldName,
						check.getSelection(), reflectionType);
				setDirty(true);

			}
		});

		setControlEnabledWithInspectorUICheck(check, field);

		if (isFieldUpdatable(field)) {
			getUpdatableControls().put(fieldName, check);
		}

	}

	/**
	 * Adds the label row and leaves the number box, with its parsing and writing, to the inherited
	 * helper.
	 */
	private void addNumberBox(final TInspItem property,
			final ReflectionType reflectionType, final String field,
			double oldVal, final Class<?> type, String tooltip) {
		Composite widget = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, widget, field,
				Activator.getDefault().getImage("symbolProperties"));

		super.addNumberBox(widget, property, reflectionType, field, oldVal,
				type, tooltip);
	}

	/**
	 * Builds a text row. Hint and string-list members get a multi-line box; MinDateValue and
	 * MaxDateValue get a disabled box that only the calendar button fills; the rest get a
	 * single-line box. A mask adds a validator, date limits without a mask get the date-limit
	 * validator, and a generic listener writes each change into the item.
	 */
	private void addTextBox(final TInspItem property,
			final ReflectionType reflectionType, final String field,
			String oldVal, final Class<?> type, String tooltip,
			final String mask, String format) {

		Composite widget = GUIFactory.createWidget(currentComp);
		GUIFactory.createFormText(toolkit, widget, field, tooltip, Activator.getDefault().getImage("symbolProperties"));
		final Text textbox;
		final String fieldName = field;

		// Hint and list members get a multi-line box filled with the current value. Date limit
		// fields get their value and a calendar button. Other single-line boxes get their value.
		if (!field.equals("Hint") && type != TStringList.class) {
			if (field.equalsIgnoreCase("MaxDateValue")
					|| field.equalsIgnoreCase("MinDateValue")) {
				textbox = GUIFactory.createText(widget, oldVal, tooltip);
				GUIFactory.createButton(widget, "Edit").addSelectionListener(
						new SelectionAdapter() {
							@Override
							public void widgetSelected(SelectionEvent e) {
								final Shell shell = GUIFactory
										.getShell(SWT.BORDER | SWT.CLOSE | SWT.TITLE);
								shell.setLayout(GUIFactory.DEF_GL);
								shell.setLocation(Display.getCurrent()
										.getCursorLocation());

								final DateTime calendarWidget = new DateTime(
										shell, SWT.CALENDAR | SWT.BORDER);
								final Button button = GUIFactory.createButton(
										shell, SWT.PUSH, "OK");

								GridData gridData = new GridData(SWT.RIGHT,
										SWT.TOP, false, false);
								gridData.widthHint = GUIFactory.BUTTON_WIDTH;
								gridData.heightHint = GUIFactory.BUTTON_HEIGHT;
								button.setLayoutData(gridData);
								button.addSelectionListener(new SelectionAdapter() {
									public void widgetSelected(SelectionEvent e) {

										// The DateTime month is zero-based like Calendar.MONTH, so
										// it is copied unchanged; the result is formatted in the
										// locale's medium date style.
										Calendar calendar = Calendar
												.getInstance();
										calendar.set(Calendar.YEAR,
												calendarWidget.getYear());
										calendar.set(Calendar.MONTH,
												calendarWidget.getMonth());
										calendar.set(Calendar.DAY_OF_MONTH,
												calendarWidget.getDay());

										DateFormat dateFormat = DateFormat
												.getDateInstance(DateFormat.MEDIUM);
										textbox.setText(dateFormat
												.format(calendar.getTime()));

										shell.close();
									}
								});
								shell.pack();
								shell.open();
							}
						});
			} else {
				textbox = GUIFactory.createText(widget, oldVal, tooltip);
			}
		} else {
			int style = SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER;
			textbox = GUIFactory.createText(widget,
					GUIFactory.getControlGridData(CDE.UI_MULTI_TEXT), style, oldVal, tooltip,
					formEnabled);
		}

		if (!field.equalsIgnoreCase("MaxDateValue")
				&& !field.equalsIgnoreCase("MinDateValue")) {

			if (mask != null && !mask.equals("")) {				
				textbox.addModifyListener(Utils.getValidator(textbox, mask));				
				
			} else if (field.equalsIgnoreCase("Text")
					&& property instanceof TBoolItem) {
				textbox.setEditable(false);

				textValue = textbox;
			}

		} else {
			// For MaxDateValue, MinDateValue
			if (mask != null && !mask.equals("")) {
				textbox.addModifyListener(Utils.getValidator(textbox, mask));
			} else {
				textbox.addModifyListener(Utils.getValidator(textbox,
						Utils.ERegex.MIN_MAX_DATE_VALUE));
			}
		}

		// The Text of a date item is checked on focus loss as year-month-day with a one- or
		// two-digit month and day. 2023-2-29 passes the pattern, but 2023 % 4 is 3, so February
		// allows 28 days and the previous value is restored.
		if (field.equalsIgnoreCase("Text")) {
			if (((Object) property) instanceof TDateItem) {
				textbox.addFocusListener(new FocusAdapter() {

					@Override
					public void focusLost(FocusEvent event) {

						String text = textbox.getText().trim();
						if (!text.matches("\\d{4}-(\\d{1}|\\d{2})-(\\d{1}|\\d{2})")) {
							displayErrorMessageAndRestore("Error",
									"Required format 'yyyy-mm-dd' was not used. The previous value will be restored",
									textbox, property);
							return;
						}
						String[] dateParts = text.split("-");
						Integer year = Integer.valueOf(dateParts[0]);
						Integer month = Integer.valueOf(dateParts[1]);
						Integer day = Integer.valueOf(dateParts[2]);
						if (month < 1 || month > 12) {
							displayErrorMessageAndRestore("Error",
									"Month must be 1-12. The previous value will be restored.",
									textbox, property);
						}
						int maxDay = 0;
						if (month == 1 || month == 3 || month == 5
								|| month == 7 || month == 8 || month == 10
								|| month == 12) {
							maxDay = 31;
						} else if (month == 4 || month == 6 || month == 9
								|| month == 11) {
							maxDay = 30;
						} else {
							maxDay = year % 4 == 0 ? 29 : 28;
						}
						if (day < 1 || day > maxDay) {
							displayErrorMessageAndRestore(
									"Error",
									"Day must be 1-" + maxDay + ". The previous value will be restored.",
									textbox, property);
						}
					}

				});
			} else if (((Object) property) instanceof TTimeItem) {
				// The Text of a time item is checked on focus loss as hour:minute:second with one-
				// or two-digit parts; 24:00:00 passes the pattern but fails the 0-23 hour check.
				textbox.addFocusListener(new FocusAdapter() {

					@Override
					public void focusLost(FocusEvent event) {

						String text = textbox.getText().trim();
						if (!text.matches("(\\d{1}|\\d{2}):(\\d{1}|\\d{2}):(\\d{1}|\\d{2})")) {
							displayErrorMessageAndRestore("Error",
									"Required format 'hh-mm-ss' was not used. The previous value will be restored.",
									textbox, property);
							return;
						}
						String[] timeParts = text.split(":");
						Integer hour = Integer.valueOf(timeParts[0]);
						Integer min = Integer.valueOf(timeParts[1]);
						Integer sec = Integer.valueOf(timeParts[2]);
						if (hour < 0 || hour > 23) {
							displayErrorMessageAndRestore("Error",
									"Hour must be 0-23. The previous value will be restored.",
									textbox, property);
						}
						if (min < 0 || min > 59) {
							displayErrorMessageAndRestore("Error",
									"Min must be 0-59. The previous value will be restored.",
									textbox, property);
						}
						if (sec < 0 || sec > 59) {
							displayErrorMessageAndRestore("Error",
									"Sec must be 0-59. The previous value will be restored.",
									textbox, property);
						}
					}

				});
			}
		}
		
		// Writes the whole text into the item on every change; the Hint member also updates the
		// feature's hint. Failures are printed and leave the page clean.
		ModifyListener listener = new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				try {
					ReflectionFactory.setTextField(property, fieldName,
							textbox.getText(), reflectionType, type);

					if (field.equals("Hint")) {
						featureBase.setHint(textbox.getText());
					}
					setDirty(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		if (!textbox.equals(textValue)) {
			textbox.addModifyListener(listener);
		}

		// Date limits are never typed by hand; every other box follows the form and inspector UI
		// state.
		if (field.equalsIgnoreCase("MaxDateValue")
				|| field.equalsIgnoreCase("MinDateValue")) {
			textbox.setEnabled(false);
		} else {
			setControlEnabledWithInspectorUICheck(textbox, field);
		}

		if (isFieldUpdatable(field)) {
			getUpdatableControls().put(fieldName, textbox);
		}
	}

	/**
	 * Puts the combo in a new row of the current section.
	 */
	private void addComboBox(TInspItem property,
			ReflectionType reflectionType, final String field,
			final String curValue, final Class<?> type, String tooltip,
			final String[] listOfItems) {

		Composite widget = GUIFactory.createWidget(currentComp);
		addComboBox(widget, property, reflectionType, field, curValue, type, tooltip, listOfItems);
	}

	/**
	 * Builds the combo inside the given row. Items-file entries are matched after conversion to OS
	 * paths; other entries lose a leading beans\ or Beans\ on Windows, or beans// and Beans//
	 * elsewhere, so Beans\Timer.int shows as Timer.int. A current value not in the list is
	 * appended and selected at index listOfItems.length.
	 */
	private void addComboBox(Composite composite, final TInspItem property,
			final ReflectionType reflectionType, final String field,
			final String curValue, final Class<?> type, String tooltip,
			final String[] listOfItems) {

		GUIFactory.createFormText(toolkit, composite, field,
				Activator.getDefault().getImage("symbolProperties"));
		
		final Combo combo = GUIFactory.createCombo(composite);

		if (field.toLowerCase().equals("itemsfile")) {
			if (listOfItems != null) {
				for (int i = 0, size = listOfItems.length; i < size; i++) {
					combo.add(listOfItems[i]);
					if (FileUtils.convertToOSpath(listOfItems[i]).equals(FileUtils.convertToOSpath(curValue))) {
						combo.select(i);
					}
				}
			}
		} else {
			if (listOfItems != null) {
				String item;
				boolean found = false;

				for (int i = 0, size = listOfItems.length; i < size; i++) {
					if (OSDetect.isWindows()) {
						item = listOfItems[i].replaceFirst("beans\\\\", " ");
						item = item.replaceFirst("Beans\\\\", " ");
					} else {
						item = listOfItems[i].replaceFirst("beans//", " ");
						item = item.replaceFirst("Beans//", " ");
					}
					combo.add(item.trim());
					if (item.trim().equals(curValue)) {
						combo.select(i);
						found = true;
					}
				}

				if (!found && !"".equals(curValue)) {
					combo.add(curValue);
					combo.select(listOfItems.length);
				}
			}
		}

		final String fieldName = field;

		// Typed text is committed on focus loss, an empty combo being ignored. For a list item's
		// ItemsType the display name is mapped back to its PropertyType key; inheritance items
		// also store the interface name without its .int suffix.
		FocusListener listener = new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent event) {
				if (!combo.getText().equals("")) {
					// For list items the display name is mapped back to its type key. The shown
					// name is kept when no entry matches.
					if (((Object) property) instanceof TListItem
							&& fieldName.equalsIgnoreCase("itemstype")) {
						Map<String, String> typesMap = BeanwReader
								.getSectionMap("PropertyType");
						String key = combo.getText();
						for (Map.Entry<String, String> entry : typesMap.entrySet()) {
							if (entry.getValue().equals(combo.getText())) {
								key = entry.getKey();
								break;
							}
						}
						ReflectionFactory.setTextField(property, fieldName,
								key, reflectionType, type);
					} else {
						ReflectionFactory.setTextField(property, fieldName,
								combo.getText(), reflectionType, type);
					}

					if (property instanceof TInhrItem) {
						// inheritance
						((TInhrItem) property).setInterfaceName(combo.getText()
								.replace(".int", "").trim());
					} else if (property instanceof TInhrLinkItem) {
						// interface
						((TInhrLinkItem) property).setInterfaceName(combo
								.getText().replace(".int", "").trim());
					}
					setDirty(true);
				}
			}

		};

		// A chosen inheritance interface must be registrable; if not, the text is cleared and the
		// page stays clean. Otherwise the interface is stored and, when it publishes methods, the
		// inheritance property wizard is opened.
		combo.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				if (property instanceof TInhrItem) {
					final String cName = getComponent().getName();
					final String intName = combo.getText();

					if (!InheritanceXMLProcessor.isInterfaceRegistrable(
							intName, cName, getComponent().getProjectName())) {
						Container
								.showMessage(
										"Interface is not registrable as one or more published/overridden "
												+ "methods and/or events of Interface already exist in Bean file",
										"Unable to Register Interface",
										SWT.ICON_ERROR);
						combo.setText("");
						return;
					}

					interfaceName = intName;
					((TInhrItem) property)
							.setInterfaceName(combo.getText()
									.replace(".int", "").trim());

					List<String> methodsList = InheritanceXMLProcessor
							.getListOfPublishedMethods(intName, cName, true, getComponent()
									.getProjectName());
					if (!methodsList.isEmpty()) {

						InheritancePropertyWizard iWizard = new InheritancePropertyWizard(
								getComponent(), intName);
						iWizard.init(PlatformUI.getWorkbench(), null);

						WizardDialog dialog = new WizardDialog(
								ShellProvider.getAnyShellParent(Display
										.getDefault()), iWizard);
						// disable the Help button (!)
						dialog.setHelpAvailable(false);
						dialog.create();

						dialog.open();
					}

				} else if (property instanceof TInhrLinkItem) {
					// interface
					interfaceName = combo.getText();
					((TInhrLinkItem) property).setInterfaceName(combo
							.getText().replace(".int", "").trim());
				}
				setDirty(true);
			}
		});

		setControlEnabledWithInspectorUICheck(combo, field);

		combo.addFocusListener(listener);

		if (isFieldUpdatable(field)) {
			getUpdatableControls().put(fieldName, combo);
		}

	}

	/**
	 * Always returns false; this page has no buffer to close.
	 */
	@Override
	public boolean closeEditor(Object buffer) {
		return false;
	}

	@Override
	public int getEditingItem() {
		return editorType;
	}

	/**
	 * The page keeps no text buffer, so null is returned and setEditorBuffer ignores its input.
	 */
	@Override
	public String getEditorBuffer() {
		return null;
	}

	@Override
	public void setEditorBuffer(String buffer) {
	}

	/**
	 * Reads a member of the current item as text for refresh. Any failure on the getter path,
	 * invoke errors included, falls back to the plain and then the F-prefixed field; a missing
	 * member or null value gives an empty string.
	 */
	public String getFieldValue(String fieldName) {
		String value = "";
		try {
			Method m = ((Object) property.getTObject()).getClass().getMethod(
					"get" + fieldName, new Class[0]);

			if (m != null) {
				Object oldVal = m.invoke(property.getTObject());
				if (oldVal != null) {
					value = oldVal.toString();
				}
			}
		} catch (Exception e) {

			try {
				Field f = ((Object) property.getTObject()).getClass()
						.getField(fieldName);
				if (f != null) {
					Object oldVal = f.get(property.getTObject());
					if (oldVal != null) {
						value = oldVal.toString();
					}
				}
			} catch (Exception inner) {
				try {
					Field f = ((Object) property.getTObject()).getClass()
							.getField("F" + fieldName);
					if (f != null) {
						Object oldVal = f.get(property.getTObject());
						if (oldVal != null) {
							value = oldVal.toString();
						}
					}
				} catch (SecurityException ex) {
					ex.printStackTrace();
				} catch (NoSuchFieldException nsfe) {
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Clears the refresh flag first, then reloads every updatable control from the item: text
	 * boxes take a differing value, Hint excepted, and mark the page dirty; combos are refilled as
	 * items type-spec or type-spec combos, and the value combo as well for the four exact boolean
	 * and enum classes. Buttons and lists are left as they are.
	 */
	@Override
	public void refresh() {
		setNeedsRefresh(false);

		if ((form != null) && form.isDisposed()) {
			return;
		}

		Iterator<Map.Entry<String, Control>> iterator = getUpdatableControls()
				.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<String, Control> entry = iterator.next();

			Object key = entry.getKey();
			Object value = entry.getValue();

			String fieldName = key.toString();
			if (isFieldUpdatable(fieldName) && !((Widget) value).isDisposed()) {
				if (value instanceof Text) {
					Text tempText = (Text) value;
					String fieldValue = getFieldValue(fieldName);
					if (!tempText.getText().equals(fieldValue)
							&& !fieldName.equals("Hint")) {
						tempText.setText(fieldValue);
						setDirty(true);
					}
				} else if (value instanceof Combo) {

					if (fieldName.toLowerCase().equals("itemstypespecname")) {
						fillItemsTypeSpecCombo((Combo) value, fieldName,
								((Object) property.getTObject()).getClass());
						continue;
					}

					final Class<?> inspItemClass = (((Object) property
							.getTObject()).getClass() == TListItem.class) ? ((Object) property
							.getTObject()).getClass() : TInspItem.class;

					fillTypeSpecCombo((Combo) value, key.toString(),
							inspItemClass);
					if (((Object) property.getTObject()).getClass() == TBoolItem.class
							|| ((Object) property.getTObject()).getClass() == TBoolGrupItem.class
							|| ((Object) property.getTObject()).getClass() == TEnumItem.class
							|| ((Object) property.getTObject()).getClass() == TIntgEnumItem.class) {

						fillDefaultTypeSpecCombo(defaultValueCombo,
								(Combo) value);
					}
				} else if (value instanceof Button) {
					// button does not refresh now
				} else if (value instanceof org.eclipse.swt.widgets.List) {
					// list does not refresh now
				}
			}
		}

		editor.getComponentNavigator().refresh();
	}

	/**
	 * Only property, hint and type events flag the page for refresh; the return value is true for
	 * every input.
	 */
	@Override
	public boolean fileChanged(Object o) {
		if ((o != null) && (o instanceof TControllerEvent)) {
			TControllerEvent event = (TControllerEvent) o;

			switch (event.itemType) {
			case InterfaceSuperController.PROPERTY:
			case InterfaceSuperController.PROPERTY_HINT:
			case InterfaceSuperController.PROPERTY_TYPE:
				setNeedsRefresh(true);
				break;
			default:
				break;
			}
		}

		return true;
	}

	/**
	 * Clearing the dirty flag also clears the new flag, so a saved property is no longer treated
	 * as new.
	 */
	@Override
	public void setDirty(boolean dirtyFlag) {
		if (!dirtyFlag) {
			property.setNew(false);
		}
		super.setDirty(dirtyFlag);
	}

	/**
	 * Every registered listener is removed before the inherited dispose runs.
	 */
	@Override
	public void dispose() {
		for (Object o : getListeners()) {
			removeListenerObject(o);
		}

		super.dispose();
	}

	/**
	 * Method to display the error message and restore the previous value in
	 * case of incorrect value has been entered to text box
	 * 
	 * @param windowTitle
	 * @param message
	 * @param textbox
	 * @param propertyItem
	 */
	private static void displayErrorMessageAndRestore(String windowTitle,
			String message, Text textbox, TInspItem propertyItem) {
		// Shows the error in the active workbench window and puts the item's current text back
		// into the box.
		MessageDialog.openError(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell(), windowTitle, message);
		textbox.setText(propertyItem.getText());
	}
}
