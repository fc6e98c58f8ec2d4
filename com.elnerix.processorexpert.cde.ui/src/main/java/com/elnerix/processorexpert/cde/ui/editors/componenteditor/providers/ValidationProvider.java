package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.ReflectionFactory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.CDEMarker;
import com.elnerix.processorexpert.cde.ui.model.CDEXSDNode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureParameterized;
import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils.ERegex;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;
import com.processorexpert.utils.text.UtilsText;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;

public class ValidationProvider {

	/**
	 * Editor to be validated.
	 */
	ComponentEditor editor;
	
	/**
	 * Resource file markers flag.
	 */
	boolean createResourceMarkers;
	
	/**
	 * Feature keys that are being validated.
	 */
	@NonNull
	Set<String> ignoredKeys = new HashSet<String>();
	
	/**
	 * Markers map.
	 */
	@NonNull
	private final Map<Object, HashMap<String, CDEMarker>> modelMarkers;
	
	/**
	 * Singleton instance.
	 */
	@NonNull
	static final ValidationProvider INSTANCE = new ValidationProvider();
	
	/**
	 * Class constructor.
	 */
	public ValidationProvider() {
		modelMarkers = new HashMap<Object, HashMap<String, CDEMarker>>();		
	}

	/**
	 * Class constructor.
	 * 
	 * @param editor
	 * 				Editor to be validated.
	 */
	public ValidationProvider(@NonNull ComponentEditor editor) {
		this();
		this.editor = editor;
	}
	
	/**
	 * Getter to the Validation Provider instance. 
	 * @param component
	 * 			Component reference.
	 * 
	 * @return Validation Provider instance.
	 */
	@NonNull
	public static ValidationProvider getInstance(@Nullable Component component) {
		// Editors are looked up by component. Without an open editor, the shared instance is
		// returned, and it was built without an editor.
		ComponentEditor componentEditor = EditorsManager.getInstance().getEditors().get(component);
		if (componentEditor == null) {
			return INSTANCE;
		}
		
		return componentEditor.getValidationProvider();
	}
	
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, Object, String, boolean, Class).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final Object object, @Nullable final String fieldName) {
		bindInputText(text, ERegex.ANYTHING, object, fieldName);
	}
	
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, Object, String, boolean, Class).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, 
			@NonNull final Object object, @Nullable final String fieldName) {
		bindInputText(text, eRegex, object, fieldName, false);
	}
	
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, Object, String, boolean, Class).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, @NonNull final Object object, 
			@Nullable final String fieldName, final boolean isKey) {
		bindInputText(text, eRegex, object, fieldName, isKey, String.class);
	}
	
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, Object, String, boolean, Class).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, @NonNull final Object object, 
			@Nullable final String fieldName, @Nullable final Class<?> parameterTypes) {
		bindInputText(text, eRegex, object, fieldName, false, parameterTypes);
	}
	
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, Object, CDEXSDNode, Class).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, 
			@NonNull final Object object, @NonNull final CDEXSDNode node) {
		bindInputText(text, eRegex, object, node, String.class);
	}
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, ReflectionHelper).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, @NonNull final Object object, 
			@NonNull final CDEXSDNode node, @Nullable final Class<?> parameterTypes) {
		String fieldName = node.getXmlName();
		// "Name" becomes "setName"; a name already starting with "set" is kept as is.
		fieldName = fieldName.startsWith("set") ? fieldName : "set" + fieldName;

		// The setter is looked up with exactly one parameter of the given type.
		ReflectionHelper reflection = new ReflectionHelper(object, fieldName, node.isKey(), new Class[]{ parameterTypes });
		bindInputText(text, eRegex, reflection);
	}
	
	/**
	 * Wrapper method.
	 * @see #bindInputText(Text, ERegex, ReflectionHelper).
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, @NonNull final Object object, 
			final String fieldName, final boolean isKey, final Class<?> parameterTypes) {
		// Same prefix rule as above. fieldName must not be null here.
		String fn = fieldName.startsWith("set") ? fieldName : "set" + fieldName;
		ReflectionHelper reflection = new ReflectionHelper(object, fn, isKey, new Class[]{ parameterTypes });
		bindInputText(text, eRegex, reflection);
	}
	
	/**
	 * Method that adds the input text binding.
	 * 
	 * @param text
	 * 			 	Widget text reference.
	 * @param eRegex 
	 * 			 	Regular expression used to validate input.
	 * @param reflection
	 * 			 	Object reflection container.
	 */
	public void bindInputText(@NonNull final Text text, @NonNull final ERegex eRegex, @NonNull final ReflectionHelper reflection) {
		text.addModifyListener(new ModifyListener() { 
			ControlDecoration	decoration = GUIFactory.createControlDecoration(text);
			boolean				initializationDone;
			String				oldValue = "";
			
			@Override 
			public void modifyText(ModifyEvent e) {
				boolean failed = false;
				try {
					String input = UtilsText.safeString(text.getText());
					// Unchanged text is not applied again, so a repeated Modify event has no
					// effect on the model.
					if (!oldValue.equals(input)) {
						// ANYTHING skips validation and passes the text straight to the setter.
						if (eRegex.equals(ERegex.ANYTHING)) {
							reflection.execute(input);
							decoration.hide();
							removeMarker(reflection);
						} else if (reflection.isKey()) {
							modifyKeyInputText(reflection, text, input);
						} else {
							modifyInputText(reflection, eRegex, input, decoration);
						}

						if (reflection.getObject() instanceof IFeatureBase) {
							IFeatureBase iFeatureBase = (IFeatureBase)reflection.getObject();
							iFeatureBase.modify();
						}
					}
				} catch (Exception exception) {
					exception.printStackTrace();
					failed = true;
					decoration.setDescriptionText("Value could not be applied.");
					decoration.show();
					createMarker("Value could not be applied.", reflection, UtilsText.safeString(text.getText()));
				} finally {
					// The first event after binding never marks the editor dirty. It only sets
					// initializationDone and re-enables the reflection disabled in
					// setInputTextValue. This block runs even after a swallowed exception.
					if (initializationDone && !oldValue.equals(text.getText())) {
						if (!failed) {
							editor.setDirty(true);
						}
					} else {
						initializationDone = true;
						reflection.setEnabled(true);
					}
					if (!failed) {
						oldValue = text.getText();
					}
					editor.getComponentNavigator().refresh(reflection.getObject());
				}
			}
		});

		// Must run after the listener is added, so that the initial setText or Modify notification
		// reaches it and re-enables the reflection.
		setInputTextValue(text, reflection);
	}
	
	/**
	 * Validates the the key field for the given component feature.
	 * 
	 * @param reflection
	 * 				Reflection Helper
	 * @param text
	 * 				Text widget.
	 * @param input
	 * 				Text input.
	 */
	void modifyKeyInputText(@NonNull ReflectionHelper reflection, @NonNull Text text, @NonNull String input) {
		if (reflection.getObject() instanceof IFeatureBase) {
			IFeatureBase iFeatureBase = (IFeatureBase)reflection.getObject();
				
			// Also decorates the text widget with the result.
			String result = validateKey((IFeatureBase)reflection.getObject(), text);
			if (result == null) {
				// Only a valid key reaches the model. Invalid input leaves the feature unchanged
				// and is kept on the marker so it can be shown again.
				iFeatureBase.renameKey(input);
				reflection.execute(input);
				removeMarker(reflection);
			} else {
				createMarker(result, reflection, input);
			}
		}
	}
	
	/**
	 * Validates component feature's input text.
	 * 
	 * @param reflection
	 * 				Reflection Helper
	 * @param eRegex
	 * 				Regular Expression that is used to validate the input.
	 * @param input
	 * 				Text input.
	 * @param decoration
	 * 				Decoration used to add an invalid data indicator.
	 */
	public void modifyInputText(@NonNull ReflectionHelper reflection, @NonNull ERegex eRegex, @NonNull String input, 
			@Nullable ControlDecoration decoration) {
		if (input.matches(eRegex.match)) {
			// These types are written through ReflectionFactory.setTextField rather than the bound
			// setter.
			if ((reflection.getObject() instanceof TInspItem) || 
					(reflection.getObject() instanceof TStringList)) {
				ReflectionFactory.setTextField(reflection, input);
			} else {
				reflection.execute(input);
			}

			if (reflection.getObject() instanceof IFeatureBase) {
				IFeatureBase iFeatureBase = (IFeatureBase)reflection.getObject();
				iFeatureBase.modify();
			}

			if (decoration != null) {
				decoration.hide();
			}
			removeMarker(reflection);
		} else {
			// The "empty" message is used only when the pattern itself rejects an empty string.
			// Otherwise the pattern's own message is shown.
			if (!"".matches(eRegex.match) && input.isEmpty()) {
				if (decoration != null) {
					decoration.setDescriptionText("Input can not be empty.");
					decoration.show();
				}
				createMarker("Input can not be empty.", reflection, input);
			} else {
				if (decoration != null) {
					decoration.setDescriptionText(eRegex.msg);
					decoration.show();
				}
				createMarker(eRegex.msg, reflection, input);
			}
		}
	}
	
	/**
	 * Method that sets the value for the given input widget.
	 * 
	 * @param text
	 * 			Widget text reference.
	 * @param reflection
	 * 			Object reflection data.
	 */
	public void setInputTextValue(@Nullable Text text, @NonNull ReflectionHelper reflection) {
		// Kept disabled while the widget is filled; the listener's finally block enables it again.
		reflection.setEnabled(false);
		// A rejected value still held by a marker is shown in place of the model value. With no
		// marker, a bare Modify event makes the listener read the current text.
		setInputTextValue(text, getMarkerValue(reflection));
	}
	
	/**
	 * Method that sets the value for the given input widget.
	 * 
	 * @param text
	 * 			Widget text reference.
	 * @param value
	 * 			String that will be used to fill in the Text field.
	 */
	public void setInputTextValue(@Nullable Text text, @Nullable String value) {
		if (value == null) {
			if (text != null && !text.isDisposed()) {
				text.notifyListeners(SWT.Modify, new Event());
			}
		} else {
			if (text != null && !text.isDisposed()) {
				text.setText(value);
			}
		}
	}
	
	/**
	 * Method that adds an error marker.
	 * 
	 * @param message
	 * 			Error message to be presented.
	 * @param reflection
	 * 			Object reflection data.
	 * @param value
	 * 			Invalid field that is bound to this reflection object.
	 * 
	 * @return Model marker.
	 */
	public CDEMarker createMarker(@NonNull String message, @NonNull ReflectionHelper reflection, @NonNull Object value) {
		CDEMarker cdeMarker = null;
		try {
			// Markers are grouped per model object and keyed by the reflection name, so each field
			// has at most one marker.
			if (!modelMarkers.containsKey(reflection.getObject())) {
				modelMarkers.put(reflection.getObject(), new HashMap<String, CDEMarker>());
			}
			Map<String, CDEMarker> cdeMarkers = modelMarkers.get(reflection.getObject());
			String markerKey = reflection.getName();
			// A repeated failure on the same field updates the stored value and message instead of
			// creating a second marker.
			if (cdeMarkers.containsKey(markerKey)) {
				cdeMarker = cdeMarkers.get(markerKey);
				// This attribute is read back by getMarkerValue, which casts it to String, so only
				// strings should be stored here.
				cdeMarker.setAttribute("Wrong value", value);
			} else {
				cdeMarker = new CDEMarker(editor, message, value);
				cdeMarkers.put(markerKey, cdeMarker);
			}

			// A workspace resource marker is created only when createResourceMarkers is set.
			if (createResourceMarkers) {
				cdeMarker.createResourceMarker(reflection);
			}
			cdeMarker.setMessage(message);
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cdeMarker;
	}
	
	/**
	 * Method that removes an error marker.
	 * 
	 * @param object
	 * 			Object that originated the marker.
	 * @param key
	 * 			Marker key.
	 */
	public void removeMarker(@NonNull final Object object, @NonNull final String key) {
		try {
			Map<String, CDEMarker> cdeMarkers = modelMarkers.get(object);
			if (cdeMarkers != null) {
				CDEMarker cdeMarker = cdeMarkers.get(key);
				cdeMarkers.remove(key);
				if (cdeMarker != null && cdeMarker.getMarker() != null) {
					cdeMarker.getMarker().delete();
				}
				// Empty inner maps are removed, so a key in modelMarkers always means at least one
				// marker exists. containsError relies on this.
				if (cdeMarkers.isEmpty()) {
					modelMarkers.remove(object);
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the errors for this component feature.
	 * 
	 * @param object
	 * 			Object that originated the marker.
	 */
	public void clear(@Nullable final Object object) {
		if (object == null) {
			return;
		}
		
		if (object instanceof IFeatureBase) {
			IFeatureBase iFeatureBase = (IFeatureBase) object;
			if (iFeatureBase instanceof IFeatureParameterized) {
				IFeatureParameterized iFeatureParameterized = (IFeatureParameterized) iFeatureBase;
				// Parameters and children are cleared before the feature's own markers.
				for (IFeatureBase child : iFeatureParameterized.getParameters().values()) {
					clear(child);
				}
			} 
			
			for (IFeatureBase child : iFeatureBase.getChildren().values()) {
				clear(child);
			}
			
			HashMap<String, CDEMarker> cdeMarkers = this.modelMarkers.get(object);
			if (cdeMarkers != null) {
				// Iterate over a copy, removeMarker modifies the map.
				for (String key : new HashSet<String>(cdeMarkers.keySet())) {
					removeMarker(object, UtilsText.safeString(key));
				}
			}
		} else if (object instanceof Component) {
			// Iterate over a copy, clear may remove entries from the map.
			for (Object key : new HashSet<Object>(this.modelMarkers.keySet())) {
				clear(key);
			}
			this.modelMarkers.clear();
		}
	}
	
	/**
	 * Accessor to the resource linked to the model.
	 * 
	 * @param editor
	 * 			Component editor.
	 * @param reflection
	 * 			Object reflection data.
	 * 
	 * @return Java beans resource reference.
	 */
	public static IResource getResource(@NonNull final ComponentEditor editor, @NonNull final ReflectionHelper reflection) {
		Component nullCheckComponent = editor.getComponent();
		if (nullCheckComponent != null) {
			String name = nullCheckComponent.getName();

			// Only ComponentInformation maps to a file: the component's "<name>.bean" inside
			// "<base folder>/<name>". Every other object, or a missing component, resolves to the
			// workspace root.
			if (reflection.getObject().getClass().equals(ComponentInformation.class)) {
				String path = FileUtils.buildPath(nullCheckComponent.getBaseFolderName(), name, name + ".bean");
				IResource iResource = editor.getProject().getFile(path);

				return iResource;
			}
		}
		
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * Method used to filter the invalid features set to remove the non affected ones.
	 * 
	 * @param direction 
	 * 				Filter direction (SWT.UP or SWT.DOWN) of all features.
	 * @param objects
	 * 				Component features.
	 * @return the new set of invalid features.
	 */
	public Set<Object> filterErrors(int direction, Object... objects) {
		Set<Object> filteredErrors = new HashSet<Object>();
		
		for (Object object : objects) {
			// A ComponentInformation always yields its component, whether or not any marker
			// exists.
			if (object instanceof ComponentInformation) {
				ComponentInformation componentInformation = (ComponentInformation) object;
				filteredErrors.add(componentInformation.getComponent());
			} else {
				Set<Object> familyMembers = new HashSet<Object>();
				familyMembers.add(object);
				if (object instanceof IFeatureBase) {
					// UP gathers ancestors, DOWN gathers all descendants including parameters, and
					// any other value gathers both.
					switch (direction) {
					case SWT.UP:
						// Get all parents.
						getParents((IFeatureBase)object, familyMembers);
						break;
					case SWT.DOWN:
						// Get all children (cascading).
						if (object instanceof IFeatureParameterized) {
							getChildren(((IFeatureParameterized)object).getParameters(), familyMembers);
						}
						getChildren(((IFeatureBase)object).getChildren(), familyMembers);
						break;
					default:
						// Get all parents.
						getParents((IFeatureBase)object, familyMembers);
						// Get all children (cascading).
						if (object instanceof IFeatureParameterized) {
							getChildren(((IFeatureParameterized)object).getParameters(), familyMembers);
						}
						getChildren(((IFeatureBase)object).getChildren(), familyMembers);						
						break;
					}
				} 
	
				// The whole family is reported if any single member has a marker.
				if (this.containsError(familyMembers)) {
					filteredErrors.addAll(familyMembers);
				}
			}
		}
		
		return filteredErrors;
	}
	
	/**
	 * Gather all parents of this feature.
	 * 
	 * @param iFeatureBase
	 * 			Feature base.
	 * @param familyMembers
	 * 			Family members set.
	 */
	void getParents(@NonNull IFeatureBase iFeatureBase, @NonNull Set<Object> familyMembers) {
		// Walks up until a parent that is not a feature. That last parent is still added.
		if (iFeatureBase.getParent() != null) {
			familyMembers.add(iFeatureBase.getParent());
			if (iFeatureBase.getParent() instanceof IFeatureBase) {
				getParents((IFeatureBase)iFeatureBase.getParent(), familyMembers);
			}
		}
	}
	
	/**
	 * Gather all children of this feature.
	 * 
	 * @param children
	 * 			Map of children.
	 * @param familyMembers
	 * 			Family members set.
	 */
	void getChildren(@NonNull Map<String, ? extends IFeatureBase> children, @NonNull Set<Object> familyMembers) {
		Collection<? extends IFeatureBase> values = children.values();
		for (IFeatureBase child : values) {
			// Null children are skipped. Parameters are gathered before ordinary children,
			// recursively.
			if (child != null) {
				familyMembers.add(child);
				if (child instanceof IFeatureParameterized) {
					getChildren(((IFeatureParameterized)child).getParameters(), familyMembers);
				}
				getChildren(child.getChildren(), familyMembers);
			}
		}
	}
	
	/**
	 * Method that verifies if a list has markers.
	 * 
	 * @param familyMembers
	 * 			Family members set.
	 * 
	 * @return True if the list has an error.
	 */
	boolean containsError(@NonNull Set<Object> familyMembers) {
		for (Object memberObject : familyMembers) {
			if (modelMarkers.containsKey(memberObject)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Method that removes the error marker. 
	 * 
	 * @param reflection
	 * 			Object reflection.
	 */
	public void removeMarker(@NonNull ReflectionHelper reflection) {
		removeMarker(reflection.getObject(), reflection.getName());
	}
	
	/**
	 * Method that gathers an invalid value, due to a marker already != null.
	 * 
	 * @param reflection
	 * 			Object reflection.
	 * 
	 * @return Faulty value (or null if there isn't one).
	 */
	@Nullable
	public String getMarkerValue(@NonNull ReflectionHelper reflection) {
		return getMarkerValue(reflection.getObject(), reflection.getName());
	}
	
	/**
	 * Method that gathers an invalid value, due to a marker already != null.
	 * 
	 * @param reflection
	 * 			Object reflection.
	 * @param oldValue
	 * 			Default value (in case is no value is assigned to the marker).
	 * 
	 * @return Faulty value (or default value).
	 */
	@NonNull
	public String getMarkerValue(@NonNull ReflectionHelper reflection, @NonNull String oldValue) {
		String markerValue = getMarkerValue(reflection);
		// Falls back to oldValue only when no marker value exists.
		return markerValue == null ? oldValue : markerValue;
	}
	
	/**
	 * Method that gathers an invalid value, due to a marker already != null.
	 * 
	 * @param object
	 * 			 Object that originated the marker.
	 * @param fieldName
	 * 			Field that is bound to the marker.
	 * 
	 * @return A faulty value (or null if there is no value assigned for the given field).
	 */
	@Nullable
	public String getMarkerValue(@NonNull Object object, @NonNull String fieldName) {
		Map<String, CDEMarker> cdeMarkers = modelMarkers.get(object);
		
		if (cdeMarkers != null) {
			final CDEMarker cdeMarker = cdeMarkers.get(fieldName);
			if (cdeMarker != null && cdeMarker.getAttribute("Wrong value") != null) {
				return (String)cdeMarker.getAttribute("Wrong value");
			}
		}
		
		return null;
	}
		
	/**
	 * Method that gathers an invalid value, due to a marker already != null.
	 * 
	 * @param object
	 * 			Object that originated the marker.
	 * @param fieldName
	 * 			Field that is bound to the marker.
	 * @param oldValue
	 * 			Default value (in case is no value is assigned to the marker). 
	 * 
	 * @return A faulty value (or default value).
	 */
	@NonNull
	public String getMarkerValue(@NonNull Object object, @NonNull String fieldName, @NonNull String oldValue) {
		String markerValue = getMarkerValue(object, fieldName);
		return markerValue == null ? oldValue : markerValue;
	}
	
	/**
	 * Getter to the existing markers from the current component.
	 * 
	 * @return Model markers.
	 */
	@NonNull
	public Map<Object, HashMap<String, CDEMarker>> getModelMarkers() {
		return modelMarkers;
	}
	
	/**
	 * Wrapper method.
	 * @see #validateKey(String, Set, ERegex). 
	 */
	@Nullable
	public String validateKey(@NonNull final String newKey, @NonNull final ERegex eRegex) {
		// No key set is given, so only emptiness and the pattern are checked.
		return validateKey(newKey, null, eRegex);
	}
	
	/**
	 * Method that validates the new symbol
	 * 
	 * @param current
	 * 			Component Feature under validation.
	 * @param text
	 * 			Symbol text field.
	 * @return Validation error if invalid. Null if valid.
	 */
	@Nullable
	public String validateKey(@NonNull IFeatureBase current, @NonNull Text text) {
		String result = validateKey(current, UtilsText.safeString(text.getText()));
		
		if (result != null) {
			GUIFactory.decorate(text, result, true);
		} else {
			GUIFactory.decorate(text, ERegex.KEY.msg, false);
		} 
		
		return result;
	}
	
	/**
	 * Method that validates the new symbol
	 * 
	 * @param current
	 * 			Component Feature under validation.
	 * @param newKey
	 * 			New key reference.
	 * @return Validation error if invalid. Null if valid.
	 */
	@Nullable
	public static String validateKey(@NonNull IFeatureBase current, @Nullable String newKey) {
		ERegex eRegex = ERegex.KEY;
		String oldKey = current.getSymbol();
		
		Set<String> keySet = new HashSet<String>();
		ValidationProvider.loadKeys(current, keySet);		
		
		switch (current.getModelType()) {
		case CONSTANT:
			newKey = newKey == null ? current.getName() : newKey;
			// Constants that are not generated to the driver accept any text.
			eRegex = ((Constant)current).getGenerateToDriver() ?  ERegex.KEY : ERegex.ANYTHING;
			break;
		case METHOD:
		case EVENT:
		case PROPERTY:
			// A null key means the feature's current value is taken from the model and validated
			// as is.
			newKey = newKey == null ? ((TInspItem)current.getTObject()).getSymbol() : newKey;
			break;	
		case ITEM_DEFINITION:
			newKey = newKey == null ? current.getSymbol() : newKey;
			eRegex = ERegex.ITEM;
			break;
		case PARAMETER:
			newKey = newKey == null ? ((TMthdParam)current.getTObject()).getName() : newKey;
			break;
		case PROPERTY_TYPE:
			newKey = newKey == null ? current.getName() : newKey;
			eRegex = ERegex.PROPERTY_TYPE;
			break;
		case PROPERTY_TYPE_FILE:
			newKey = newKey == null ? current.getName() : newKey;
			eRegex = ERegex.DIR;
			break;
		case REVISION:
			newKey = newKey == null ? current.getSymbol() : newKey;
			eRegex = ERegex.VERSION;
			break;
		case RTOS:
			newKey = newKey == null ? current.getName() : newKey;
			eRegex = ERegex.NAME;
			break;
		case DOCUMENT:
			newKey = newKey == null ? current.getSymbol() : newKey;
			newKey = newKey.endsWith(".html") ? newKey : newKey + ".html";
			// Both keys get the suffix so that the duplicate check and the removal of the old key
			// below compare the same form. For example, "intro" becomes "intro.html".
			oldKey = oldKey.endsWith(".html") ? oldKey : oldKey + ".html";
			eRegex = ERegex.FILE_NAME;
			break;
		case STRUCT:
			newKey = newKey == null ? current.getName() : newKey;
			eRegex = ERegex.NAME;
			break;
		case ENUM_ITEM:
			newKey = newKey == null ? current.getName() : newKey;
			eRegex = ERegex.NAME;
			break;
		case TYPE:
			newKey = newKey == null ? current.getName() : newKey;
			eRegex = ERegex.TYPE;
			break;
		default:
			newKey = newKey == null ? current.getSymbol() : newKey;			
			break;
		}
		
		// If the model also yields no key, the key is treated as valid.
		if (newKey != null) {
			// The feature's own current key is dropped, so keeping the same key is not reported as
			// a duplicate.
			keySet.remove(oldKey);
			return ValidationProvider.validateKey(newKey, keySet, eRegex);
		}
		
		return null;
	}
	
	/**
	 * Method that validates the new symbol
	 * 
	 * @param newKey
	 * 			Symbol.
	 * @param keySet
	 * 			Current model's key set.
	 * @param eRegex
	 * 			Regular expression.
	 * @return Validation error if invalid. Null if valid.
	 */
	@Nullable
	public static String validateKey(@NonNull String newKey, @Nullable Set<String> keySet, @NonNull ERegex eRegex) {
		// A duplicate is reported before emptiness or format. A null key set skips the duplicate
		// check, and whitespace-only input counts as empty.
		if (keySet != null && keySet.contains(newKey)) {
			return "Symbol is already being used in the Component.";
		} else if ("".equals(newKey.trim())) {
			return "Input can not be empty.";
		}
		
		// Validating the input text.
		if (!newKey.matches(eRegex.match)) {
			return eRegex.msg;
		}
		
		return null;
	}
	
	/**
	 * Retrieves the key set from all selected features.
	 * 
	 * @param selection
	 * 				Set of component features.
	 * @param keySet
	 * 				Model's full key set.
	 */
	public static void loadKeys(@NonNull Collection<IFeatureBase> selection, @NonNull Set<String> keySet) {
		Iterator<IFeatureBase> iterator = selection.iterator();
		while (iterator.hasNext()) {
			IFeatureBase current = iterator.next();
			
			// A feature without children contributes keys through its own type rule. A feature
			// with children contributes only through its children.
			if (current.getChildren().isEmpty()) {
				loadKeys(current, keySet);
			} else {
				Collection<IFeatureBase> children = current.getChildren().values();
				if (children != null) {
					loadKeys(children, keySet);
				}
			}
		}
	}

	/**
	 * Retrieves the key set from the current models.
	 * 
	 * @param current
	 * 				Component feature.
	 * @param keySet
	 * 				Model's full key set.
	 */
	public static void loadKeys(@NonNull IUiProvider current, @NonNull Set<String> keySet) {
		if (current instanceof IFeatureBase) {
			IFeatureBase iFeatureBase = (IFeatureBase)current;
			switch (iFeatureBase.getModelType()) {
			case CONSTANT:
				// Constants are checked against their siblings in the container.
				loadKeys(((IFeatureBase)iFeatureBase.getContainer()).getChildren(), keySet);
				break;
			case CONSTANTS:
			case PROPERTY_TYPES:
			case REVISIONS:
			case TYPES_DEFINITION:
				loadKeys(iFeatureBase.getChildren(), keySet);
				break;
			case PROPERTY_ENUM_ITEM:
			case PROPERTY_TYPE:
			case ENUM_ITEM:	
			case STRUCT:	
				loadKeys(((IFeatureBase)iFeatureBase.getParent()).getChildren(), keySet);
				break;
			case DOCUMENT:
				Documents documents = (Documents)iFeatureBase.getComponent().getChildren().get(EModelType.DOCUMENTS);
				keySet.addAll(documents.getFiles().keySet());
				break;
			case METHOD:
			case EVENT:
			case PROPERTY:
				// Methods, events, properties and item definitions share one name space, together
				// with the siblings in the container. The EVENTS and METHODS groups must exist,
				// while PROPERTIES and ITEM_DEFINITIONS are optional.
				loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.EVENTS).getChildren(), keySet);
				loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.METHODS).getChildren(), keySet);
				if (iFeatureBase.getComponent().getChildren().get(EModelType.PROPERTIES) != null) {
					loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.PROPERTIES).getChildren(), keySet);
				}
				if (iFeatureBase.getComponent().getChildren().get(EModelType.ITEM_DEFINITIONS) != null) {
					loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.ITEM_DEFINITIONS).getChildren(), keySet);
				}
				loadKeys(((IFeatureBase)iFeatureBase.getContainer()).getChildren(), keySet);
				break;
			case PROPERTIES:
			case EVENTS:
			case METHODS:
			case GENERAL_GROUP:	
				// Group-level features check against events, methods, optional properties and
				// their own children, but not item definitions.
				loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.EVENTS).getChildren(), keySet);
				loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.METHODS).getChildren(), keySet);
				if (iFeatureBase.getComponent().getChildren().get(EModelType.PROPERTIES) != null) {
					loadKeys(iFeatureBase.getComponent().getChildren().get(EModelType.PROPERTIES).getChildren(), keySet);
				}
				
				loadKeys(iFeatureBase.getChildren(), keySet);
				break;
			case ITEM_DEFINITIONS:
				keySet.addAll(iFeatureBase.getChildren().keySet());
				
				// Iterate over a copy, since keys are removed and re-added while looping.
				Set<String> concurentSet = new HashSet<String>(keySet);
				for (String symbol : concurentSet) {
					// Strips one trailing "Item" from every key in the set, including keys
					// collected before this call. For example, "ColorItem" becomes "Color" and
					// "ItemItem" becomes "Item", because the cut is at the last occurrence.
					String key = symbol.endsWith("Item") ? symbol.substring(0, symbol.lastIndexOf("Item")) : symbol;
					keySet.remove(symbol);
					keySet.add(key);
				}
				break;
			case DOCUMENTS:
				loadKeys(iFeatureBase.getChildren(), keySet);
				
				concurentSet = new HashSet<String>(keySet);
				for (String fileName : concurentSet) {
					// Every key in the set, including ones already present, is replaced by its
					// name without the extension. For example, "intro.html" becomes "intro".
					String key = FileUtils.getFileNameWithoutExt(fileName);
					keySet.remove(fileName);
					keySet.add(key);
				}
				break;
			case PARAMETER:
				// Parameters are checked only against the other parameters of the same method or
				// event.
				keySet.addAll(((IFeatureParameterized)iFeatureBase.getParent()).getParameters().keySet());
				break;
			case ITEM_DEFINITION:
			case TYPE:
				loadKeys(((IFeatureBase)iFeatureBase.getParent()).getChildren(), keySet);
				break;
			default:
				// Features inside an item definition take their keys from that definition's
				// children.
				ItemDefinition parentItemDefinition = ItemizableFeature.getParentItemDefinition(iFeatureBase);
				if (parentItemDefinition == null) {
					loadKeys(iFeatureBase.getChildren(), keySet);
				} else {
					loadKeys(parentItemDefinition.getChildren(), keySet);
				}
				break;
			}
		} else if (current instanceof Component) {
			keySet.addAll(((Component)current).getKeySet());
		}
	}

	/**
	 * Retrieves the key set from the current map.
	 * 
	 * @param keySet
	 * 				Model's full key set.
	 * @param children
	 * 				Model's children.
	 */
	private static void loadKeys(@NonNull Map<String, IFeatureBase> children, @NonNull Set<String> keySet) {
		Iterator<Map.Entry<String, IFeatureBase>> iterator = children.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, IFeatureBase> entry = iterator.next();
			if (entry.getValue() != null) {
				switch (entry.getValue().getModelType()) {
				case METHOD:
				case EVENT:
				case PROPERTY:
				case PROPERTY_TYPE:
				case ITEM_DEFINITION:
				case GENERAL_GROUP:
					// Deliberate fall-through: for these types the keys of the whole subtree are
					// gathered first, and then the entry's own key is added by the CONSTANT case.
					// PARAMETER keys are never added from a child map; they only enter through the
					// PARAMETER case of the feature overload.
					loadKeys(entry.getValue().getChildren(), keySet);
				case CONSTANT:
					keySet.add(entry.getKey());
					break;
				case PARAMETER:
					break;
				default:
					keySet.add(entry.getKey());
					break;
				}
			}
		}
	}
	
	/**
	 * Sets the ignored keys from the selected features.
	 * 
	 * @param selectedFeatures
	 * 			Selected component features.
	 */
	public void setIgnoredKeys(@NonNull List<IFeatureBase> selectedFeatures) {
		// Replaces the previous ignored keys rather than adding to them.
		this.ignoredKeys.clear();
		ValidationProvider.loadKeys(selectedFeatures, this.ignoredKeys);
	}
	
	/**
	 * Ignored keys accessor.
	 * 
	 * @return the ignoredKeys
	 */
	@NonNull
	public Set<String> getIgnoredKeys() {
		return this.ignoredKeys;
	}
}
