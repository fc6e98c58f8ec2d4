/*
 * Lets the user pick a compiler for a component's driver script from the project-tree context menu
 * and applies it to that component. selectionChanged enables the action for resources whose name
 * holds ".drv". run builds a non-modal SWT dialog listing the compilers that suit the driver's
 * language and CPU family. The OK handler writes the choice through editDriver, saves the
 * component and refreshes the tree.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;
import com.processorexpert.core.compiler.PE_Compiler;
import com.processorexpert.core.compiler.TCompilerDesc;
import com.processorexpert.runtime.classes.TStringList;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Action used in project tree context menu to change the driver.
 *
 */
public class EditDriverAction extends OpenFormEditorAction {
	private IStructuredSelection selection = StructuredSelection.EMPTY;
	/**
	 * Dialog shell of the latest run; the OK and Cancel listeners close it through this field.
	 */
	Shell dialog;
	
	public EditDriverAction() {
		super();
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			selection = (IStructuredSelection) sel;
			Object firstElement = selection.getFirstElement();
			if (firstElement instanceof IResource) {
				IResource res = (IResource) firstElement;
				// Uses contains rather than an ending check, so any name holding ".drv" qualifies;
				// when the first element is not a resource, the enabled state is left as it was.
				if (res.getFullPath().lastSegment().contains(".drv"))
					action.setEnabled(true);
				else
					action.setEnabled(false);
			}
		}
		else
			selection = StructuredSelection.EMPTY;
		
		// Runs last, so a missing license or configuration path disables the action whatever was
		// decided above.
		if(!(Container.licenseFound && Container.configPathFound))
			action.setEnabled(false);
	}

	public void run(IAction action) {
		if (selection.size() != 1)
			return;
		Object firstElement = selection.getFirstElement();
		if (firstElement instanceof IResource) {
			IResource res = (IResource) firstElement;
			if (res.getFullPath().lastSegment().contains(".drv")) {
				// Invisible parent shell under the active shell that only owns the dialog; the
				// dispose listener below disposes it together with the dialog.
				final Shell shell = new Shell(Display.getCurrent().getActiveShell());
				
				dialog = new Shell(shell, SWT.DIALOG_TRIM);
				dialog.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						shell.dispose();
					}
				});
				
				// Takes the parent folder path without its leading slash and strips a Scripts
				// folder, e.g. /MyComp/Scripts/x.drv gives MyComp/Scripts and then MyComp.
				String compName=res.getFullPath().removeLastSegments(1).toString().substring(1, res.getFullPath().removeLastSegments(1).toString().length());
				if(compName.contains("/Scripts")) {
					compName=compName.replace("/Scripts", "");
				}
				compName=compName.trim();
				Component comp=Container.getComponent(compName);
				DriverInformation drvInfo = null;
				// Software components keep their driver under the key sw; other components use the
				// key of their default driver.
				if(comp.getComponentType()!=Component.SW_COMPONENT)
					drvInfo=comp.getComponentInfo().getDriverInfoList().get(comp.getComponentInfo().defaultDriver);
				else
					drvInfo=comp.getComponentInfo().getDriverInfoList().get("sw");
				
				dialog.setText("Select Compiler");
				GridLayout layout = new GridLayout();
				layout.numColumns = 4;
				dialog.setLayout(layout);
				
				// Spacer labels fill the four-column grid so that widgets land in chosen cells:
				// these five take row one and the first cell of row two, which puts the label and
				// combo in columns two and three.
				Label dummy0 = new Label(dialog, SWT.NONE);
				Label dummy01 = new Label(dialog, SWT.NONE);
				Label dummy02 = new Label(dialog, SWT.NONE);
				Label dummy03 = new Label(dialog, SWT.NONE);
				Label dummy04 = new Label(dialog, SWT.NONE);
				
				final Label label2 = new Label(dialog, SWT.LEFT);
				label2.setText("Compiler");
				label2.pack();
				final Combo combo = new Combo(dialog, SWT.DROP_DOWN | SWT.READ_ONLY);
				TStringList Cmplrs=PE_Compiler.getCorrectCompilers(drvInfo.getLanguage(), drvInfo.getCPUFamily(), 8);
				combo.removeAll();
				// ANSI C drivers get an Any entry ahead of the listed compilers, so it becomes the
				// preselected first item.
				if(drvInfo.getLanguage().equals("ANSIC")) {
					combo.add("Any");
				}
				for (int i=0;i<Cmplrs.getCount();i++)
				{
					combo.add(Cmplrs.get(i));
				}
				if(combo.getItemCount()>0)
					combo.select(0);
				// Selecting an entry only re-aligns and resizes the label; the chosen value is
				// read when OK is pressed.
				combo.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						label2.setAlignment(SWT.LEFT);
						label2.pack();
					}
				});
				
				// Seven spacers fill the rest of row two, all of row three and the first two cells
				// of row four.
				Label dummy = new Label(dialog, SWT.NONE);
				Label dummy2 = new Label(dialog, SWT.NONE);
				Label dummy3 = new Label(dialog, SWT.NONE);
				Label dummy4 = new Label(dialog, SWT.NONE);
				Label dummy5 = new Label(dialog, SWT.NONE);
				Label dummy6 = new Label(dialog, SWT.NONE);
				Label dummy7 = new Label(dialog, SWT.NONE);
				
				
				// Four more end row four and start row five, so the button container lands in
				// column three under the combo and dummyOK fills the last cell.
				Label dummy8 = new Label(dialog, SWT.NONE);
				Label dummy9 = new Label(dialog, SWT.NONE);
				Label dummy10 = new Label(dialog, SWT.NONE);
				Label dummy11 = new Label(dialog, SWT.NONE);
				
				
				Composite buttonsContainer=new Composite(dialog, SWT.NONE);
				
				GridLayout defaultValueLayout = new GridLayout();
				defaultValueLayout.numColumns = 3;
				
				buttonsContainer.setLayout(defaultValueLayout);
				
				final Button okButton = new Button(buttonsContainer, SWT.PUSH);
				okButton.setText("&OK");
				final Button cancelButton = new Button(buttonsContainer, SWT.PUSH);
				cancelButton.setText("&Cancel");
				Label dummyOK = new Label(dialog, SWT.NONE);
				
				dialog.setDefaultButton(okButton);
				
				
				okButton.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						// A named compiler is stored as the define symbol of the descriptor found
						// by its shown description; Any is passed on unchanged.
						if(!combo.getText().equals("Any")) {
							TCompilerDesc id=new TCompilerDesc();
						
							id = PE_Compiler.findCompilerByDescr(combo.getText());
							comp.editDriver(id.DefineSym.toString());
						} else {
							comp.editDriver(combo.getText());
						}
							
						comp.getCoherencyController().SaveComponent();
						Container.refreshTree();
						dialog.close();
					}

					public void widgetDefaultSelected(SelectionEvent e) {
					}
				});
				
				cancelButton.addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e) {
						dialog.close();
					}

					public void widgetDefaultSelected(SelectionEvent e) {
					}
				});
												
				dialog.pack();
							
				// Shell.open returns at once without an event loop, so this refresh runs while the
				// dialog is still showing, before any choice is made.
				dialog.open();
				Container.refreshTree();
				return;
			}
		}
	}
}
