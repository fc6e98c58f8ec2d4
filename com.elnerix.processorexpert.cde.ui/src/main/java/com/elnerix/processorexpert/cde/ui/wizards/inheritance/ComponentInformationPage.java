/*
 * Builds the inheritance wizard page that collects the new component's name and description, or
 * shows a fixed, read-only name when the wizard already targets an existing component. Edits to
 * the name are checked against a list of bean names read from the repository held in the wizard's
 * preferences. Each check writes the target name and the inherit-to-existing flag into the
 * wizard's inhCompList, then asks the container to refresh its buttons, which calls
 * canFlipToNextPage. The list, a refresh button and a checkbox are created hidden, and the list is
 * filled by prefsChanged on its first paint or on refresh. createControl must run before any
 * listener, prefsChanged or canFlipToNextPage, since they all use the widgets it creates.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.util.ModelConverter;
import com.elnerix.processorexpert.cde.ui.actions.WizardErrorMsg;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.elnerix.processorexpert.cde.ui.wizards.IPreferencesListener;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;
import com.processorexpert.core.repositories.IComponentRepository;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Inheritance wizard page where the user specifies name and description of the new component.
 */
public class ComponentInformationPage extends AWizardPage implements IPreferencesListener {

    /**
     * Name entered by the user; the listeners and canFlipToNextPage read it, so it is created
     * before any of them can fire.
     */
    private Text componentNameField;
    private Text componentDescriptionField;

    /**
     * Owning wizard; its inhCompList and inheritedComponent are the shared state this page writes
     * into.
     */
    private InheritanceWizard iWizard;
    /**
     * Holds the repository's bean names; existInList compares typed names against these items, so
     * while the list is unfilled every name counts as new.
     */
    private List list; 
    private Button refreshButton;
    
    /**
     * Filters input to the name field; on rejected input the first message below is shown, and on
     * accepted input the second is applied.
     */
    private EditorVerifyListener alphaNumericNoSpaceListener;
    private WizardErrorMsg wizardMsgErr;
    private WizardErrorMsg wizardMsgErrClear;
    
    public ComponentInformationPage(InheritanceWizard wizard) {
        
        super(Messages.ComponentInformationPage_Title);
        alphaNumericNoSpaceListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA_NUMERIC_NO_SPACE, false);
        wizardMsgErr = new WizardErrorMsg(this, "The character/string entered is invalid for this field", IMessageProvider.ERROR); //$NON-NLS-1$
        wizardMsgErrClear = new WizardErrorMsg(this, null);
        
        this.setTitle(Messages.ComponentInformationPage_Title);
        this.setDescription(Messages.ComponentInformationPage_Description);
        iWizard = wizard;
    }
    
    public void createControl(Composite parent) {
        
        super.createControl(parent);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        container.setLayout(gridLayout);
        setControl(container);

        // The model object is created only when absent, so an object the wizard already holds is
        // kept rather than replaced.
        if (iWizard.inheritedComponent == null) {
            iWizard.inheritedComponent = new InheritedComponent();
        }
        
        // The single-span layout data only indents the name label's cell by 20 pixels inside the
        // two-column grid; the description label has its own copy.
        final GridData doubleSpangridData = new GridData();
        doubleSpangridData.horizontalSpan = 2;
        final GridData singleSpangridData = new GridData();
        singleSpangridData.horizontalIndent = 20;
 
        // Instruction text labels (Lables 1 and 2)
        final Label instructionsLabel1 = new Label(container, SWT.NONE);
        instructionsLabel1.setText(Messages.ComponentInformationPage_instructionsLabel1 + " "); //$NON-NLS-1$
        instructionsLabel1.setLayoutData(doubleSpangridData);
        final Label instructionsLabel2 = new Label(container, SWT.NONE);
        instructionsLabel2.setText(" " + Messages.ComponentInformationPage_instructionsLabel2); //$NON-NLS-1$
        instructionsLabel2.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        
        // Blank vertical spacers...
        new Label(container, SWT.NONE);
        new Label(container, SWT.NONE);
        
        // Component name...
        final Label labelName = new Label(container, SWT.NONE);
        labelName.setLayoutData(singleSpangridData);
        labelName.setText(Messages.ComponentInformationPage_labelName);
        componentNameField = new Text(container, SWT.BORDER);
        componentNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // For a fixed existing target the name cannot be edited, so none of the validation
        // listeners below are attached.
        if (iWizard.inhCompList.isInheritingToExistingComponent()) {
            componentNameField.setText(iWizard.inhCompList.getTargetComponentName());
            componentNameField.setEditable(false);
        } else {
            componentNameField.addFocusListener(new FocusListener() {
    
                public void focusGained(FocusEvent event) {
                    // Entering the name field drops any list selection, so the typed name rather
                    // than a picked item decides the target.
                    list.deselectAll();
                    getWizard().getContainer().updateButtons();
                }
    
                public void focusLost(FocusEvent event) {
    
                    // Clears stale messages first; a blank name returns early and leaves
                    // inhCompList as the previous check set it.
                    setMessage("", IMessageProvider.NONE); //$NON-NLS-1$
    
                    if (componentNameField.getText() == null || componentNameField.getText().equals("")) { //$NON-NLS-1$
                        getWizard().getContainer().updateButtons();
                        return;
                    }
    
                    // Only a name that is in the list and has no project of that name takes the
                    // error branch and sets the flag true; a listed name that does have a project,
                    // or an unlisted name, takes the else branch and becomes the target name.
                    if (existInList(list, componentNameField.getText()) && !Container.projectExists(componentNameField.getText())) {
                        setMessage(MessageFormat.format(Messages.CDE_ERROR_COMPONENT_EXIST, new Object[] { componentNameField.getText() }), IMessageProvider.ERROR);
                        iWizard.inhCompList.setInheritingToExistingComponent(true);
    
                    } else {
                        iWizard.inhCompList.setInheritingToExistingComponent(false);
                        iWizard.inhCompList.setTargetComponentName(componentNameField.getText());
                    }
    
                    getWizard().getContainer().updateButtons();
                }
    
            });
            // Repeats the focus-lost check on every edit, so the message and inhCompList stay
            // current while typing, not only when focus leaves.
            componentNameField.addModifyListener(new ModifyListener() {
    
                public void modifyText(ModifyEvent e) {
    
                    setMessage("", IMessageProvider.NONE); //$NON-NLS-1$
    
                    if (componentNameField.getText() == null || componentNameField.getText().equals("")) { //$NON-NLS-1$
                        getWizard().getContainer().updateButtons();
                        return;
                    }
    
                    if (existInList(list, componentNameField.getText()) && !Container.projectExists(componentNameField.getText())) {
                        setMessage(MessageFormat.format(Messages.CDE_ERROR_COMPONENT_EXIST, new Object[] { componentNameField.getText() }), IMessageProvider.ERROR);
                        iWizard.inhCompList.setInheritingToExistingComponent(true);
    
                    } else {
                        iWizard.inhCompList.setInheritingToExistingComponent(false);
                        iWizard.inhCompList.setTargetComponentName(componentNameField.getText());
                    }
    
                    getWizard().getContainer().updateButtons();
                }
            });
            // The verify filter is registered only for an editable name, so a fixed name is never
            // filtered.
            this.alphaNumericNoSpaceListener.addActionToDoOnInvalidEvent(this.wizardMsgErr);
            this.alphaNumericNoSpaceListener.addActionToDoOnValidEvent(this.wizardMsgErrClear);
            this.componentNameField.addVerifyListener(this.alphaNumericNoSpaceListener);            
        }
                
        // Component description...
        final Label labelDescription = new Label(container, SWT.NONE);
        final GridData descriptionGridData = new GridData();
        descriptionGridData.horizontalIndent = 20;
        labelDescription.setLayoutData(descriptionGridData);        
        labelDescription.setText("Component Description:"); //$NON-NLS-1$
        componentDescriptionField = new Text(container, SWT.BORDER);
        componentDescriptionField.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
                
        // The description reaches inhCompList only when the field gains or loses focus, not on
        // each edit.
        componentDescriptionField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent event) {
                iWizard.inhCompList.setTargetDescription(componentDescriptionField.getText());
            }

            public void focusLost(FocusEvent event) {
                iWizard.inhCompList.setTargetDescription(componentDescriptionField.getText());
            }
        });
        
        // Blank vertical spacers...
        new Label(container, SWT.NONE);
        new Label(container, SWT.NONE);
        
        // Check button
        final Button check = new Button(container, SWT.CHECK);
        // Checkbox created hidden; selecting it switches the page to picking an existing component
        // from the list, clearing it returns to typing a new name.
        check.setText(Messages.ComponentInformationPage_check);
        check.setSelection(false);
        check.setVisible(false);
        check.addSelectionListener(new SelectionAdapter() {
    
            public void widgetSelected(SelectionEvent event) {
    
                if (check.getSelection()) {
                    list.setEnabled(true);
                    componentDescriptionField.setText(""); //$NON-NLS-1$
                    componentDescriptionField.setEnabled(false);
                    componentNameField.setText(""); //$NON-NLS-1$
                    componentNameField.setEnabled(false);
                    // List mode: the target name stays empty until a list item is chosen.
                    iWizard.inhCompList.setInheritingToExistingComponent(true);
                    iWizard.inhCompList.setTargetComponentName(""); //$NON-NLS-1$
                    refreshButton.setEnabled(true);
                }
                else {
                    list.setEnabled(false);
                    refreshButton.setEnabled(false);
                    componentDescriptionField.setEnabled(true);
                    componentNameField.setEnabled(true);
                    // Typing mode: both fields are emptied and the flag is reset to false, so no
                    // earlier list pick survives.
                    componentDescriptionField.setText(""); //$NON-NLS-1$
                    componentNameField.setText(""); //$NON-NLS-1$
                    iWizard.inhCompList.setTargetComponentName(""); //$NON-NLS-1$
                    iWizard.inhCompList.setInheritingToExistingComponent(false);
                }
            }
        });
        
        // Blank vertical Spacer
        new Label(container, SWT.NONE);
        
        // Refresh button
        refreshButton = new Button(container, SWT.PUSH );
        // Reloads the list from the current preferences; the button starts hidden and disabled,
        // and only the checkbox enables it.
        refreshButton.setText("Refresh"); //$NON-NLS-1$
        refreshButton.setEnabled(false);
        refreshButton.setVisible(false);
        refreshButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                prefsChanged();
            }
        });

        // Blank vertical spacer...
        new Label(container, SWT.NONE);

        // Existing component list
        list = new List(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
        final GridData listGridData = new GridData();
        // Sizes the list to 15 rows of its own font, e.g. a 16-pixel line height gives a 240-pixel
        // height hint; the GC holds a native resource, hence dispose in finally.
        final GC gc = new GC(list);
        try {
            listGridData.heightHint = gc.getFontMetrics().getHeight() * 15;
        } finally {
            gc.dispose();
        }
        listGridData.grabExcessHorizontalSpace = true; 
        listGridData.grabExcessVerticalSpace = true;
        listGridData.horizontalAlignment = GridData.FILL;
        listGridData.verticalAlignment = GridData.FILL;
        listGridData.horizontalSpan = 2;
        list.setLayoutData(listGridData);        
        list.setVisible(false);
        // Deferring the fill until the list is drawn lets the wizard's preferences be set after
        // createControl returns.
        list.addPaintListener(new PaintListener() {
            
            // Fill the list on its first paint, then stop listening
            public void paintControl(PaintEvent event) {
                prefsChanged();
                list.removePaintListener(this);
            }
        });
        // Both selection listeners end in updateButtons; the second one also writes the chosen
        // item into the model first.
        list.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) { 
                getWizard().getContainer().updateButtons();
            }
        });        
        list.setEnabled(false);
        list.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                iWizard.inhCompList.setInheritingToExistingComponent(true);
                // Only the first selected item is used although the list allows multiple
                // selection, and it fills both the name and the description. Setting the name text
                // runs the modify listener when one was attached, which recomputes the flag from
                // the list and project checks after the true written just above.
                componentNameField.setText(list.getSelection()[0]);
                componentDescriptionField.setText(list.getSelection()[0]);
                iWizard.inhCompList.setTargetComponentName(list.getSelection()[0]);

                // An existing project clears the message; otherwise the error keeps
                // canFlipToNextPage returning false while the name field is enabled.
                if(Container.projectExists(list.getSelection()[0])){
                    setMessage("", NONE); //$NON-NLS-1$
                }else{
                    setMessage(MessageFormat.format(Messages.CDE_ERROR_COMPDOESNTEXIST, new Object[] { list.getSelection()[0] }), IMessageProvider.ERROR);
                }
                getWizard().getContainer().updateButtons();
            }
        });
        
        // Disable and hide the wizard when no license or configuration path was found
        if(!Container.licenseFound || !Container.configPathFound)
        {
            WizardUtils.setEnableStateControlsInComposite(parent, false);
            parent.getShell().setVisible(false);
        }
    }
    
    public boolean canFlipToNextPage() {
      
        // Refuses when the name is blank, or when the wizard is not inheriting to an existing
        // component and the name is already listed; e.g. a new name 'Timer' that is listed fails,
        // while the same name with the flag set passes.
        if (!isTextNonEmpty(componentNameField) || !(iWizard.inhCompList.isInheritingToExistingComponent() || (!iWizard.inhCompList.isInheritingToExistingComponent() && !existInList(list, componentNameField.getText())))) {
            return false;
        }
        
        // Further checks apply only to an enabled field; a read-only fixed name is still enabled,
        // so it is checked too, while a field the checkbox disabled passes here.
        if(componentNameField.isEnabled())
        {                
            // Possible component names must not start with 'pe_' or 'pex_'
            if (componentNameField.getText().toLowerCase().startsWith("pe_") || componentNameField.getText().toLowerCase().startsWith("pex_")) { //$NON-NLS-1$ //$NON-NLS-2$
                // Comparing lowered text makes the prefix test case-insensitive, e.g. 'PEX_Uart'
                // becomes 'pex_uart' and is refused.
                setMessage(Messages.CDE_ERROR_COMPONENT_INVALID, IMessageProvider.ERROR);
                return false;
            }
        
            // A pending error message blocks the next page
            if(getErrorMessage() == null && getMessageType() != IMessageProvider.ERROR) {
                // With no error pending, leftover non-error text is cleared; an error set by the
                // listeners, such as the component-exists message, takes the else branch.
                this.setMessage("", IMessageProvider.NONE); //$NON-NLS-1$
            }else{
                return false;
            }          
        }
        return true;
    }

    /**
     * Util function that checks whether a <code>Text</code> widget is non
     * empty.
     * 
     * @param textField -
     *            Text widget to be checked for existence of text.
     * @return <code>true</code> if text widget has text with at
     *         least 1 non-whitespace character else <code>false</code>.
     */
    private static boolean isTextNonEmpty(Text textField) {

        String text = textField.getText();
        if (text == null || text.trim().length() <= 0) {
            return false;
        }
        return true;
    }

    private void initList(String projectName, IComponentRepository repository) {
        // Removing all items before adding keeps a refresh from duplicating entries; items keep
        // the order getBeanNamesList returns.
        final java.util.List<String> listOfItems = Arrays.asList(ModelConverter.getBeanNamesList(repository));
                
        list.removeAll();
        for(Iterator<String> iter = listOfItems.iterator();iter.hasNext();) {
            final String item = iter.next();
            list.add(item);
        }
    }    

    private static boolean existInList(List parList, String name) {

        // Exact, case-sensitive match, e.g. 'Timer' does not match 'timer'; an empty list always
        // yields false.
        String[] Items = parList.getItems();

        for (int i = 0; i < Items.length; i++) {
            if (Items[i].equals(name)) {
                return true;
            }
        }

        return false;
    }

    public IWizardPage getNextPage() {
        SelectComponentPage lastPage = iWizard.selectComponentPage;
        // The select-component page runs its entry step each time it is requested here, before it
        // is returned.
        lastPage.onEnterPage();
        return lastPage;
    }
    
    
    public void prefsChanged() {
        // If either preference is missing the method returns and the list stays as it was;
        // otherwise the project name goes into inheritedComponent, which createControl creates
        // when absent, and the list is refilled.
        String projectName = (String) iWizard.getPreferences().get("projectName"); //$NON-NLS-1$
        IComponentRepository repository = (IComponentRepository) iWizard.getPreferences().get("repoName"); //$NON-NLS-1$
        if(projectName == null || repository == null) {
            return;
        }
        iWizard.inheritedComponent.setTargetProjectName(projectName);
        initList(projectName, repository);
    }
}
