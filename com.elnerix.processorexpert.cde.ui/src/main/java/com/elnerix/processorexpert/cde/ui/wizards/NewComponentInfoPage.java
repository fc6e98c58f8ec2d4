package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EComponentAdministratorCategory;
import com.elnerix.processorexpert.cde.ui.enums.EComponentLevel;
import com.elnerix.processorexpert.cde.ui.enums.EIcon;
import com.elnerix.processorexpert.cde.ui.enums.ELicense;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.custom.widgets.ImageCombo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class NewComponentInfoPage extends WizardPage
{
    public Text            textShortcut;
    public Text            textHint;
    public ImageCombo      iconCombo;
    public Text            textAuthor;
    public Text            textCopyright;
    public Text            textVersion;
    public Text            textMessage;
    public Combo           comboLevel;
    /**
     * Created only when appMode is INTERNAL or PROFESSIONAL and null in any other mode; every
     * method that touches it checks the mode first.
     */
    public Combo           comboLicense;
    /**
     * Created in the same modes as comboLicense; the methods that change it afterwards do so only
     * in INTERNAL mode.
     */
    public Combo           adminCatCombo;
    public Combo           comboCategory;
    public Button          checkOneInstance;
    public List list;
    /**
     * Directory of the last image picked with Browse; empty until then, and prefixed to the file
     * name in copyFile.
     */
    public String iconPath = "";
    /** File image for which the icon will be set.. */
    private IPath image; 
    /**
     * Folder name under Beans that copied icons go into; set through setComponentName and null
     * until then.
     */
    private String componentName;
    
    /**
     * Built in the constructor so they exist before createControl attaches them to the hint,
     * author and version fields.
     */
    private EditorVerifyListener alphaNumericSpaceListener, defaultListener, numericListener;
    
    /**
     * Starts empty and is replaced as a whole, not merged, each time the subcategories dialog
     * closes with OK.
     */
    private java.util.List<String> selectedSubCategories = new ArrayList<String>();

    
    /**
     * Sets the page name and description and prepares the verify listeners; no widgets exist until
     * createControl runs.
     */
    public NewComponentInfoPage()
    {
        super("New Component Information ");
        alphaNumericSpaceListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA_NUMERIC_SPACE);
        defaultListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.ANYTHING);
        numericListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.NUMERIC_INTEGER_POSITIVE);
        setDescription("Enter description of the new Component ");
    }
    
    
    /**
     * Copies the image file from the icon directory into the Beans directory of the given component.
     * @param fileName Name of the image file inside the icon directory.
     * @param componentName Name of the component the image is copied to.
     * @return Path of the source image file.
     */
    public String copyFile(String fileName,String componentName) { 
        // Builds the source path from iconPath and fileName: for example, iconPath /icons and
        // fileName a.gif give /icons/a.gif, which is written to <component
        // path>/Beans/<componentName>/a.gif.
        int bytesRead;
        byte[] buffer;
        image = new Path(iconPath + File.separator + fileName);
        String extension = image.getFileExtension();
        if("gif".equals(extension)){        
        }
        FileInputStream from = null;
        FileOutputStream to = null;
        try
        {
            from = new FileInputStream(image.toOSString());
            to = new FileOutputStream(Container.getComponentPath(componentName) + File.separator + "Beans" + File.separator + componentName+ File.separator + image.lastSegment());
            // Copies in chunks of up to 4096 bytes; read returns -1 at end of file, and only
            // bytesRead bytes of each chunk are written, so the last partial chunk is not padded.
            buffer = new byte[4096];
    
            while( (bytesRead = from.read(buffer)) != -1)
                to.write(buffer, 0, bytesRead);
        }
        catch (IOException e1)
        {
            // Read or write errors are only printed; the method still returns the source path, so
            // a caller cannot tell whether the copy succeeded.
            e1.printStackTrace();
        }
        finally {
            if (from != null) {
              try {
                from.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
              if (to != null) {
                try {
                  to.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
        }
        // Returns the source path, not the path of the copy.
        return image.toString();     
    }
    
    /**
     * Re-enables the controls that onEnterPage and selectRTOSOptions lock, touching only those
     * that exist in the current appMode.
     */
    public void enableOptions() 
    {
        comboCategory.setEnabled(true);
        checkOneInstance.setEnabled(true);
        comboLevel.setEnabled(true);
        if (Container.appMode == EApplicationMode.INTERNAL)
            adminCatCombo.setEnabled(true);
        iconCombo.setEnabled(true);
        textCopyright.setEnabled(true);
        if (Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL)    
            comboLicense.setEnabled(true);
        textShortcut.setEnabled(true);
    }

    /**
     * Walks Container.categories in the order the combo was filled from, so i is the combo index;
     * for example, if SW-Operating System is the third entry, i is 2 when it matches, and item 2
     * is selected and locked.
     */
    public void selectRTOSOptions() 
    {
        int i=0;
        for (String s : Container.categories)
        {
            if (s.equals("SW-Operating System")) 
            {
                comboCategory.select(i);
                comboCategory.setEnabled(false);
            }
            i++;
        }
        // Forces the one-instance option on and locks it.
        checkOneInstance.setSelection(true);
        checkOneInstance.setEnabled(false);

        i = 0;
        
        // Same search by position over the enum order that createControl used to fill comboLevel,
        // so the loop index is HIGH's item index.
        for (EComponentLevel cl : EComponentLevel.values())
        {
            if (cl == EComponentLevel.HIGH) 
            {
                comboLevel.select(i);
                comboLevel.setEnabled(false);
            }
            i++;
        }
        
        if (Container.appMode == EApplicationMode.INTERNAL)
        {
            i = 0;
            // adminCatCombo was filled in EComponentAdministratorCategory order, so the loop index
            // matches the item index of DEMO.
            for (EComponentAdministratorCategory cat : EComponentAdministratorCategory.values())
            {
                if (cat == EComponentAdministratorCategory.DEMO) 
                {
                    adminCatCombo.select(i);
                    adminCatCombo.setEnabled(false);
                }
                i++;
            }
        }
    }
    
    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        // Three columns per row: a label, then either a widget spanning two columns or a widget
        // plus a button such as Browse or Add Subcategories.
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 3;
        container.setLayout(gridLayout);
        setControl(container);
        final Shell shell = container.getShell();
        setTitle("New Component Information");

        // widget_gd fills one column and widget_gd2Columns spans two; both are reused for many
        // controls below.
        GridData widget_gd = new GridData();
        widget_gd.grabExcessHorizontalSpace = true;
        widget_gd.horizontalAlignment = GridData.FILL;

        GridData widget_gd2Columns = new GridData();
        widget_gd2Columns.grabExcessHorizontalSpace = true;
        widget_gd2Columns.horizontalAlignment = GridData.FILL;
        widget_gd2Columns.horizontalSpan = 2;

        Label labelShortCut = new Label(container, SWT.NONE);
        labelShortCut.setText("Shortcut");
        labelShortCut.setLayoutData(widget_gd);

        textShortcut = new Text(container, SWT.BORDER);
        textShortcut.setLayoutData(widget_gd2Columns);
        // Limits the shortcut to 10 characters; no verify listener is attached, so any characters
        // are accepted.
        textShortcut.setTextLimit(10);

        Label labelHint = new Label(container, SWT.NONE);
        labelHint.setLayoutData(widget_gd);
        labelHint.setText("Hint");

        textHint = new Text(container, SWT.BORDER);
        textHint.setLayoutData(widget_gd2Columns);
        textHint.addVerifyListener(defaultListener);

        Label labelAuthor = new Label(container, SWT.NONE);
        labelAuthor.setText("Author Name");
        labelAuthor.setLayoutData(widget_gd);

        textAuthor = new Text(container, SWT.BORDER);
        textAuthor.setLayoutData(widget_gd2Columns);
        textAuthor.addVerifyListener(alphaNumericSpaceListener);

        Label labelVersion = new Label(container, SWT.NONE);
        labelVersion.setLayoutData(widget_gd);
        labelVersion.setText("Version");

        textVersion = new Text(container, SWT.BORDER);
        textVersion.setLayoutData(widget_gd2Columns);
        textVersion.setTextLimit(6);
        // The default is set before the numeric listener is added, so this text is not passed
        // through it.
        textVersion.setText("01.000");
        textVersion.addVerifyListener(numericListener);

        Label labelIcon = new Label(container,SWT.NONE);
        labelIcon.setLayoutData(widget_gd);
        labelIcon.setText("Icon");

        iconCombo = new ImageCombo(container,SWT.BORDER);
        // The combo holds icon name -> image file path in EIcon order; an icon whose file is
        // missing is left out, as the combo loads the image of every entry it lists.
        for (EIcon i : EIcon.values())
        {
            File iconFile = new File (i.getSourcePath(null));
            if (iconFile.exists())
                iconCombo.getInput().put(i.toString(),i.getSourcePath(null));
        }
        iconCombo.createControl();
        // Preselects the first EIcon by its name, the same key used when filling the combo.
        iconCombo.select(EIcon.values()[0].toString());
        
        final Button openButton = new Button(container, SWT.PUSH);
        openButton.setText("Browse");
        openButton.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
            // Starts in the component path for an empty name and offers image filters plus *.* for
            // any file.
            FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
                fileDialog.setText("Open");
                fileDialog.setFilterPath(Container.getComponentPath(""));
                String[] filterImagesExt = { "*.gif", "*.jpeg", "*.jpg","*.*" };
                fileDialog.setFilterExtensions(filterImagesExt);
                String value = fileDialog.open();
                if (value != null) {
                    // getFilterPath gives the directory of the chosen file, which copyFile joins
                    // with getFileName to rebuild the full path.
                    iconPath = fileDialog.getFilterPath();
                    // copyFile also sets image, which the next two lines read.
                    copyFile(fileDialog.getFileName(),getComponentName());
                    // The combo is keyed by name, so the chosen file is listed under its own name.
                    iconCombo.getInput().put(image.lastSegment(), image.toString());
                    iconCombo.select(image.lastSegment());
                }
            }

        });
        
        Label labelCategory = new Label(container,SWT.NONE);
        labelCategory.setLayoutData(widget_gd);
        labelCategory.setText("Category");
        
        comboCategory = new Combo(container,SWT.READ_ONLY);
        comboCategory.setLayoutData(widget_gd);
        
        final Button categoriesButton = new Button(container,SWT.NONE);
        categoriesButton.setText("Add Subcategories...");
        
        categoriesButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
               // The dialog's selection replaces selectedSubCategories only on OK; cancelling
               // keeps the previous list.
               CategoriesDialog categoriesDialog = new CategoriesDialog(container.getShell(), null, null);
               int optionSelected = categoriesDialog.open();
               if (optionSelected == CategoriesDialog.OK) {
                   selectedSubCategories = categoriesDialog.getSelectedCategories();
               }
               categoriesDialog = null;
            }
        });
        // Counts the items as they are added, so the index of SW-User Components can be selected
        // as the default category.
        int i = 0;
       
        if (Container.categories != null)
        {
            for (String s : Container.categories)
            {
                comboCategory.add(s);
                if (s.equals("SW-User Components"))
                    comboCategory.select(i);
                i++;
            }
        } else 
        {
            // Categories are not loaded yet; fill the combo on first focus
            comboCategory.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent event) {
                    // The item check prevents a second fill if items were already added; the
                    // listener then removes itself, so the fill runs at most once.
                    if (comboCategory.getItemCount() == 0) {
                        int i = 0;
                        for (String s : Container.categories)
                        {
                            comboCategory.add(s);
                            if (s.equals("SW-User Components"))
                                comboCategory.select(i);
                            i++;
                        }
                    }
                    comboCategory.removeFocusListener(this);
                }
            });
        } 
        
        Label labelMessage = new Label(container,SWT.NONE);
        labelMessage.setLayoutData(widget_gd);
        labelMessage.setText("Message");
        
        textMessage = new Text(container,SWT.BORDER);
        textMessage.setLayoutData(widget_gd2Columns);
        // Starts disabled while the one-instance box starts unchecked.
        textMessage.setEnabled(false);
        
        Label emptyLabel = new Label(container,SWT.NONE);
        
        checkOneInstance = new Button(container,SWT.CHECK);
        checkOneInstance.setText("One instance of component in PE only");
        checkOneInstance.setLayoutData(widget_gd2Columns);
        checkOneInstance.addSelectionListener(new SelectionAdapter() 
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Each click on the box flips the message field between enabled and disabled.
                textMessage.setEnabled(!(textMessage.getEnabled()));
            }
        });
        
        Label labelLevel = new Label(container,SWT.NONE);
        labelLevel.setLayoutData(widget_gd);
        labelLevel.setText("Level");
        
        // Lists every EComponentLevel in enum order and preselects HIGH.
        i = 0;
        comboLevel = new Combo(container,SWT.READ_ONLY);
        for (EComponentLevel cl : EComponentLevel.values())
        {
            comboLevel.add(cl.toString());
            if (cl == EComponentLevel.HIGH) 
                comboLevel.select(i);
            i++;
        }
        comboLevel.setLayoutData(widget_gd2Columns);
        
        if (Container.appMode == EApplicationMode.INTERNAL ||  Container.appMode == EApplicationMode.PROFESSIONAL)
        {
            Label labelLicense = new Label(container,SWT.NONE);
            labelLicense.setLayoutData(widget_gd);
            labelLicense.setText("License");
            
            comboLicense = new Combo(container,SWT.READ_ONLY);
            ArrayList<String> licenseArray = new ArrayList<String>();
            for (ELicense l : ELicense.values())
                licenseArray.add(l.toCDEString());
            // Items come from toCDEString of each ELicense in enum order; the first is selected
            // only if there is at least one.
            comboLicense.setItems(licenseArray.toArray(new String [0]));
            if (comboLicense.getItemCount() > 0)
                comboLicense.select(0);
            
            Button licenseAdvancedButton = new Button(container,SWT.PUSH);
            licenseAdvancedButton.setText("Advanced");
            licenseAdvancedButton.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent event)
                {
                    // Opens the advanced license page in its own modal shell; dialog.open blocks
                    // until the dialog closes, so the shell can be disposed right after.
                    AdvancedLicenseButton advanced = new AdvancedLicenseButton((ComponentInformation) null);
                    Shell d = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.APPLICATION_MODAL |
                        SWT.DIALOG_TRIM);
                    WizardDialog dialog = new WizardDialog(d, advanced);
                    dialog.create();
                    // The size is set after create, because the dialog shell only exists from then
                    // on.
                    dialog.getShell().setSize(400, 400);
                    dialog.open();
                    d.dispose();
                }
            });
        }
        
        if (Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL)
        {
            Label labelAdmin = new Label(container,SWT.NONE);
            labelAdmin.setLayoutData(widget_gd);
            labelAdmin.setText("Adm. Category");

            adminCatCombo = new Combo(container,SWT.READ_ONLY);
            GridData adminData = new GridData();
            
            // Increase the size of the combo box
            GC gc = new GC(adminCatCombo);
            FontMetrics fm = gc.getFontMetrics();
            gc.dispose();
            adminData.widthHint = fm.getAverageCharWidth() * 50;
            adminData.horizontalSpan = 2;
            adminData.horizontalAlignment = GridData.FILL;
            adminCatCombo.setLayoutData(adminData);

            for (EComponentAdministratorCategory adminCategory : EComponentAdministratorCategory.values())
            {
                adminCatCombo.add(adminCategory.toCDEString());
            }
            // Defaults to the first administrator category.
            adminCatCombo.select(0);
        }
        
        Label labelCopyright = new Label(container,SWT.NONE);
        labelCopyright.setLayoutData(widget_gd);
        labelCopyright.setText("Copyright");
        
        textCopyright = new Text(container,SWT.WRAP | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER );

        GridData copyRightData = new GridData();
        copyRightData.heightHint = 50;
        copyRightData.horizontalAlignment = GridData.FILL;
        copyRightData.horizontalSpan = 2;
        textCopyright.setLayoutData(copyRightData);
        textCopyright.setText("(c) Copyright <company/user-name>, 2011\nhttp://www.<company>.com\nmail: info@<company>.com");        
    }

   public void setComponentName(String componentName){
    this.componentName = componentName;
   }  
   
   public String getComponentName(){
     return componentName;
  }
   /**
    * Leads to newInterfaceTypePage only when the interface-component radio on newComponentPage is
    * selected; otherwise there is no next page.
    */
   public IWizardPage getNextPage() {
        if (((NewComponentWizard) getWizard()).newComponentPage.radioInterfaceComponent.getSelection()) {
            return ((NewComponentWizard) getWizard()).newInterfaceTypePage;
        } else
            return null;
    }

   /**
    * Matches getNextPage: Next is allowed exactly when that method returns a page.
    */
   public boolean canFlipToNextPage() {
        if (((NewComponentWizard) getWizard()).newComponentPage.radioInterfaceComponent.getSelection()) {
            return true;
        } else
            return false;
   }

    /**
     * Locks the options that do not apply when an interface component is chosen; it never
     * re-enables them, which is left to enableOptions.
     */
    void onEnterPage()
    {
        boolean isInterface = ((NewComponentWizard) getWizard()).newComponentPage.radioInterfaceComponent
                .getSelection();

        if (isInterface) {
            iconCombo.setEnabled(false);
            comboCategory.setEnabled(false);
            textCopyright.setEnabled(false);
            if (Container.appMode == EApplicationMode.INTERNAL)
                adminCatCombo.setEnabled(false);
            if (Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL)
                comboLicense.setEnabled(false);
            comboLevel.setEnabled(false);
            checkOneInstance.setEnabled(false);
            textShortcut.setEnabled(false);
        }
    }


    /**
     * @return the selectedSubCategories
     */
    public java.util.List<String> getSelectedSubCategories() {
        // Returns the stored list itself, so changes made by the caller affect this page's state.
        return selectedSubCategories;
    }
}
