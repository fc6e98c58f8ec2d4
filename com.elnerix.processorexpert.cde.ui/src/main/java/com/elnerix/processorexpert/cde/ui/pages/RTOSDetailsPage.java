/*
 * Builds a tabbed form page that edits the component's RTOS model. The tabs cover name, version
 * and includes, memory allocation and deallocation, enter and exit critical sections, ISR
 * declaration and closure, ISR install and restore, and ISR retrieval. createFormContent fetches
 * the RTOS once into the rtos field and creates the TabFolder. Each create method then adds a tab,
 * a sash pane or a section whose Text listeners write straight into the model and mark the page
 * dirty. Parameter panes get a close box from drawCloseRect; clicking it calls close() to drop the
 * matching parameters, then disposes the pane and reflows the form. The four PropertyType fields
 * are looked up while their tabs are built and are later used by the Id listeners, so those tabs
 * must be built before any Id edit.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunction;
import com.elnerix.processorexpert.cde.core.rtossupport.RTOSFunctionParam;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyEnumItem;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.RTOS;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * RTOS Details Page.<br>
 * This class creates the RTOS Details page composite.<br>
 * Every dynamically added RTOS function parameter Composite has a Close widget at
 * the top-right corner of its composite box. Composites that must remove something
 * from the model when closed extend Composite and implement the Closeable interface.
 */
public class RTOSDetailsPage extends AFeatureFormPage {
	/**
	 * Holds the RTOS model that createFormContent looks up by the component's name. Every tab
	 * reads its initial values from this field, and most listeners compare against it before
	 * writing. It stays null until createFormContent runs, so none of the create methods may be
	 * called before that point.
	 */
	private RTOS rtos;
	/**
	 * Only setEditingItemName writes this value and only getEditingItemName reads it; nothing else
	 * on this page uses it.
	 */
	private String editorName;
	
	/**
	 * These four enum types hold one item per function Id of their kind. Each is assigned while
	 * its tab is built: createRTOSMemAlloc, createRTOSMemDeAlloc, createRTOSEntCri and
	 * createRTOSExitCri. Until then each is null, which is why FunctionComposite.close() checks
	 * each one before removing an entry.
	 */
	private PropertyType mAllocType = null;
	private PropertyType mDeallocType = null;
	private PropertyType enterCriticalType = null;
	private PropertyType exitCriticalType = null;
	
	/**
	 * The TabFolder is created by buildTabFolder. focusControl reads its current selection to
	 * decide which field gets keyboard focus.
	 */
	private TabFolder tabFolder;
	/**
	 * Each SashForm shows two panes side by side inside one tab. The method that creates the tab
	 * assigns the field and builds the first pane. The paired method then receives the field and
	 * adds the second pane. SashControlMouseListener uses the same field to maximize either pane.
	 */
	private SashForm memorySashForm;
	private SashForm criticalSashForm;
	private SashForm declareCloseISRSashForm;
	private SashForm installRestoreSashForm;
	private SashForm saveRetrieveSashForm;
	/**
	 * This hint appears above the parameter list in most sections. The ISR declaration section
	 * instead uses its own text that asks for type and value pairs.
	 */
	private final String PARAMETER_LABEL_TEXT = "(Parameters must be values to create a function call)"; 
	
	/**
	 * Constructor.
	 * @param editor
	 * @param fBase
	 * @param editorType
	 */
	public RTOSDetailsPage(final ComponentEditor editor, final IFeatureBase fBase, final int editorType) {
		// Passes the SETTINGS title up as the page title. No widgets exist until the framework
		// calls createFormContent.
		super(editor, editorType, fBase, AComponentEditor.EFocusOn.SETTINGS.getTitle());
	}
	
	/**
	 * Classes that extends Composite and implements Closeable are closed first
	 * before the Composite be disposed.
	 */
	private interface Closeable {
		/**
		 * It is called before the Composite calls dispose() and is used to
		 * remove any RTOSFunction or RTOSFunctionParam from the model.
		 */
		void close();
	}
	
	/**
	 * This extension of Composite represents a RTOS function.
	 */
	private class FunctionComposite extends Composite implements Closeable {
		/**
		 * The model function this pane edits. close() removes it from rtos.RTOSfns.functions by
		 * calling remove on that list with this reference.
		 */
		private RTOSFunction rtosFunction;
		
		public FunctionComposite(final Composite parent, final int style, RTOSFunction rtosFunction) {
			super(parent, style);
			
			this.rtosFunction = rtosFunction;
		}
		
		@Override
		public void close() {
			// For the four Id-bearing function types, the enum item keyed by the function's
			// current Id is dropped, so the property type stops offering it. Any other function
			// type falls through the switch untouched and only the list removal below applies.
			switch(rtosFunction.functType) {			
			case RTOSFunction.FUNCT_TYPE_MALLOC:
				if(RTOSDetailsPage.this.mAllocType != null) {
					RTOSDetailsPage.this.mAllocType.removeEnumEntry(rtosFunction.getId());
				}
				break;
			case RTOSFunction.FUNCT_TYPE_DEALLOC:
				if(RTOSDetailsPage.this.mDeallocType != null) {
					RTOSDetailsPage.this.mDeallocType.removeEnumEntry(rtosFunction.getId());
				}
				break;
			case RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL: 
				if(RTOSDetailsPage.this.enterCriticalType != null) {
					RTOSDetailsPage.this.enterCriticalType.removeEnumEntry(rtosFunction.getId());
				}
				break;
			case RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL:
				if(RTOSDetailsPage.this.exitCriticalType != null) {
					RTOSDetailsPage.this.exitCriticalType.removeEnumEntry(rtosFunction.getId());
				}				
			}
			// remove(Object) drops the first element of the list that equals this function. The
			// caller then disposes the pane's widgets.
			RTOSDetailsPage.this.rtos.RTOSfns.functions.remove(rtosFunction);//remove the function from the model
		}
	}
	
	/**
	 * This extension of Composite represents a dynamically added RTOSFunctionParam.
	 */
	private class ParametersComposite extends Composite implements Closeable {
		/**
		 * Holds the function whose params list loses this pane's parameters when the pane is
		 * closed.
		 */
		private RTOSFunction rtosFunction;
		/**
		 * Holds one parameter for ordinary function types, or two for the ISR declaration and
		 * definition types, which store a type/value pair.
		 */
		private RTOSFunctionParam[] parameters;
		
		public ParametersComposite(final Composite parent, final int style, final RTOSFunction rtosFunction, final RTOSFunctionParam[] parameters) {
			super(parent, style);
			
			this.rtosFunction = rtosFunction;
			this.parameters = parameters;
		}
		
		@Override
		public void close() {
			// The loop runs over a copy, so removing from rtosFunction.params inside it does not
			// disturb the iteration. A pane parameter is found by identity (==), and
			// remove(Object) then deletes the first element equal to it. Parameters this pane does
			// not own stay in the list.
			List<RTOSFunctionParam> rtosParameters = new LinkedList<RTOSFunctionParam>(rtosFunction.params);
			for(RTOSFunctionParam compositeParameter : parameters) {
				for(RTOSFunctionParam parameter : rtosParameters) {
					if(compositeParameter == parameter) {
						rtosFunction.params.remove(parameter);
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		super.createFormContent(managedForm);
		// Must run before any create method below, because each of them reads rtos for its initial
		// values.
		rtos = getComponent().getRTOS(getComponent().getName());

		form.setBackgroundImage(Activator.getDefault().getImage("formBg"));
		// FillLayout lets the single TabFolder take up the whole form body.
		form.getBody().setLayout(new FillLayout());

		buildTabFolder();		
		
		//Build and setup the widgets for each TabItem
		Composite nameVersionAndIncludesComopsite = createRTOSInfo();
		// The includes section is added into the first tab's composite, so name, version and
		// includes share one tab.
		createRTOSIncludes(nameVersionAndIncludesComopsite);
		
		// Tabs appear in creation order: info, memory, critical sections, ISR declaration/closure,
		// ISR install/restore, ISR retrieve. In each pair, the first call assigns the SashForm
		// field that the second call receives, so swapping a pair would pass a null sash.
		Composite memoryAllocationComposite = createRTOSMemAlloc();
		// memorySashForm was assigned by createRTOSMemAlloc on the previous line, so this pane
		// becomes the sash's second child.
		Composite memoryDeallocationComposite = createRTOSMemDeAlloc(memorySashForm);	
		//Add a double click listener to each one of the Composites associated to the SashForm
		memoryAllocationComposite.addMouseListener(new SashControlMouseListener(memoryAllocationComposite, memorySashForm));
		memoryDeallocationComposite.addMouseListener(new SashControlMouseListener(memoryDeallocationComposite, memorySashForm));
		
		Composite enterCriticalComposite = createRTOSEntCri();
		Composite exitCriticalComposite = createRTOSExitCri(criticalSashForm);
		//Add a double click listener to each one of the Composites associated to the SashForm
		enterCriticalComposite.addMouseListener(new SashControlMouseListener(enterCriticalComposite, criticalSashForm));
		exitCriticalComposite.addMouseListener(new SashControlMouseListener(exitCriticalComposite, criticalSashForm));
		
		Composite declareISRComposite = createRTOSDeclareISR();
		Composite closeISRComposite = createRTOSCloseISR(declareCloseISRSashForm);
		//Add a double click listener to each one of the Composites associated to the SashForm
		declareISRComposite.addMouseListener(new SashControlMouseListener(declareISRComposite, declareCloseISRSashForm));
		closeISRComposite.addMouseListener(new SashControlMouseListener(closeISRComposite, declareCloseISRSashForm));
		
		Composite installISRComposite = createRTOSInstallISR();
		Composite restoreISRComposite = createRTOSRestoreISR(installRestoreSashForm);
		//Add a double click listener to each one of the Composites associated to the SashForm
		installISRComposite.addMouseListener(new SashControlMouseListener(installISRComposite, installRestoreSashForm));
		restoreISRComposite.addMouseListener(new SashControlMouseListener(restoreISRComposite, installRestoreSashForm));
		
		Composite saveISRComposite = createRTOSSaveISR();
		Composite retrieveISRComposite = createRTOSRetrieveISRStruct(saveRetrieveSashForm);
		//Add a double click listener to each one of the Composites associated to the SashForm
		saveISRComposite.addMouseListener(new SashControlMouseListener(saveISRComposite, saveRetrieveSashForm));
		retrieveISRComposite.addMouseListener(new SashControlMouseListener(retrieveISRComposite, saveRetrieveSashForm));
		
		
		/*
		* Force size of tabFolder to fit its contents
		*/
		tabFolder.pack();
		// Three cases. A new RTOS is marked dirty. An existing RTOS on a clean page is set clean
		// again, which discards any setDirty(true) made while defaults were filled in. An existing
		// RTOS on an already dirty page is left dirty.
		if(rtos.isNew() || !isDirty()) {
			setDirty(rtos.isNew());
		}
	}
	
	/**
	 * Mouse listener that maximizes the given control inside its SashForm on a
	 * double click and restores the SashForm on the next double click.
	 * Add it using control.addMouseListener(listener).
	 */
	private class SashControlMouseListener extends MouseAdapter {
		/**
		 * The pane that fills the whole sash on a double-click.
		 */
		private Control controlToMaximize;
		/**
		 * The sash whose maximized state is toggled.
		 */
		private SashForm sashForm;
		
		/**
		 * Constructor.
		 * @param controlToMaximize widget that will have the double-click listener.
		 * @param sashForm SashForm that contains the widget.
		 */
		public SashControlMouseListener(final Control controlToMaximize, final SashForm sashForm) {
			this.controlToMaximize = controlToMaximize;
			this.sashForm = sashForm;
			// Sets the starting hint. mouseDoubleClick later switches it between the maximize and
			// restore wording.
			this.controlToMaximize.setToolTipText("Double click to maximize");
		}
		
		@Override
		public void mouseDoubleClick(final MouseEvent event) {
			// The check reads the sash's state rather than this control. A null maximized control
			// means both panes are showing, so the first double-click maximizes and the next one
			// restores.
			if(sashForm.getMaximizedControl() == null) {
				sashForm.setMaximizedControl(controlToMaximize);
				controlToMaximize.setToolTipText("Double click to restore");
			}
			else {
				sashForm.setMaximizedControl(null);
				controlToMaximize.setToolTipText("Double click to maximize");
			}
		}
	}
	
	/**
	 * Creates the main TabFolder and adds a Paint listener that focus directly 
	 * the first widget inside the Composite.
	 */
	private void buildTabFolder() {
		// SWT.TOP places the tab headers above the content.
		tabFolder = new TabFolder(form.getBody(), SWT.TOP);
		// Runs only once: on the first paint it focuses a field in the initially selected tab,
		// then removes itself so later repaints do not take focus away from the user.
		tabFolder.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent event) {
				focusControl();
				tabFolder.removePaintListener(this);
			}
		});
		//If listener is not added only the first selected tab is focused in the paint listener defined above
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				focusControl();
			}
		});
	}
	
	/**
	 * Focus first Control of the current selected tab.
	 * This is the first enabled Control that is an instance of Text, StyledText or Combo.
	 */
	private void focusControl() {
		// getSelectionIndex returns -1 when no tab is selected, and then nothing is focused.
		if(tabFolder.getSelectionIndex() >= 0) {
			TabItem selectedTabItem = tabFolder.getItem(tabFolder.getSelectionIndex());							
			if(selectedTabItem.getControl() != null) {						
				Control[] children = null;
				// For sash tabs, only the first pane's children are searched, so focus goes to the
				// left pane. The cast assumes that pane is a Composite.
				if(selectedTabItem.getControl() instanceof SashForm) {
					SashForm sashForm = (SashForm)selectedTabItem.getControl();
					children = ((Composite)sashForm.getChildren()[0]).getChildren();
				}
				else {
					children = ((Composite)selectedTabItem.getControl()).getChildren();
				}
				
				// Only direct children are examined, and the first enabled Text, StyledText or
				// Combo wins. A control nested one level deeper, such as inside a GUIFactory
				// widget composite, is not reached by this loop.
				for (Control control : children) {
					if((control instanceof Text || control instanceof StyledText || control instanceof Combo) &&
					   control.isEnabled()) {
						control.setFocus();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Creates the button (also adds its behavior) to add RTOS function parameters
	 * and draws the existing parameters.
	 * @param composite Parent composite.
	 * @param toolkit Form toolkit associated to the widget that extends core classes.
	 * @param rF RTOS function associated.
	 */
	private void createDynamicButtons(final Composite composite, 
									  final FormToolkit toolkit, final RTOSFunction rF) {	
		// The button sits at the top of the function pane. Parameter panes added later are
		// appended after it in the same composite.
		Button addButton = toolkit.createButton(composite, "Add Parameter  " , SWT.PUSH);
		addButton.setAlignment(SWT.RIGHT);
		GridData addGrid = new GridData();
		addGrid.horizontalIndent = 30;
		addGrid.verticalIndent = 5;				
		addButton.setLayoutData(addGrid);

		// One empty label follows the button as a spacer cell.
		addSpace(toolkit, composite, 1);
		final RTOSFunction RTOSfn = rF;
		
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// Adding a parameter is refused while functName is empty. The message is shown and
				// neither the model nor the widgets change.
				if(RTOSfn.functName.equals("")) {
					Container.showMessage("Enter a function name first.", "Missing Function");
					return;
				}
				RTOSFunctionParam param = new RTOSFunctionParam();
				// The new parameter enters the model before its pane is drawn, so the pane's close
				// box can find it by identity in params.
				RTOSfn.params.add(param);
				// Ordinary function types get one pane per parameter, labelled only with the type.
				if((RTOSfn.functType != RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN) && (RTOSfn.functType != RTOSFunction.FUNCT_TYPE_ISR_DECLARATION)) {
					drawDynamicControls(composite, toolkit, true, RTOSfn, new RTOSFunctionParam[] {param}, new String[] {"Parameter Type"});
				}
				else {//Function types 10 and 12 take parameters as pairs of type and value
					RTOSFunctionParam[] params = new RTOSFunctionParam[] {param, new RTOSFunctionParam()};
					drawDynamicControls(composite, toolkit, false, RTOSfn, params, new String[] {"Parameter Type", "Parameter Value"});
					// The value parameter is appended right after its type parameter, so params
					// keeps each pair adjacent. drawParameters depends on this when it reads two
					// elements per pane on the next build.
					RTOSfn.params.add(params[1]);
				}
				setDirty(true);
				// Lays out the whole function pane and reflows the form, so the new pane gets
				// space and the scroll range grows to include it.
				composite.getParent().layout(true, true);
				form.reflow(true);
			}
		});
		// Parameters already in the model are drawn after the button, so they appear below it in
		// the same order as params.
		if(!RTOSfn.params.isEmpty()) {
			drawParameters(composite, toolkit, RTOSfn);
		}
	}	
	
	/**
	 * Use this method instead of GUIFactoty to create the Composite(s),
	 * Label(s), Text(s) for the RTOS Functions Parameters, this method
	 * uses the drawCloseRect() method that allows to close this 
	 * RTOS function parameter.
	 * 
	 * @param parentComposite: a Composite that will be used as parent of the composite that
	 * will contain all the widgets that compose the RTOS function parameter. 
	 * @param toolkit 
	 * @param separator: not used.
	 * @param function The RTOSFunction whose parameters are removed when the close
	 * widget is pressed.
	 * @param parameters The RTOSFunctionParam(s) which will be removed from the function
	 * when the close widget is pressed.
	 * @param strLabels Label text to be added.
	 */
	private void drawDynamicControls(final Composite parentComposite, 
									 final FormToolkit toolkit, final boolean separator,
								     final RTOSFunction function,
								     final RTOSFunctionParam[] parameters,
								     final String[] strLabels) {
		// A ParametersComposite is used so the close box removes exactly these parameter objects
		// from function.params.
		ParametersComposite composite = new ParametersComposite(parentComposite, SWT.NONE, function, parameters);
		GridLayout compositeLayout = new GridLayout();
		// Margins of 15 pixels at the top and right leave a band where drawCloseRect paints its
		// close image, at x = width - 25 and y = 2.
		compositeLayout.marginTop = 15;
		compositeLayout.marginRight = 15;
		composite.setLayout(compositeLayout);
		GridData compositeGridData = new GridData();
		compositeGridData.horizontalIndent = 5;
		compositeGridData.verticalIndent = 5;
		composite.setLayoutData(compositeGridData);
		
		// strLabels needs at least parameters.length entries, because label i is paired with
		// parameter i.
		for(int i = 0; i < parameters.length; i++) {
			final RTOSFunctionParam RTOSParam = parameters[i];
			String strLabel = strLabels[i];
			// Each parameter gets two rows: a type Combo, then a Text holding the name or value.
			Composite widget = GUIFactory.createWidget(composite);
			GUIFactory.createFormText(toolkit, widget, "Select Type", Activator.getDefault().getImage("name"));
			final Combo combo = GUIFactory.createCombo(widget);

			widget = GUIFactory.createWidget(composite);
			GUIFactory.createFormText(toolkit, widget, strLabel, Activator.getDefault().getImage("name"));
			final Text paramText = GUIFactory.createText(widget);
			// Writes paramName only when the text differs from the stored name. This also runs for
			// the programmatic setText calls below, so the model follows whatever those calls put
			// into the field.
			paramText.addModifyListener(new ModifyListener() {
				public void modifyText(final ModifyEvent event) {
					if(!RTOSParam.paramName.equals(paramText.getText())) {
						RTOSParam.paramName = paramText.getText();
						setDirty(true);
					}
				}
			});

			// Item order is meaningful. Index i stands for paramType i + 1, and the combo.select
			// call further down relies on it. For example, the third item, "(type or value) Manual
			// symbol", at index 2, is shown for a paramType of 3.
			combo.add("(value) Size of HAL Structure sizeof()");
			combo.add("(value) Buffer returned by memory allocation");
			combo.add("(type or value) Manual symbol");
			combo.add("(value) IRQ Vector Number");
			combo.add("(value) ISR Function");
			combo.add("(value) ISR Input Parameter");
			combo.add("(value) Original ISR Function");
			combo.add("(value) Original ISR Input Param");
			combo.add("(type) HAL Structure pointer");
			combo.add("(value) HAL Structure pointer name");
			combo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent event) {
					// Only a manual symbol leaves the field editable for free input.
					// Every other choice disables the field and fills in a fixed placeholder that
					// becomes the parameter name. Matching uses endsWith on the item text, so
					// these strings must stay equal to the items added above.
					if(combo.getText().endsWith("(type or value) Manual symbol")) {
						// setText fires the modify listener above, so paramName becomes the prompt
						// "Enter the symbol here" until the user types a symbol over it.
						paramText.setText("Enter the symbol here");
						paramText.setEnabled(true);
						RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_SYMBOL;
					}
					else {
						// The field is disabled and then cleared. Clearing sets paramName to ""
						// through the modify listener, and the matching branch below writes its
						// placeholder into both the field and paramName.
						paramText.setEnabled(false);
						paramText.setText("");
						// Every test includes the parenthesised prefix, so similar items stay
						// apart. For example, "(value) Original ISR Function" does not end with
						// "(value) ISR Function", and "(value) HAL Structure pointer name" does
						// not end with "(type) HAL Structure pointer".
						if(combo.getText().endsWith("(value) Size of HAL Structure sizeof()")) {
							paramText.setText("sizeof(%'arg_objType')");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_SIZEOF;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) Buffer returned by memory allocation")) {
							paramText.setText("%'arg_ptrBuffer'");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_BUFFER;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) IRQ Vector Number")) {
							paramText.setText("%loc_vectorIndexConstantName");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_VECTOR;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) ISR Function")) {
							paramText.setText("%arg_isrFunctionName");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_ISR_FUNCT_NAME;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) ISR Input Parameter")) {
							paramText.setText("%arg_isrParameterValue");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_ISR_PARAMETER;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) Original ISR Function")) {
							paramText.setText("%arg_oldISRSettings.isrFunction");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_OLD_ISR_FUNCT_NAME;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) Original ISR Input Param")) {
							paramText.setText("%arg_oldISRSettings.isrData");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_OLD_ISR_PARAMETER;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(type) HAL Structure pointer")) {
							paramText.setText("%'arg_isrParameterType'");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_ISR_HAL_POINTER_TYPE;
							RTOSParam.paramName = paramText.getText();
						}
						else if(combo.getText().endsWith("(value) HAL Structure pointer name")) {
							paramText.setText("_isrParameter");
							RTOSParam.paramType = RTOSFunctionParam.PARAM_TYPE_ISR_HAL_ISR_PARAM;
							RTOSParam.paramName = paramText.getText();
						}
					}
					// The page is marked dirty on any selection, even when the same item is chosen
					// again.
					setDirty(true);
				}
			});
			// A saved name is restored into the field. Its text equals paramName, so the modify
			// listener makes no change and does not mark the page dirty. Non-symbol types stay
			// disabled because their text is a fixed placeholder.
			if(!RTOSParam.paramName.equals("")) {
				paramText.setText(RTOSParam.paramName);
				if(RTOSParam.paramType != RTOSFunctionParam.PARAM_TYPE_SYMBOL) {
					paramText.setEnabled(false);
				}
			}
			// A paramType of 0 or less, as on a freshly added parameter, leaves the combo with no
			// selection.
			if(RTOSParam.paramType > 0) {
				//Combo index is 1 less than the paramType value, the first type is
				// always 1
				combo.select(RTOSParam.paramType - 1);
			}
		}
		Utils.setTabOrder(composite, FormText.class);
		// The close box is attached last, after every row exists in the composite.
		drawCloseRect(composite);
	}	
	
	/**
	 * Add number amount of labels empty to the given composite.
	 * @param toolkit 
	 * @param composite Composite
	 * @param number Amount of labels empty to add
	 */
	private void addSpace(final FormToolkit toolkit, final Composite composite, final int number) {
		// A number of 0 or less adds no labels.
		for(int i = 0; i < number; i ++) {
			toolkit.createLabel(composite, "", SWT.NONE);
		}
	}
	
	/**
	 * Draws the parameters of a RTOS function.
	 * 
	 * @param composite Composite
	 * @param toolkit 
	 * @param rFun RTOS function selected
	 */
	private void drawParameters(final Composite composite, final FormToolkit toolkit, final RTOSFunction rFun) {
		// An explicit Iterator is used because pair types consume two elements per pass, the
		// second taken with it.next() inside the loop.
		Iterator<RTOSFunctionParam> it = rFun.params.iterator();
		while(it.hasNext()) {
			RTOSFunctionParam param = it.next();
			//Function types 10 and 12 store their parameters as pairs of type and value
			if((RTOSFunction.FUNCT_TYPE_ISR_DEF_OPEN != rFun.functType) && 
			   (RTOSFunction.FUNCT_TYPE_ISR_DECLARATION != rFun.functType)) {
				drawDynamicControls(composite, toolkit, true, rFun, new RTOSFunctionParam[] {param}, new String[] {"Parameter Type"});
			}
			else {
				// This takes the value parameter without checking hasNext. It assumes pair-type
				// functions hold an even number of params, as createDynamicButtons always adds
				// them two at a time; an odd count makes it.next() throw NoSuchElementException.
				RTOSFunctionParam[] params = new RTOSFunctionParam[] {param, it.next()};
				drawDynamicControls(composite, toolkit, false, rFun, params, new String[] {"Parameter Type", "Parameter Value"});
			}
		}
	}
	
	/**
	 * Labels and composites don't have a border that can be configured
	 * so this method set a mouse click listener to the given composite
	 * and draw a close red rectangle with a cross inside at the top-right
	 * corner of the composite and also change the color when the click
	 * is in this part of the composite.
	 * 
	 * @param composite Composite to close using a X at the top-right
	 * corner.
	 */
	private void drawCloseRect(final Composite composite) {
		// SWT.IMAGE_COPY gives this composite its own copy of the registry image, which the
		// dispose listener below can release without touching the shared one.
		Image closeImage = new Image(composite.getDisplay(), 
										Activator.getDefault().getImage("close"), 
										SWT.IMAGE_COPY);
		ImageData closeImageData = closeImage.getImageData();
		// A 24-bit direct palette with 0xFF0000, 0xFF00 and 0xFF masks, so setPixel takes plain
		// 0xRRGGBB values.
		ImageData newImageData = new ImageData(closeImageData.width, closeImageData.height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		//Replace all pixel smaller than 2 (they are nearly black) by red, the rest by white
		int[] lineData = new int[closeImageData.width];
		for(int y = 0; y < closeImageData.height; y++) {
			// getPixels returns the source's raw pixel values, which may be palette indices or
			// direct colours depending on its depth. The threshold below compares those raw
			// values.
			closeImageData.getPixels(0, y, closeImageData.width, lineData, 0);
			for(int x = 0; x < lineData.length; x++) {
				if(lineData[x] < 0x2) {
					newImageData.setPixel(x, y, 0xff0000);
				}
				else {
					newImageData.setPixel(x, y, 0xffffff);
				}
			}
		}
		// The recoloured image is the normal look of the close box. The original image is shown
		// only while the mouse button is held down over it.
		final Image redCloseImage = new Image(composite.getDisplay(), newImageData);
		// Both images are OS resources created here, so they are released together with the
		// composite.
		composite.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(final DisposeEvent e) {
				closeImage.dispose();
				redCloseImage.dispose();
			}
		});
		composite.addPaintListener(new PaintListener() {
			public void paintControl(final PaintEvent e) {
				// One pixel is taken off the width and height so the right and bottom edges of the
				// border fall inside the client area. With a width of 200, the border spans x 0 to
				// 199.
				Rectangle compositeRectangle = composite.getClientArea();
				e.gc.drawRectangle(new Rectangle(compositeRectangle.x, 
												 compositeRectangle.y, 
												 compositeRectangle.width - 1, 
												 compositeRectangle.height - 1));
				// The image is placed 25 pixels in from the right edge and 2 pixels down. With a
				// client width of 200 it is drawn at x = 175.
				e.gc.drawImage(redCloseImage, compositeRectangle.width - 25, 2);
			}
		});
		
		composite.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(final MouseEvent e) {
				Rectangle compositeRectangle = composite.getClientArea();
				// Hit test for the close box. Horizontally it accepts width - 25 up to width - 25
				// plus the image width; with a width of 200 and a 16-pixel image, that is x 175 to
				// 191.
				if(e.x >= compositeRectangle.width - 25 && e.x <= (compositeRectangle.width - 25 + closeImage.getBounds().width) &&
				   e.y >= compositeRectangle.y - 2 && e.y <= (compositeRectangle.y - 2 + closeImage.getBounds().height)) {
					
					// Pressed feedback: a temporary GC paints the original image over the red one
					// and is disposed straight away. The change lasts only until the next paint
					// event.
					GC compositeGC = new GC(composite);
					compositeGC.drawImage(closeImage, compositeRectangle.width - 25, 2);
					compositeGC.dispose();
				}
			}

			@Override
			public void mouseUp(final MouseEvent e) {
				Rectangle compositeRectangle = composite.getClientArea();
				if(e.x >= compositeRectangle.width - 25 && e.x <= (compositeRectangle.width - 25 + closeImage.getBounds().width) &&
				   e.y >= compositeRectangle.y - 2 && e.y <= (compositeRectangle.y - 2 + closeImage.getBounds().height)) {
					// close() must run before dispose() so the composite can still remove its
					// stored parameters from the model. A composite that is not Closeable is
					// simply disposed.
					if(composite instanceof Closeable) {
						((Closeable)composite).close();
					}
					composite.dispose();
					// The form is laid out and reflowed so the gap left by the disposed pane
					// closes and the scroll range shrinks.
					form.layout(true, true);
					form.reflow(true);
					setDirty(true);
				}
				else {
					// Releasing outside the box repaints the red image, undoing any pressed look
					// drawn by mouseDown.
					GC compositeGC = new GC(composite);
					compositeGC.drawImage(redCloseImage, compositeRectangle.width - 25, 2);
					compositeGC.dispose();
				}
			}
		});
	}
	
	/**
	 * Creates the TabItem with the RTOS name and version widgets.
	 * @return Composite of the tab, where the includes are added.
	 */
	private Composite createRTOSInfo() {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("Name, Version and Includes");
		tab.setToolTipText("RTOS Component Name, Version and Include Statements");
		
		Composite composite = GUIFactory.createComposite(tabFolder);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"RTOS Name and Version", Activator.getDefault().getImage("sample")));
		addSpace(toolkit, composite, 1);
		
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "RTOS Component Name", Activator.getDefault().getImage("name"));							
		// The name is shown read-only. No listener is attached, so it cannot be changed from this
		// page.
		final Text textName = GUIFactory.createText(widget, rtos.getRTOSName());
		textName.setEnabled(false);
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "RTOS Version", Activator.getDefault().getImage("rtos_version"));
		final Text textVersion = GUIFactory.createText(widget, rtos.getRTOSVersion());
		
		textVersion.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// The version is written only when it differs, so a setText with an unchanged
				// value does not mark the page dirty.
				if(!rtos.getRTOSVersion().equals(textVersion.getText())) {
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSVersion(textVersion.getText());
					setDirty(true);
				}
			}
		});
		Utils.setTabOrder(composite, FormText.class);
		// The composite becomes the tab's content. The caller adds the includes section to it
		// afterwards.
		tab.setControl(composite);
		return composite;
	}
	
	/**
	 * Creates the TabItem associated to the Memory Alloc section but also creates all the
	 * widgets inside the Composite that belongs to this tab. 
	 */
	private Composite createRTOSMemAlloc() {
		// Looks up "typeMemoryAllocation" among the component's PROPERTY_TYPES children; the cast
		// requires that entry to be a PropertyType. The field must be set before
		// createMallocFunction runs, because that method reads it.
		mAllocType = (PropertyType)featureBase.getComponent().getChildren().get(EModelType.PROPERTY_TYPES).get("typeMemoryAllocation");	
		TabItem tab =  new TabItem(tabFolder, SWT.NONE);
		tab.setText("Memory");
		tab.setToolTipText("Memory Allocation and Deallocation Settings");
		memorySashForm = new SashForm(tabFolder, SWT.HORIZONTAL);			
		memorySashForm.setLayout(new GridLayout());

		Composite composite = GUIFactory.createComposite(memorySashForm);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"Memory Allocation", Activator.getDefault().getImage("mem_alloc")));
		// Each existing malloc function gets its own pane. With none, a default function is
		// created, its pane is built, and only then is it added to the model.
		if(rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC).size() != 0) {
			for(RTOSFunction function : rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_MALLOC)) {
				createMallocFunction(composite, toolkit, function);
			}
		}
		else {
			RTOSFunction defaultRTOSFunction = new RTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC);
			createMallocFunction(composite, toolkit, defaultRTOSFunction);
			// The function is added after its pane is built, so getValidFunctionId, called inside
			// createMallocFunction, sees an empty malloc list and picks "malloc".
			rtos.addRTOSFunction(defaultRTOSFunction);
		}
		
		// The SashForm is the tab's control. The returned composite is its left pane, and
		// createRTOSMemDeAlloc adds the deallocation pane as the second child.
		tab.setControl(memorySashForm);
		return composite;
	}
	
	/**
	 * Builds one malloc function pane with Id, name, prototype parameters, return type and a
	 * parameter list. Empty model fields receive the defaults "malloc", "int" and "void *", and a
	 * function still named "malloc" is seeded with a sizeof parameter.
	 */
	private void createMallocFunction(final Composite parentComposite, 
									  final FormToolkit toolkit,
									  final RTOSFunction rtosFunction) {
		// Wraps the fields in a FunctionComposite that holds the model function being edited.
		FunctionComposite composite = new FunctionComposite(parentComposite, SWT.NONE, rtosFunction);
		composite.setLayout(GUIFactory.SECTION_GL);
		composite.setLayoutData(GUIFactory.DEF_GD);

		addSpace(toolkit, composite, 1);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Id", Activator.getDefault().getImage("name"));										
		final Text mallocId = GUIFactory.createText(widget, 
													rtosFunction.getId(),
													"Function Id", Utils.ERegex.KEY);

		// A function with an empty Id gets the first free Id for its type. A matching enum item is
		// added unless one with that key already exists, so reopening the page does not create
		// duplicates.
		if(rtosFunction.getId().equals("")) {
			/*
			 * When a RTOSFunction is created, it gets an initial Id
			 */
			String functionId = getValidFunctionId(RTOSFunction.FUNCT_TYPE_MALLOC);
			// The Id is stored before the modify listener is attached, so no enum rename takes
			// place for this initial assignment.
			rtosFunction.setId(functionId);
			if(!mAllocType.existItem(functionId)) {
				mAllocType.add(new PropertyEnumItem(mAllocType, 
													functionId,
													"",
													""));
			}
		}

		mallocId.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// A valid Id renames the enum item from the old Id to the new text before storing
				// the new Id, because changeItem needs the old key. A duplicate leaves the model
				// unchanged and shows an error tooltip.
				if(isValidFunctionId(rtosFunction, RTOSFunction.FUNCT_TYPE_MALLOC,  mallocId.getText())) {
					mAllocType.changeItem(rtosFunction.getId(), mallocId.getText());
					rtosFunction.setId(mallocId.getText());
					setDirty(true);
				}
				else {
					ToolTip dupplicatedFunctionNameToolTip = new ToolTip(mallocId.getShell(), SWT.ICON_ERROR);
					dupplicatedFunctionNameToolTip.setText("Duplicated Id");
					dupplicatedFunctionNameToolTip.setMessage("Function Id already exists.");
					dupplicatedFunctionNameToolTip.setVisible(true);
					// asyncExec postpones the focus change until the current modify event has
					// finished. The field is then focused with its text selected so the user can
					// retype.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							mallocId.setFocus();
							mallocId.selectAll();
						}});
					
				}
			}
		});						

		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Name", Activator.getDefault().getImage("name"));	
		final Text mallocText = GUIFactory.createText(widget, 
													  rtosFunction.getName(),
													  "Function Name", Utils.ERegex.KEY);
		if(rtosFunction.getName().equals("")) {
			rtosFunction.setName("malloc");
		}
		// Unlike the other fields, the name listener stores the text and marks the page dirty on
		// every change, without comparing it first.
		mallocText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				rtosFunction.setName(mallocText.getText());
				setDirty(true);
			}
		});


		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Prototype Parameters", 
									Activator.getDefault().getImage("prototype_parameters"));	
		final Text mallocParamsText = GUIFactory.createText(widget, 
															rtosFunction.getPrototypeParameters()); 
		if(rtosFunction.getPrototypeParameters().equals("")) {
			rtosFunction.setPrototypeParameters("int");
		}
		mallocParamsText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getPrototypeParameters().equals(mallocParamsText.getText())) {
					rtosFunction.setPrototypeParameters(mallocParamsText.getText());
					setDirty(true);
				}
			}
		});

		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Return Type", Activator.getDefault().getImage("returnType"));	
		final Text mallocRetText = GUIFactory.createText(widget, 
														 rtosFunction.getReturnType()); 
		if(rtosFunction.getReturnType().equals("")) {
			rtosFunction.setReturnType("void *");
		}
		mallocRetText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getReturnType().equals(mallocRetText.getText())) {
					rtosFunction.setReturnType(mallocRetText.getText());
					setDirty(true);
				}
			}
		});

		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
												   PARAMETER_LABEL_TEXT));

		// The add-parameter button and any existing parameter panes follow the fixed fields and
		// the hint label.
		createDynamicButtons(composite, toolkit, rtosFunction);
		
		//Initialize default parameters
		if(rtosFunction.getName().equals("malloc") && rtosFunction.getParameters() == null) {
			RTOSFunction RTOSfn = featureBase.getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_MALLOC);
			if(!RTOSfn.existParameter("sizeof(%'arg_objType')")) {
				RTOSFunctionParam param = new RTOSFunctionParam();
				param.paramType = RTOSFunctionParam.PARAM_TYPE_SIZEOF;
				param.paramName = "sizeof(%'arg_objType')";
				RTOSfn.params.add(param);
				drawDynamicControls(composite, toolkit, true, RTOSfn, new RTOSFunctionParam[] {param}, new String[] {"Parameter Type"});
			}
		}
		
		Utils.setTabOrder(composite, FormText.class);
	}
	
	/**
	 * Find a valid name that is unique between all the functions id's of the same type.
	 * @param functionType
	 * @return the name of a function that is not dupplicated between other ids of the same kind 
	 * of function, the Id is prefixed using the initial given as default.
	 */
	private String getValidFunctionId(final int functionType) {
		// The base Id depends on the type, with numbers appended until no function of that type
		// uses the candidate. Example: if "malloc" and "malloc1" are taken, "malloc" is a
		// duplicate, then "malloc1" is too, and "malloc2" is returned with the counter at 3. Any
		// other type uses an empty base, so the candidates are "", "1", "2" and so on.
		List<RTOSFunction> functions = rtos.RTOSfns.getRTOSFunctions(functionType);
		
		String defaultId = "";
		if(functionType == RTOSFunction.FUNCT_TYPE_MALLOC) {
			defaultId = "malloc";
		}
		else if(functionType == RTOSFunction.FUNCT_TYPE_DEALLOC) {
			defaultId = "free";
		}
		else if(functionType == RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL) {
			defaultId = "EnterCritical";
		}
		else if(functionType == RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL) {
			defaultId = "ExitCritical";
		}
		boolean duplicated = true;
		int counterToAppend = 1;
		String newId = defaultId;
		while(duplicated) {
			duplicated = false;
			for(RTOSFunction function : functions) {
				if(newId.equals(function.getId())) {
					duplicated = true;
					break;
				}
			}
			if(duplicated) {
				newId = defaultId + counterToAppend;
				counterToAppend++;
			}
		}
		return newId;
	}
	
	/**
	 * Validate if the Id is not duplicated between the functions of the same type.
	 * @param functionType
	 * @return true if the id is valid (not duplicated).
	 */
	private boolean isValidFunctionId(final RTOSFunction rtosFunction, final int functionType, final String functionId) { 
		// The identity check skips the function being edited, so retyping its own Id is valid.
		// Example: with Ids "free" and "free1", renaming the first function to "free1" returns
		// false, while renaming it to "free" returns true.
		List<RTOSFunction> functions = rtos.RTOSfns.getRTOSFunctions(functionType);
		for(RTOSFunction function : functions) {
			//If a function is changed it shouldn't be compared against itself.
			if(function != rtosFunction && functionId.equals(function.getId())) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Creates the Memory Deallocation Composite inside the given SashForm and all the
	 * widgets inside it. 
	 * @param sash 
	 * @return Composite of the Memory Deallocation section
	 */		
	private Composite createRTOSMemDeAlloc(final SashForm sash) {
		// Looks up "typeMemoryDeallocation" the same way as the allocation type. This field must
		// be set before createDeMallocFunction runs.
		mDeallocType = (PropertyType)featureBase.getComponent().getChildren().get(EModelType.PROPERTY_TYPES).get("typeMemoryDeallocation");
		Composite composite = GUIFactory.createComposite(sash);
		composite.setLayout(GUIFactory.SECTION_GL);
					
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"Memory Deallocation", Activator.getDefault().getImage("mem_dealloc")));		
		// Builds one pane per existing free function. With none, a default function is built first
		// and then added to the model, so its Id becomes "free".
		if(rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC).size() != 0) {
			for(RTOSFunction function : rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_DEALLOC)) {
				createDeMallocFunction(composite, toolkit, function);
			}
		}
		else {
			RTOSFunction defaultRTOSFunction = new RTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC);
			createDeMallocFunction(composite, toolkit, defaultRTOSFunction);
			rtos.addRTOSFunction(defaultRTOSFunction);
		}
		return composite;
	}
	
	/**
	 * Builds a deallocation pane laid out like the malloc pane, with defaults "free", "void *" and
	 * "void *". A function still named "free" with null parameters is seeded with a buffer
	 * parameter.
	 */
	private void createDeMallocFunction(	final Composite parentComposite, 
											final FormToolkit toolkit,
											final RTOSFunction rtosFunction) {
		FunctionComposite composite = new FunctionComposite(parentComposite, SWT.NONE, rtosFunction);
		composite.setLayout(GUIFactory.SECTION_GL);
		composite.setLayoutData(GUIFactory.DEF_GD);

		addSpace(toolkit, composite, 1);		
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Id", Activator.getDefault().getImage("name"));										
		final Text mallocId = GUIFactory.createText(widget, 
													rtosFunction.getId(),
													"Function Id", Utils.ERegex.KEY);

		// A new function gets a unique Id and a matching enum item only when no item with that key
		// exists yet.
		if(rtosFunction.getId().equals("")) {
			String functionId = getValidFunctionId(RTOSFunction.FUNCT_TYPE_DEALLOC);
			rtosFunction.setId(functionId);
			if(!mDeallocType.existItem(functionId)) {
				mDeallocType.add(new PropertyEnumItem(mDeallocType, 
													functionId,
													"",
													""));
			}
		}
		
		mallocId.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// The enum item is renamed before the new Id is stored, because changeItem looks
				// the item up by the old Id.
				if(isValidFunctionId(rtosFunction, RTOSFunction.FUNCT_TYPE_DEALLOC,  mallocId.getText())) {
					mDeallocType.changeItem(rtosFunction.getId(), mallocId.getText());
					rtosFunction.setId(mallocId.getText());
					setDirty(true);
				}
				else {
					ToolTip dupplicatedFunctionNameToolTip = new ToolTip(mallocId.getShell(), SWT.ICON_ERROR);
					dupplicatedFunctionNameToolTip.setText("Duplicated Id");
					dupplicatedFunctionNameToolTip.setMessage("Function Id already exists.");
					dupplicatedFunctionNameToolTip.setVisible(true);
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							mallocId.setFocus();
							mallocId.selectAll();
						}});
					
				}
			}
		});						
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Name", Activator.getDefault().getImage("name"));	
		final Text deAllocText = GUIFactory.createText(widget, 
													   rtosFunction.getName(),
													   "Function Name", Utils.ERegex.KEY);
		if(rtosFunction.getName().equals("")) {
			rtosFunction.setName("free");
		}
		deAllocText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				rtosFunction.setName(deAllocText.getText());
				setDirty(true);
			}
		});
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Prototype Parameters", 
									Activator.getDefault().getImage("prototype_parameters"));	
		final Text deAllocParamsText = GUIFactory.createText(widget, 
															 rtosFunction.getPrototypeParameters()); 
		if(rtosFunction.getPrototypeParameters().equals("")) {
			rtosFunction.setPrototypeParameters("void *");
		}
		deAllocParamsText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getPrototypeParameters().equals(deAllocParamsText.getText())) {
					rtosFunction.setPrototypeParameters(deAllocParamsText.getText());
					setDirty(true);
				}
			}
		});
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Return Type", Activator.getDefault().getImage("returnType"));	
		final Text deAallocRetText = GUIFactory.createText(widget, 
														   rtosFunction.getReturnType()); 
		if(rtosFunction.getReturnType().equals("")) {
			rtosFunction.setReturnType("void *");
		}
		deAallocRetText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getReturnType().equals(deAallocRetText.getText())) {
					rtosFunction.setReturnType(deAallocRetText.getText());
					setDirty(true);
				}
			}
		});
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
												   PARAMETER_LABEL_TEXT));
		
		createDynamicButtons(composite, toolkit, rtosFunction);
		// The default "%'arg_ptrBuffer'" parameter is added once, only for a function
		// still named "free" whose getParameters() is null.
		if(rtosFunction.getName().equals("free") && rtosFunction.getParameters() == null) {
			RTOSFunction RTOSfn = featureBase.getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_DEALLOC);
			if(!RTOSfn.existParameter("%'arg_ptrBuffer'")) {
				RTOSFunctionParam param = new RTOSFunctionParam();
				param.paramType = RTOSFunctionParam.PARAM_TYPE_BUFFER;
				param.paramName = "%'arg_ptrBuffer'";
				RTOSfn.params.add(param);
				drawDynamicControls(composite, toolkit, true, RTOSfn, new RTOSFunctionParam[] {param}, new String[] {"Parameter Type"});
			}
		}
		Utils.setTabOrder(composite, FormText.class);
	}	
	
	/**
	 * Creates the TabItem associated to the Enter Critical Section section but 
	 * also creates all the widgets inside the Composite that belongs to this tab.
	 *
	 */
	private Composite createRTOSEntCri() {
		// Looks up "typeEnterCritical" for the enter-critical Id listeners and for
		// FunctionComposite.close().
		enterCriticalType = (PropertyType)featureBase.getComponent().getChildren().get(EModelType.PROPERTY_TYPES).get("typeEnterCritical");

		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("Critical Sections");
		tab.setToolTipText("Enter and Exit Critical Sections");
		criticalSashForm = new SashForm(tabFolder, SWT.HORIZONTAL);			
		criticalSashForm.setLayout(new GridLayout());
		Composite composite = GUIFactory.createComposite(criticalSashForm);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"Enter Critical", Activator.getDefault().getImage("enter_critical")));
		
		addSpace(toolkit, composite, 1);		
		// Builds one pane per existing enter-critical function. With none, a default function is
		// built and then added, which gives it the Id "EnterCritical".
		if(rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL).size() != 0) {
			for(RTOSFunction function : rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL)) {
				createEnterCriticalFunction(composite, toolkit, function);
			}
		}
		else {
			RTOSFunction defaultRTOSFunction = new RTOSFunction(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
			createEnterCriticalFunction(composite, toolkit, defaultRTOSFunction);
			rtos.addRTOSFunction(defaultRTOSFunction);
		}
		
		tab.setControl(criticalSashForm);
		return composite;
	}
	
	/**
	 * Builds an enter-critical pane with defaults "EnterCritical", "void" and "void". No default
	 * parameters are seeded for this type.
	 */
	private void createEnterCriticalFunction(	final Composite parentComposite, 
												final FormToolkit toolkit, 
												final RTOSFunction rtosFunction) {
		FunctionComposite composite = new FunctionComposite(parentComposite, SWT.NONE, rtosFunction);
		composite.setLayout(GUIFactory.SECTION_GL);
		composite.setLayoutData(GUIFactory.DEF_GD);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Id", Activator.getDefault().getImage("name"));		
		final Text enterCriticalId = GUIFactory.createText(widget,
														   rtosFunction.getId(),
														   "Function ID", Utils.ERegex.KEY);
		// A missing Id is filled in with the first free Id of this type, plus a matching enum item
		// if none exists yet.
		if(rtosFunction.getId().equals("")) {
			String functionId = getValidFunctionId(RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL);
			rtosFunction.setId(functionId);
			if(!enterCriticalType.existItem(functionId)) {
				enterCriticalType.add(new PropertyEnumItem(enterCriticalType, 
														   functionId,
														   "",
														   ""));
			}
		}
		
		/*
		 * Validate that the Id is not dupplicated among all the functions that are instance
		 * of the same class (enter critical).
		 */
		enterCriticalId.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(isValidFunctionId(rtosFunction, RTOSFunction.FUNCT_TYPE_ENTER_CRITICAL,  enterCriticalId.getText())) {
					// When no enter-critical property type was found, the enum rename is skipped
					// but the model Id still changes.
					if(enterCriticalType != null) {
						enterCriticalType.changeItem(rtosFunction.getId(), enterCriticalId.getText());
					}
					rtosFunction.setId(enterCriticalId.getText());
					setDirty(true);
					
				}
				else {
					ToolTip dupplicatedFunctionNameToolTip = new ToolTip(enterCriticalId.getShell(), SWT.ICON_ERROR);
					dupplicatedFunctionNameToolTip.setText("Duplicated Id");
					dupplicatedFunctionNameToolTip.setMessage("Function Id already exists.");
					dupplicatedFunctionNameToolTip.setVisible(true);
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							enterCriticalId.setFocus();
							enterCriticalId.selectAll();
						}});
					
				}
			}
		});
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Name", Activator.getDefault().getImage("name"));	
		final Text critBeginText = GUIFactory.createText(widget, 
														 rtosFunction.getName(),
														 "Function Name", Utils.ERegex.KEY);
		if(rtosFunction.getName().equals("")) {
			rtosFunction.setName("EnterCritical");
		}
		critBeginText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// Writes the name only when it differs, unlike the memory panes, which write on
				// every change.
				if(!rtosFunction.getName().equals(critBeginText.getText())) {
					rtosFunction.setName(critBeginText.getText());
					setDirty(true);
				}
			}
		});
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Prototype Parameters", 
									Activator.getDefault().getImage("prototype_parameters"));	
		final Text critBParamsText = GUIFactory.createText(widget, 
														   rtosFunction.getPrototypeParameters()); 
		if(rtosFunction.getPrototypeParameters().equals("")) {
			rtosFunction.setPrototypeParameters("void");
		}
		critBParamsText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getPrototypeParameters().equals(critBParamsText.getText())) {
					rtosFunction.setPrototypeParameters(critBParamsText.getText());
					setDirty(true);
				}
			}
		});
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Return Type", Activator.getDefault().getImage("returnType"));	
		final Text critBRetText = GUIFactory.createText(widget, 
														rtosFunction.getReturnType()); 
		if(rtosFunction.getReturnType().equals("")) {
			rtosFunction.setReturnType("void");
		}
		critBRetText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getReturnType().equals(critBRetText.getText())) {
					rtosFunction.setReturnType(critBRetText.getText());
					setDirty(true);
				}
			}
		});
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
												   PARAMETER_LABEL_TEXT));
		createDynamicButtons(composite, toolkit, rtosFunction);		
		Utils.setTabOrder(composite, FormText.class);
	}
	
	/**
	 * Creates the Exit Critical Section Composite inside the given SashForm and
	 * all the widgets inside it. 
	 * @param sash 
	 */
	private Composite createRTOSExitCri(final SashForm sash) {
		// Looks up "typeExitCritical". The exit pane becomes the second child of criticalSashForm.
		exitCriticalType = (PropertyType)featureBase.getComponent().getChildren().get(EModelType.PROPERTY_TYPES).get("typeExitCritical");	
		Composite composite = GUIFactory.createComposite(sash);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"Exit Critical Section", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		if(rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL).size() != 0) {
			for(RTOSFunction function : rtos.RTOSfns.getRTOSFunctions(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL)) {
				createExitCriticalFunction(composite, toolkit, function);
			}
		}
		else {
			RTOSFunction defaultRTOSFunction = new RTOSFunction(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
			createExitCriticalFunction(composite, toolkit, defaultRTOSFunction);
			rtos.addRTOSFunction(defaultRTOSFunction);
		}
		return composite;
	}
	
	
	/**
	 * Builds an exit-critical pane with defaults "ExitCritical", "void" and "void". Its Id
	 * listener guards against a null property type in the same way as the enter-critical pane.
	 */
	private void createExitCriticalFunction(final Composite parentComposite, 
											final FormToolkit toolkit, 
											final RTOSFunction rtosFunction) {
		FunctionComposite composite = new FunctionComposite(parentComposite, SWT.NONE, rtosFunction);
		composite.setLayout(GUIFactory.SECTION_GL);
		composite.setLayoutData(GUIFactory.DEF_GD);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Id", Activator.getDefault().getImage("name"));		
		final Text mallocId = GUIFactory.createText(widget, 
													rtosFunction.getId(),
													"Function ID", Utils.ERegex.KEY);
		// A missing Id is filled in with the first free exit-critical Id, plus a matching enum
		// item if none exists yet.
		if(rtosFunction.getId().equals("")) {
			String functionId = getValidFunctionId(RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL);
			rtosFunction.setId(functionId);
			if(!exitCriticalType.existItem(functionId)) {
				exitCriticalType.add(new PropertyEnumItem(exitCriticalType, 
														  functionId,
														  "",
														  ""));
			}
		}
		
		mallocId.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(isValidFunctionId(rtosFunction, RTOSFunction.FUNCT_TYPE_EXIT_CRITICAL,  mallocId.getText())) {
					// When the property type is missing, only the model Id is updated.
					if(exitCriticalType != null) {
						exitCriticalType.changeItem(rtosFunction.getId(), mallocId.getText());
					}
					rtosFunction.setId(mallocId.getText());
					setDirty(true);
				}
				else {
					ToolTip dupplicatedFunctionNameToolTip = new ToolTip(mallocId.getShell(), SWT.ICON_ERROR);
					dupplicatedFunctionNameToolTip.setText("Duplicated Id");
					dupplicatedFunctionNameToolTip.setMessage("Function Id already exists.");
					dupplicatedFunctionNameToolTip.setVisible(true);
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							mallocId.setFocus();
							mallocId.selectAll();
						}});
					
				}
			}
		});
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Function Name", Activator.getDefault().getImage("name"));	
		final Text critEndText = GUIFactory.createText(widget, 
													   rtosFunction.getName(),
													   "Function Name", Utils.ERegex.KEY);
		if(rtosFunction.getName().equals("")) {
			rtosFunction.setName("ExitCritical");
		}
		critEndText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getName().equals(critEndText.getText())) {
					rtosFunction.setName(critEndText.getText());
					setDirty(true);
				}
			}
		});
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Prototype Parameters", 
									Activator.getDefault().getImage("prototype_parameters"));	
		final Text critEParamsText = GUIFactory.createText(widget, 
														   rtosFunction.getPrototypeParameters()); 
		if(rtosFunction.getPrototypeParameters().equals("")) {
			rtosFunction.setPrototypeParameters("void");
		}
		critEParamsText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getPrototypeParameters().equals(critEParamsText.getText())) {
					rtosFunction.setPrototypeParameters(critEParamsText.getText());
					setDirty(true);
				}
			}
		});
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Return Type", Activator.getDefault().getImage("returnType"));	
		final Text critERetText = GUIFactory.createText(widget, 
														rtosFunction.getReturnType());
		if(rtosFunction.getReturnType().equals("")) {
			rtosFunction.setReturnType("void");
		}
		critERetText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtosFunction.getReturnType().equals(critERetText.getText())) {
					rtosFunction.setReturnType(critERetText.getText());
					setDirty(true);
				}
			}
		});
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
												   PARAMETER_LABEL_TEXT));
		createDynamicButtons(composite, toolkit, rtosFunction);
		
		Utils.setTabOrder(composite, FormText.class);
	}
	
	/**
	 * Creates the Declare/Close ISR tab and fills its first Composite with the 
	 * widgets related to the Declare ISR.
	 * @return Composite of the Declare ISR section
	 */
	private Composite createRTOSDeclareISR() {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("ISR Declaration/Closure");
		tab.setToolTipText("ISR Declaration and Closure");
		declareCloseISRSashForm = new SashForm(tabFolder, SWT.HORIZONTAL);			
		declareCloseISRSashForm.setLayout(new GridLayout());
		
		Composite composite = GUIFactory.createComposite(declareCloseISRSashForm);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"ISR Declaration prototype", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "ISR Function Name", Activator.getDefault().getImage("name"));	
		// The ISR function name field shows a fixed placeholder and has no listener, so the user
		// cannot change it here.
		GUIFactory.createText(widget, "%'arg_isrFunctionName'", 
											   "ISR Function Name", Utils.ERegex.ALPHA_NUMERIC_NO_SPACE, false, false);
		// Every build of this tab resets the model's declaration to the placeholder, whatever
		// value was stored before.
		rtos.setRTOSISRFunctDeclaration("%'arg_isrFunctionName'");
		
		widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Return Type", Activator.getDefault().getImage("returnType"));	
		final Text declareISRRetText = GUIFactory.createText(widget,	
														 	 rtos.getRTOSISRFunctDeclarationRT()); 
		declareISRRetText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// The new return type is written through the RTOS's own component when it differs
				// from the stored value.
				if(!rtos.getRTOSISRFunctDeclarationRT().equals(declareISRRetText.getText())) {
					Component component = rtos.getComponent();
					component.getRTOS(rtos.getRTOSName()).setRTOSISRFunctDeclarationRT(declareISRRetText.getText());
					setDirty(true);
				}
			}
		});
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
												   "(Parameters must be a pair of type and value\nto create a function definition)"));
		// Passes the ISR declaration function, looked up by type. createDynamicButtons reads its
		// fields, so the model must already hold this function. Its parameters are drawn and added
		// as type/value pairs.
		createDynamicButtons(composite, toolkit, getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_ISR_DECLARATION));
		Utils.setTabOrder(composite, FormText.class);
		tab.setControl(declareCloseISRSashForm);
		return composite;
	}
	
	
	/**
	 * Creates the Install/Restore ISR tab and fills its first Composite with the 
	 * widgets related to the Install ISR.
	 * @return Composite of the Install ISR section
	 */
	private Composite createRTOSInstallISR() {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("ISR Installation/Restore");
		tab.setToolTipText("ISR Installation and Restore");
		installRestoreSashForm = new SashForm(tabFolder, SWT.HORIZONTAL);			
		installRestoreSashForm.setLayout(new GridLayout());
		
		Composite composite = GUIFactory.createComposite(installRestoreSashForm);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"ISR Install Function", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "ISR Install Function Name", Activator.getDefault().getImage("name"));	
		final Text installISRFunctText = GUIFactory.createText(widget, 
															   rtos.getRTOSInstallISRVector(),
															   "ISR Install Function Name", Utils.ERegex.KEY);
		installISRFunctText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// The install vector is written only when it differs. The same text is then copied
				// into the restore vector.
				if(!rtos.getRTOSInstallISRVector().equals(installISRFunctText.getText())) {
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSInstallISRVector(installISRFunctText.getText());
					//The restore ISR vector is always the same as the install one
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSRestoreISRVector(installISRFunctText.getText());
					setDirty(true);
				}
			}
		});		
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
				PARAMETER_LABEL_TEXT));

		// Passes the install ISR function, looked up by type from the component's RTOS. Its
		// parameters are single, not pairs.
		createDynamicButtons(composite, toolkit, getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_INSTALL_ISR));

		Utils.setTabOrder(composite, FormText.class);
		tab.setControl(installRestoreSashForm);
		return composite;
	}
	
	/**
	 * Creates the Retrieve ISR tab and fills its first Composite with the 
	 * widgets related to the Get ISR function.
	 * @return Composite of the Get ISR function section
	 */	
	
	private Composite createRTOSSaveISR() {
		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setText("ISR Retrieve Function/Data Structure");
		tab.setToolTipText("ISR Retrieve Function and Data Structure");
		saveRetrieveSashForm = new SashForm(tabFolder, SWT.HORIZONTAL);			
		saveRetrieveSashForm.setLayout(new GridLayout());

		Composite composite = GUIFactory.createComposite(saveRetrieveSashForm);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"RTOS's Get ISR function", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Get ISR Function Name", Activator.getDefault().getImage("name"));	
		final Text saveISRFunctText = GUIFactory.createText(widget, rtos.getRTOSSaveISRFunction()); 
		saveISRFunctText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// The function name is written only when it differs from the stored value.
				if(!rtos.getRTOSSaveISRFunction().equals(saveISRFunctText.getText())) {
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSSaveISRFunction(saveISRFunctText.getText());
					setDirty(true);
				}
			}
		});
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
				PARAMETER_LABEL_TEXT));
		// Passes the save ISR function looked up by type. This pane becomes the left side of
		// saveRetrieveSashForm.
		createDynamicButtons(composite, toolkit, getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR));		
		Utils.setTabOrder(composite, FormText.class);
		tab.setControl(saveRetrieveSashForm);
		return composite;
	}
	
	/**
	 * Add a Composite to the Section Retrieve ISR data structure and fill it with the 
	 * widgets related to the Get ISR data structure.
	 * @param sash
	 * @return Composite of the Get ISR data structure section
	 */
	
	private Composite createRTOSRetrieveISRStruct(final SashForm sash) {
		Composite composite = GUIFactory.createComposite(sash);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"RTOS's Get ISR Data Structure function", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Get ISR Data Structure Function", Activator.getDefault().getImage("name"));										
		// Edits the structure-retrieval function name. It is written to the model only when it
		// differs from the stored value.
		final Text saveStructISRFunctText = GUIFactory.createText(widget, rtos.getRTOSSaveISRStructureFunction()); 
		saveStructISRFunctText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtos.getRTOSSaveISRStructureFunction().equals(saveStructISRFunctText.getText())) {
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSSaveISRStructureFunction(saveStructISRFunctText.getText());
					setDirty(true);
				}
			}
		});
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
				PARAMETER_LABEL_TEXT));
		// Passes the save ISR structure function, looked up by type, as the right pane's parameter
		// source.
		createDynamicButtons(composite, toolkit, getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_SAVE_ISR_STRUCT));
		Utils.setTabOrder(composite, FormText.class);
		return composite;
	}
	
	/**
	 * Add a Composite to the Section Restore ISR function and fill it with the 
	 * widgets related to the Restore ISR function.
	 * @param sash
	 * @return Composite of the Restore ISR section
	 */		

	private Composite createRTOSRestoreISR(final SashForm sash) {
		Composite composite = GUIFactory.createComposite(sash);
		composite.setLayout(GUIFactory.SECTION_GL);
				
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"Restore (Install) ISR function (to restore original ISR)", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		Composite widget = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, widget, "Restore (Install) ISR Function Name", Activator.getDefault().getImage("name"));										
		// The field shows fixed text and is disabled below, so nothing typed into it reaches the
		// model.
		final Text restoreISRFunctText = GUIFactory.createText(widget, 
															   "Same as Install ISR function"); 
		/*
		 * Removes the needed of Restore and Install ISR Function, 
		 * now there's only one function and one vector for both operations. 
		 */
		rtos.setRTOSRestoreISRVector(rtos.getRTOSInstallISRVector());
		restoreISRFunctText.setEnabled(false);
		
		addSpace(toolkit, composite, 1);
		layoutPrameterLabel(GUIFactory.createLabel(composite, 
				PARAMETER_LABEL_TEXT));
		// The restore function still has its own parameter list, separate from the install
		// function's.
		createDynamicButtons(composite, toolkit, getComponent().getRTOS(rtos.getRTOSName()).RTOSfns.getRTOSFunction(RTOSFunction.FUNCT_TYPE_RESTORE_ISR));
		Utils.setTabOrder(composite, FormText.class);
		return composite;
	}
	
	/**
	 * Add a Composite to the Section Close ISR and fill it with the 
	 * widgets related to the Close ISR.
	 * @param sash
	 * @return Composite that contains the closure statements text
	 */	
	private Composite createRTOSCloseISR(final SashForm sash) {
		Composite composite = GUIFactory.createComposite(sash);
		// A second composite is nested inside the sash pane. The layout is set on the inner one,
		// while the outer one is the sash's child.
		composite = GUIFactory.createComposite(composite);
		composite.setLayout(GUIFactory.SECTION_GL);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"Closure ISR statement(s) (C statement(s) to be set at the end of ISR)", Activator.getDefault().getImage("exit_critical")));
		
		addSpace(toolkit, composite, 1);
		Control formText = GUIFactory.createFormText(toolkit, composite, 
				"Close ISR (i.e. \"return\" statement)", Activator.getDefault().getImage("name"));
		formText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The variable is reassigned once more to a composite holding the StyledText. That
		// innermost composite is what this method returns, so createFormContent binds the maximize
		// listener to it.
		composite = GUIFactory.createComposite(composite);									
		// A multi-line StyledText holds the closing C statements. Its text is written to the model
		// only when it differs from the stored value.
		final StyledText closeISRFunctText = new StyledText(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		closeISRFunctText.setLayoutData(new GridData(GridData.FILL_BOTH));
		closeISRFunctText.setText(rtos.getRTOSISRFunctClose());
		closeISRFunctText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				if(!rtos.getRTOSISRFunctClose().equals(closeISRFunctText.getText())) {
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSISRFunctClose(closeISRFunctText.getText());
					setDirty(true);
				}
			}
		});		
		
		Utils.setTabOrder(composite, FormText.class);
		return composite;
	}
	


	/**
	 * Layouts the RTOS include StyledText.
	 */
	private void createRTOSIncludes(final Composite parent) {
		// The composite is added under the first tab's composite, below the name and version
		// fields.
		Composite composite = GUIFactory.createComposite(parent);
		
		layoutTitleFormText(GUIFactory.createFormText(toolkit, composite, 
				"RTOS Include (C Statements to resolve RTOS functions)", Activator.getDefault().getImage("rtos_includes")));

		final StyledText includesText = new StyledText(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
		includesText.setLayoutData(new GridData(GridData.FILL_BOTH));
		includesText.setText(rtos.getRTOSDriverIncludes());
		includesText.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent event) {
				// The includes are written only when they differ, through the component's RTOS
				// looked up by name.
				if(!rtos.getRTOSDriverIncludes().equals(includesText.getText())) {
					getComponent().getRTOS(rtos.getRTOSName()).setRTOSDriverIncludes(includesText.getText());
					setDirty(true);
				}
			}
		});		
		Utils.setTabOrder(composite, FormText.class);		
	}
	
	@Override
	public boolean closeEditor(final Object x) {
		// Always returns false, whatever object is passed in.
		return false;
	}
	
	@Override
	public int getEditingItem() {
		// Returns the editorType held by the superclass.
		return this.editorType;
	}
	
	@Override
	public String getEditingItemName() {
		return this.editorName;
	}
	
	@Override
	public String getEditorBuffer() {
		// Always returns null. setEditorBuffer below ignores its argument.
		return null;
	}

	@Override
	public void setEditingItemName(final String x) {
		this.editorName = x;
	}

	@Override
	public void setEditorBuffer(final String s) {
	}
	
	@Override
	public void refresh() {
		// Only acts after fileChanged or setNeedsRefresh has raised the flag. It clears the flag
		// and marks the page clean, without rebuilding any widgets.
		if(needsRefresh) {
			needsRefresh = false;
			setDirty(false);
		}
	}
	
	@Override
	public boolean fileChanged(final Object x) {
		// Raises the flag so the next refresh marks the page clean, and always returns true.
		needsRefresh = true;
		return true;
	}

	@Override
	public String openItem(final String x, final int y) {
		// Always returns null, whatever arguments are given.
		return null;
	}

	
	@Override
	public boolean registerPeer(final Object x) {
		// Always returns false, and so does unregisterPeer below.
		return false;
	}

	@Override
	public boolean unregisterPeer(final Object x) {
		return false;
	}
	
	@Override
	public void setNeedsRefresh(final boolean refreshFlag) {
		// Lets callers set or clear the flag that refresh consumes.
		needsRefresh = refreshFlag;
	}	
	
	/**
	 * Lays out a section title so it fills the width horizontally, with indents,
	 * and sets its font to bold.
	 * @param titleFormText
	 */
	private void layoutTitleFormText(final Control titleFormText) {
		// Fills the width, with a 5-pixel left indent and a 10-pixel top indent, so each section
		// title is set apart from the fields above it.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 5;
		gridData.verticalIndent = 10;
		titleFormText.setLayoutData(gridData);		
		titleFormText.setFont(GUIFactory.getBoldFont(titleFormText));
	}
	
	/**
	 * Lays out a GridData in a label parameter label that contains a description
	 * for the parameters. 
	 */
	private void layoutPrameterLabel(final Label label) {
		// The 30-pixel indent matches the add-parameter button's horizontal indent, so the hint
		// lines up with it.
		GridData gridData = new GridData();
		gridData.horizontalIndent = 30;
		label.setLayoutData(gridData);
	}
	
	@Override
	public void dispose() {
		// Every listener object reported by getListeners is removed before super.dispose()
		// releases the page itself.
		for(Object o : getListeners()) {
			removeListenerObject(o);
		}	
		super.dispose();
	}
}
