/*
 * Builds the first page of the new-component wizard, with a name field, a component-type radio
 * group and a drivers-placement radio group. Every control change calls updateButtons, which makes
 * the wizard ask canFlipToNextPage. That check allows moving on only when the interface type is
 * selected and validComponentName accepts the name, and getNextPage returns the wizard's
 * interface-type page. The processor radio and the family combo are created only in INTERNAL
 * application mode, so code that reads them checks for null first. The drivers-placement radios
 * write driverInsideBean and the combo writes driverFolder; the wizard reads both back through
 * isDriverInsideBean and getDriverFolder.
 */
package com.elnerix.processorexpert.cde.ui.wizards.newcomponent;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.actions.WizardErrorMsg;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.elnerix.processorexpert.cde.ui.wizards.INewCDEWizard;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;
import com.elnerix.processorexpert.cde.ui.wizards.WizardWithPrefs;
import com.processorexpert.core.pe.Config;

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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * The "New" wizard page allows entering the details for the component.
 */

public class NewComponentPage extends AWizardPage {
	public static final int NUMBER_OF_COLUMS = 2;
	public static final int VERTICAL_SPACING = 5;
	public static final int HORIZONTAL_SPAN = 2;
	public Text textComponentName;
	public Button radioCpuComponent, radioSoftwareComponent, radioRTOSComponent, radioInterfaceComponent;

	/**
	 * Attached to the name field in createControl; invalid keystrokes trigger wizardMsgErr and
	 * valid ones trigger wizardMsgErrClear.
	 */
	private EditorVerifyListener alphaNumericNoSpaceListener = new EditorVerifyListener(
			EditorVerifyListener.VerifyType.ALPHA_NUMERIC_NO_SPACE, false);
	private WizardErrorMsg wizardMsgErr = new WizardErrorMsg(this, Messages.NewComponentPage_InvalidCharacterError,
			IMessageProvider.ERROR);
	private WizardErrorMsg wizardMsgErrClear = new WizardErrorMsg(this, null);
	/**
	 * Accepts an underscore or ASCII letter followed by any word characters; for example "_uart1"
	 * and "Timer" match, while "1uart" and "my comp" do not.
	 */
	private String ALPHA_NUMERIC_NO_SPACE = "(_|[a-zA-Z])(\\w+)?";
	private Button radioDriversInsideBeans;
	private Button radioDriversSeparate;
	/**
	 * Defaults to true to match radioDriversInsideBeans, which createControl selects initially.
	 */
	boolean driverInsideBean = true;

	private Combo cpuFamilyCombo;
	/**
	 * Stays "sw" until the family combo's text changes, and then follows whatever text the combo
	 * holds.
	 */
	protected String driverFolder = "sw";

	protected NewComponentPage() {
		super(Messages.NewComponentPage_Title);
		setTitle(Messages.NewComponentPage_Title);
		setDescription(Messages.NewComponentPage_ComponentName);
	}

	/**
	 * For creating the content of wizard
	 */
	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(container, ((INewCDEWizard) getWizard()).getHelpContextID());
		GridLayout gridLayout = new GridLayout();
		// Two columns: the name label and its field share the first row, and both groups span the
		// full width.
		gridLayout.numColumns = NUMBER_OF_COLUMS;
		gridLayout.verticalSpacing = VERTICAL_SPACING;
		container.setLayout(gridLayout);
		setControl(container);
		setTitle(Messages.NewComponentPage_Title);

		GridData widgetGridData = new GridData();// one column components
		widgetGridData.grabExcessHorizontalSpace = true;
		widgetGridData.horizontalAlignment = GridData.FILL;

		GridData doubleSpanGridData = new GridData();
		doubleSpanGridData.grabExcessHorizontalSpace = true;
		doubleSpanGridData.horizontalAlignment = GridData.FILL;
		doubleSpanGridData.horizontalSpan = 2;

		// Component name text, label and listener
		Label labelComponentName = new Label(container, SWT.NONE);
		labelComponentName.setText(Messages.CDE_COMNAME);
		labelComponentName.setLayoutData(widgetGridData);
		textComponentName = new Text(container, SWT.BORDER);
		textComponentName.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
		// Both actions are registered before the listener is attached, so the first keystroke
		// already shows or clears the message.
		alphaNumericNoSpaceListener.addActionToDoOnInvalidEvent(wizardMsgErr);
		alphaNumericNoSpaceListener.addActionToDoOnValidEvent(wizardMsgErrClear);
		textComponentName.addVerifyListener(alphaNumericNoSpaceListener);
		// Each edit re-runs the page checks through updateButtons, which calls canFlipToNextPage
		// and then validComponentName.
		textComponentName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				getWizard().getContainer().updateButtons();
			}

		});

		// radio group for checking the component type
		Group componentTypeGroup = new Group(container, SWT.NONE);
		componentTypeGroup.setText(Messages.CDE_COMPTYPE);
		componentTypeGroup.setLayoutData(doubleSpanGridData);
		// Four equal columns. Each type radio is followed by three empty labels so that it sits on
		// its own row. In INTERNAL mode the processor row instead holds the radio, a blank cell,
		// the "Target Family" label and the combo.
		GridLayout layout = new GridLayout(4, true);
		componentTypeGroup.setLayout(layout);

		if (Container.appMode == EApplicationMode.INTERNAL) {
			// first radio component
			radioCpuComponent = new Button(componentTypeGroup, SWT.RADIO);
			radioCpuComponent.setText(Messages.NewComponentPage_radioCpuComponent);
			radioCpuComponent.setToolTipText(Messages.NewComponentPage_radioProcessorComponentToolTip);
			radioCpuComponent.setEnabled(true);
			radioCpuComponent.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// SWT also fires selection on a radio that loses its selection, so choosing
					// another type runs this listener and disables the combo.
					cpuFamilyCombo.setEnabled(radioCpuComponent.getSelection());
					getWizard().getContainer().updateButtons();
				}
			});

			new Label(componentTypeGroup, SWT.NONE);

			Label familyLabel = new Label(componentTypeGroup, SWT.NONE);
			familyLabel.setText("Target Family");

			cpuFamilyCombo = new Combo(componentTypeGroup, SWT.NONE);
			for(String family : Config.getProcessorFamilies()){
				cpuFamilyCombo.add(family);
			}
			// Starts disabled because the processor radio is not selected when the page is
			// created.
			cpuFamilyCombo.setEnabled(radioCpuComponent.getSelection());
			cpuFamilyCombo.addModifyListener(new ModifyListener() {
				
				public void modifyText(ModifyEvent e) {
					// Empty text is accepted here, but validComponentName reports an empty family
					// while the combo is enabled and the name is blank.
					driverFolder = cpuFamilyCombo.getText();
					getWizard().getContainer().updateButtons();
				}
			});
		}

		// Second radio component
		radioSoftwareComponent = new Button(componentTypeGroup, SWT.RADIO);
		radioSoftwareComponent.setText(Messages.NewComponentPage_radioSoftwareComponent);
		radioSoftwareComponent.setToolTipText(Messages.NewComponentPage_radioSoftwareComponenttoolTip);
		// Software is the default type, which also decides the initial enabled state of the
		// drivers-placement radios.
		radioSoftwareComponent.setSelection(true);
		radioSoftwareComponent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});
		// add some empty space
		new Label(componentTypeGroup, SWT.NONE);
		new Label(componentTypeGroup, SWT.NONE);
		new Label(componentTypeGroup, SWT.NONE);

		// Third radio component

		radioRTOSComponent = new Button(componentTypeGroup, SWT.RADIO);
		radioRTOSComponent.setText(Messages.NewComponentPage_radioRTOSComponent);
		radioRTOSComponent.setToolTipText(Messages.NewComponentPage_radioRTOSComponenttoolTip);
		radioRTOSComponent.setEnabled(true);
		radioRTOSComponent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getWizard().getContainer().updateButtons();
			}
		});
		// add some empty space
		new Label(componentTypeGroup, SWT.NONE);
		new Label(componentTypeGroup, SWT.NONE);
		new Label(componentTypeGroup, SWT.NONE);

		// Interface radio component
		radioInterfaceComponent = new Button(componentTypeGroup, SWT.RADIO);
		radioInterfaceComponent.setText(Messages.CDE_INTERFACE);
		radioInterfaceComponent.setToolTipText(Messages.NewComponentPage_radioInterfaceComponent);
		radioInterfaceComponent.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This listener also fires when the interface radio is deselected, so the
				// drivers-placement radios are re-enabled when another type is chosen.
				radioDriversInsideBeans.setEnabled(!radioInterfaceComponent.getSelection());
				radioDriversSeparate.setEnabled(!radioInterfaceComponent.getSelection());
				getWizard().getContainer().updateButtons();
			}
		});
		// add some empty space
		new Label(componentTypeGroup, SWT.NONE);
		new Label(componentTypeGroup, SWT.NONE);
		new Label(componentTypeGroup, SWT.NONE);

		GridData driverGridData = new GridData();
		driverGridData.horizontalAlignment = GridData.FILL;
		driverGridData.horizontalSpan = 2;

		Group driversPlacementGroup = new Group(container, SWT.NONE);
		driversPlacementGroup.setText(Messages.NewComponentPage_DriversPlacement);
		driversPlacementGroup.setLayoutData(driverGridData);
		driversPlacementGroup.setLayout(new GridLayout());

		// Drivers placement group
		radioDriversInsideBeans = new Button(driversPlacementGroup, SWT.RADIO);
		radioDriversInsideBeans.setText(Messages.NewComponentPage_DriversInsideBeansRadio);
		radioDriversInsideBeans.setToolTipText(Messages.NewComponentPage_DriversInsideBeansTooltip);
		// The null check is needed because the processor radio exists only in INTERNAL mode; at
		// creation the software radio is selected, so this evaluates to true.
		radioDriversInsideBeans.setEnabled((radioCpuComponent != null && radioCpuComponent.getSelection())
				|| radioSoftwareComponent.getSelection() || radioRTOSComponent.getSelection());
		radioDriversInsideBeans.setSelection(true);
		radioDriversInsideBeans.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getWizard().getContainer().updateButtons();
				// The flag is set after updateButtons, but validation does not read it, so the
				// order of these two steps does not affect the result.
				driverInsideBean = true;
			}
		});

		radioDriversSeparate = new Button(driversPlacementGroup, SWT.RADIO);
		radioDriversSeparate.setText(Messages.NewComponentPage_DriversSeparateRadio);
		radioDriversSeparate.setToolTipText(Messages.NewComponentPage_DriversSeparateTooltip);
		radioDriversSeparate.setEnabled(true);
		radioDriversSeparate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				getWizard().getContainer().updateButtons();
				driverInsideBean = false;
			}
		});
		// Check if license and configuration path are found
		if (!Container.licenseFound || !Container.configPathFound) {
			// Disable the controls
			WizardUtils.setEnableStateControlsInComposite(parent, false);
			// and hide the shell
			parent.getShell().setVisible(false);
		}
	}

	public boolean validComponentName() {
		boolean canFlip = false;
		// Casts the wizard to WizardWithPrefs; the project name qualifies the duplicate-name
		// lookup further down.
		String projectName = ((WizardWithPrefs) getWizard()).getProjectName();

		if (textComponentName == null || textComponentName.getText().equals("")) { //$NON-NLS-1$
			// With a blank name, an enabled but empty family combo is reported first; otherwise
			// the page shows the neutral prompt and moves focus to the name field.
			if (cpuFamilyCombo!=null && cpuFamilyCombo.isEnabled() && cpuFamilyCombo.getText().isEmpty()){
				setMessage("Processor family can not be empty!", IMessageProvider.ERROR); //$NON-NLS-1$
				canFlip = false;
			} else {
				setMessage(Messages.NewComponentPage_ComponentName, IMessageProvider.NONE);
				textComponentName.setFocus();
				canFlip = false;				
			}
			
		} else if (textComponentName.getText().toLowerCase().startsWith("pe_") //$NON-NLS-1$
				|| textComponentName.getText().toLowerCase().startsWith("pex_")) { //$NON-NLS-1$
			// Prefixes are compared in lower case, so names such as "PE_Timer" or "pex_adc" are
			// rejected.
			canFlip = false;
			setMessage(Messages.CDE_ERROR_COMPONENT_INVALID, IMessageProvider.ERROR);
		}

		else if (getErrorMessage() != null) {
			// An error already set on the page, for example by the verify listener's message
			// action, blocks moving on; the second call leaves the plain message empty.
			setMessage(getErrorMessage(), IMessageProvider.ERROR);
			setMessage("", IMessageProvider.NONE); //$NON-NLS-1$
			canFlip = false;
		} else if (!textComponentName.getText().toString().matches(ALPHA_NUMERIC_NO_SPACE)) {
			setMessage(Messages.NewComponentPage_InvalidCharacterError, IMessageProvider.ERROR);
			canFlip = false;
		} else if (Container.getComponent(projectName + "." + textComponentName.getText()) != null) { //$NON-NLS-1$
			setMessage(Messages.NewComponentPage_ExistingComponentError, IMessageProvider.ERROR);
			canFlip = false;
		} else {
			setMessage(Messages.NewComponentPage_ComponentName, IMessageProvider.NONE);
			canFlip = true;
		}

		return canFlip;
	}

	@Override
	public boolean canFlipToNextPage() {
		// Only the interface type can advance to the next page; any other type returns false
		// without validating the name.
		boolean canFlip = radioInterfaceComponent.getSelection();
		if (canFlip) {
			canFlip = validComponentName();
		}

		return canFlip;
	}

	@Override
	public IWizardPage getNextPage() {
		// Always returns the interface-type page held by NewComponentWizard, whatever type is
		// selected.
		return ((NewComponentWizard) getWizard()).newInterfaceTypePage;
	}

	/**
	 * Reflects the last drivers-placement radio the user clicked, or true if neither has been
	 * clicked.
	 */
	public boolean isDriverInsideBean() {
		return driverInsideBean;
	}

	
	/**
	 * Returns "sw" unless the family combo, which exists only in INTERNAL mode, has been edited.
	 */
	public String getDriverFolder() {
		return driverFolder;
	}

	
	
	
}// class
