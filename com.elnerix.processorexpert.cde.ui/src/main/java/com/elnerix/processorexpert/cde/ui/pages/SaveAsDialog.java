/*
 * Shows a save confirmation form for a component or an interface and, for components only, lets
 * the user attach a new revision before saving. createFormContent fetches the component's
 * revisions and a fresh Revision, builds the form, and wires the text fields to write into that
 * Revision, while the check box sets addRevision. buttonPressed reads that shared state when OK is
 * pressed and commits the revision, so it relies on createFormContent having run first. The log
 * passed to either constructor is split into lines and shown read-only in a collapsed Change
 * History section.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Revision;
import com.elnerix.processorexpert.cde.ui.model.Revisions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.FormDialog;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class SaveAsDialog extends FormDialog {

	/**
	 * Newline-separated history text; each line becomes one entry of the Change History list.
	 */
	private String log;
	private Component comp;
	private Revisions revs;
	private Revision rev;
	/**
	 * Set only by the check box listener, which is created only for non-interface components, so
	 * for interfaces it stays false and buttonPressed never reaches revs and rev, which stay null
	 * there.
	 */
	private boolean addRevision = false;
	/**
	 * Name shown in the form title; the first constructor takes it from comp, the second takes it
	 * as a separate argument.
	 */
	private String CompName;
	
	public SaveAsDialog(IShellProvider parentShellProvider, String log, Component comp) {
	    super(parentShellProvider); 
	    this.log = log; this.comp = comp;
	    this.CompName = comp.getName();}
	
	public  SaveAsDialog(Shell shell,String CompName, String log, Component comp) {
	    super(shell);
		this.log = log;
		this.CompName = CompName;
		this.comp = comp;
	}
	  
	/**
	 * On OK with a revision requested, the new revision is made current first, its version is
	 * copied into the component info, and only then is the current revision appended to history,
	 * so history receives this revision rather than the one that was current before. Every button,
	 * OK included, then goes on to the standard JFace handling, which closes the dialog for OK and
	 * Cancel.
	 */
	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.OK_ID) {
			if (addRevision)
			{
				revs.SetCurrentRevision(rev);
				comp.getComponentInfo().setVersion(rev.getRevisionVersion());
				revs.AddCurrentRevisionToHistory();
			}
		}
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Adds a FormText cell showing a workbench shared image followed by labelText and a colon,
	 * indented 30 pixels. The markup names the image by the key image2, and setImage binds that
	 * key to the icon looked up by iconId. labelText is concatenated into the markup and parsed as
	 * part of the form XML (tags parsed, URLs not expanded).
	 */
	private void createLabel(FormToolkit toolkit, Composite container, String labelText, String iconId) {
		FormText formImage = null;
		GridData formImageData=null;
		formImage=toolkit.createFormText(container, false);
		
		formImageData = new GridData();
		formImageData.horizontalIndent = 30;
		formImage.setLayoutData(formImageData);
		
		formImage.setText("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + 
				          "<form>" + 
				          "<p>"+
				          "<img href=\"image2\"/>  " + 
				          labelText+":"+
				          "</p>" + 
			     "</form>", true, false);
		formImage.setImage("image2", PlatformUI.getWorkbench().getSharedImages().getImage(iconId));
		return;
	}
	
	/**
	 * Splits list on separator, which String.split treats as a regular expression, then trims
	 * every piece. Trailing empty pieces are dropped by split, so the text "a " newline " b"
	 * newline split on a newline gives [a, b]. An empty list gives a single empty string, and a
	 * null list throws NullPointerException. The result is a new modifiable ArrayList.
	 */
	public static ArrayList<String> stringToArrayList(String list, String separator)
    {
        String[] pieces = list.split(separator );
        for(int i=pieces.length-1;i>=0;i--)
        {
            pieces[i] = pieces[i].trim();
        }
        return new ArrayList<String>(Arrays.asList(pieces));
    }
	
	 /**
	  * Builds one single-column ColumnLayout containing a Save options section, a Revision
	  * Information section for components only, and a Change History section. revs and rev are
	  * assigned here before any widget reads rev, so the revision fields start from whatever
	  * createNewRevision produced.
	  */
	 @Override
	  protected void createFormContent(IManagedForm managedForm) {
		 if(comp.getComponentType() != Component.INTERFACE_COMPONENT)
		 {
			revs = comp.getRevisions();
			rev = comp.getComponentInfo().createNewRevision();
		 }
		 
		 ScrolledForm form = managedForm.getForm();
		 FormToolkit toolkit = managedForm.getToolkit();
		 if(comp.getComponentType() != Component.INTERFACE_COMPONENT)
		 {
			 // The two titles differ only in the words component and interface.
			 form.getShell().setText("Component Development Environment - Save component");
			 form.setText("Save "+CompName+" component?");
		 }
		 else
		 {
			 form.getShell().setText("Component Development Environment - Save interface");
			 form.setText("Save "+CompName+" interface?");
		 }
		 form.setBackgroundImage(Activator.getDefault().getImage("formBg"));
		 ColumnLayout layout = new ColumnLayout();
		    layout.topMargin = 0;
		    layout.bottomMargin = 5;
		    layout.leftMargin = 10;
		    layout.rightMargin = 10;
		    layout.horizontalSpacing = 10;
		    layout.verticalSpacing = 10;
		    layout.maxNumColumns = 1;
		    layout.minNumColumns = 1;
		    form.setSize(300, 500);
		 
		    form.getBody().setLayout(layout);
		    Section section = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TWISTIE
				| Section.EXPANDED);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
	    toolkit.createCompositeSeparator(section);

	    section.setText("Save options");
	    section.setExpanded(true);
	    Composite compositeContainer = toolkit.createComposite(section);
	    compositeContainer.setSize(200, 200);
        section.setClient(compositeContainer);
        GridLayout containerLayout = new GridLayout();
        containerLayout.marginHeight = 0;
		containerLayout.marginWidth = 0;
		// Three columns: each field row is an icon label, the input and a blank filler, and blank
		// labels pad all other cells. In Save options, the blank, check box and blank at the start
		// fill row one, and the next three blanks fill row two.
		containerLayout.numColumns = 3;
        compositeContainer.setLayout(containerLayout);
    
        if(comp.getComponentType() != Component.INTERFACE_COMPONENT)
		 {
        	toolkit.createLabel(compositeContainer, "", SWT.NULL);
    		Button check = toolkit.createButton(compositeContainer, "Add New Revision for Component "+comp.getName(), SWT.CHECK);
    		check.setSelection(false);
    		
    		
    		toolkit.createLabel(compositeContainer, "", SWT.NULL);
    		toolkit.createLabel(compositeContainer, "", SWT.NULL);
    		toolkit.createLabel(compositeContainer, "", SWT.NULL);
    		toolkit.createLabel(compositeContainer, "", SWT.NULL);
    		
    		Section revisionSection = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TWISTIE
    				| Section.EXPANDED);
    		revisionSection.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
    		revisionSection.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
    	    revisionSection.setText("Revision Information");
    	    revisionSection.setDescription("Fill out the proper fields.");
    	    // Starts collapsed and disabled; only the check box listener below enables and expands
    	    // it.
    	    revisionSection.setExpanded(false);
    	    revisionSection.setEnabled(false);
    	    Composite revisionContainer = toolkit.createComposite(revisionSection);
            revisionSection.setClient(revisionContainer);
            // The same GridLayout instance is reused for the revision and history containers, so
            // all three have three columns and zero margins.
            revisionContainer.setLayout(containerLayout);

        	
        	final Text textVerified;
        	final Text textAuthor;
        	final Text textVersion;
        	final Text textDate;
        	final Text textComment;
        	
        	// This full row of blanks leaves an empty line above the first field.
        	toolkit.createLabel(revisionContainer, "", SWT.NULL);
        	toolkit.createLabel(revisionContainer, "", SWT.NULL);
        	toolkit.createLabel(revisionContainer, "", SWT.NULL);
        	// Each text field gets its own GridData, since SWT layout data must not be shared.
        	GridData grid = new GridData(GridData.FILL_BOTH);
        	createLabel(toolkit, revisionContainer, "Verified", "IMG_TOOL_FORWARD");
    		textVerified = toolkit.createText(revisionContainer,"", SWT.BORDER | SWT.SINGLE);
    		textVerified.setLayoutData(grid);
    		textVerified.setText(rev.getVerified());
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		// Each field writes back to rev as it is edited and when it loses focus, so Enter on the
    		// default OK button keeps the last edit.
    		textVerified.addModifyListener(e -> rev.setVerified(textVerified.getText()));
    		textVerified.addFocusListener(new FocusAdapter() {
    			@Override
    			public void focusLost(FocusEvent event) {
    				rev.setVerified(textVerified.getText());
    			}
    		});
    		
    		createLabel(toolkit, revisionContainer, "Author Name", "IMG_TOOL_REDO");
    		textAuthor = toolkit.createText(revisionContainer,"", SWT.BORDER | SWT.SINGLE);
    		textAuthor.setLayoutData(new GridData(GridData.FILL_BOTH));
    		
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		textAuthor.setText(rev.getRevisionAuthor());
    		textAuthor.addModifyListener(e -> rev.setRevisionAuthor(textAuthor.getText()));
    		textAuthor.addFocusListener(new FocusAdapter() {
    			@Override
    			public void focusLost(FocusEvent event) {
    				rev.setRevisionAuthor(textAuthor.getText());
    			}
    		});
    		
    		createLabel(toolkit, revisionContainer, "Revision Number", "IMG_TOOL_REDO");	
    		textVersion = toolkit.createText(revisionContainer,"", SWT.BORDER | SWT.SINGLE);
    		textVersion.setLayoutData(new GridData(GridData.FILL_BOTH));
    		// The version field is disabled and the date field below is read-only, so these two
    		// display what createNewRevision put into rev; unlike the other fields they have no
    		// modify listener.
    		textVersion.setEnabled(false);

    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		
    		textVersion.setText(rev.getRevisionVersion());
    		textVersion.addFocusListener(new FocusAdapter() {
    			@Override
    			public void focusLost(FocusEvent event) {
    				rev.setRevisionVersion(textVersion.getText());
    			}
    		});
    		
    		createLabel(toolkit, revisionContainer, "Revision Date", "IMG_TOOL_REDO");
    		textDate = toolkit.createText(revisionContainer,"", SWT.BORDER | SWT.SINGLE);
    		textDate.setLayoutData(new GridData(GridData.FILL_BOTH));
    		textDate.setEditable(false);
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		
    		textDate.setText(rev.getRevisionDate());
    		textDate.addFocusListener(new FocusAdapter() {
    			@Override
    			public void focusLost(FocusEvent event) {
    				rev.setRevisionDate(textDate.getText());
    			}
    		});
    		
    		createLabel(toolkit, revisionContainer, "Revision Comment", "IMG_TOOL_REDO");
    		textComment = toolkit.createText(revisionContainer,"", SWT.BORDER | SWT.SINGLE);
    		textComment.setLayoutData(new GridData(GridData.FILL_BOTH));
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		textComment.setText(rev.getRevisionComment());
    		textComment.addModifyListener(e -> rev.setRevisionComment(textComment.getText()));
    		textComment.addFocusListener(new FocusAdapter() {
    			@Override
    			public void focusLost(FocusEvent event) {
    				rev.setRevisionComment(textComment.getText());
    			}
    		});
    		
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		toolkit.createLabel(revisionContainer, "", SWT.NULL);
    		
    		// Keeps the section state and addRevision in step. Unchecking collapses and disables
    		// the section and clears the flag, so OK then skips the revision; any edits stay in
    		// rev but are not committed.
    		check.addSelectionListener(new SelectionAdapter() {
    		      public void widgetSelected(SelectionEvent es) {
		          	if (check.getSelection()){
		          		revisionSection.setEnabled(true);
		          		revisionSection.setExpanded(true);
		          		addRevision = true;
		          	} else {
		          		revisionSection.setEnabled(false);
		          		revisionSection.setExpanded(false);
		          		addRevision = false;
		          	}
    		      }	              
    		    });
    		
		 }
		 else
		 {
			 toolkit.createLabel(compositeContainer, "", SWT.NULL);
			 toolkit.createLabel(compositeContainer, "", SWT.NULL);
			 toolkit.createLabel(compositeContainer, "", SWT.NULL);
		 }
		toolkit.createLabel(compositeContainer, "", SWT.NULL);
		 
		 //Section Revision History
		 Section historySection = toolkit.createSection(form.getBody(), Section.DESCRIPTION | Section.TWISTIE
				| Section.EXPANDED);
		 historySection.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		 historySection.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		 historySection.setText("Change History");
		 historySection.setExpanded(false);
		 Composite historyContainer = toolkit.createComposite(historySection);
         historySection.setClient(historyContainer);
         historyContainer.setLayout(containerLayout);
         
         toolkit.createLabel(historyContainer, "", SWT.NULL);
         toolkit.createLabel(historyContainer, "", SWT.NULL);
         toolkit.createLabel(historyContainer, "", SWT.NULL);
		 createLabel(toolkit, historyContainer, "Change History", "IMG_OBJ_FILE");
 		 // Read-only multi-line list; each line of log becomes one item, in the order the lines
 		 // appear in log.
 		 final List list = new List(historyContainer, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		 GridData listData = new GridData(GridData.FILL_BOTH);
	     list.setLayoutData(listData);
		 ArrayList<String> arrayList = stringToArrayList(log, "\n");
		 Iterator<String> itr = arrayList.iterator();
		 while (itr.hasNext()) { 
		        list.add(itr.next());
		 }
		 toolkit.createLabel(compositeContainer, "", SWT.NULL);
		 // Turns off the help control in the dialog's button bar.
		 setHelpAvailable(false);
	  }
}
