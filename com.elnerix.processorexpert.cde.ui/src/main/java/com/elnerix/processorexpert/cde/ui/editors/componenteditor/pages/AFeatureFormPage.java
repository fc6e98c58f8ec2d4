package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import com.elnerix.processorexpert.cde.core.util.ReflectionType;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.ReflectionFactory;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.pages.LevelType;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils.ERegex;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TStrgItem;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * This class generates contents and manages a basic form page
 * 
 */
public abstract class AFeatureFormPage extends AFormPage	 {

	/**
	 * This is the feature edited by this page. Its symbol is also the name passed to the
	 * superclass constructor and returned by getEditingItemName.
	 */
	protected IFeatureBase featureBase; 
	
	protected Composite menuComposite;
	protected Composite primaryComposite = null;
	protected Composite advancedComposite = null;
	
	/**
	 * Maps a field name to its control. Only fields accepted by isFieldUpdatable are registered
	 * here.
	 */
	private HashMap<String, Control> updatableControls = new HashMap<String, Control>(); 
	

	/**
	 * Compared with Annotation.toString(), so it must match that string form exactly.
	 */
	public static final String ANNOTATION_INSPECTOR_UI_STYLE = "@com.processorexpert.core.inspector.InspectorUIStyle()";
    protected static final String NEW_INSPECTOR_UI_STYLE_CONTROL_DECORATION_TEXT =
    							"This control is disabled, because the option \"Save Inspector Tabs View UI Style\" is not selected.";
    
    /**
     * This flag is static and shared by all pages. It is reset at the start of every check, set by
     * the recursive lookup and read in the finally block.
     */
    private static boolean uiAnnotationFound = false;
	
	public static final String SECTION_BASIC = "Basic Settings";
	public static final String SECTION_ADVANCED = "Advanced Settings";
	
	/**
	 * Map used for store level of the properties
	 */
	protected Map<LevelType, ArrayList<XMLPropertyField>> propertiesMap = new HashMap<LevelType, ArrayList<XMLPropertyField>>();
	
	/**
	 * Basic constructor for base component form page
	 * @param componentEditor
	 * @param editorType
	 * @param featureBase
	 * @param name
	 */
	public AFeatureFormPage(ComponentEditor componentEditor, int editorType, IFeatureBase featureBase, String name) {
		super(componentEditor, editorType, featureBase.getSymbol(), name);
		this.featureBase = featureBase;
	}
	
	/**
	 * Method used fo create the properties map 
	 * @param properties List<XMLPropertyField> from the xml
	 */
	protected void createPropertiesMap(@NonNull List<XMLPropertyField> properties) {
		//create map of properties
		for (XMLPropertyField field : properties) {
			// Any field that is not basic is put into the ADVANCED group. Fields keep their list
			// order within each level.
			LevelType level = LevelType.BASIC;
			if (field.isBasicField()) { // basic property
				level = LevelType.BASIC;			
			} else {
				level = LevelType.ADVANCED;
			}
			
			ArrayList<XMLPropertyField> propertiesList = propertiesMap.get(level);
			if (propertiesList == null) {
				propertiesList = new ArrayList<XMLPropertyField>();
			}
			propertiesList.add(field);
			
			propertiesMap.put(level, propertiesList);
		}	
	}
	

	/**
	 * Perform the check in order to set the enabled flag on the Control passed as parameter.
	 * If the getter of the property identified by the fieldName string carries the
	 * InspectorUIStyle annotation, the Control is enabled only when the user has checked
	 * "Save Inspector Tabs View UI Style"; otherwise it is disabled and a control decoration
	 * informs the user
	 * 
	 * @param control The Control that has to be enabled
	 * @param fieldName The field name that the control is tied to
	 */
	protected void setControlEnabledWithInspectorUICheck(Control control, String fieldName) {
		try {
			// The reset is needed because the flag is static. The finally block applies the plain
			// formEnabled state whenever no annotation matched, and also when the lookup was
			// skipped or threw.
			uiAnnotationFound = false;
			// interface components are not checked
			if (featureBase.getComponent().getComponentType() != Component.INTERFACE_COMPONENT && featureBase != null && featureBase.getTObject() != null) {
				setControlEnabledWithInspectorUICheck(control, fieldName, featureBase.getTObject().getClass());
			}
		} finally {
			if (uiAnnotationFound == false) {
				control.setEnabled(formEnabled);
			}
		}
	}
	
	/**
	 * Perform the check in order to set the enabled flag on the Control passed as parameter.
	 * If the getter of the property identified by the fieldName string carries the
	 * InspectorUIStyle annotation, the Control is enabled only when the user has checked
	 * "Save Inspector Tabs View UI Style"; otherwise it is disabled and a control decoration
	 * informs the user. The superclasses are searched as well
	 * 
	 * @param control The Control that has to be enabled
	 * @param fieldName The field name that the control is tied to
	 * @param clazz The class object that has to be searched
	 */
	private void setControlEnabledWithInspectorUICheck(Control control, String fieldName, Class<? extends TObject> clazz) {
		try {
			// The getter name is "get" + fieldName, so fieldName needs the getter's
			// capitalisation, e.g. "MaxLength" looks up getMaxLength(). Only public methods are
			// found.
			Method method = clazz.getMethod(new StringBuilder("get").append(fieldName).toString());
			// getMethod throws instead of returning null. A missing getter therefore ends in the
			// catch below, which leaves the flag false.
			if (method != null) {
				Annotation[] annotations = method.getAnnotations();
				for (Annotation annotation : annotations) {
					if (annotation.toString().equals(ANNOTATION_INSPECTOR_UI_STYLE)) {
						// when the annotation has been found, we have to check the checkbox property as well in order to decide if the controls have to be switched on or off.
						control.setEnabled(formEnabled && getComponent().getComponentInfo().isSaveInspectorTabsViewUIStyle());
						// Reuse the decoration already attached under "Decoration", or create one.
						// The casts below depend on createControlDecoration storing it under that
						// key.
						if (control.getData("Decoration") == null) {
							GUIFactory.createControlDecoration(control, NEW_INSPECTOR_UI_STYLE_CONTROL_DECORATION_TEXT, "DEC_INFORMATION");
						}
						if (getComponent().getComponentInfo().isSaveInspectorTabsViewUIStyle()) {
							((ControlDecoration)control.getData("Decoration")).hide();
						} else {
							((ControlDecoration)control.getData("Decoration")).show();
						}
						uiAnnotationFound = true;
						return;
					}
				}
				// Method annotations are not inherited by overrides. Walk up the TObject
				// superclasses so that an annotation on an overridden getter is still found.
				if (clazz.getSuperclass() != null && TObject.class.isAssignableFrom(clazz.getSuperclass())) {
					setControlEnabledWithInspectorUICheck(control, fieldName, (Class<? extends TObject>) clazz.getSuperclass());
				}
			}
		} catch (NoSuchMethodException | SecurityException ex) {
		}
	}

	/**
	 * Checks whether the control of the field has to be kept in the updatable controls map
	 * @param field
	 * @return true if the field is updatable
	 */
	protected boolean isFieldUpdatable(String field) {
		
		// These four names are matched ignoring case. Only their controls are kept for later
		// refresh.
		if (field.equalsIgnoreCase("hint") ||
			field.equalsIgnoreCase("returnhint") ||
			field.equalsIgnoreCase("typespecname") ||
			field.equalsIgnoreCase("itemstypespecname")) {
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * This method is user to create mask check box
	 * @param parent parent composite
	 * @param tInspItem Inspector item
	 * @param reflectionType REFLECTION_GET_SET or REFLECTION_GET_SET_ENUM
	 * @param displayName UI text in the checkbox
	 * @param field Property that needs to be set
	 * @param mask Mask for checkbox selection
	 * @param propInitialValue Property initial value
	 * @param tooltip tool tip 
	 */
	protected void addCheckBoxMask(
			Composite parent, final TInspItem tInspItem, final ReflectionType reflectionType, 
			String displayName, final String field, final int mask, int propInitialValue,
			final String tooltip) {
		
		final Button check = GUIFactory.createButton(parent, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), SWT.CHECK, displayName, tooltip);
		// The box is checked when any bit of the mask is set in the initial value, e.g. mask 0x4
		// with value 0x6 gives checked.
		check.setSelection( (mask & propInitialValue) > 0);
		check.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {				
				ReflectionFactory.setIntMaskField(tInspItem, field, mask, false, reflectionType);
				setDirty(true);
			}
		});
		
		// Enablement is decided after the listener is attached, so a disabled box still has its
		// handler.
		setControlEnabledWithInspectorUICheck(check, field);
		
		if (isFieldUpdatable(field)) {		
			getUpdatableControls().put(field, check);
		}			
	}	
	
	
	/**	 
	 * Method used for create a text tied with a numeric element
	 * @param parent parent composite where the elements are added
	 * @param tInspItem Item in reference the property is used for show
	 * @param reflectionType REFLECTION_GET_SET or REFLECTION_GET_SET_ENUM
	 * @param tooltip Tooltip of the elemen
	 * @param field Property 
	 * @param oldVal Initial value of property
	 * @param classType Class/primitive type of the property
	 */
	protected void addNumberBox(
			Composite parent, final TInspItem tInspItem, final ReflectionType reflectionType, 
			final String field, double oldVal, final Class<?> classType, final String tooltip) {
		
		String numberAsString;
		// Integral types are shown without a fraction: oldVal 12.0 gives "12" for int, long or
		// short, and "12.0" otherwise.
		if(classType == int.class || classType == long.class || classType == short.class) {
			numberAsString = String.valueOf( (long)oldVal );
		} else {
			numberAsString = String.valueOf( oldVal );
		}
		final ERegex validationRegex;
		// MaxLength on string items is validated as a SIZE. Every other numeric field accepts
		// DIGITS only.
		if ( (tInspItem instanceof TStrgItem) && "MaxLength".equals(field) ) {
			validationRegex = ERegex.SIZE;
		} else {
			validationRegex = ERegex.DIGITS;
		}		
		final Text textbox = GUIFactory.createText(parent, numberAsString, tooltip, validationRegex);
		textbox.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				// Empty or non-matching text on focus loss is ignored, and the property keeps its
				// value.
				if (!"".equals(textbox.getText())  &&  textbox.getText().matches(validationRegex.match)  ) {
					Number numberValue = null;
					try {
						// Parsing uses the default locale, so grouping separators are accepted,
						// e.g. "1,000" gives 1000 in an English locale. The result is a Long or a
						// Double.
						numberValue = NumberFormat.getInstance().parse( textbox.getText() );
						// The conversion method comes from the primitive type name, e.g. int gives
						// "intValue" and double gives "doubleValue". BigInteger targets are
						// converted with intValue.
						String methodName = classType.getName() + "Value";
						if (BigInteger.class.equals(classType)) {
							methodName = "intValue";
						}
						// Converts the parsed Long or Double to the target type, e.g. a Long 300
						// with short.class gives a Short 300.
						Method valueMethod = numberValue.getClass().getMethod(methodName);
						numberValue = (Number) valueMethod.invoke(numberValue);
					} catch (ParseException pe) {
						pe.printStackTrace();
						return;
					} catch (NoSuchMethodException nsme) {
						nsme.printStackTrace();
						return;
					} catch (InvocationTargetException ite) {
						ite.printStackTrace();
						return;
					} catch (IllegalAccessException iae) {
						iae.printStackTrace();
						return;
					} 
					
					// This is reached only when every step above succeeded, so numberValue holds
					// the converted value.
					ReflectionFactory.setTextField(tInspItem, field,  numberValue, reflectionType, classType);
					setDirty(true);
				}				
			}
		});
		
		setControlEnabledWithInspectorUICheck(textbox, field);
		
		if (isFieldUpdatable(field)) {		
			getUpdatableControls().put(field, textbox);
		}
	}
	
	
	/**	 
	 * Method that is used for add the "Key" textfiled for entering the new tag of macro
	 * @param widget where the "Key" text is added 
	 * @param feature the edited feature
	 * @return Text control for entering the Key
	 */	
	protected Text createKeyBindingText(Composite widget, IFeatureBase feature) {
		// reflection for the Key property
		ReflectionHelper reflection = new ReflectionHelper(feature, "renameKey", true, new Class[]{ String.class });
		String value = validationProvider.getMarkerValue(reflection, feature.getSymbol());
		final Text text = GUIFactory.createText(widget, value, feature.getHint(), formEnabled);		
		validationProvider.bindInputText(text, ERegex.KEY, reflection);
		return text;
	}
	
	/**	 
	 * Method that is used for add the "Key" name textfiled
	 * @param widget where the text is added 
	 * @param feature the edited feature
	 * @return Text control for entering the Key name
	 */	
	protected Text createKeyNameBindingText(Composite widget, IFeatureBase feature) {
		// reflection for the Key Name property
		ReflectionHelper reflection = new ReflectionHelper(feature, "renameKey", true, new Class[]{ String.class });
		// Uses the same renameKey setter as the Key text, but starts from the feature name and
		// validates against NAME.
		String value = validationProvider.getMarkerValue(reflection, feature.getName());
		final Text text = GUIFactory.createText(widget, value, feature.getHint(), formEnabled);		
		validationProvider.bindInputText(text, ERegex.NAME, reflection);
		return text;
	}
	
	/**	 
	 * Method that is used for creating the text field "Hint"
	 * @param composite, the composite where the field will be added
	 * @return the text field created and added in the form
	 */
	protected Text createHintBindingText(Composite composite, IFeatureBase feature) {
		
		composite.setData("FACTORY_PRODUCT", "FACTORY_PRODUCT");
		Text hintText = GUIFactory.createText(composite, GUIFactory.getControlGridData(CDE.UI_MULTI_TEXT), SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI, feature.getHint(), feature.getHint(), formEnabled, false);
		
		validationProvider.bindInputText(hintText, feature, "Hint");
		return hintText;
	}
	
	/**
	 * Creates the UI used to remove the composite content of the feature
	 * @param composite - the composite that holds the UI
	 * @param child - the feature to be delete 
	 * 
	 */
	protected void createCloseableWidget(final Composite composite, final IFeatureBase child) {
		
		// IMAGE_COPY gives this page its own copy, which it can dispose without touching the
		// activator's shared image.
		final Image closeImage = new Image(composite.getDisplay(), Activator.getDefault().getImage("close"), SWT.IMAGE_COPY);
		ImageData closeImageData = closeImage.getImageData();
		ImageData newImageData = new ImageData(closeImageData.width, closeImageData.height, 24, 
				new PaletteData(0xFF0000, 0x00FF00, 0x0000FF));
		// All three channel masks are 0xFF, so pixel 0xE0 draws light gray (224,224,224) and 0xFF
		// draws white.
		ImageData grayImageData = new ImageData(closeImageData.width, closeImageData.height, 24, 
				new PaletteData(0xFF, 0xFF, 0xFF));
		int[] buf = new int[closeImageData.width];
		for (int i = 0; i < closeImageData.height; i++) {
			closeImageData.getPixels(0, i, closeImageData.width, buf, 0);
			for (int x = 0; x < buf.length; x++) {
				// Source pixel values 0 and 1 form the glyph and are drawn red or gray. Every
				// other pixel becomes white background.
				if (buf[x] < 0x2) {
					newImageData.setPixel(x, i, 0xFF0000);
					grayImageData.setPixel(x, i, 0xE0);
				} else {
					newImageData.setPixel(x, i, 0xFFFFFF);
					grayImageData.setPixel(x, i, 0xFF);
				}
			}
		}
		final Image redCloseImage = new Image(composite.getDisplay(), newImageData);
		final Image grayCloseImage = new Image(composite.getDisplay(), grayImageData);		
		
		composite.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				Rectangle compositeRectangle = composite.getClientArea();
				// The frame is inset 10 px on the left and 3 px on the right, and is one pixel
				// short in height so the bottom edge stays inside the client area.
				e.gc.drawRectangle(new Rectangle(compositeRectangle.x + 10, compositeRectangle.y, compositeRectangle.width - 13,
						compositeRectangle.height - 1));
				if (isFormEnabled()) {
					// The icon sits 30 px left of the right edge and 2 px down. The mouse handlers
					// use the same offsets for hit testing and redrawing.
					e.gc.drawImage(redCloseImage, compositeRectangle.width - 30, 2);
				} else {
					e.gc.drawImage(grayCloseImage, compositeRectangle.width - 30, 2);					
				}
			}
		});
		
		composite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				Rectangle compositeRectangle = composite.getClientArea();
				// A press on the icon redraws it with the original image as pressed feedback.
				if (e.x >= compositeRectangle.width - 30 && e.x <= compositeRectangle.width - 30 + closeImage.getBounds().width && e.y >= 2 && e.y <= 2 + closeImage.getBounds().height) {
					GC compositeGC = new GC(composite);
					if (isFormEnabled()) {
						compositeGC.drawImage(closeImage, compositeRectangle.width - 30, 2);
					} else {
						compositeGC.drawImage(grayCloseImage, compositeRectangle.width - 30, 2);
					}
					compositeGC.dispose();
				}
			}

			@Override
			public void mouseUp(MouseEvent e) {
				Rectangle compositeRectangle = composite.getClientArea();
				if (e.x >= compositeRectangle.width - 30 && e.x <= compositeRectangle.width - 30 + closeImage.getBounds().width && e.y >= 2 && e.y <= 2 + closeImage.getBounds().height) {
					// Removal happens only when the button is released over the icon while the
					// form is enabled.
					if (isFormEnabled()) {						
						featureBase.remove(child);
						featureBase.modify();
						// Take the parent before disposing the composite, so it can still be laid
						// out again afterwards.
						Composite parent = composite.getParent();
						composite.dispose();
						parent.layout();
						getEditor().refresh();
						setDirty(true);
					}					
				} else {
					// A release outside the icon redraws it in its normal red or gray state.
					GC compositeGC = new GC(composite);
					if (isFormEnabled()) {
						compositeGC.drawImage(redCloseImage, compositeRectangle.width - 30, 2);
					} else {
						compositeGC.drawImage(grayCloseImage, compositeRectangle.width - 30, 2);
					}
					compositeGC.dispose();
				}
			}
		});
		
		// The three images are owned by this widget and freed together with the composite.
		composite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (closeImage != null && !closeImage.isDisposed()) {
					closeImage.dispose();
				}
				if (redCloseImage != null && !redCloseImage.isDisposed()) {
					redCloseImage.dispose();
				}
				if (grayCloseImage != null && !grayCloseImage.isDisposed()) {
					grayCloseImage.dispose();
				}
			}
		});		
		
	}
	
	/**
	 * Method used for generate a composite that will contain an horizontal separator
	 * @param parent
	 * @param horizontalSpan
	 * @param heightHint
	 */
	protected void addWidgetSeparator(Composite parent, int horizontalSpan, int heightHint) {
		GUIFactory.createWidget(parent, 1, horizontalSpan, heightHint, 5, 10);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public boolean registerPeer(Object e){
		return false;
	}
	
	@Override
	public boolean unregisterPeer(Object e) {
		return false;
	}
	
	@Override
	public String getEditingItemName() {
		return featureBase.getSymbol();
	}
	@Override
	public String openItem(String itemName, int itemType) {
		return null;
	}
	
	@Override
	public boolean fileChanged(Object e) {
		return false;
	}

	/**
	 * @param updatableControls the updatableControls to set
	 */
	public void setUpdatableControls(
			HashMap<String, Control> updatableControls) {
		this.updatableControls = updatableControls;
	}

	/**
	 * @return the updatableControls
	 */
	public HashMap<String, Control> getUpdatableControls() {
		return updatableControls;
	}
	
	/**
	 * Method used for get feature base
	 * @return component base correspondent to the current edited component
	 */
	public IFeatureBase getFeatureBase() {
		return featureBase;
	}
	
	@Override
	public void doSave(IProgressMonitor monitor) {
		// Once saved, the feature is no longer marked as new.
		super.doSave(monitor);
		if (featureBase instanceof AFeature) {
			((AFeature)featureBase).setNew(false);
		}
	}
	
	@Override
	public void setDirty(boolean dirtyFlag) {
		// The page is marked dirty only for components not loaded from a pack and while the form
		// is enabled. The navigator is refreshed in every case.
		if (getComponent().isBeanFromPack() == false && formEnabled) {
			super.setDirty(dirtyFlag);
		}
		editor.getComponentNavigator().refresh(getFeatureBase());
	}
	
	
}
