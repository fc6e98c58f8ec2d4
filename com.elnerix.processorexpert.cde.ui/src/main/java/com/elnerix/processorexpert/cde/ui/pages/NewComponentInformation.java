/*
 * Builds a form dialog for viewing and editing a component's general information: author, hint,
 * icon, category, single-instance flag, level, license and administrator category. Each control is
 * pre-filled from the component's ComponentInformation object, and its listener writes edits
 * straight back into that same object, either on focus loss or on combo selection. The framework
 * calls createFormContent, which sets up the layout and key listener and then builds the fields in
 * createFormFields. The dirty flag is kept here and exposed through isDirty and setDirty for the
 * DirtyAction and coherency controller to use.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.core.util.PageID;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.actions.DirtyAction;
import com.elnerix.processorexpert.cde.ui.enums.EComponentAdministratorCategory;
import com.elnerix.processorexpert.cde.ui.enums.EComponentLevel;
import com.elnerix.processorexpert.cde.ui.enums.EIcon;
import com.elnerix.processorexpert.cde.ui.enums.ELicense;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.listeners.EditorKeyListener;
import com.elnerix.processorexpert.cde.ui.listeners.EditorVerifyListener;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ComponentInformation;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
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

public class NewComponentInformation extends FormDialog  implements InterfaceCDEGraphicalEditor {
	
	/**
	 * Key listener created in createFormContent and shared by the scrolled form and the hint text
	 * field.
	 */
	private EditorKeyListener klistener;
	
	
	private CoherencyController coherencyController;
	private Component comp;
	private ComponentInformation componentInfo; 
	/**
	 * Starts clean; changed only through setDirty.
	 */
	private boolean dirty = false;
	/**
	 * Attached to the category field, while the space-allowing listener below is attached to the
	 * author field.
	 */
	private EditorVerifyListener alphaNumericNoSpaceListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA_NUMERIC_NO_SPACE);
	private EditorVerifyListener alphaNumericSpaceListener = new EditorVerifyListener(EditorVerifyListener.VerifyType.ALPHA_NUMERIC_SPACE);
	/**
	 * Built around this dialog and its coherency controller, and run by both verify listeners when
	 * an edit passes validation.
	 */
	private DirtyAction dirtyAction;
	
	/**
	 * Registers the dirty action with both verify listeners, so a valid keystroke in the author or
	 * category field triggers it.
	 */
	public NewComponentInformation(IShellProvider parentShellProvider, Component cmp) {
		super(parentShellProvider);
		comp = cmp;
		coherencyController = comp.getCoherencyController();
		dirtyAction = new DirtyAction(this, coherencyController);
		alphaNumericNoSpaceListener.addActionToDoOnValidEvent(dirtyAction);
		alphaNumericSpaceListener.addActionToDoOnValidEvent(dirtyAction);
	}
	
	/**
	 * Registers this page with the coherency controller under NEW_COMPONENT_INFO and the
	 * component's name.
	 */
	public NewComponentInformation(Shell shell, Component cmp) 
	{
		super(shell);
		comp = cmp;
		coherencyController = comp.getCoherencyController();	
		coherencyController.RegisterPageID(PageID.NEW_COMPONENT_INFO, cmp.getName());
		
	}
	/**
	 * Delegates to the standard dialog handling, so OK and Cancel keep their default behaviour.
	 */
	protected void buttonPressed(int buttonId) 
	{
		super.buttonPressed(buttonId);
	}

	/**
	 * Called by FormDialog while it builds the dialog area.
	 */
	protected void createFormContent(IManagedForm managedForm) {
		
		
		ScrolledForm form = managedForm.getForm();
		FormToolkit toolkit = managedForm.getToolkit();
		form.setText("Component Details");
		form.setBackgroundImage(Activator.getDefault().getImage(
				"formBg"));
		// With minimum and maximum columns both 1, the section stays in a single column at any
		// dialog width.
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
		
				
		// Must exist before createFormFields runs, because the hint field registers this same
		// listener.
		klistener=new EditorKeyListener(coherencyController, this);
		form.addKeyListener(klistener);
		
		createFormFields(form, toolkit);
	}

	
	private void createFormFields (ScrolledForm form, FormToolkit toolkit)
	{
		// A selIndex of -1 means no stored value matched; SWT's Combo.select ignores out-of-range
		// indexes, so the combo is then left with no selection.
		int selIndex=-1, index=0;
		componentInfo = comp.getComponentInfo();
		// Marks the component information as new before any field is filled from it.
		componentInfo.setNew(true);
		Section section = toolkit.createSection(form.getBody(),
				Section.DESCRIPTION | ExpandableComposite.TITLE_BAR
						| ExpandableComposite.TWISTIE);

		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		
		toolkit.createCompositeSeparator(section);
		
		section.setText("General Information");
		section.setDescription("Fill out the proper fields.");
		section.setExpanded(true);

		final Composite compositeContainer = toolkit.createComposite(section);
		section.setClient(compositeContainer);

		// A Color created by hand holds a system resource, so it is disposed together with the
		// container that paints with it.
		Color black = new Color(null,0,0,0);
		compositeContainer.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				black.dispose();
			}
		});
		
		// draws a black frame around the section content
		compositeContainer.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				GC gc = event.gc;
				gc.setForeground(black);
				Rectangle rect = compositeContainer.getClientArea();

				// Insets the frame 10 pixels from the top-left corner and 5 from the bottom; for a
				// client area of 0,0,400,200 the rectangle starts at (10,10) with size 389x185,
				// ending at x=399 and y=195.
				gc.drawRectangle(rect.x + 10, rect.y + 10, rect.width - 11,
						rect.height - 15);

			}
		});
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.numColumns = 2;
		compositeContainer.setLayout(layout);
		
		// These four empty cells fill two rows of the two-column grid, so the first field starts
		// below the frame's top edge.
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		toolkit.createLabel(compositeContainer, "", SWT.NONE);

		// Fills its cell and grabs extra vertical space but not horizontal; only the author field
		// uses this instance.
		GridData grid = new GridData(GridData.FILL,
				GridData.FILL, false, true);
		createLabel(toolkit, compositeContainer, "Author Name", ISharedImages.IMG_TOOL_REDO);
		final Text textAuthor = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		textAuthor.setLayoutData(grid);
		textAuthor.setText(componentInfo.getAuthor());
		// The author value reaches componentInfo only when focus leaves the field.
		FocusListener listener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
			        componentInfo.setAuthor(textAuthor.getText());
				}
			};
		textAuthor.addFocusListener(listener);
		textAuthor.addVerifyListener(alphaNumericSpaceListener);
		createLabel(toolkit, compositeContainer, "Hint", ISharedImages.IMG_OBJ_FILE);
		final Text textHint = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.MULTI);
		textHint.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, false, true));
		textHint.setText(componentInfo.getComponentHint());
		FocusListener hintListener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
			        componentInfo.setComponentHint(textHint.getText());
				}
			};
		textHint.addFocusListener(hintListener);	
		// Gives the multi-line hint field the same key handling as the form itself.
		textHint.addKeyListener(klistener);
		
		
		createLabel(toolkit, compositeContainer, "Icon (16x16)", ISharedImages.IMG_ETOOL_SAVE_EDIT);
		
		
		// Nested three-column grid that holds the icon combo and the browse button in one cell;
		// the same GridLayout object is reused for the category and license containers.
		Composite container = toolkit.createComposite(compositeContainer);
		// Captured so the file dialog opened from the button has this shell as its parent.
		final Shell shell = container.getShell();
		GridLayout grdLayout = new GridLayout();
		grdLayout.numColumns = 3;
		container.setLayout(grdLayout);
		final Combo iconCombo = new Combo(container, SWT.READ_ONLY);
		ArrayList<String> iconNames = new ArrayList<String>();
		
		index=0;selIndex=-1;
		// Builds the item list in enum order and remembers where the stored icon name matches; if
		// the third value matches, selIndex becomes 2.
		for(EIcon i:EIcon.values())
		{
			iconNames.add(i.toString());
			if(i.toString().equals(componentInfo.getIcon()))
			{
				selIndex=index;
			}
			index++;
		}
		iconCombo.setItems(iconNames.toArray(new String[0]));
		
		iconCombo.select(selIndex);
		iconCombo.addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
				        // Stores the visible item text itself as the icon name, matching how the
				        // initial selection is compared.
				        componentInfo.setIcon(iconCombo.getText());
					}
				});
		Button openButton = toolkit.createButton(container, "Opjksdhkjashdkjhadjksahkjdhsakjhdaskden", SWT.PUSH);
		
		openButton.addSelectionListener(new SelectionAdapter() {
			
			public void widgetSelected(SelectionEvent e) {
				
				// open returns null when the user cancels, which the check below relies on.
				FileDialog save = new FileDialog(shell,SWT.OPEN);
				save.setText("Find icon");
				save.setFilterPath("C:/");
				String[] filterImages = {"*.gif", "*.jpg", "*.jpeg"};
				
				save.setFilterExtensions(filterImages);
				
				String sd = save.open();
				if(sd != null) {
					// Joins the chosen directory and file name with the platform separator into a
					// path and prints it.
					IPath image = new Path(save.getFilterPath() + File.separator + save.getFileName());
					System.out.println(image);
				}				
			}
		});
		
		
		createLabel(toolkit, compositeContainer, "Component Category", ISharedImages.IMG_TOOL_UNDO);
		Composite catContainer = toolkit.createComposite(compositeContainer);
		catContainer.setLayout(grdLayout);
		
		final Text textCategory = toolkit.createText(catContainer, "", SWT.BORDER | SWT.SINGLE);
		
		FocusListener categoryListener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
				}
			};
		textCategory.addFocusListener(categoryListener);
		// Input is checked by the no-space alphanumeric verify listener.
		textCategory.addVerifyListener(alphaNumericNoSpaceListener);
		
		// This empty cell puts the Message label in the right column, so on the next row the
		// checkbox sits on the left with the read-only message text under the label.
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		createLabel(toolkit, compositeContainer, "Message", ISharedImages.IMG_TOOL_UNDO);
		final Button checkOneInstance = toolkit.createButton(compositeContainer, "One instance of component in PE only", SWT.CHECK);
		GridData checkOneInstanceData = new GridData();
		checkOneInstanceData.horizontalIndent = 30;
		checkOneInstance.setLayoutData(checkOneInstanceData);
		// an RTOS component always allows only one instance
		if(componentInfo.isOnlyOneInstance() || comp.getComponentType() == Component.RTOS_COMPONENT)
			checkOneInstance.setSelection(true);
		// The checkbox state is copied into componentInfo when the checkbox loses focus.
		FocusListener checkListener = 
			new FocusListener()
			{
				public void focusGained(FocusEvent event)
				{}
				public void focusLost(FocusEvent event)
				{
			        componentInfo.setOnlyOneInstance(checkOneInstance.getSelection());
				}
			};
		checkOneInstance.addFocusListener(checkListener);
		// Disabled for RTOS components so the forced selection cannot be unchecked.
		if(comp.getComponentType() == Component.RTOS_COMPONENT) {
				checkOneInstance.setEnabled(false);
				// Also writes true directly, because a disabled checkbox never gets the focus loss
				// that would store its selection.
				componentInfo.setOnlyOneInstance(true);
		}
		
		// Light grey background for the read-only message field, freed when that field is
		// disposed.
		final Color col = new Color(null,238,238,238);
		final Text textMessage = toolkit.createText(compositeContainer, "", SWT.BORDER | SWT.SINGLE);
		textMessage.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				col.dispose();
			}
		});
		textMessage.setLayoutData(new GridData(GridData.FILL,
				GridData.FILL, false, true));
		textMessage.setText(componentInfo.getOneBeanInstance());
		textMessage.setBackground(col);
		// Shows getOneBeanInstance as display-only text; no listener writes this field back.
		textMessage.setEditable(false);
	
		
		createLabel(toolkit, compositeContainer, "Component level", ISharedImages.IMG_OBJ_FILE);
		// Items are added in enum order and the matching one is selected inside the loop; with no
		// match nothing is selected.
		final Combo comboLevel = new Combo(compositeContainer, SWT.READ_ONLY);
		index=0;
		for(EComponentLevel i:EComponentLevel.values())
		{
			comboLevel.add(i.toString());
			if(componentInfo.getBeanLevel().equals(i.toString()))
			{
				comboLevel.select(index);
			}
			index++;
		}
		comboLevel.addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
				        // Maps the selection index back to the enum by position, which holds only
				        // because items were added in values() order.
				        componentInfo.setBeanLevel(EComponentLevel.values()[comboLevel.getSelectionIndex()].toString());
					}
				});
		
		createLabel(toolkit, compositeContainer, "Component license", ISharedImages.IMG_OBJ_FILE);
		Composite licenseContainer = toolkit.createComposite(compositeContainer);
		licenseContainer.setLayout(grdLayout);
		
		
		final Combo licenseCombo = new Combo(licenseContainer, SWT.READ_ONLY);
		ArrayList<String> licenseArray = new ArrayList<String>();
		index=0;selIndex=-1;
		for(ELicense i:ELicense.values())
		{
			licenseArray.add(i.toString());
			// Matches on toCDEString, the stored form, while the combo shows toString, so the
			// stored and displayed texts may differ.
			if(componentInfo.getLicence().equals(i.toCDEString()))
			{
				selIndex=index;
			}
			index++;
		}
		licenseCombo.setItems(licenseArray.toArray(new String[0]));
		licenseCombo.select(selIndex);
		licenseCombo.addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
				        // Saves the CDE form of the chosen license, looked up by combo position in
				        // values() order.
				        componentInfo.setLicence(ELicense.values()[licenseCombo.getSelectionIndex()].toCDEString());
					}
				});
		createLabel(toolkit, compositeContainer, "Component administrator category", ISharedImages.IMG_OBJ_FILE);
		final Combo adminCatCombo = new Combo(compositeContainer, SWT.READ_ONLY);
		ArrayList<String> adminCategoryArray = new ArrayList<String>();
		index=0;selIndex=-1;
		for(EComponentAdministratorCategory i:EComponentAdministratorCategory.values())
		{
			adminCategoryArray.add(i.toString());
			// Same pattern as the license combo: it compares against the stored CDE string but
			// lists the display strings.
			if(componentInfo.getCategory().equals(i.toCDEString()))
			{
				selIndex=index;
			}
			index++;
		}
		adminCatCombo.setItems(adminCategoryArray.toArray(new String[0]));
		adminCatCombo.select(selIndex);
		adminCatCombo.addSelectionListener(
				new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent event)
					{
				        componentInfo.setCategory(EComponentAdministratorCategory.values()[adminCatCombo.getSelectionIndex()].toCDEString());
					}
				});
		// Two empty cells pad the bottom row so the last combo stays inside the painted frame.
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		toolkit.createLabel(compositeContainer, "", SWT.NONE);
		
		
	}
	/**
	 * Adds a FormText that shows a workbench shared image followed by the label text and a colon,
	 * indented 30 pixels. The text is parsed as form markup with URL expansion off, and the image
	 * key "image2" is bound per widget, so reusing the key across labels does not clash.
	 */
	private void createLabel(FormToolkit toolkit, Composite container, String labelText, String iconId) 
	{
		FormText formImage = toolkit.createFormText(container, false);
		GridData formImageData = new GridData();
		formImageData.horizontalIndent = 30;
		formImage.setLayoutData(formImageData);
		formImage.setText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><form><p><img href=\"image2\"/>  " + labelText + ":</p></form>", true, false);  
 		formImage.setImage("image2",PlatformUI.getWorkbench().getSharedImages().getImage(iconId));
				
	}
	

	/**
	 * Returns the flag last set through setDirty, or false if it was never set.
	 */
	@Override
	public boolean isDirty()
	{
		return this.dirty;
	}

	/**
	 * Replaces the dirty flag without any other side effect.
	 */
	@Override
	public void setDirty(boolean dirtyFlag)
	{
		dirty = dirtyFlag;
	}

}
