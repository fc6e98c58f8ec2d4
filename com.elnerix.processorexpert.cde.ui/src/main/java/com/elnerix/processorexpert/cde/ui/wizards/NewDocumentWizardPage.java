package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page that creates a new HTML custom page for the component open in the given editor. The
 * file is placed in the component's own folder under its base folder.
 */
public class NewDocumentWizardPage extends AWizardPage {
	ComponentEditor editor; 
	private Component component;
	private Documents documents;
	private Text docNameTxt;
	private Text previewTxt;
	private String docName = new String(); //$NON-NLS-1$
	private String iPath = new String(); //$NON-NLS-1$
	/**
	 * This is the default text of the preview box. Whatever the box holds at finish is written out
	 * as the new file's content.
	 */
	private static final String emptyTemplate = new String(
			"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n" //$NON-NLS-1$
			+ "<html>\n" //$NON-NLS-1$
			+ "<head>\n" //$NON-NLS-1$
			+ "<meta http-equiv=\"content-type\" content=\"text/html; charset=windows-1250\">\n" //$NON-NLS-1$
			+ "<title></title>\n" //$NON-NLS-1$
			+ "</head>\n" //$NON-NLS-1$
			+ "<body>\n" //$NON-NLS-1$
			+ "</body>\n" //$NON-NLS-1$
			+ "</html>\n"); //$NON-NLS-1$
	ControlDecoration controlDecoration;
	private Map<HtmlFile, Button> htmlFileButtons = new HashMap<HtmlFile, Button>();
	private Composite rightComposite;

	
	public NewDocumentWizardPage(ComponentEditor editor) {
		super("Create New Custom Page");
		setTitle("Create New Custom Page.");
		this.editor = editor; 
		this.component = editor.getComponent();
		documents = (Documents)component.getChildren().get(EModelType.DOCUMENTS);
		// For example, base folder "base" and component "Comp" give "base/Comp/" where
		// File.separator is "/". performFinish appends the page name and ".html" to it.
		iPath = component.getBaseFolderName().concat(File.separator).concat(component.getName().concat(File.separator));
	}
	
	public void createControl(Composite parent) {
		super.createControl(parent);

		container.setLayout(new GridLayout(1, false));
		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);

		createNewPageComposite();

		setControl(container);
		// Finish stays disabled until the typed name passes canFinish.
		setPageComplete(false);
	}

	/**
	 * the composite to define the new document
	 */
	private void createNewPageComposite() {
		rightComposite = new Composite(container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		rightComposite.setLayout(gridLayout);
		rightComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Name Label
		GUIFactory.createLabel(rightComposite, GUIFactory.LBL_GD, " Page Name (case-sensitive) ");

		// Name text (text-entry)
		docNameTxt = GUIFactory.createText(rightComposite);
		docNameTxt.setLayoutData(GUIFactory.H_GD);
		addNameTxtValidator();

		// The preview text box
		previewTxt = new Text(rightComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		previewTxt.setLayoutData(gridData);

		previewTxt.setText(emptyTemplate);
	}

	/**
	 * Enables the custom page controls and disables the HTML file buttons, or the other way round
	 * 
	 * @param custom true to enable the custom page controls
	 */
	public void updateButtonsState(boolean custom) {
		rightComposite.setEnabled(custom);
		docNameTxt.setEditable(custom);
		previewTxt.setEditable(custom);
		// Makes the wizard container query the page state again after the controls' enablement
		// changes.
		getContainer().updateButtons();
		
		for (Map.Entry<HtmlFile, Button> entry : htmlFileButtons.entrySet()) {
			entry.getValue().setEnabled(!custom);
		}
	}
	
	private void addNameTxtValidator() {
		controlDecoration = GUIFactory.createControlDecoration(docNameTxt, "Enter valid name", FieldDecorationRegistry.DEC_ERROR);
		// on text modified check if the name is correct and show or hide the error decoration
		docNameTxt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// The error decoration follows the same check that gates Finish, so the two never
				// disagree.
				if (canFinish()) {				
					controlDecoration.hide();
				} else {
					controlDecoration.show();
				}
				getContainer().updateButtons();
			}
		});
	}
	
	/**
	 * ".html" is appended to the typed name, so "intro" is tested as "intro.html". It is rejected
	 * if that key, or the component name plus it (e.g. "Compintro.html"), is already a file key.
	 * Every call also overwrites the page description.
	 */
	public boolean canFinish() {
		// initialize the resources
		Set<String> keySet = documents.getFiles().keySet();
		String newKey = docNameTxt.getText();
		
		String testKey = newKey+".html"; //$NON-NLS-1$
		// condition 1, document key should be unique for component
		if (keySet.contains(testKey)) {
			// this key cannot be use because it is used already!
			setDescription("Symbol is already being used in the Component.\nDocument " + documents.getDocumentDescription(testKey) + " uses the file: " + testKey);
			return false;
		}
		// condition 1a, alias cannot be the same then any of used keys
		if (keySet.contains(component.getName() + testKey)) {
			// this alias cannot be use because base key is used as one !
			setDescription("Symbol is already being used in the Component.\nDocument " + documents.getDocumentDescription(component.getName() + testKey) + " uses the file: " + testKey);
			return false;
		}
		
		// condition 2, key name should be a valid file name
		String result = ValidationProvider.validateKey(newKey, keySet, Utils.ERegex.FILE_NAME);
		// An empty description clears any message left over from an earlier failed check.
		setDescription(result == null ? "" : result); //$NON-NLS-1$
		if (result == null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean performFinish() {
		try {
			//create the new document
			docName = FileUtils.getFileNameWithoutExt(docNameTxt.getText());	
			
			// docName is the typed text passed through getFileNameWithoutExt, so the map key at
			// the put below has no ".html" added. The file keys checked in canFinish do.
			String projectFileName = iPath.concat(docName).concat(".html"); //$NON-NLS-1$
			
			// Any exception in these steps returns false, which keeps the wizard open. Steps that
			// already ran are not undone.
			Document newDocument = component.createDocument(component.getProject().getFile(projectFileName), false);
			documents.add(newDocument);
			documents.getDocumentsMap().put(docName, newDocument);
			FileUtils.copyToProject(component, projectFileName, previewTxt.getText());
			ComponentEditorUtils.refreshActiveEditor();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
