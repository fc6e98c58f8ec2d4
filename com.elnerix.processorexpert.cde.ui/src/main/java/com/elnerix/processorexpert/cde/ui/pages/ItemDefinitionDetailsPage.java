/*
 * Shows one item definition in a "Basic Settings" section with a file name field above the item
 * name and symbol fields; all three start disabled. A file name change is checked against the
 * file-path pattern and against the file names of the component's item definitions, excluding this
 * one's own. An accepted name gets the ".item" suffix and is stored in the model. It is also
 * copied into the item name field and, after FileUtils.getFileNameWithoutExt, into the symbol
 * field. Controller events about properties only mark the page for refresh.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinitions;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.Set;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;

public class ItemDefinitionDetailsPage extends AFeatureFormPage {

	ItemDefinition itemDefinition;	

	protected boolean dirty = false;
	Text txtItemName;
	Text txtSymbol;
	private Text txtFileName;

	public ItemDefinitionDetailsPage(ComponentEditor editor, IFeatureBase feature, int editorType) {
		super(editor, editorType, feature, AComponentEditor.EFocusOn.SETTINGS.getTitle());
	}

	@Override
	protected void createFormContent(final IManagedForm managedForm) {
		super.createFormContent(managedForm);
		// Lets the form body stretch across the available width.
		form.getBody().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		IFeatureEditorInput featureEditorInput = getEditor().getPageInput();
		this.itemDefinition = (ItemDefinition) featureEditorInput.getFeatureBase();
		// primaryComposite must be set before createFormFields, which places every row inside it.
		primaryComposite = GUIFactory.createSection(toolkit, managedForm, "Basic Settings", "", true);
		createFormFields();
		// The reflow is deferred until the current UI work finishes. It is skipped if the form has
		// been disposed by then.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (managedForm != null && managedForm.getForm() != null
						&& !managedForm.getForm().isDisposed())
					managedForm.reflow(true);
			}
		});
	}

	private void createFormFields() {
		// The file name row is created before the item name and symbol fields, so it appears above
		// them. Its listener uses those fields, but only when an edit fires, after both exist.
		displayProperties();
		createFixedFields();
		Utils.setTabOrder(primaryComposite, FormText.class);
		Utils.setFocusOnFirstEditableControl(primaryComposite);
	}

	/**Creates the fixed composite
	 *
	 */
	private void createFixedFields() {		
		Composite fixedComposite = GUIFactory.createWidget(primaryComposite, 2, 3); 
		GUIFactory.createFormText(toolkit, fixedComposite, "Item Name", Activator.getDefault().getImage("name"));
		txtItemName = GUIFactory.createText(fixedComposite, itemDefinition.getName());
		txtItemName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The page turns dirty on any edit, but the model and the navigator change only
				// when the text differs from the stored name.
				setDirty(true);
				if (!itemDefinition.getName().equals(txtItemName.getText())) {
					itemDefinition.setName(txtItemName.getText());
					editor.getComponentNavigator().refresh();
				}
			}
		});
		fixedComposite = GUIFactory.createWidget(primaryComposite, 2, 3); 
		GUIFactory.createFormText(toolkit, fixedComposite, "Symbol", Activator.getDefault().getImage("symbolProperties"));
		txtSymbol = createKeyBindingText(fixedComposite, itemDefinition);
		// Both fields are disabled for direct input. They change through setText from the file
		// name listener, and setText on the item name also fires its modify listener above.
		txtSymbol.setEnabled(false);
		txtItemName.setEnabled(false);
	}

	/**Creates the main properties composite
	 *
	 */
	private void displayProperties() {
		Composite propertiesComposite = GUIFactory.createWidget(primaryComposite);
		GUIFactory.createFormText(toolkit, propertiesComposite, "FileName", "File Name", Activator.getDefault().getImage("name"));
		txtFileName = GUIFactory.createText(propertiesComposite, itemDefinition.getFileName(), itemDefinition.getHint(), Utils.ERegex.FILE_PATH);
		txtFileName.setEnabled(false);
		txtFileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setDirty(true);
				if (txtFileName.getText().matches(Utils.ERegex.FILE_PATH.match)) {
					String fileName = txtFileName.getText();
					// A name such as "driver" is stored as "driver.item"; a name already ending in
					// ".item" is kept unchanged.
					if (!fileName.endsWith(".item"))
						fileName += ".item";
					Set<String> fileNames = ((ItemDefinitions) getComponent().getChildren().get(EModelType.ITEM_DEFINITIONS)).getFileNames();
					// The definition's own current file name is removed first, so keeping the same
					// name is not reported as a duplicate.
					fileNames.remove(itemDefinition.getFileName());
					if (fileNames.contains(fileName))
						GUIFactory.decorate(txtFileName, "File Name is already being used.", true);
					else {
						GUIFactory.decorate(txtFileName, false);
						itemDefinition.setFileName(fileName);
						// This setText fires the item name listener, which renames the item
						// definition and refreshes the component navigator.
						txtItemName.setText(fileName);
						txtSymbol.setText(FileUtils.getFileNameWithoutExt(fileName));
					}						
				} else {
					// A text that fails the file-path pattern is decorated with one of two errors:
					// empty input or invalid characters.
					if (txtFileName.getText().isEmpty())
						GUIFactory.decorate(txtFileName, "Input can not be empty.", true);
					else
						GUIFactory.decorate(txtFileName, "The text you entered contains invalid character(s)", true);
				}				
			}
		});
	}

	@Override
	public String getEditorBuffer() {
		return null;
	}

	@Override
	public void setEditorBuffer(String buffer) {		
	}

	@Override
	public boolean fileChanged(Object object) {
		if (object != null) {
			if (object instanceof TControllerEvent) {
				TControllerEvent event = (TControllerEvent) object;
				switch (event.itemType) {
				case InterfaceSuperController.PROPERTY:
				case InterfaceSuperController.PROPERTY_HINT:
				case InterfaceSuperController.PROPERTY_TYPE:
					setNeedsRefresh(true);
					break;
				}
			}
		}
		return true;
	}
	
	@Override
	public void dispose() {
		// Every listener object registered on the page is removed before the superclass disposes
		// the page.
		for (Object listener : getListeners())
			removeListenerObject(listener);
		super.dispose();
	}
}
