/*
 * Shows a form dialog that asks for an RTOS component name and version and, when OK is pressed,
 * creates that component and stores the version on it. createFormContent builds the two input
 * fields, and it must run before buttonPressed, which reads them. The entered name is kept in
 * value so callers can read it through getValue after the dialog closes; any button other than OK
 * leaves value null.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFormPage;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener.VerifyType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class NewCDERTOSProjectForm extends FormDialog{

	/**
	 * Both fields are created in createFormContent and stay null until it runs.
	 */
	private Text RTOSComponentName;
	private Text RTOSVersion;
	
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Starts empty, becomes the component name on OK and becomes null on any other button.
	 */
	private String value = "";
	
	/**
	 * SWT consults a verify listener before each change to the field it is attached to; the rule
	 * it applies comes from the VerifyType given here.
	 */
	private EditorVerifyListener alphaNumericNoSpaceListener = new EditorVerifyListener(
			VerifyType.ALPHA_NUMERIC_NO_SPACE);
	
	private EditorVerifyListener numericListener = new EditorVerifyListener(
			VerifyType.NUMERIC);
	
	public NewCDERTOSProjectForm(Shell parentShell) {
		super(parentShell);
		
	}
	public NewCDERTOSProjectForm(IShellProvider parentShell) {
		super(parentShell);
		
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only OK creates a component; every other button id just clears value before the dialog
		// handles the press.
		if(buttonId == IDialogConstants.OK_ID){
			setValue(RTOSComponentName.getText());
			// The name also serves as the component's location.
			String componentLocation = RTOSComponentName.getText();
			
			// Built as the New Component wizard builds one: drivers in the component's folder,
			// family "sw"; the component editor opens on it. The version goes to its RTOS and is
			// saved with it.
			Component rtosComponent = Container.createNewComponent(RTOSComponentName.getText(), 
					componentLocation, 
					Component.RTOS_COMPONENT, 
					true,
					"sw"); //$NON-NLS-1$
			// createNewComponent may return null, and the component may have no RTOS under its own
			// name; in either case the version is not stored and nothing is saved.
			if (rtosComponent != null && rtosComponent.getRTOS(rtosComponent.getName()) != null) {
				rtosComponent.getRTOS(rtosComponent.getName()).setRTOSVersion(RTOSVersion.getText());
				rtosComponent.saveComponent();
			}
		}else{
			setValue(null);
		}
		
		// The base Dialog maps OK and Cancel to okPressed and cancelPressed, which set the return
		// code and close the dialog, so this call must come after the fields are read.
		super.buttonPressed(buttonId);
		
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		final ScrolledForm form = managedForm.getForm();
		final FormToolkit toolkit = managedForm.getToolkit();
		form.setText("New RTOS Component");
		form.setImage(Activator.getDefault().getImage("component"));
		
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
		// The twistie lets the user collapse the section; it starts expanded.
		Section section = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TWISTIE | Section.TITLE_BAR);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor("org.eclipse.ui.forms.SEPARATOR"));
     
        toolkit.createCompositeSeparator(section);
        
        section.setText("RTOS Name");
    	
    	section.setExpanded(true);
    	final Composite compositeContainer = toolkit.createComposite(section);
    	section.setClient(compositeContainer);
		
    	// Draws a black frame inset from the client area; for a 300 by 100 area at the origin it
    	// runs from (10,10) to (299,90).
    	compositeContainer.addPaintListener(new PaintListener() {
    		public void paintControl(PaintEvent e){
    			GC g = e.gc, bg = e.gc;	
    			
    			g.setForeground(AFormPage.BLACK);
    			bg.setForeground(AFormPage.BLACK);   
    			
    			Rectangle r = compositeContainer.getClientArea();
    			g.drawRectangle(r.x+10, r.y+10, r.width-11, r.height-20);
    		}
    			
    		});
    	
    	
    	// Three columns with no margins; the empty labels added below pad this grid around the two
    	// fields.
    	GridLayout gridLayout = new GridLayout();
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.numColumns = 3;
        compositeContainer.setLayout(gridLayout);
		

        // These three empty labels fill the first grid row and leave blank space above the fields.
        toolkit.createLabel(compositeContainer, "", SWT.NULL);
        
        toolkit.createLabel(compositeContainer, "", SWT.NULL);
        
        toolkit.createLabel(compositeContainer, "", SWT.NULL);
        
        GUIFactory.createFormText(toolkit, compositeContainer, "RTOS Component Name", Activator.getDefault().getImage("name"));
        
        // Fills and grabs spare space in both directions; SWT layout data must not be shared
        // between controls, so the version field gets its own instance.
        GridData grid = new GridData(GridData.FILL, GridData.FILL, true, true);
        
        RTOSComponentName = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
        RTOSComponentName.setMessage("RTOS Component Name");
		RTOSComponentName.setLayoutData(grid);
		// The listener is attached after the field is created, so the empty initial text is not
		// checked.
		RTOSComponentName.addVerifyListener(alphaNumericNoSpaceListener);
		
		toolkit.createLabel(compositeContainer, "", SWT.NULL);
		
		GUIFactory.createFormText(toolkit, compositeContainer, "RTOS Version", Activator.getDefault().getImage("name"));
		
		RTOSVersion = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		RTOSVersion.setMessage("RTOS Version");
		RTOSVersion.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		
		RTOSVersion.addVerifyListener(numericListener);
		
		toolkit.createLabel(compositeContainer, "", SWT.NULL);
		
		// Focus goes to the name field so the user can start typing at once.
		RTOSComponentName.setFocus();		
        
        toolkit.createLabel(compositeContainer, "", SWT.NULL);
        
        toolkit.createLabel(compositeContainer, "", SWT.NULL);
        
        toolkit.createLabel(compositeContainer, "", SWT.NULL);
     		
		
	}
	
	
	
	
	

}
