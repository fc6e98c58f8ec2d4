package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.HtmlSettings;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class HtmlSettingsPage extends FormPage implements InterfaceCDEGraphicalEditor, InterfaceEditor
{
    /**
     * Changed only through setDirty; returned by isDirty.
     */
    private boolean dirty;
    private FormEditor editor;
    private String editorName;
    private Component component;
    private ScrolledForm form;
    private FormToolkit toolkit;
    private FontData boldFontData;
    /**
     * In HtmlFile.values() order, minus any entries hidden by the application-mode filter; each
     * button's data holds its HtmlFile.
     */
    private ArrayList<Button> htmlFilesCheckBoxes;
    private Combo stylesCombo;
   
    public HtmlSettingsPage(FormEditor editor, Component component)
    {
	// Page id "Documents" with tab title "HTML"; the form title becomes "<component name> HTML
	// Styles".
	super(editor, "Documents", "HTML");
	editorName = component.getName() + " HTML Styles";
	this.editor = editor;
	this.component = component;
    }
    
    
    public HtmlSettingsPage(FormEditor editor)
    {
     super(editor, "first", "HTML");
    }
    

    protected void createFormContent(IManagedForm mform)
    {
	form = mform.getForm();
	toolkit = mform.getToolkit();
	form.setText(editorName);
	form.setBackgroundImage(Activator.getDefault().getImage("formBg"));

	GridLayout helpStyleGridLayout = new GridLayout();
	helpStyleGridLayout.marginLeft = 15;
	helpStyleGridLayout.marginRight = 15;
	helpStyleGridLayout.marginTop = 10;
	helpStyleGridLayout.marginBottom = 15;

	// FillLayout makes the single scrolled composite take up the whole form body.
	form.getBody().setLayout(new FillLayout());

	boldFontData = new FontData();
	boldFontData.setStyle(SWT.BOLD);
	boldFontData.setHeight(10);

	final ScrolledComposite scrolledComposite = new ScrolledComposite(form.getBody(), SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
	final Composite contentComposite = new Composite(scrolledComposite, SWT.NONE);
	scrolledComposite.setContent(contentComposite);

	scrolledComposite.setExpandHorizontal(true);
	scrolledComposite.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	contentComposite.setBackground(form.getDisplay().getSystemColor(SWT.COLOR_WHITE));

	// On each paint, resizes the content to its preferred size and lays it out, so the scroll bars
	// follow the real content size; only horizontal expansion is enabled on the scrolled
	// composite.
	scrolledComposite.addPaintListener(new PaintListener()
	{
	    public void paintControl(PaintEvent e)
	    {
		contentComposite.setSize(contentComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		contentComposite.layout();
	    }
	});

	contentComposite.setLayout(helpStyleGridLayout);

	// Must run before updateDocs, which reads htmlFilesCheckBoxes and stylesCombo created there.
	buildHelpStyleComposite(contentComposite);
	updateDocs();
    }

  
    private void buildHelpStyleComposite(Composite helpStyleComposite)
    {
	Label helpStyleLabel = toolkit.createLabel(helpStyleComposite, "Help Style", SWT.NONE);
	// One bold font is shared by both section labels and is disposed when the first label is
	// disposed.
	final Font boldFont = new Font(helpStyleComposite.getDisplay(), boldFontData);
	helpStyleLabel.setFont(boldFont);
	helpStyleLabel.addDisposeListener(new DisposeListener()
	{
	    public void widgetDisposed(DisposeEvent e)
	    {
		boldFont.dispose();
	    }
	});

	stylesCombo = new Combo(helpStyleComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
	for (HelpStyle currentStyle : HelpStyle.values())
	{
	    // Entries marked INTERNAL are shown only when the application runs in INTERNAL mode; every
	    // other entry is always listed.
	    if (Container.appMode==EApplicationMode.INTERNAL || currentStyle.getApplicationMode() != EApplicationMode.INTERNAL)
	    {
		stylesCombo.add(currentStyle.getDescription());
	    }
	}
	htmlFilesCheckBoxes = new ArrayList<Button>();

	// Starts on the first listed style; updateDocs then moves the selection to the style matching
	// the saved files.
	stylesCombo.select(0);
	stylesCombo.addSelectionListener(new SelectionAdapter()
	{
	    public void widgetSelected(SelectionEvent e)
	    {
		// selecting a different style updates the filesToGenerate set and
		// the user's component
		// the filesToGenerate set is based on the help style chosen
		HelpStyle selectedStyle = getSelectedStyle();

		// update visual
		Set<HtmlFile> htmlFiles = selectedStyle.getFilesSet();
		
		// A style with a null file set leaves every check box as it is; otherwise a box is ticked
		// exactly when its label equals the description of one of the style's files.
		for (int i = 0; htmlFiles!=null && i < htmlFilesCheckBoxes.size(); i++)
		{
		    boolean found = false;
		    for (HtmlFile htmlFile : htmlFiles)
		    {
			if (htmlFile.getDescription().equals(htmlFilesCheckBoxes.get(i).getText()))
			{
			    found = true;
			    break;
			}
		    }
		    htmlFilesCheckBoxes.get(i).setSelection(found);
		}
		updateHtmlDocsToGenerate();

	    }
	});

	Label line = new Label(helpStyleComposite, SWT.SEPARATOR | SWT.HORIZONTAL | SWT.SHADOW_ETCHED_OUT);
	GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	line.setLayoutData(gridData);

	Label htmlFilesLabel = toolkit.createLabel(helpStyleComposite, "HTML Files", SWT.NONE);
	htmlFilesLabel.setFont(boldFont);
	// One listener is shared by all check boxes: it works out which style the ticked set matches
	// and saves the result.
	SelectionAdapter selectionAdapter = new SelectionAdapter()
	{
	    public void widgetSelected(SelectionEvent e)
	    {
		Set<HtmlFile> currentSelectedFiles = getCurrentSelectedFiles();
		// select style matching the checked files
		setComboStyle(currentSelectedFiles);
		updateHtmlDocsToGenerate();
	    }
	};
	for (HtmlFile currentHtmlFile : HtmlFile.values())
	{
	    if (Container.appMode==EApplicationMode.INTERNAL || currentHtmlFile.getApplicationMode() != EApplicationMode.INTERNAL)
	    {
		// these are check boxes
		Button button = toolkit.createButton(helpStyleComposite, currentHtmlFile.getDescription(), SWT.CHECK);
		htmlFilesCheckBoxes.add(button);
		// changing a checkbox updates combo
		// also checkbox to save in ComponentInfo
		button.addSelectionListener(selectionAdapter);
		// The HtmlFile stored as widget data is what updateHtmlDocsToGenerate and updateDocs read
		// back.
		button.setData(currentHtmlFile);
	    }
	}

	// Restores the saved ticks and style once all check boxes exist.
	updateDocs();

	// Add an Update button which saves the component and shows the HTML file
	Button generateButton = new Button(helpStyleComposite, SWT.NONE);
	generateButton.setText("Update And Show");
	generateButton.addSelectionListener(new SelectionAdapter()
	{
	    public void widgetSelected(SelectionEvent e)
	    {
		// Writes the current choices, marks the component as needing saving, saves it, then opens
		// <project>/Beans/<name>/<name>.html in the project named after the component with the
		// operating system's default program.
		updateHtmlDocsToGenerate();
		component.getCoherencyController().setNeedsSaving(true);
		component.getCoherencyController().SaveComponent();

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(component.getName());

		IFile file = project.getFile(File.separator + "Beans" + File.separator + component.getName() + File.separator + component.getName() + ".html");

		Program.launch(file.getLocation().toOSString());

	    }
	});

	// Draws a black frame around the whole settings area.
	drawRect(helpStyleComposite);
    }

    /**
     * Collects the HtmlFile data of every ticked box into a TreeSet, which orders them by enum
     * order. It stores that set and the combo's current style in ComponentInfo.
     */
    private void updateHtmlDocsToGenerate()
    {
	Set<HtmlFile> filesToGenerate = new TreeSet<HtmlFile>();
	for (int i = 0; i < htmlFilesCheckBoxes.size(); i++)
	{
	    if (htmlFilesCheckBoxes.get(i).getSelection())
	    {
		HtmlFile file = (HtmlFile) htmlFilesCheckBoxes.get(i).getData();
		filesToGenerate.add(file);
	    }
	}
	component.getComponentInfo().setDocsToGenerate(filesToGenerate);
	HelpStyle currentSelectedStyle = getSelectedStyle();
	component.getComponentInfo().setHelpStyle(currentSelectedStyle);
    }

    /**
     * Unlike updateHtmlDocsToGenerate, this maps ticked boxes back to HtmlFile by label text
     * rather than widget data. A TreeSet is returned so setComboStyle can compare it by content
     * with each style's file set.
     */
    private Set<HtmlFile> getCurrentSelectedFiles()
    {
	Set<HtmlFile> currentSelectedFiles = new TreeSet<HtmlFile>();
	for (int i = 0; i < htmlFilesCheckBoxes.size(); i++)
	{
	    if (htmlFilesCheckBoxes.get(i).getSelection())
	    {
		for (HtmlFile htmlFile : HtmlFile.values())
		{
		    if (htmlFile.getDescription().equals(htmlFilesCheckBoxes.get(i).getText()))
		    {
			currentSelectedFiles.add(htmlFile);
			break;
		    }
		}
	    }
	}
	return currentSelectedFiles;
    }

    /**
     * Maps the combo's selected text back to a HelpStyle by description; returns null when no
     * style has that description.
     */
    private HelpStyle getSelectedStyle()
    {
	String helpSelected = stylesCombo.getItem(stylesCombo.getSelectionIndex());
	HelpStyle selectedStyle = null;
	for (HelpStyle currentStyle : HelpStyle.values())
	{
	    if (currentStyle.getDescription().equals(helpSelected))
	    {
		selectedStyle = currentStyle;
		break;
	    }
	}
	return selectedStyle;
    }

    private void setComboStyle(Set<HtmlFile> currentSelectedFiles)
    {
	String styleDescription = "<none>";
	for (HelpStyle currentStyle : HelpStyle.values())
	{
	    if (currentSelectedFiles.equals(currentStyle.getFilesSet()))
	    {
		styleDescription = currentStyle.getDescription();
		break;
	    }
	}
	for (int i = 0; i < stylesCombo.getItemCount(); i++)
	{
	    if (stylesCombo.getItem(i).equals(styleDescription))
		stylesCombo.select(i);
	}
    }

    /**
     * Draws a rectangle inset from the client area. For a 400×300 area at (0,0) that gives a
     * rectangle at (10,5) of size 385×280. The black color is disposed together with the
     * composite.
     */
    private static void drawRect(final Composite composite)
    {
	final Color black = new Color(null, 0, 0, 0);
	composite.addDisposeListener(new DisposeListener()
	{
	    public void widgetDisposed(DisposeEvent e)
	    {
		black.dispose();
	    }
	});

	composite.addPaintListener(new PaintListener()
	{
	    public void paintControl(PaintEvent event)
	    {
		GC gc = event.gc;
		gc.setForeground(black);
		Rectangle rect = composite.getClientArea();
		gc.drawRectangle(rect.x + 10, rect.y + 5, rect.width - 15, rect.height - 20);
	    }
	});
    }

    /**
     * A box is ticked exactly when its HtmlFile is in the saved docsToGenerate set; the combo is
     * then matched to the resulting ticks.
     */
    private void updateDocs()
    {
	// restore the html files to generate to the combo
	// and checkboxes;
	Set<HtmlFile> filesToGenerate = component.getComponentInfo().getDocsToGenerate();
	for (int i = 0; i < htmlFilesCheckBoxes.size(); i++)
	{
	    HtmlFile file = (HtmlFile) htmlFilesCheckBoxes.get(i).getData();
	    htmlFilesCheckBoxes.get(i).setSelection(filesToGenerate.contains(file));
	}
	setComboStyle(getCurrentSelectedFiles());
    }
    
    
    
    public void dispose()
    {
 	super.dispose();
    }

    /**
     * This and the following interface methods through setEditorBuffer do nothing, or return
     * false, null or 0.
     */
    public void refresh()
    {

    }

    public boolean fileChanged(Object cl)
    {

     return false;
    }

    public boolean registerPeer(Object obj)
    {
	return false;
    }

    public boolean unregisterPeer(Object obj)
    {

	return false;
    }

    public String openItem(String name, int operation)
    {
     return null;
    }

    public String getEditingItemName()
    {

	return null;
   }

    public int getEditingItem()
    {

	return 0;
    }

    public String getEditorBuffer()
    {

	return null;
    }

    public void setEditorBuffer(String buf)
    {
     
    }

    /**
     * Stores the flag, tells the managed form the dirty state changed, and forwards it to the
     * owning editor. The editor must be an HtmlSettings, or the cast throws ClassCastException.
     */
    public void setDirty(boolean dirty)
    {
	this.dirty=dirty;
	getManagedForm().dirtyStateChanged();
	((HtmlSettings)editor).setDirty(dirty);
    }
    
    public boolean isDirty()
    {
	return dirty;
    }
    
    /**
     * Like the other stubs, setEditingItemName, setNeedsRefresh and closeEditor have no effect,
     * and closeEditor always returns false.
     */
    public void setEditingItemName(String n)
    {

    }
    
    public void setNeedsRefresh(boolean refresh)
    {

    }

    public boolean closeEditor(Object cl)
    {

	return false;
    }
   
}
