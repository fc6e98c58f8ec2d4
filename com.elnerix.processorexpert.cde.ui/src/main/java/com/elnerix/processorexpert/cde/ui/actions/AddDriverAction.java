/*
 * Context action on a component's Scripts folder. It opens a small modeless dialog for picking a
 * CPU producer and a family, and on OK it records a new driver for that component and saves it.
 * selectionChanged and run both derive the component name from the resource path and look it up in
 * Container, and run reads the selection that selectionChanged stored. The dialog's widgets and
 * the DriverInformation object are shared with the anonymous listeners, which do the actual
 * update.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import com.elnerix.processorexpert.cde.ui.enums.ENewCDEProjectFormCPUProducer;
import com.elnerix.processorexpert.cde.ui.enums.ENewCDEProjectFormFamily;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.DriverInformation;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class AddDriverAction extends OpenFormEditorAction {
	
	private IStructuredSelection selection = StructuredSelection.EMPTY;	
		
	/**
	 * Kept as a field so the OK and Cancel listeners can close the dialog after run has returned.
	 */
	Shell dialog;
	
	public AddDriverAction(){
		super();
	}
	
		public void selectionChanged(IAction action, ISelection sel) {
						
			if (sel instanceof IStructuredSelection) {
				selection = ((IStructuredSelection)sel);
				
				Object userElement = selection.getFirstElement();
				
				if (userElement instanceof IResource) {
					IResource res = (IResource) userElement;
				
				// Drops the last segment and the leading slash. For /MyComp/Scripts this gives
				// MyComp. For a resource /MyComp/Scripts/x it gives MyComp/Scripts, which the
				// replace below cuts to MyComp.
				String sCompName = res.getFullPath().removeLastSegments(1).toString().substring(1,res.getFullPath().removeLastSegments(1).toString().length());
				sCompName = sCompName.replace("/Scripts", "");
				sCompName = sCompName.trim();
				
				Component comp = Container.getComponent(sCompName);
				
				
					// Enabled only when the selected resource is the Scripts folder itself and the
					// component is neither a software nor an interface component.
					if (res.getFullPath().lastSegment().equals("Scripts")
							&& comp.getComponentType()!=Component.SW_COMPONENT
							&& comp.getComponentType()!=Component.INTERFACE_COMPONENT) {
							
						action.setEnabled(true);					
					} else {
						action.setEnabled(false);
					}
				}					
		
			} else {
				selection = StructuredSelection.EMPTY;
			}
			
			// Overrides everything above, whatever was selected.
			if (!Container.licenseFound || !Container.configPathFound) {
				action.setEnabled(false);
			}
		}
		
		public void run(IAction action) {
			
			if (selection.size() == 1) {
				Object o = selection.getFirstElement();
								
				if (o instanceof IResource) {
					IResource res = (IResource) o;
					
					if (res.getFullPath().lastSegment().equals("Scripts")){
						
						final DriverInformation drvInfo = new DriverInformation();
						
						// An extra parent shell gives the dialog an owner. The Close listener
						// disposes that shell when the dialog closes, whether through OK, Cancel
						// or the window frame.
						final Shell shell = new Shell(Display.getCurrent().getActiveShell());
					
						dialog = new Shell(shell,SWT.DIALOG_TRIM);						
						dialog.addListener(SWT.Close, new Listener() {
							public void handleEvent(Event event) {
								shell.dispose();
							}
						});
						
						String sCompName = res.getFullPath().removeLastSegments(1).toString().substring(1,res.getFullPath().removeLastSegments(1).toString().length());
						sCompName = sCompName.replace("/Scripts", "");
						sCompName = sCompName.trim();
						final Component comp = Container.getComponent(sCompName);
				
						dialog.setText("Select Family and Producer");
						GridLayout layout = new GridLayout();
						// Blank labels are grid spacers. With four columns, the runs of 5, 6 and 7
						// blanks put each label and combo in columns 2 and 3 of rows 2 and 4, and
						// the OK and Cancel buttons in columns 3 and 4 of row 6. Changing any
						// count shifts every widget after it.
						layout.numColumns = 4;
						dialog.setLayout(layout);
										
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						
						final Label producerLabel = new Label(dialog, SWT.LEFT);
						producerLabel.setText("CPU Producer");
						producerLabel.pack();				
						
						final Combo cpuProducerCombo = new Combo(dialog, SWT.DROP_DOWN);
						
						ArrayList<String> producers = new ArrayList<String>();
						for (ENewCDEProjectFormCPUProducer producer : ENewCDEProjectFormCPUProducer.values()) {
							producers.add(producer.toString());
						}
						cpuProducerCombo.setItems(producers.toArray(new String[0]));
						// Preselects the first producer value.
						cpuProducerCombo.select(0);										
						
						// These listeners only re-align and resize the label; the chosen value is
						// read from the combo text when OK is pressed.
						cpuProducerCombo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent event) {
								producerLabel.setAlignment(SWT.LEFT);
								producerLabel.pack();
							}
						});
						
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);						
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);						

						final Label familyLabel = new Label(dialog, SWT.LEFT);
						familyLabel.setText("Family");
						familyLabel.pack();		
						
						final Combo familyCombo = new Combo(dialog, SWT.DROP_DOWN);
						
						ArrayList<String> families = new ArrayList<String>();
						for (ENewCDEProjectFormFamily family : ENewCDEProjectFormFamily.values()) {
							families.add(family.toString());
						}
						familyCombo.setItems(families.toArray(new String[0]));
						// Preselects index 9, the tenth family value.
						familyCombo.select(9);									

						familyCombo.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent event) {
								familyLabel.setAlignment(SWT.LEFT);
								familyLabel.pack();
							}
						});
						
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);						
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						new Label(dialog, SWT.NONE);
						
						final Button okButton = new Button(dialog, SWT.PUSH);
						okButton.setText("&OK");
						final Button cancelButton = new Button(dialog, SWT.PUSH);
						cancelButton.setText("&Cancel");
									
						dialog.setDefaultButton(okButton);
						
						okButton.addSelectionListener(new SelectionListener() {
							
							// The family text is stored as both CPU family and folder, and it is
							// the key in the component's driver info list. The driver is then
							// added, the component saved through its coherency controller and the
							// tree refreshed before the dialog closes.
							public void widgetSelected(SelectionEvent e) {
								drvInfo.setCPUFamily(familyCombo.getText());
								drvInfo.setInFolder(familyCombo.getText());
								drvInfo.setCPUproducer(cpuProducerCombo.getText());
								comp.getComponentInfo().getDriverInfoList().put(familyCombo.getText(), drvInfo);
								comp.addDriver(drvInfo);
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
						// Shell.open returns at once without running an event loop, so the refresh
						// below happens before the user chooses. The OK listener refreshes again
						// after the driver is added.
						dialog.open();
						Container.refreshTree();
	
					}					
				}
			}
			
		}

}
