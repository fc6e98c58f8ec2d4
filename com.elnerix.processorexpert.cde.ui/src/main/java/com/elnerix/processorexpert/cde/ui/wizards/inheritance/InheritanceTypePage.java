/*
 * Builds the wizard page where the user chooses how a component reuses another: none, all, or, for
 * the inheritance wizard only, shared usage. The page serves two wizards, stored as a plain Wizard
 * and told apart with instanceof both when the radio buttons are built and when getNextPage
 * records the choice. For the inheritance wizard the choice becomes an InheritedComponent constant
 * and the interface definition page is entered; for the interface wizard it becomes a numeric
 * inheritanceType and the interface methods page is entered.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.ui.wizards.AWizardPage;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceMethods;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class InheritanceTypePage extends AWizardPage {

    /**
     * Typed as the common Wizard so either constructor can store its wizard; every use casts only
     * after an instanceof check.
     */
    Wizard iWizard;

    private Button inheritNoneButton;

    private Button inheritAllButton;
    
    private Button sharedUsageButton;

    public InheritanceTypePage(InheritanceWizard wizard) {

        // Used by the inheritance wizard, which gets all three radio buttons and the
        // InheritedComponent type constants.
        super(Messages.InheritanceTypePage_Title);
        this.setTitle(Messages.InheritanceTypePage_Title);
        this.setDescription(Messages.InheritanceTypePage_Description);
        iWizard = wizard;
    }
    /**
     * Creates the page for an interface wizard.
     * 
     * @param wizard -
     *            parent Wizard , <code>InterfaceWizard</code>.
     */
    public InheritanceTypePage(InterfaceWizard wizard) {

        // Only the title differs from the inheritance constructor; the description text is shared.
        super(Messages.NewComponentInterfaceTypePage_Title);
        this.setTitle(Messages.NewComponentInterfaceTypePage_Title);
        this.setDescription(Messages.InheritanceTypePage_Description);
        iWizard = wizard;
    }
    
    public void createControl(Composite parent) {
        super.createControl(parent);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        container.setLayout(gridLayout);
        setControl(container);
        
        final Group componentUsage = new Group(container, SWT.NONE);
        componentUsage.setText(Messages.InheritanceTypePage_componentUsage);
        final GridLayout componentUsageLayout = new GridLayout();
        componentUsageLayout.numColumns = 1;
        componentUsage.setLayout(componentUsageLayout);
        // Fills the width of the one-column page without growing vertically.
        final GridData componentUsageData = new GridData(GridData.FILL, 
                GridData.CENTER, true, false);
        componentUsageData.horizontalSpan = 1;
        componentUsage.setLayoutData(componentUsageData);
        
        inheritNoneButton = new Button(componentUsage, SWT.RADIO);
        final GridData inheritNoneGridData = new GridData();
        inheritNoneButton.setLayoutData(inheritNoneGridData );
        inheritNoneButton.setText(Messages.InheritanceTypePage_inheritNoneButton + " "); //$NON-NLS-1$
        // None starts selected, and radio buttons in the same group exclude each other, so
        // getNextPage normally finds exactly one selected.
        inheritNoneButton.setSelection(true);
        inheritAllButton = new Button(componentUsage, SWT.RADIO);
        final GridData inheritAllGridData = new GridData();
        inheritAllButton.setLayoutData(inheritAllGridData);
        inheritAllButton.setText(Messages.InheritanceTypePage_inheritAllButton);
        // For the interface wizard sharedUsageButton stays null, and getNextPage reads it only in
        // the inheritance branch.
        if(iWizard instanceof InheritanceWizard) {
            sharedUsageButton = new Button(componentUsage, SWT.RADIO);
            final GridData sharedUsageGridData = new GridData();
            sharedUsageButton.setLayoutData(sharedUsageGridData);
            sharedUsageButton.setText(Messages.InheritanceTypePage_sharedUsageButton);
        }
    }
    
    public IWizardPage getNextPage() {
        // The branch is chosen by the wizard's runtime type; each branch reaches its next page
        // through getWizard(), the framework's reference to the owning wizard.
        if (iWizard instanceof InheritanceWizard) {
            // Records the chosen inheritance type, then enters the interface definition page.
            if (inheritNoneButton.getSelection()) {
                ((InheritanceWizard) iWizard).inheritedComponent.setInheritanceType(InheritedComponent.INHERIT_COMPONENT_NONE);
                InterfaceDefinitionPage nextPage = ((InheritanceWizard) this.getWizard()).interfaceDefinitionPage;
                nextPage.onEnterPage();
                return nextPage;
            } else if (inheritAllButton.getSelection()) {
                ((InheritanceWizard) iWizard).inheritedComponent.setInheritanceType(InheritedComponent.INHERIT_COMPONENT_ALL);
                InterfaceDefinitionPage nextPage = ((InheritanceWizard) this.getWizard()).interfaceDefinitionPage;
                nextPage.onEnterPage();
                return nextPage;
            } else if (sharedUsageButton.getSelection()) {
                ((InheritanceWizard) iWizard).inheritedComponent.setInheritanceType(InheritedComponent.SHARED_USAGE);
                InterfaceDefinitionPage nextPage = ((InheritanceWizard) this.getWizard()).interfaceDefinitionPage;
                nextPage.onEnterPage();
                return nextPage;
            }
            // Reached only when no radio button is selected, which leaves the wizard with no next
            // page.
            return null;
        } else if (iWizard instanceof InterfaceWizard) {
            // Only None and All exist here; with neither selected the previous inheritanceType is
            // kept.
            if (inheritNoneButton.getSelection()) {               
                ((InterfaceWizard) iWizard).inheritanceType = 1;
            } else if (inheritAllButton.getSelection()) {              
                ((InterfaceWizard) iWizard).inheritanceType = 2;
            }
            InterfaceMethods nextPage = ((InterfaceWizard) this.getWizard()).interfaceMethods;
            nextPage.onEnterPage();
            // The methods page is entered whichever option was chosen.
            return nextPage;
        }
        // A wizard of any other type gets no next page.
        return null;
    }
}
