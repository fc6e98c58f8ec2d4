/*
 * Lets the user attach a global types (.tps) file to a component's property types. `execute` acts
 * on a `PropertyTypes` selection and calls `run`. `run` stores the component and its project's CDE
 * context in fields, lists the *.tps files found under "Beans" in a non-blocking `ListDialog`, and
 * handles the choice when the OK button is disposed. On OK it appends the chosen file's base name
 * to the component's types files list, loads and merges those types through `loadTPSFile`, and
 * refreshes the editor. `loadTPSFile` and `updateTypeFilesField` read the fields that `run` sets,
 * so `run` must come first.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.types.IInspectorTypesFilesCollection;
import com.processorexpert.runtime.classes.TStringList;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;

public class SelectGlobalCommand extends AComponentEditorCommand {

  /**
   * Set by `run` and read later by the dispose listener, `loadTPSFile` and `updateTypeFilesField`.
   */
  private Component component;
  private TPE_Sts context;
  

  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException {
    try {
      Object select = super.execute(event);
      if(select != null && select instanceof PropertyTypes) {
        PropertyTypes propertyTypes = (PropertyTypes)select;
        run(propertyTypes);
        setUpEditorAfterCommandExecuted(true);
      }
    } catch (Exception e ) {
      e.printStackTrace();
    }
    return null;
  }

  public void run (final PropertyTypes pts) {

    component = pts.getComponent();
    // The context is chosen by the component's project name; `loadTPSFile` uses it later to load
    // types.
    context = Container.getDefault().getCdeContext(component.getProjectName());
    
    Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay(), 
        SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    
    TStringList tpsFiles = Idea2Text.findAllSysFiles(context, "Beans" + File.separator + "*.tps", 0);
    
    ArrayList<String> array = new ArrayList<String>();
    for (int i = 0; i < tpsFiles.count(); i++) {
      // Empty entries are skipped, and each entry keeps only the text after its first separator,
      // so "Beans/Foo.tps" is listed as "Foo.tps".
      if(tpsFiles.get(i).length()!=0) {
        array.add(tpsFiles.get(i).substring(tpsFiles.get(i).indexOf(File.separator) + 1));
      }
    }
    
    // This final array is shared by the content provider, the initial selection and the dispose
    // listener.
    final String[] globalfiles = array.toArray(new String[0]);
    
    final ListDialog listDialog = new ListDialog(shell);
    listDialog.setTitle("Select Global Type");
    listDialog.setMessage("Chose a global type option from the list");
    listDialog.setContentProvider(new IStructuredContentProvider() {

      /*
       * (non-Javadoc)
       * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
       */
      public Object[] getElements(Object inputElement) {
        return globalfiles;
      }

      /*
       * (non-Javadoc)
       * @see org.eclipse.jface.viewers.IContentProvider#dispose()
       */
      public void dispose() {
      }

      /*
       * (non-Javadoc)
       * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer,
       *      java.lang.Object, java.lang.Object)
       */
      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
      }

    });
    
    
    listDialog.setLabelProvider(new ListLabelProvider()); 
    listDialog.setInput(globalfiles);
    listDialog.setHelpAvailable(false);
    // Because the dialog does not block, `open()` returns at once and the choice is read later in
    // the dispose listener.
    listDialog.setBlockOnOpen(false);
    
    // The first listed file is preselected so that OK can be pressed at once.
    if (globalfiles.length > 0) {
      Object[] selItems = {globalfiles[0]};
      listDialog.setInitialSelections(selItems);
    }
    
    listDialog. open();
    
    // `getOkButton()` only exists after `open()` has built the dialog, so OK is disabled here when
    // no files were found.
    if (globalfiles.length == 0)
      listDialog.getOkButton().setEnabled(false);
    
    // The dialog does not block, so the selection is handled when it closes
    listDialog.getOkButton().addDisposeListener(new DisposeListener() {
      public void widgetDisposed(DisposeEvent e) {
        // The listener runs on every close, but only an OK close goes on; the first result element
        // is taken as the chosen name.
        if (listDialog.getReturnCode() != Window.OK)
          return;
        Object[] selection = listDialog.getResult();
        String name = (String)selection[0];
        
        for (int i = 0; i < tpsFiles.count(); i++) {
          // Each full path that ends with the displayed name is matched.
          if(tpsFiles.get(i).endsWith(name)) {
            // `split[0]` is the text before the first dot, so "Foo.tps" gives "Foo", which is both
            // appended to the types files list and loaded.
            String[] split = name.split("\\.");
            component.getComponentInfo().setTypesFiles(updateTypeFilesField(split[0]));
            loadTPSFile(split[0], pts);
            
            try {
              getEditor().refresh();
            }catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        }
      }
    });
    
  }


  /**
   * A file name filter that accepts names ending in "." plus the given extension; for example,
   * "tps" accepts "a.tps".
   */
  public class TpsFiles implements FilenameFilter{
    String ext;
    
    public TpsFiles(String ext){
      this.ext="."+ext;

    }
 
    public boolean accept(File dir, String name) {
        return name.endsWith(ext);
      
    } 
  } 
  
  
  
  
  /**
   * Labels each list entry with its `toString` and the workbench's shared "IMG_OBJ_ELEMENTS"
   * image.
   */
  class ListLabelProvider extends LabelProvider {

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object obj) {
      return obj.toString();
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public Image getImage(Object obj) {
      return PlatformUI.getWorkbench().getSharedImages().getImage(
          "IMG_OBJ_ELEMENTS");
    }
  }
  
  
  /**
   * Returns false for a null name or when nothing is loaded. Otherwise it loads the named types
   * under the component's base folder with the context's package filter, merges them into the
   * property types' collection and returns true.
   */
  public boolean loadTPSFile(String name, PropertyTypes pts) {
    if (name == null){
      return false;
    }
                            
    IInspectorTypesFilesCollection tpsCol = 
      context.getCDEInspectorTypesManager().loadTypes(name , 
          component.getBaseFolderName(), 
          context.getPackageFilter());
    if(tpsCol != null) {

      pts.getTpsFilesCollection().mergeTypesFilesCollection(tpsCol);
      return true;
    }
       
   
    return false;
}


  /**
   * Appends the given types file name to the component's comma-separated types files list.
   * 
   * @param s 
   */
  private String updateTypeFilesField(String s) {
    String newTypeFiles = "";
    // Example: "A,B" plus "C" gives "A,B,C". Empty entries are skipped, so an empty list gives "C".
    String[] files = component.getComponentInfo().getTypesFiles().split(",");
    // Each non-empty entry gets a trailing comma before the new name is added; names are not
    // checked for duplicates, so adding "A" to "A" gives "A,A".
    for(String file : files){
      if (file.isEmpty())
        continue;
      file += ",";
      newTypeFiles += file;
    }
    newTypeFiles += s;
    return newTypeFiles;
  }
  
  

  
}
