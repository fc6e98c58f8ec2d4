/*
 * Builds the wizard page where the user names a new component, picks its type and chooses where
 * its drivers go, and validates the name for the owning wizard. createControl lays out the name
 * field and two radio groups, adding some type radios only for certain Container.appMode values.
 * Every edit of the name and every radio click calls updateButtons, which makes the wizard re-run
 * canFinish or canFlipToNextPage and through them validComponentName.
 * NewComponentWizard.performFinish later reads the public widget fields and isDriverInsideBean.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.actions.WizardErrorMsg;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Container;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
* New CDE Component wizard page
*   - gets component information this includes component name and type
*/
@Deprecated
public class NewComponentPage extends AWizardPage {
	/**
	 * Public so the wizard can read the entered name; null until createControl runs.
	 */
	public Text textComponentName;
	/**
	 * After createControl this is either the visible device radio or a hidden placeholder, while
	 * radioCpuComponent below exists only in INTERNAL mode and otherwise stays null, which the
	 * wizard tests before reading it.
	 */
	public Button radioDeviceComponent;
	public Button radioCpuComponent;
	public Button radioSoftwareComponent;
	public Button radioRTOSComponent;
	public Button radioInterfaceComponent;

	/**
	 * Attached to the name field's verify events; createControl wires it to run wizardMsgErr on an
	 * invalid event and wizardMsgErrClear on a valid one.
	 */
	private EditorVerifyListener alphaNumericNoSpaceListener = new EditorVerifyListener(
			EditorVerifyListener.VerifyType.ALPHA_NUMERIC_NO_SPACE, false);

	private WizardErrorMsg wizardMsgErr = new WizardErrorMsg(this,
			Messages.NewComponentPage_InvalidCharacterError,
			IMessageProvider.ERROR);

	private WizardErrorMsg wizardMsgErrClear = new WizardErrorMsg(this,
			null);

	/**
	 * The first character must be a letter or underscore, followed by any letters, digits or
	 * underscores: "Timer1" and "_x" match, "1Timer" and "my timer" do not.
	 */
	private String ALPHA_NUMERIC_NO_SPACE = "(_|[a-zA-Z])(\\w+)?";

	private Button radioDriversInsideBeans;
	private Button radioDriversSeparate;
	/**
	 * Starts true to match radioDriversInsideBeans being preselected; the two driver radios'
	 * listeners keep it in step with the selection.
	 */
	private boolean driverInsideBean = true;

  public NewComponentPage() {
		super(Messages.NewComponentPage_Title);
		setTitle(Messages.NewComponentPage_Title);
		setDescription(Messages.NewComponentPage_ComponentName);
	}

	public void createControl(Composite parent) {

		// Called first because the container composite laid out below comes from the superclass.
		super.createControl(parent);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 5;
		container.setLayout(gridLayout);
		setControl(container);
		setTitle(Messages.NewComponentPage_Title);

        
		GridData widgetGridData = new GridData();
		widgetGridData.grabExcessHorizontalSpace = true;
		widgetGridData.horizontalAlignment = GridData.FILL;
		
		GridData doubleSpanGridData = new GridData();
		doubleSpanGridData.grabExcessHorizontalSpace = true;
		doubleSpanGridData.horizontalAlignment = GridData.FILL;
		doubleSpanGridData.horizontalSpan=2;
		
		// Component name
		Label labelComponentName = new Label(container, SWT.NONE);
		labelComponentName.setText(Messages.CDE_COMNAME);
		labelComponentName.setLayoutData(widgetGridData);
		textComponentName = new Text(container, SWT.BORDER);
		textComponentName.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
		
		//Add the Verify Listener
		alphaNumericNoSpaceListener.addActionToDoOnInvalidEvent(wizardMsgErr);
		alphaNumericNoSpaceListener.addActionToDoOnValidEvent(wizardMsgErrClear);
		textComponentName.addVerifyListener (alphaNumericNoSpaceListener);
		//Add the Modify Listener to manage the enablilty of the button.
		textComponentName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				// Each edit makes the wizard re-check its buttons, so the name is validated as it
				// is typed.
				getWizard().getContainer().updateButtons();
			}
		});
		
		// Component Type
		Group componentTypeGroup = new Group(container, SWT.NONE);
		componentTypeGroup.setText(Messages.CDE_COMPTYPE);
		componentTypeGroup.setLayoutData(doubleSpanGridData);
		componentTypeGroup.setLayout(new GridLayout());

	    // The device type is offered only in INTERNAL or PROFESSIONAL mode and only with
	    // Container.HWDEnabled; in those modes an empty label also takes a cell of the two-column
	    // container grid.
	    if (Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL)
	    {
			// row jump
			new Label(container, SWT.NONE);
			
			// Component TypeGroup: Content
			if (Container.HWDEnabled)
			{
				radioDeviceComponent = new Button(componentTypeGroup, SWT.RADIO);
				radioDeviceComponent.setText(Messages.NewComponentPage_radioDeviceComponent);
				radioDeviceComponent.setToolTipText(Messages.NewComponentPage_radioDeviceComponenttoolTip);
				radioDeviceComponent.setEnabled(true);
				radioDeviceComponent.addSelectionListener(new SelectionAdapter () {
					public void widgetSelected (SelectionEvent e) {
					    getWizard().getContainer().updateButtons();
					}
				});
			}
		}
	    
	    // The CPU type exists only in INTERNAL mode; elsewhere radioCpuComponent stays null.
	    if (Container.appMode == EApplicationMode.INTERNAL)
	    {	
			radioCpuComponent = new Button(componentTypeGroup, SWT.RADIO);
			radioCpuComponent.setText(Messages.NewComponentPage_radioCpuComponent);
			radioCpuComponent.setToolTipText("This component is used to operate processor units");
			radioCpuComponent.setEnabled(true);
			radioCpuComponent.addSelectionListener(new SelectionAdapter () {
				public void widgetSelected (SelectionEvent e) {
				    getWizard().getContainer().updateButtons();
				}
			});
	    }
	    
		radioSoftwareComponent = new Button(componentTypeGroup, SWT.RADIO);
		radioSoftwareComponent.setText(Messages.NewComponentPage_radioSoftwareComponent);
		radioSoftwareComponent.setToolTipText(Messages.NewComponentPage_radioSoftwareComponenttoolTip);
		// Preselected so a type is already chosen when the page opens.
		radioSoftwareComponent.setSelection(true);
		radioSoftwareComponent.addSelectionListener(new SelectionAdapter () {
	        public void widgetSelected (SelectionEvent e) {
	            getWizard().getContainer().updateButtons();
	        }
	    });

		radioRTOSComponent = new Button(componentTypeGroup, SWT.RADIO);
		radioRTOSComponent.setText(Messages.NewComponentPage_radioRTOSComponent);
		radioRTOSComponent.setToolTipText(Messages.NewComponentPage_radioRTOSComponenttoolTip);
		radioRTOSComponent.setEnabled(true);
		radioRTOSComponent.addSelectionListener(new SelectionAdapter () {
			public void widgetSelected (SelectionEvent e) {
			    getWizard().getContainer().updateButtons();
			}
		});
		
		radioInterfaceComponent = new Button(componentTypeGroup, SWT.RADIO);
		radioInterfaceComponent.setText(Messages.CDE_INTERFACE);
		radioInterfaceComponent.setToolTipText(Messages.NewComponentPage_radioInterfaceComponent);
		// Every type radio refreshes the buttons because the wizard's checks depend on the
		// selection: Interface turns Finish off and allows Next, and RTOS triggers the license
		// check in canFinish.
		radioInterfaceComponent.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});

		// Adds a hidden radio directly to the container, outside componentTypeGroup, whenever the
		// visible device radio was not created, so the wizard's
		// radioDeviceComponent.getSelection() in PROFESSIONAL mode with HWD disabled finds a
		// widget that reports no selection.
		if (Container.appMode == EApplicationMode.STANDARD || Container.appMode == EApplicationMode.COMMUNITY || !Container.HWDEnabled)
		{
			radioDeviceComponent = new Button(container, SWT.RADIO);
			radioDeviceComponent.setVisible(false);
		}

		// where to put the drivers
		GridData driverGridData = new GridData();
		driverGridData.horizontalAlignment = GridData.FILL;
		driverGridData.horizontalSpan=2;

		Group driversPlacementGroup = new Group(container, SWT.NONE);
		driversPlacementGroup.setText(Messages.NewComponentPage_DriversPlacement);
		driversPlacementGroup.setLayoutData(driverGridData);
		driversPlacementGroup.setLayout(new GridLayout());
	   
	   radioDriversInsideBeans = new Button(driversPlacementGroup, SWT.RADIO);
	   radioDriversInsideBeans.setText(Messages.NewComponentPage_DriversInsideBeansRadio);
	   radioDriversInsideBeans.setToolTipText(Messages.NewComponentPage_DriversInsideBeansTooltip);
	   radioDriversInsideBeans.setEnabled(true);
	   radioDriversInsideBeans.setSelection(true);
	   radioDriversInsideBeans.addSelectionListener(new SelectionAdapter () {
	      public void widgetSelected (SelectionEvent e) {
	     	   getWizard().getContainer().updateButtons();
	    	   driverInsideBean = true;
	          }
	      });

       radioDriversSeparate = new Button(driversPlacementGroup, SWT.RADIO);
       radioDriversSeparate.setText(Messages.NewComponentPage_DriversSeparateRadio);
       radioDriversSeparate.setToolTipText(Messages.NewComponentPage_DriversSeparateTooltip);
       radioDriversSeparate.setEnabled(true);
       radioDriversSeparate.addSelectionListener(new SelectionAdapter () {
          public void widgetSelected (SelectionEvent e) {
         	   getWizard().getContainer().updateButtons();
           	   driverInsideBean = false;
              }
          });

       // Disable and hide the controls when the license or the configuration folder is missing
		if(!Container.licenseFound || !Container.configPathFound)   
		{
			// Disables every control under parent and hides the shell;
			// NewComponentWizard.addPages, when Container.waitTillInited succeeds, schedules
			// showing the shell and re-enabling the first page's parent.
			WizardUtils.setEnableStateControlsInComposite(parent, false);
			parent.getShell().setVisible(false);
		}
	}

	/**
	 * Validates the component name entered on this page
	 * 
	 * @return true if the current component name is valid
	 */
	public boolean validComponentName(){
		boolean valid = false;
		IProject proj = null;
		String projectName = null;
		// The project name comes from the wizard's fixed project if one was passed in, else from
		// the project page's text field; any wizard other than NewComponentWizard is cast to
		// ImportComponentWizard.
		if(getWizard() instanceof NewComponentWizard)
		{
			NewComponentWizard wizard = (NewComponentWizard)getWizard();
			if(wizard.getProject() != null)
			{	
				proj = wizard.getProject();
				projectName = proj.getName();
			}
			else
			{
				projectName = wizard.newProjectPage.textProjectName.getText();
			}				
		}
		else
		{
			ImportComponentWizard wizard = (ImportComponentWizard)getWizard();
			if(wizard.getProject() != null)
			{	
				proj = wizard.getProject();
				projectName = proj.getName();
			}
			else
			{
				projectName = wizard.newProjectPage.textProjectName.getText();
			}				
		}
		
		// An empty name is not shown as an error: the plain prompt returns and the method returns
		// false so Finish and Next stay off.
		if(textComponentName == null || textComponentName.getText().equals("")){
			setMessage(Messages.NewComponentPage_ComponentName, IMessageProvider.NONE);
			textComponentName.setFocus();
			return false;
		}

		// Check for invalid name start (pe_... or pex_...)
		if(textComponentName.getText().toLowerCase().startsWith("pe_") || textComponentName.getText().toLowerCase().startsWith("pex_"))
		{
			// The check is case-insensitive, so "PE_Timer" and "Pex_io" are both rejected.
			setMessage(Messages.CDE_ERROR_COMPONENT_INVALID, IMessageProvider.ERROR);
			return false;
		}
		
		//Check if there was an alpha numeric/space error
		if(getErrorMessage() != null)
		{
			//Display the error
			setMessage(getErrorMessage(), IMessageProvider.ERROR);
			setMessage("", IMessageProvider.NONE);
			// Fails whenever the page has an error message, including the missing RTOS license
			// message that NewComponentWizard.canFinish sets just before calling this method.
			return false;
		}

		/* Check for invalid characters: only letters, digits and underscores, not starting with a digit */
		if(!textComponentName.getText().toString().matches(ALPHA_NUMERIC_NO_SPACE)){
			setMessage(Messages.NewComponentPage_InvalidCharacterError, IMessageProvider.ERROR);
			return false;
		}
		
		/* Check if component already exists (projectName.componentName) */
		if (Container.getComponent(projectName + "." + textComponentName.getText()) != null)
		{
			// The lookup key is projectName.componentName, e.g. "MyProj.Timer1", so the same name
			// may exist in another project.
			setMessage(Messages.NewComponentPage_ExistingComponentError, IMessageProvider.ERROR);
			return false;
		}				
		
		//Change the description.
		setMessage(Messages.NewComponentPage_ComponentName, IMessageProvider.NONE);
		// Reached only after every check passes; resetting the description also replaces any error
		// text an earlier call left.
		return true;		
	}
	
	public boolean canFlipToNextPage()
	{
		// Next is possible only for the interface type, since the following page picks the
		// interface kind; other types finish straight from this page.
		boolean retVal = radioInterfaceComponent.getSelection();
		if (retVal)
		{
			retVal = validComponentName();
		}
		return retVal;
	}

	@Override
	public IWizardPage getNextPage() {
	   // Always the interface type page held by NewComponentWizard; the cast expects that wizard.
	   return((NewComponentWizard)getWizard()).newInterfaceTypePage;
	}
	
	public boolean isDriverInsideBean()
	{
	    // Read by NewComponentWizard.performFinish to choose between a per-component Drivers
	    // folder and a shared one.
	    return driverInsideBean;
	}	
}
