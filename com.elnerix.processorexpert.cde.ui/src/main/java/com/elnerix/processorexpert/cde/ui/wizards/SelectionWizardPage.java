/*
 * Offers six radio buttons, one per CDE wizard, and opens the wizard for the selected one.
 * launchWizard maps the selected radio to a new wizard, initialises it with the workbench, and
 * hands it to createAndOpenWizard through a background thread that posts the call to the UI
 * thread. The dialog therefore opens only after the current event handling has returned.
 * createControl must run before launchWizard, because the button fields stay null until it creates
 * them or a setter supplies them. The temporary shell is disposed on both paths: at once when no
 * wizard is chosen, otherwise in createAndOpenWizard's finally block.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AWidgetFactory;
import com.elnerix.processorexpert.cde.ui.wizards.editcategories.EditCategoriesWizard;
import com.elnerix.processorexpert.cde.ui.wizards.inheritance.InheritanceWizard;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page with radio buttons for choosing which CDE wizard to launch.
 */
public class SelectionWizardPage extends WizardPage
{
    /**
     * Null until createControl or a setter assigns it; a getSelection call through a null getter
     * result would throw NullPointerException.
     */
    private Button importComponentButton;
    private Button importButton;
    private Button exportButton;
    private Button inheritButton;
    private Button newButton;
    private Button categoriesButton;

    public SelectionWizardPage()
    {
        super("CDE Wizards");
        setDescription("Select wizard to launch.");
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        final Composite container = new Composite(parent, SWT.NULL);
        GridLayout gridLayout = new GridLayout();
        // Sets only vertical FILL, which takes effect only if the parent composite uses a
        // GridLayout.
        GridData folpGridData = new GridData();

        folpGridData.verticalAlignment = GridData.FILL;

        container.setLayout(gridLayout);
        container.setLayoutData(folpGridData);

        setControl(container);

        Label lblFiles = new Label(container, SWT.NONE);
        lblFiles.setText("Available Wizards:");

        // Preselected so that one radio in the group is always selected.
        newButton = new Button(container,SWT.RADIO );
        newButton.setText("New Component");
        newButton.setSelection(true);
        
        importComponentButton = new Button(container,SWT.RADIO );
        importComponentButton.setText("Import Component/Interface");
        
        importButton = new Button(container,SWT.RADIO );
        importButton.setText("Import From Package");
        	
        exportButton = new Button(container,SWT.RADIO );
        exportButton.setText("Export To Package");
        
        inheritButton = new Button(container,SWT.RADIO );
        inheritButton.setText("Inheritance");

        categoriesButton = new Button(container,SWT.RADIO );
        categoriesButton.setText("Categories");
        
        // The default GridLayout has one column, so the label and each radio get their own row
        // before pack sizes the container to fit them.
        container.pack();
    }
    
	public void launchWizard() {
		// A separate application-modal shell becomes the parent of the launched wizard, because
		// this wizard's dialog closes after Finish.
		final Shell shell = new Shell (PlatformUI.getWorkbench().getDisplay(), SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
		Wizard newWizard = null;

		// The radios form one group, so only one is selected. The first match in this chain wins.
		if (getExportButton().getSelection()) {
			// Each branch creates its wizard and calls its init with the workbench and a null
			// second argument before any dialog exists.
			newWizard = new ExportComponentWizard(null);
			((ExportComponentWizard)newWizard).init(PlatformUI.getWorkbench(),null);
		} else if (getImportComponentButton().getSelection()) {
			newWizard = new ImportComponentWizard();
			((ImportComponentWizard)newWizard).init(PlatformUI.getWorkbench(), null);
		} else if (getImportButton().getSelection()) {
			newWizard = new ImportComponentFromUPDWizard();
			((ImportComponentFromUPDWizard)newWizard).init(PlatformUI.getWorkbench(), null);
                } else if (getInheritButton().getSelection()) {
                        newWizard = new InheritanceWizard();
                        ((InheritanceWizard)newWizard).init(PlatformUI.getWorkbench(), null);
		} else if (getNewButton().getSelection()) {
			newWizard = new NewComponentWizard();
			((NewComponentWizard)newWizard).init(PlatformUI.getWorkbench(), null);
		}
		else if (getCategoriesButton().getSelection()) {
			newWizard = new EditCategoriesWizard();
			((EditCategoriesWizard)newWizard).init(PlatformUI.getWorkbench(), null);
		}
	    // newWizard stays null only if no radio is selected, and then nothing opens.
	    if (newWizard != null ) {
	    	// newWizard is assigned more than once, so it is not effectively final; this copy lets
	    	// the anonymous Runnable capture it.
	    	final Wizard finalWizard = newWizard;
	    	// Open the chosen wizard later on the UI thread
	    	new Thread(new Runnable() {
				@Override
				public void run() {
					// asyncExec queues the call on the display's UI thread, so createAndOpenWizard
					// builds SWT widgets only on that thread, even though the queuing is done from
					// the worker thread.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							createAndOpenWizard(shell, finalWizard);
						}
					});
				}
	    	}).start();
	    } else {
	    	// No wizard will use the shell, so it is released here rather than left open.
	    	shell.dispose();
	    }
	}
	
	/**
	 * Centering happens after create, because the dialog shell exists only from then on.
	 */
	private void createAndOpenWizard(Shell shell, Wizard wizard) {
	    try {
	    // The launched wizard's dialog is parented to the temporary shell.
	    WizardDialog dialog = new WizardDialog(shell, wizard);
	    dialog.setHelpAvailable(false);
	    dialog.create();
	    AWidgetFactory.centerInScreen(dialog.getShell());	
	    // A JFace dialog blocks on open by default, so this call returns only when the launched
	    // wizard closes.
	    dialog.open();	
	    } finally {
	    	// Runs whether create or open succeeds or throws, so the temporary shell is disposed
	    	// once the launched wizard closes or fails.
	    	shell.dispose();
	    }
	}

	/**
	 * The setters replace the buttons that canFinish and launchWizard read through the getters.
	 */
	public void setImportButton(Button importButton) {
		this.importButton = importButton;
	}

	public Button getImportButton() {
		return importButton;
	}

	public void setExportButton(Button exportButton) {
		this.exportButton = exportButton;
	}

	public Button getExportButton() {
		return exportButton;
	}

	public void setInheritButton(Button inheritButton) {
		this.inheritButton = inheritButton;
	}

	public Button getInheritButton() {
		return inheritButton;
	}

	public void setNewButton(Button newButton) {
		this.newButton = newButton;
	}

	public Button getNewButton() {
		return newButton;
	}

	public void setCategoriesButton(Button categoriesButton) {
		this.categoriesButton = categoriesButton;
	}

	public Button getCategoriesButton() {
		return categoriesButton;
	}

	public void setImportComponentButton(Button importComponentButton) {
		this.importComponentButton = importComponentButton;
	}

	public Button getImportComponentButton() {
		return importComponentButton;
	}
}
