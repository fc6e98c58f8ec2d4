/*
 * Builds a dialog for entering a new revision of a component, with author, revision number, date
 * and comment fields bound to a fresh Revision. createFormContent lays out the form and calls
 * createFormFields, which creates the Revision from the component info, makes it the current
 * revision on the component's Revisions and wires each text field to write back into it. Verify
 * listeners run a DirtyAction on valid input, and dirty state is kept only in the flag behind
 * isDirty and setDirty. buttonPressed depends on createFormFields having run, because revs is
 * assigned there.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.actions.DirtyAction;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form dialog for entering a new revision of a component. On OK the edited revision is added to
 * the component's history.
 */
public class NewComponentRevision extends FormDialog  implements InterfaceCDEGraphicalEditor {
	private CoherencyController coherencyController;
	private Component comp;
	/**
	 * Null until createFormFields runs; buttonPressed dereferences it when OK is pressed.
	 */
	private Revisions revs;
	/**
	 * Written only through setDirty and read only through isDirty; nothing else in this class
	 * changes it.
	 */
	private boolean dirty = false;
	/**
	 * The revision being edited; every field's listeners write their text into this object.
	 */
	private Revision rev;
	/**
	 * Shared by the author and comment fields, so one listener instance verifies both widgets.
	 */
	private EditorVerifyListener alphaNumericSpaceListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA_NUMERIC_SPACE);
	/**
	 * Used only by the revision number field.
	 */
	private EditorVerifyListener numericListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.NUMERIC);
	private DirtyAction dirtyAction;
	
	/**
	 * Both verify listeners get dirtyAction here, before any text field exists, so every field
	 * wired to them later runs it on valid input.
	 */
	public NewComponentRevision(IShellProvider parentShellProvider, Component cmp) {
		super(parentShellProvider);
		comp = cmp;
		coherencyController = comp.getCoherencyController();
		// DirtyAction is given the coherency controller, so the controller must be read from the
		// component first.
		dirtyAction = new DirtyAction(this, coherencyController);
		alphaNumericSpaceListener.addActionToDoOnValidEvent(dirtyAction);
		numericListener.addActionToDoOnValidEvent(dirtyAction);
	}
	
	/**
	 * Wired the same way as the other constructor, so edits mark the editor dirty through either
	 * one.
	 */
	public NewComponentRevision(Shell shell, Component cmp) 
	{
		super(shell);
		comp = cmp;
		coherencyController = comp.getCoherencyController();
		dirtyAction = new DirtyAction(this, coherencyController);
		alphaNumericSpaceListener.addActionToDoOnValidEvent(dirtyAction);
		numericListener.addActionToDoOnValidEvent(dirtyAction);
		
	}
	protected void buttonPressed(int buttonId) 
	{
		// OK button stores the edited revision in the history
		if(buttonId== IDialogConstants.OK_ID)
		{
			// Runs before super.buttonPressed closes the dialog. revs is assigned only in
			// createFormFields, so the form must have been built first.
			revs.AddCurrentRevisionToHistory();
		
		}
		// For any other button nothing is added to the history, and this method leaves the
		// revision that createFormFields set as current unchanged.
		super.buttonPressed(buttonId);
	}

	protected void createFormContent(IManagedForm managedForm) {
		
		
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		// The title includes the component name.
		form.setText("New Revision of Component " + comp.getName());
		form.setBackgroundImage(Activator.getDefault().getImage(
				"formBg"));
		// Minimum and maximum columns are both 1, so the single section sits in one column.
		ColumnLayout layout = new ColumnLayout();
		layout.topMargin = 0;
		layout.bottomMargin = 5;
		layout.leftMargin = 10;
		layout.rightMargin = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		layout.maxNumColumns = 1;
		layout.minNumColumns = 1;
		form.getBody().setLayout(layout);
		// No key listener is registered on this form; input reaches the dirty action only through
		// the verify listeners.
		createFormFields(form, toolkit);
	}

	
	private void createFormFields (ScrolledForm form, FormToolkit toolkit)
	{
		// buttonPressed uses revs, so it must be assigned here. A new revision is created on the
		// component info before the current revision is set.
		revs = comp.getRevisions();
		rev = comp.getComponentInfo().createNewRevision();
		// Each time the form is built, a new revision replaces the current one on revs.
		revs.SetCurrentRevision(rev);
		Section section = toolkit.createSection(form.getBody(),
				Section.DESCRIPTION | ExpandableComposite.TITLE_BAR
						| ExpandableComposite.TWISTIE);

		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		
		toolkit.createCompositeSeparator(section);
		
		section.setText("Revision Information");
		section.setDescription("Fill out the proper fields.");
		section.setExpanded(true);

		final Composite compositeContainer = toolkit.createComposite(section);
		section.setClient(compositeContainer);

		// A system color is owned by the display and must not be disposed, so no dispose listener
		// is added.
		Color black = compositeContainer.getDisplay().getSystemColor(SWT.COLOR_BLACK);
		
		// draws a black frame around the section content
		compositeContainer.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				GC gc = event.gc;
				gc.setForeground(black);
				Rectangle rect = compositeContainer.getClientArea();

				// Same inset frame as the information page: for a 400x200 area it spans (10,10) to
				// (399,195).
				gc.drawRectangle(rect.x + 10, rect.y + 10, rect.width - 11,
						rect.height - 15);

			}
		});
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		compositeContainer.setLayout(layout);
		
		// Two empty labels form a spacer row in the two-column grid.
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		toolkit.createLabel(compositeContainer, "", SWT.NONE);

		// Used only by the author field; the other fields each get their own GridData that fills
		// the cell and grabs vertical space.
		GridData grid = new GridData(GridData.FILL,
				GridData.FILL, false, true);
		createLabel(toolkit, compositeContainer, "Author Name", ISharedImages.IMG_TOOL_REDO);
		final Text textAuthor = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		textAuthor.setLayoutData(grid);
		// The stored author is set before any listener is added, so loading it neither passes
		// through the verify filter nor runs the dirty action.
		textAuthor.setText(rev.getRevisionAuthor());
		FocusListener listener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				// Fields write back to the revision as they are edited and when they lose focus.
				public void focusLost(FocusEvent event)
				{
			        rev.setRevisionAuthor(textAuthor.getText());
				}
			};
		textAuthor.addFocusListener(listener);
		textAuthor.addModifyListener(e -> rev.setRevisionAuthor(textAuthor.getText()));
		// Valid typing here also runs dirtyAction, attached in the constructor.
		textAuthor.addVerifyListener(alphaNumericSpaceListener);
		createLabel(toolkit, compositeContainer, "Revision Number", ISharedImages.IMG_TOOL_REDO);
		final Text textVersion = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		textVersion.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, false, true));
		// As with the author, the initial value is set before the modify and verify listeners, so
		// it is not filtered or written back.
		textVersion.setText(rev.getRevisionVersion());
		FocusListener versionFocusListener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
			        rev.setRevisionVersion(textVersion.getText());
				}
			};
		textVersion.addFocusListener(versionFocusListener);
		textVersion.addModifyListener(e -> rev.setRevisionVersion(textVersion.getText()));
		// The revision number accepts numeric input only.
		textVersion.addVerifyListener(numericListener);
		createLabel(toolkit, compositeContainer, "Revision Date", ISharedImages.IMG_TOOL_REDO);
		final Text textDate = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		textDate.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, false, true));
		// This field gets no verify or modify listener, so it never runs dirtyAction.
		textDate.setText(rev.getRevisionDate());
		FocusListener dateFocusListener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
			        rev.setRevisionDate(textDate.getText());
				}
			};
		textDate.addFocusListener(dateFocusListener);
		// Not editable, but the focus listener above still writes its text back to the revision.
		textDate.setEditable(false);
		
		
		createLabel(toolkit, compositeContainer, "Revision Comment", ISharedImages.IMG_TOOL_REDO);
		final Text textComment = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		textComment.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, false, true));
		textComment.setText(rev.getRevisionComment());
		FocusListener commentFocusListener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
			        rev.setRevisionComment(textComment.getText());
				}
			};
		textComment.addFocusListener(commentFocusListener);
		textComment.addModifyListener(e -> rev.setRevisionComment(textComment.getText()));
		// This is the same listener instance used by the author field, with the same rules and
		// dirtyAction.
		textComment.addVerifyListener(alphaNumericSpaceListener);
		
		// Two empty labels pad the final row.
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		// Together with the spacer row at the top, these pad both ends of the two-column grid.
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		
	}
	/**
	 * labelText is inserted into FormText markup unescaped, so it must not contain markup
	 * characters.
	 */
	private void createLabel(FormToolkit toolkit, Composite container, String labelText, String iconId) 
	{
		// Created without tracking focus; each call builds its own FormText, so the shared
		// "image2" key does not clash between labels.
		FormText formImage = toolkit.createFormText(container, false);
		GridData formImageData = new GridData();
		formImageData.horizontalIndent = 30;
		formImage.setLayoutData(formImageData);
		formImage.setText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><form><p><img href=\"image2\"/>  " + labelText + ":</p></form>", true, false);  
 		// The key matches the img href in the markup above, so the icon appears in front of the
 		// label text.
 		formImage.setImage("image2",PlatformUI.getWorkbench().getSharedImages().getImage(iconId));
				
	}
	
	@Override
	public boolean isDirty()
	{
		// Returns whatever setDirty last stored, or false if it was never called.
		return this.dirty;
	}

	@Override
	public void setDirty(boolean dirtyFlag)
	{
		// Stores the flag only; no redraw or other notification happens here.
		dirty = dirtyFlag;
	}
}
