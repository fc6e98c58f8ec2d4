/*
 * Builds an Eclipse preference page that edits flags in the plugin's preference store for the save
 * dialog, auto-deploy and verbose and symbol debug output, plus a feature XML path when
 * Container.licenseType is INTERNAL. createContents fills each widget from the Activator's store
 * and wires listeners that call setRestartMessage and isPageOK. performOk writes the widgets back,
 * sets restartRequired when isChanged reports a difference, and pushes the debug flags into
 * PEDebug. Several widget references are static fields, so all instances share them. When
 * restartRequired is set, dispose schedules a workbench restart one second later from a UI job.
 */
package com.elnerix.processorexpert.cde.ui;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.PEApi;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class CDEPreferencesPage
  extends PreferencePage
  implements IWorkbenchPreferencePage
{
  private static final String EXTENSION_XML = "*.xml";
  public static StringFieldEditor stringeditor;
  public static Combo comboAppMode;
  private static Button chkPExComp;
  private static Button chkPExSym;
  private static Button chkAutoDeploy;
  private static Label autoDeployText;
  private static Button chkSaveDialog;
  private Button selectFeature;
  private Button buttonFile;
  public Text txtFile;
  /**
   * Parallel arrays for the FileDialog: each name in FILTER_NAMES labels the pattern at the same
   * index in FILTER_EXTS, and the name is formatted from the message with the pattern as its first
   * argument.
   */
  private static final String[] FILTER_EXTS = { "*.xml" };
  private static final String[] FILTER_NAMES = { MessageFormat.format(

  Messages.CDEPreferencesPage_DlgComponentFiles, new Object[] { "*.xml" }) };
  
  /**
   * Set only by performOk when isChanged reported a difference, and never reset afterwards;
   * dispose reads it to decide whether to restart the workbench.
   */
  private boolean restartRequired = false;
  /**
   * Stored by init and used only by the restart job.
   */
  private org.eclipse.ui.IWorkbench workbench;
  private static final String MSG_FEATURE_RESTART = Messages.CDEPreferencesPage_MsgRestartWorkbench;
  
  /**
   * Red restart notice, visible exactly while setRestartMessage finds isChanged true.
   */
  private Label noticeLabel;
  public CDEPreferencesPage() {}
  
  public CDEPreferencesPage(String title)
  {
    super(title);
  }
  
  public CDEPreferencesPage(String title, ImageDescriptor image)
  {
    super(title, image);
  }
  
  private Label autoDeployTextLabel;
  
  /**
   * Every group shares the same single-column GridLayout instance. Widgets are added top to
   * bottom: the saving group, the debug group, the INTERNAL options group, the hidden app-mode
   * label and combo, the notice label and a filler composite. parent itself is returned as the
   * page control.
   */
  protected Control createContents(Composite parent)
  {
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    
    Group bdgGrpSaving = new Group(parent, SWT.SHADOW_ETCHED_IN);
    bdgGrpSaving.setText(Messages.CDEPreferencesPage_LabelSaveDialog);
    bdgGrpSaving.setLayout(layout);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    bdgGrpSaving.setLayoutData(gd);
    
    chkSaveDialog = new Button(bdgGrpSaving, SWT.CHECK);
    chkSaveDialog.setText(Messages.CDEPreferencesPage_LabelEnableSaveDialog);
    chkSaveDialog.setSelection(Activator.getDefault().getPreferenceStore().getBoolean("CDE_SAVE"));
    chkSaveDialog.setToolTipText(Messages.CDEPreferencesPage_LabelSaveDialogToolTip);
    
    chkAutoDeploy = new Button(bdgGrpSaving, SWT.CHECK);
    chkAutoDeploy.setText(Messages.CDEPreferencesPage_LabelAutoDeploy);
    chkAutoDeploy.setSelection(Activator.getDefault().getPreferenceStore().getBoolean("CDE_AUTODEPLOY"));
    chkAutoDeploy.setToolTipText(Messages.CDEPreferencesPage_LabelAutoDeployToolTip);
    // Shows Container.deployPath only while auto-deploy is ticked. Unticking just blanks the
    // label; the stored flag changes only in performOk.
    chkAutoDeploy.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        if (CDEPreferencesPage.chkAutoDeploy.getSelection()) {
          CDEPreferencesPage.autoDeployText.setText(Container.deployPath);
        } else {
          CDEPreferencesPage.autoDeployText.setText("");
        }
      }
    });
    GridData gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    
    this.autoDeployTextLabel = new Label(bdgGrpSaving, SWT.LEFT);
    this.autoDeployTextLabel.setText(Messages.CDEPreferencesPage_LabelUserComponentsDir);
    this.autoDeployTextLabel.setLayoutData(gridData);
    this.autoDeployTextLabel.setToolTipText(Messages.CDEPreferencesPage_LabelUserComponentsDirLabel);
    
    // Starts with the deploy path whatever the stored auto-deploy flag is; only the checkbox
    // listener blanks it.
    autoDeployText = new Label(bdgGrpSaving, SWT.LEFT);
    autoDeployText.setText(Container.deployPath);
    autoDeployText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    autoDeployText.setToolTipText(Messages.CDEPreferencesPage_LabelUserComponentsDirLabel);
    
    
    Group bdgGrp = new Group(parent, SWT.SHADOW_ETCHED_IN);
    bdgGrp.setText(Messages.CDEPreferencesPage_LabelDebugLevel);
    bdgGrp.setLayout(layout);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    bdgGrp.setLayoutData(gd);
    
    this.chkPExComp = new Button(bdgGrp, SWT.CHECK);
    this.chkPExComp.setText(Messages.CDEPreferencesPage_PExVerboseMode);
    this.chkPExComp.setSelection(Activator.getDefault().getPreferenceStore().getBoolean("CDE_PEX_DEBUG"));
    this.chkPExComp.setToolTipText(Messages.CDEPreferencesPage_PExVerboseModeToolTip);
    this.chkPExComp.pack();
    
    this.chkPExSym = new Button(bdgGrp, SWT.CHECK);
    this.chkPExSym.setText(Messages.CDEPreferencesPage_LabelShowSymbols);
    this.chkPExSym.setSelection(Activator.getDefault().getPreferenceStore().getBoolean("CDE_PEX_SYMBOLS"));
    this.chkPExSym.setToolTipText(Messages.CDEPreferencesPage_LabelShowSymbolsToolTip);
    this.chkPExSym.pack();


    // Both debug checkboxes only refresh the restart notice; their values reach PEDebug only
    // through performOk.
    this.chkPExComp.addSelectionListener(new SelectionAdapter() {
    	  /**
    	   * Sent when selection occurs in the control.
    	   * @param e - an event containing information about the selection
    	   */
    	  public void widgetSelected(SelectionEvent e) {
      		setRestartMessage();
    	  }
    });

    this.chkPExSym.addSelectionListener(new SelectionAdapter() {
    	  /**
    	   * Sent when selection occurs in the control.
    	   * @param e - an event containing information about the selection
    	   */
    	  public void widgetSelected(SelectionEvent e) {
      		setRestartMessage();
    	  }
    });

    bdgGrp.pack();
    
    // selectFeature, txtFile and buttonFile are created only for an INTERNAL licence and stay null
    // otherwise. performDefaults, performOk, isChanged and isPageOK each check the same licence
    // condition before touching them.
    if (Container.licenseType == EApplicationMode.INTERNAL)
    {
      Group bdgInternalGrp = new Group(parent, SWT.SHADOW_ETCHED_IN);
      bdgInternalGrp.setText(Messages.CDEPreferencesPage_LabelInternalOptions);
      bdgInternalGrp.setLayout(layout);
      gd = new GridData(SWT.FILL, SWT.FILL, true, false);
      bdgInternalGrp.setLayoutData(gd);
      
      this.selectFeature = new Button(bdgInternalGrp, SWT.CHECK);
      this.selectFeature.setText(Messages.CDEPreferencesPage_LabelSelectFeatures);
      
      // Ticked exactly when a non-empty feature path is stored, so an empty stored string means
      // feature selection is off.
      this.selectFeature.setSelection(!Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE").isEmpty());
      
      this.selectFeature.pack();
      this.selectFeature.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          // Ticking restores the stored path, not the last browsed one, and unticking clears the
          // field; validity and the restart notice are then recomputed from the new state.
          if (selectFeature.getSelection())
          {
            txtFile.setText(Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE"));
            buttonFile.setEnabled(true);
          }
          else
          {
            txtFile.setText("");
            buttonFile.setEnabled(false);
          }
          isPageOK();
          setRestartMessage();
        }
      });
      Composite textButtonComposite = new Composite(bdgInternalGrp, SWT.NONE);
      GridData textButtonGridData = new GridData();
      textButtonGridData.horizontalSpan = 2;
      textButtonGridData.horizontalAlignment = GridData.FILL;
      textButtonGridData.grabExcessHorizontalSpace = true;
      textButtonComposite.setLayoutData(textButtonGridData);
      GridLayout textButtonLayout = new GridLayout();
      textButtonLayout.numColumns = 2;
      textButtonComposite.setLayout(textButtonLayout);
      
      this.txtFile = new Text(textButtonComposite, SWT.BORDER | SWT.SINGLE);
      this.txtFile.setText(Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE"));
      // The field cannot be edited directly; only the checkbox listener, the Browse button and
      // performDefaults change its text.
      this.txtFile.setEnabled(false);
      GridData textGridData = new GridData();
      textGridData.horizontalAlignment = GridData.FILL;
      textGridData.grabExcessHorizontalSpace = true;
      this.txtFile.setLayoutData(textGridData);
      
      this.buttonFile = new Button(textButtonComposite, SWT.PUSH);
      this.buttonFile.setText(Messages.CDEPreferencesPage_LabelBrowse);
      // Enabled under the same condition that starts the checkbox ticked.
      this.buttonFile.setEnabled(!Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE").isEmpty());
      this.buttonFile.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent se)
        {
          FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
          fd.setText(Messages.CDEPreferencesPage_LabelOpen);
          fd.setFilterPath(null);
          fd.setFilterExtensions(CDEPreferencesPage.FILTER_EXTS);
          fd.setFilterNames(CDEPreferencesPage.FILTER_NAMES);
          // A null result means the dialog was cancelled, so nothing changes.
          String sBase = fd.open();
          if (sBase == null) {
            return;
          }
          // open returns the full path of the chosen file; its parent directory is rejoined with
          // each name from getFileNames. For example, /a/b/c.xml gives base /a/b and name c.xml,
          // which rebuilds /a/b/c.xml.
          sBase = new File(sBase).getParent();
          String[] fs = fd.getFileNames();
          for (int i = 0; i < fs.length; i++)
          {
            File f = new File(sBase + File.separator + fs[i]);
            // A missing path or a directory leaves the field unchanged and only rechecks validity.
            // A regular file replaces the field text, then the notice and validity are refreshed.
            if ((!f.exists()) || (f.isDirectory()))
            {
              CDEPreferencesPage.this.isPageOK();
            }
            else
            {
              CDEPreferencesPage.this.txtFile.setText(f.getPath());
              CDEPreferencesPage.this.setRestartMessage();
              CDEPreferencesPage.this.isPageOK();
            }
          }
        }
      });
      bdgInternalGrp.pack();
    }
    Label lblTitle = new Label(parent, SWT.NONE);
    lblTitle.setText(Messages.CDEPreferencesPage_LabelAppMode);
    
    // The app-mode label and combo are created but kept invisible; the combo still supplies the
    // value that performOk stores.
    lblTitle.setVisible(false);
    
    String lastValue = getPreferenceStore().getString("Preferences_App_Mode");
    
    comboAppMode = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    comboAppMode.setVisible(false);
    
    // Items are added by licence: COMMUNITY always, STANDARD for INTERNAL, PROFESSIONAL or
    // STANDARD, PROFESSIONAL for INTERNAL or PROFESSIONAL, and INTERNAL only for INTERNAL. A
    // PROFESSIONAL licence therefore lists COMMUNITY, STANDARD, PROFESSIONAL.
    comboAppMode.add(EApplicationMode.COMMUNITY.toString());
    if ((Container.licenseType == EApplicationMode.INTERNAL) || 
      (Container.licenseType == EApplicationMode.PROFESSIONAL) || 
      (Container.licenseType == EApplicationMode.STANDARD)) {
      comboAppMode.add(EApplicationMode.STANDARD.toString());
    }
    if ((Container.licenseType == EApplicationMode.INTERNAL) || 
      (Container.licenseType == EApplicationMode.PROFESSIONAL)) {
      comboAppMode.add(EApplicationMode.PROFESSIONAL.toString());
    }
    if (Container.licenseType == EApplicationMode.INTERNAL) {
      comboAppMode.add(EApplicationMode.INTERNAL.toString());
    }
    // The default is index 0, COMMUNITY, for a COMMUNITY licence, and otherwise index 1, which is
    // STANDARD whenever STANDARD was added.
    if (Container.licenseType == EApplicationMode.COMMUNITY) {
      comboAppMode.select(0);
    } else {
      comboAppMode.select(1);
    }
    // With a licence found, the stored mode replaces the default: the loop counts positions in
    // EApplicationMode.values() and selects the position whose name equals lastValue. Without a
    // licence the combo is disabled and keeps its default.
    if (Container.licenseFound)
    {
      int index = 0;
      
      for (EApplicationMode mode : EApplicationMode.values())
      {
        if (mode.toString().equals(lastValue)) {
          comboAppMode.select(index);
        }
        index++;
      }
    }
    else
    {
      comboAppMode.setEnabled(false);
    }
    noticeLabel = new Label(parent, 1024);
    noticeLabel.setText(MSG_FEATURE_RESTART);
    noticeLabel.setVisible(false);
    noticeLabel.setForeground(AFormPage.RED);
   
    // Empty composite that takes up the spare space in both directions.
    org.eclipse.swt.widgets.Composite entryTable = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
    GridData data = new GridData(SWT.FILL, SWT.FILL);
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;
    entryTable.setLayoutData(data);

    setContextHelp(parent);
    return parent;
  }
  
  /**
   * After this, getPreferenceStore() and Activator.getDefault().getPreferenceStore(), both used
   * elsewhere, refer to the same store.
   */
  public void init(IWorkbench workbench)
  {
    this.workbench = workbench;
    setPreferenceStore(Activator.getDefault().getPreferenceStore());
  }
  
  /**
   * Resets widgets only; the store is untouched until performOk. Auto-deploy becomes on and the
   * save, verbose and symbol boxes off. The combo is reset only when a licence was found, then
   * validity and the notice are recomputed against the stored values.
   */
  protected void performDefaults()
  {
    if (Container.licenseFound)
    {
      if (Container.licenseType == EApplicationMode.COMMUNITY) {
        comboAppMode.select(0);
      } else {
        comboAppMode.select(1);
      }
    }
    this.chkAutoDeploy.setSelection(true);
    this.chkSaveDialog.setSelection(false);
    this.chkPExComp.setSelection(false);
    this.chkPExSym.setSelection(false);
    if (Container.licenseType == EApplicationMode.INTERNAL)
    {
      this.selectFeature.setSelection(false);
      this.buttonFile.setEnabled(false);
      this.txtFile.setText("");
    }
    isPageOK();
    setRestartMessage();
  }
  
  public boolean performOk()
  {
    // Evaluated before any setValue, because it compares the debug boxes with the stored flags and
    // would see no difference after they are written.
    boolean changed = isChanged();
    
    // The mode and the four flags are always written. The feature path reaches
    // Container.featureFilePath and the store only when something changed and the licence is
    // INTERNAL.
    getPreferenceStore().setValue("Preferences_App_Mode", comboAppMode.getItem(comboAppMode.getSelectionIndex()));
    
    getPreferenceStore().setValue("CDE_PEX_DEBUG", this.chkPExComp.getSelection());
    getPreferenceStore().setValue("CDE_PEX_SYMBOLS", this.chkPExSym.getSelection());
    getPreferenceStore().setValue("CDE_SAVE", this.chkSaveDialog.getSelection());
    getPreferenceStore().setValue("CDE_AUTODEPLOY", this.chkAutoDeploy.getSelection());
    if(changed) {
    	if (Container.licenseType == EApplicationMode.INTERNAL)
    	{
    		Container.featureFilePath = this.txtFile.getText();
    		getPreferenceStore().setValue("CDE_FEATUREXML_FILE", Container.featureFilePath);
    	}
    	restartRequired  = true;
    }
    // Runs after the writes because it reads the debug flags back from the store.
    setPExDebugLevel(); 
    return super.performOk();
  }
  
  /**
   * A system UIJob runs on the UI thread, stays out of the progress views, and starts 1000 ms
   * after scheduling.
   */
  private void restartWorkbenchInUIJob() {
    UIJob job = new UIJob(Messages.CDEPreferencesPage_JobRestartTitle) {
      public IStatus runInUIThread(IProgressMonitor monitor) {
        workbench.restart();
        return Status.OK_STATUS;
      }
    };
    job.setSystem(true);
    job.schedule(1000L);
  }

  /**
   * The restart is only scheduled here, so it runs after this page has been disposed.
   */
  public void dispose() 
  {
	  super.dispose();
	  if(this.restartRequired)
		  restartWorkbenchInUIJob();
  }

  /**
   * For INTERNAL, the path field is compared with Container.featureFilePath, then the feature box
   * with the stored path. Next, each debug box is compared with its stored flag. The save-dialog
   * and auto-deploy boxes and the app mode are not compared, so changing only those never triggers
   * a restart.
   */
  protected boolean isChanged() 
  {

	if(Container.licenseType==EApplicationMode.INTERNAL) {
	    if(!Container.featureFilePath.contentEquals(this.txtFile.getText())) {
	    	return true;
	    }
	    // Equality here means a mismatch. Ticked (true) with a stored "" (isEmpty true) returns
	    // true, and ticked with a stored path (isEmpty false) falls through.
	    if (selectFeature.getSelection() == Activator.getDefault().getPreferenceStore().getString("CDE_FEATUREXML_FILE").isEmpty())
	    	return true;
	}
	if(this.chkPExComp.getSelection() != Activator.getDefault().getPreferenceStore().getBoolean("CDE_PEX_DEBUG"))
		return true;
	if(this.chkPExSym.getSelection() != Activator.getDefault().getPreferenceStore().getBoolean("CDE_PEX_SYMBOLS"))
		return true;
	return false;
  }
  
  private void setRestartMessage() {
	    if (isChanged())
	       noticeLabel.setVisible(true);
	    else
	    	noticeLabel.setVisible(false);
  }
  
  /**
   * Marks the page invalid, which disables OK, only for an INTERNAL licence with the feature box
   * ticked and an empty path, for example right after ticking when no path is stored.
   */
  private void isPageOK()
  {
    if (Container.licenseType == EApplicationMode.INTERNAL)
    {
      if ((this.txtFile.getText().isEmpty()) && (this.selectFeature.getSelection())) {
        setValid(false);
      } else {
        setValid(true);
      }
    }
    else {
      setValid(true);
    }
  }
  
  private void setPExDebugLevel()
  {
	// Starts from the current PEDebug level, so bits other than the two handled here keep their
	// values.
	long debugLevel = PEDebug.getDebugLevel();
	System.out.println(Messages.CDEPreferencesPage_LabelDebugLevelMsg + debugLevel);
    // bit 1: verbose mode
    if (Activator.getDefault().getPreferenceStore().getBoolean("CDE_PEX_DEBUG")) {
    	// Example: level 6 with verbose on and symbols off becomes 6 | 1 = 7, then 7 & ~4 = 3.
    	debugLevel |= 1L;
    } else {
    	debugLevel &= ~1L;
    }
    // bit 4: symbol output
    if (Activator.getDefault().getPreferenceStore().getBoolean("CDE_PEX_SYMBOLS")) {
    	debugLevel |= 4L;    	
    } else {
    	debugLevel &= ~4L;
    }
    // The new level is saved, then logging is reconfigured so it takes effect.
    PEDebug.setDebugLevel(debugLevel);   
    PEDebug.saveSettings();
    
    PEApi.configureLogging();    
  }
  
  protected void setContextHelp(Composite panel)
  {
	    // Binds this context-help ID to the panel, so help requested inside the page opens that
	    // entry.
	    PlatformUI.getWorkbench().getHelpSystem().setHelp(panel, "com.elnerix.processorexpert.cde.ui.preferences_page_context");
	  }
}
