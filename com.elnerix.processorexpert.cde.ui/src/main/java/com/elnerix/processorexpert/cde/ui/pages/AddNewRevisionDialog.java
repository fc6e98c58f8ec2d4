/*
 * Shows a form dialog that asks whether to add a new revision for the given component. The
 * question is built from the component's name and appears under a collapsible section. Pressing OK
 * opens a NewComponentRevision dialog for the same component, with this dialog as its parent.
 * After that, the base class handling for the button runs.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class AddNewRevisionDialog extends FormDialog {

	private String compName;	
	/**
	 * Component shown in the title and passed on to the revision dialog; the stored compName is
	 * not read anywhere here.
	 */
	Component comp;

	public AddNewRevisionDialog(IShellProvider parentShell, String compName,
			Component comp) {
		super(parentShell);

		this.compName = compName;		
		this.comp = comp;
	}

	public AddNewRevisionDialog(Shell shell, String compName, Component comp) {
		super(shell);
		this.compName = compName;		
		this.comp = comp;
	}

	/**
	 * OK opens the revision dialog before the inherited handling runs, so that dialog is created
	 * while this one is still open and can act as its parent.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {

			// opened with this dialog as its parent
			NewComponentRevision revisionDialog = new NewComponentRevision(this, comp);
			// The shell only exists once create() has run, so the size has to be set between
			// create() and open().
			revisionDialog.create();
			revisionDialog.getShell().setSize(700, 450);
			revisionDialog.open();

		}
		// The inherited handling runs for every button, including OK after the revision dialog,
		// and sets the return code and closes this dialog the usual JFace way.
		super.buttonPressed(buttonId);
	}

	@Override
	protected void createFormContent(IManagedForm mform) {

		ScrolledForm form = mform.getForm();
		FormToolkit toolkit = mform.getToolkit();
		form.setText("Add New Revision for Component " + comp.getName()
				+ "?");
		// Takes the background from the image the plugin's Activator registered under "formBg".
		form.setBackgroundImage(Activator.getDefault().getImage("formBg"));

		ColumnLayout layout = new ColumnLayout();
		layout.topMargin = 0;
		layout.bottomMargin = 5;
		layout.leftMargin = 10;
		layout.rightMargin = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		// Setting both the minimum and maximum to one column stacks the section's content in a
		// single column.
		layout.maxNumColumns = 1;
		layout.minNumColumns = 1;
		form.setSize(200, 150);
		form.getBody().setLayout(layout);

		{
			Section section = toolkit.createSection(form.getBody(),
					Section.TWISTIE | Section.TITLE_BAR | Section.DESCRIPTION);

			section
					.setActiveToggleColor(toolkit.getHyperlinkGroup()
							.getActiveForeground());
			section.setToggleColor(toolkit.getColors().getColor(
					"org.eclipse.ui.forms.SEPARATOR"));

			toolkit.createCompositeSeparator(section);
			section.setExpanded(true);

			Composite compositeContainer = toolkit.createComposite(section);

			compositeContainer.setSize(200, 400);

			section.setClient(compositeContainer);

			// No margins, so the three-column grid sits flush with the section client.
			GridLayout containerLayout = new GridLayout();
			containerLayout.marginHeight = 0;
			containerLayout.marginWidth = 0;
			containerLayout.numColumns = 3;
			compositeContainer.setLayout(containerLayout);		

			// Three empty labels fill exactly one row of the three-column grid.
			toolkit.createLabel(compositeContainer, "", SWT.NONE);

			toolkit.createLabel(compositeContainer, "", SWT.NONE);

			toolkit.createLabel(compositeContainer, "", SWT.NONE);

		}

	}

}
