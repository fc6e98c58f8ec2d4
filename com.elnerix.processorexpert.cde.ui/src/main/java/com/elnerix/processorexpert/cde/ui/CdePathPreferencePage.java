/*
 * Preference page with one text field that edits the string stored under the key cdepath. init
 * points the page at the plug-in activator's preference store. createContents then builds the
 * field, binds it to that store and loads its current value. performDefaults and performOk reset
 * or write the value through the same editor, so both rely on createContents having run first.
 */
package com.elnerix.processorexpert.cde.ui;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CdePathPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
	
	/**
	 * Static, so it holds the editor of the most recently built page and other classes can reach
	 * it.
	 */
	public static StringFieldEditor stringeditor;


public CdePathPreferencePage(){
	    super();
}

public CdePathPreferencePage(String title) {
        super(title);
}

public CdePathPreferencePage(String title, ImageDescriptor image) {
        super(title, image);
}


@Override
protected Control createContents(Composite parent) {
	
		Composite entryTable = new Composite(parent, SWT.NONE);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		entryTable.setLayoutData(data);

		GridLayout layout = new GridLayout();
		entryTable.setLayout(layout);
		
		Composite stringComposite = new Composite(entryTable,SWT.NONE);
		GridLayout stringLayout=new GridLayout();
		stringComposite.setLayout(stringLayout);
		stringComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		stringeditor=new StringFieldEditor("cdepath", "CDE path",stringComposite);
		stringeditor.setPage(this);
		stringeditor.setPreferenceStore(getPreferenceStore());	
		// Fills the field from the store that init set; without init, getPreferenceStore would not
		// be the activator's store.
		stringeditor.load();
		       
		return entryTable;
	
}

public void init(IWorkbench workbench) {
        this.setPreferenceStore(Activator.getDefault().getPreferenceStore());
}

protected void performDefaults() {		
		stringeditor.loadDefault();
}

@Override
public boolean performOk() {
		// save values to preference store
		stringeditor.store();		
		return super.performOk();
}

}
