/*
 * Wizard page that shows an editable two-column table of names and licences, and can load or save
 * that table as a text file of "name=licence" lines. initArrays fills the parallel families and
 * licenses lists from the owning AdvancedLicenseButton wizard. drawWidgets builds one row per
 * index, and each cell's Text widget writes its edits straight back into the list at that index.
 * Loading replaces both lists, then disposes and redraws every widget so the rows match the new
 * lists.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.ui.dialogs.ShellProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class AdvancedLicenseButtonWizardPage extends WizardPage {

	private Composite container;
	/**
	 * families.get(i) and licenses.get(i) together form row i, so both lists must keep the same
	 * size.
	 */
	public List<String> families = new ArrayList<String>();
	public List<String> licenses = new ArrayList<String>();
	
	/**
	 * Constructor
	 */
	public AdvancedLicenseButtonWizardPage() {
		super(Messages.AdvancedLicenseButtonWizardPage_Title);
		setDescription(Messages.AdvancedLicenseButtonWizardPage_Description);
	}
	
	@Override
	public void createControl(Composite parent) {
		this.getShell().setSize(300, 400);
		container = GUIFactory.createComposite(parent);
		container.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		// This must come before drawWidgets, which creates one row per entry in families.
		initArrays();
		drawWidgets();
		setControl(container);
		this.getShell().pack();
	}

	private void drawWidgets() {
		final Table licensesTable = new Table(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
		licensesTable.setLinesVisible(true);
		licensesTable.setHeaderVisible(true);
		GridData gridData = new GridData();
		gridData.heightHint = 200;
		licensesTable.setLayoutData(gridData);
	
		// The first column's title comes from the wizard, so this page works only inside an
		// AdvancedLicenseButton wizard.
		String[] titles = { ((AdvancedLicenseButton) getWizard()).predefinedColumnName, Messages.CDE_LICENSE };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(licensesTable, SWT.NONE);
			column.setText(titles[i]);
		}
		int count = families.size();
		for (int row = 0; row < count; row++) {
			addTableRow(row, licensesTable);
		}
		for (int col = 0; col < titles.length; col++) {
			licensesTable.getColumn(col).pack();
		}
		licensesTable.getColumn(0).setWidth(120);
		licensesTable.getColumn(1).setWidth(200);
		
		final Shell shell = container.getShell();
		Composite buttonsComposite = GUIFactory.createComposite(container, SWT.NONE, 2);
		buttonsComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		buttonsComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		Button loadButton = GUIFactory.createButton(buttonsComposite, Messages.AdvancedLicenseButtonWizardPage_loadButton);
		loadButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog save = new FileDialog(shell, SWT.OPEN);
				save.setText(Messages.CDE_OPEN);
				save.setFilterPath(Container.getComponentPath("")); //$NON-NLS-1$
				String[] FilterLicensesExt = { "*.txt" }; //$NON-NLS-1$
				save.setFilterExtensions(FilterLicensesExt);
				String sd = save.open();
				if(sd != null){
					// The path is rebuilt from the dialog's folder and file name rather than taken
					// from the returned string.
					IPath path = new Path(save.getFilterPath() + File.separator + save.getFileName());
					try {
						FileReader fr = new FileReader(path.toString());
						BufferedReader br = new BufferedReader(fr);
						try {
						// An empty file makes the first line null, so split throws
						// NullPointerException, which the handler below reports. Both lists are
						// already cleared by then, but the table is not redrawn.
						String line = br.readLine();
						families.clear();
						licenses.clear();
						do {
							String[] split = line.split("="); //$NON-NLS-1$
							// A line is kept only when splitting at '=' gives exactly two parts.
							// "F1=K1" adds F1 and K1, and "=K1" adds an empty name. "F1=" is
							// skipped because split drops the trailing empty part, and "a=b=c" is
							// skipped because it gives three parts.
							if(line.contains("=") && split.length == 2){ //$NON-NLS-1$
								families.add(split[0]);
								licenses.add(split[1]);
							}
							line = br.readLine();
						}while (line != null);
						} finally {
							br.close();
							fr.close();
						}
						// Rows hold their list index, so after the lists change every child is
						// disposed and the page is drawn anew.
						Control[] children = container.getChildren();
						for(Control c : children) {
							c.dispose();
						}
						drawWidgets();
						container.layout(true, true);
					} catch (IOException exc) {
						exc.printStackTrace();
					} catch (NullPointerException e1) {
						// The message is shown later on the UI thread, on any available shell.
						final Shell shell = ShellProvider.getAnyShellParent(Display.getDefault());
						shell.getDisplay().asyncExec(new Runnable() {
							public void run() { 
								Container.showMessage(Messages.AdvancedLicenseButtonWizardPage_IncorrectLicense, Messages.CDE_ERROR_INITIALIZE_CDEENV, 1, shell);
							}
						});
					}
				}
			}
		});
		Button saveButton = GUIFactory.createButton(buttonsComposite, Messages.AdvancedLicenseButtonWizardPage_saveButton);
		saveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog save = new FileDialog(shell, SWT.SAVE);
				save.setText(Messages.CDE_SAVE);
				save.setFilterPath(Container.getComponentPath("")); //$NON-NLS-1$
				String[] FilterLicensesExt = { "*.txt" }; //$NON-NLS-1$
				save.setFilterExtensions(FilterLicensesExt);
				String sd = save.open();
				if(sd != null){
					IPath path = new Path(save.getFilterPath() + File.separator + save.getFileName());
					try {
						FileWriter fw = new FileWriter(path.toString());
						BufferedWriter bw = new BufferedWriter(fw);
						// With no rows the file is still created, just empty.
						if (families.size() > 0 && licenses.size() > 0) {
							String s;
							for (int i = 0; i < families.size(); i++) {
								// Files use '=' between name and licence, unlike the ':' in the
								// component's stored strings; loading reads this same format.
								s = families.get(i) + "=" + licenses.get(i); //$NON-NLS-1$
								bw.write(s);
								bw.newLine();
							}
						}
						bw.flush();
						bw.close();
						fw.close();
					} catch (IOException exc) {
						exc.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Each of the row's two Text editors is tied to rowIndex, and every keystroke overwrites that
	 * index in families or licenses, so the lists must not shrink while these widgets exist.
	 */
	private void addTableRow(final int rowIndex, final Table table) {
		TableItem item = new TableItem(table, SWT.NONE);
		TableEditor editor = new TableEditor(table);
		Text text = new Text(table, SWT.NONE);
		text.setText("" + families.get(rowIndex)); //$NON-NLS-1$
		editor.grabHorizontal = true;
		editor.setEditor(text, item, 0);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text text = (Text) event.widget;
				families.set(rowIndex, text.getText());
			}
		});
		editor = new TableEditor(table);
		text = new Text(table, SWT.NONE);
		text.setText("" + licenses.get(rowIndex)); //$NON-NLS-1$
		editor.grabHorizontal = true;
		editor.setEditor(text, item, 1);
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				Text text = (Text) event.widget;
				licenses.set(rowIndex, text.getText());
			}
		});
	}

	/**
	 * Stored "name:licence" strings are split at ':' first; then every non-empty predefined name
	 * not already present is appended with an empty licence. For example, stored ["F1:K1"] and
	 * predefined [F1, F2, ""] give families [F1, F2] and licenses [K1, ""].
	 */
	private void initArrays() {
		AdvancedLicenseButton wizard = (AdvancedLicenseButton) getWizard();
		// With no component the stored list is not read, so only predefined names appear.
		if (wizard.componentInfo != null) {
			for (String userlicense : wizard.userDefined) {
				String[] split = userlicense.split(":"); //$NON-NLS-1$
				families.add(split[0]);
				licenses.add(split[1]);
			}
		}
		for (String family : wizard.predefined) {
			if (!family.equals("") && !families.contains(family)) { //$NON-NLS-1$
				families.add(family);
				licenses.add(""); //$NON-NLS-1$			
			}
		}
	}
}
