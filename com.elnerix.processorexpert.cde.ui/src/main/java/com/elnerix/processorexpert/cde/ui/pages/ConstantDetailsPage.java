/*
 * Builds the settings form for one constant and writes each edit straight back into the Constant
 * model object. The form has a name field validated as a key with validation markers, a value
 * field, and a multi-line hint bound through the validation provider. It also has an "Of type"
 * combo, listing the EIsOfType values followed by the component's type-definition names, and three
 * generation check boxes. Controller events for constants, constant hints and type definitions
 * only set needsRefresh. The next refresh call then rebuilds the combo and keeps the earlier
 * choice if it still exists. Setting the page clean also clears the constant's new state.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs.IFeatureEditorInput;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.enums.EIsOfType;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.Collection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormText;

public class ConstantDetailsPage extends AFeatureFormPage {

	Constant constant;
	private Combo comboOfType;
	/**
	 * True only while refresh repopulates the combo, so the combo's modify listener ignores the
	 * intermediate texts and does not overwrite the constant's type.
	 */
	private boolean updatingTypes;
	private IFeatureEditorInput featureEditorInput;

	public ConstantDetailsPage(ComponentEditor editor, IFeatureBase feature, int editorType) {
		super(editor, editorType, feature, AComponentEditor.EFocusOn.SETTINGS.getTitle());
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		featureEditorInput = getEditor().getPageInput();
		// The page input must hold a Constant; any other feature type fails this cast.
		this.constant = (Constant) featureEditorInput.getFeatureBase();
		createConstantItems(managedForm);
		// A new constant leaves the page dirty so it can be saved. An existing, clean page calls
		// setDirty(false), which also clears the new flag. An existing, already dirty page is left
		// as it is.
		if (constant.isNew() || !isDirty())
			setDirty(constant.isNew());
	}

	private void createConstantItems(IManagedForm managedForm) {
		Composite composite = GUIFactory.createSection(toolkit, managedForm, constant.getName(), "", true);
		Composite textComposite = GUIFactory.createWidget(composite);
		
		GUIFactory.createFormText(toolkit, textComposite,
				Messages.ConstantDetailsPage_ConstantName, Activator.getDefault().getImage("name")); //$NON-NLS-1$
		final ReflectionHelper reflection = new ReflectionHelper(constant, "Name");
		// The initial text comes from the validation provider, which is given the Name reflection
		// handle and the constant's current name.
		String value = validationProvider.getMarkerValue(reflection, constant.getName());
		final Text txtSymbol = GUIFactory.createText(textComposite, value, constant.getHint(), Utils.ERegex.KEY);				
		txtSymbol.addModifyListener(new ModifyListener() {
			String result = null;
			public void modifyText(ModifyEvent e) {
				// The name is written to the model before validation. Only a key that passes
				// validateKey (null result) removes the marker and is applied through renameKey.
				// Otherwise the message becomes a marker on the Name property.
				constant.setName(txtSymbol.getText());
				if ((result = validationProvider.validateKey(constant, txtSymbol)) == null) {
					validationProvider.removeMarker(reflection);
					constant.renameKey(txtSymbol.getText());
				} else
					validationProvider.createMarker(result, reflection, txtSymbol.getText());
				setDirty(true);
			}
		});
		validationProvider.setInputTextValue(txtSymbol, reflection);
		
		textComposite = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, textComposite, Messages.ConstantDetailsPage_constantValue,
				Activator.getDefault().getImage("variableConstant")); //$NON-NLS-1$
		final Text text = GUIFactory.createText(textComposite, constant.getConstantValue());
		ModifyListener modifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// The comparison keeps a text equal to the stored value, such as one set
				// programmatically, from marking the constant modified.
				if (!constant.getConstantValue().equals(text.getText())) {
					constant.setConstantValue(text.getText());
					constant.modify();
					// Refreshes the form title with the constant's current name.
					form.setText(constant.getName());
					setDirty(true);
				}
			}
		};
		text.addModifyListener(modifyListener);
		
		textComposite = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, textComposite, Messages.ConstantDetailsPage_constantDescription,
				Activator.getDefault().getImage("passing")); //$NON-NLS-1$
		Text hintText = GUIFactory.createText(textComposite, GUIFactory.getControlGridData(CDE.UI_MULTI_TEXT),
				SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER, constant.getHint(), constant.getHint(), formEnabled, false); 
		// The hint is edited through the validation provider's binding to the "Hint" property
		// rather than through a listener of this page.
		validationProvider.bindInputText(hintText, Utils.ERegex.ANYTHING, constant, "Hint");
		
		textComposite = GUIFactory.createWidget(composite);
		GUIFactory.createFormText(toolkit, textComposite, "Of type", Activator.getDefault().getImage("type"));
		comboOfType = GUIFactory.createCombo(textComposite);
		Component component = getComponent();
		comboOfType.setEnabled(formEnabled);
		// Combo order is fixed: every EIsOfType value first, then the type-definition names in the
		// iteration order of the component's children.
		for (EIsOfType type : EIsOfType.values())
			comboOfType.add(type.toString());
		// Requires the component to have a TYPES_DEFINITION child; get returns null otherwise and
		// the chained call fails.
		Collection<IFeatureBase> typesDefinition = component.getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values();
		for (IFeatureBase type : typesDefinition)
			comboOfType.add(type.getName());
		// Selects the item equal to the stored type; if several match, the last one stays
		// selected.
		for (int i = 0; i != comboOfType.getItemCount(); ++i)
			if (comboOfType.getItem(i).equals(constant.getOfType()))
				comboOfType.select(i);
		// With no match, the first EIsOfType entry is shown. The modify listener is not attached
		// yet, so the stored type itself is not changed here.
		if (comboOfType.getSelectionIndex() < 0)
			comboOfType.select(0);
		ModifyListener ofTypeModifyListener = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Skips the rebuild phase of refresh and texts equal to the stored type, so only a
				// real user choice marks the constant modified.
				if (!updatingTypes && !constant.getOfType().equals(comboOfType.getText())) {
					constant.setOfType(comboOfType.getText());
					sendMessageToController();
				}
			}
		};
		comboOfType.addModifyListener(ofTypeModifyListener);
		
		addWidgetSeparator(composite, 3, 10);

		textComposite = GUIFactory.createWidget(composite);
		final Button generateToDriverButton = toolkit.createButton(textComposite, Messages.ConstantDetailsPage_button1, SWT.CHECK);
		generateToDriverButton.setEnabled(formEnabled);
		generateToDriverButton.setAlignment(SWT.RIGHT);
		generateToDriverButton.setSelection(constant.getGenerateToDriver() == true ? true : false);
		GridData generateToDriverData = new GridData();
		generateToDriverData.horizontalIndent = 5;
		generateToDriverButton.setLayoutData(generateToDriverData);
		generateToDriverButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (generateToDriverButton.getSelection()) {
					generateToDriverButton.setSelection(true);
					constant.setGenerateToDriver(true);
				} else {
					generateToDriverButton.setSelection(false);
					constant.setGenerateToDriver(false);
				}
				// Fires the name field's modify listener with a synthetic event, so the name is
				// written and validated again after the flag changes and its marker is updated.
				txtSymbol.notifyListeners(SWT.Modify, new Event());
				sendMessageToController();
			}
		});

		final Button generateToDocButton = toolkit.createButton(textComposite, Messages.ConstantDetailsPage_button3, SWT.CHECK);
		generateToDocButton.setEnabled(formEnabled);
		generateToDocButton.setAlignment(SWT.RIGHT);
		generateToDocButton.setSelection(constant.getGenerateToDoc() == true ? true : false);
		generateToDocButton.setLayoutData(new GridData());
		generateToDocButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (generateToDocButton.getSelection()) {
					generateToDocButton.setSelection(true);
					constant.setGenerateToDoc(true);
				} else {
					generateToDocButton.setSelection(false);
					constant.setGenerateToDoc(false);
				}
				sendMessageToController();
			}
		});

		final Button uniqueNameButton = toolkit.createButton(textComposite, Messages.ConstantDetailsPage_button4, SWT.CHECK);
		uniqueNameButton.setEnabled(formEnabled);
		uniqueNameButton.setSelection(constant.getUniqueName() == true ? true : false);
		GridData uniqueNameData = new GridData();
		uniqueNameData.horizontalIndent = 30;
		uniqueNameButton.setLayoutData(uniqueNameData);
		uniqueNameButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent selectionEvent) {
				if (uniqueNameButton.getSelection()) {
					uniqueNameButton.setSelection(true);
					constant.setUniqueName(true);
				} else {
					uniqueNameButton.setSelection(false);
					constant.setUniqueName(false);
				}				
				sendMessageToController();
			}
		});
		Utils.setTabOrder(composite, FormText.class);
		Utils.setFocusOnFirstEditableControl(composite);
	}

	/**
	 * Shared by the combo and the check boxes: marks the constant modified, then flags the page
	 * dirty.
	 */
	private void sendMessageToController() {		
		constant.modify(); 
		setDirty(true);
	}

	@Override
	public int getEditingItem() {
		return editorType;
	}

	@Override
	public String getEditorBuffer() {
		// This page has no text buffer: the getter returns null and the setter ignores its
		// argument.
		return null;
	}

	@Override
	public void setEditorBuffer(String buffer) {
	}

	@Override
	public void refresh() {
		// Runs only after fileChanged has flagged a refresh; the flag is cleared first, so each
		// event causes at most one rebuild.
		if (needsRefresh) {
			needsRefresh = false;
			// Only INTERNAL and PROFESSIONAL modes rebuild the combo; in any other mode the call
			// just clears the flag.
			if (Container.appMode == EApplicationMode.INTERNAL || Container.appMode == EApplicationMode.PROFESSIONAL) {
				Component component = getComponent();
				// Before createFormContent has run the combo does not exist yet, so there is
				// nothing to rebuild.
				if (comboOfType == null) return;
				// The selected text is remembered before removeAll, or "" when nothing is
				// selected.
				String oldType = comboOfType.getSelectionIndex() >= 0 ? comboOfType.getItem(comboOfType.getSelectionIndex()) : ""; 
				updatingTypes = true;
				comboOfType.removeAll();
				for (EIsOfType type : EIsOfType.values())
					comboOfType.add(type.toString());
				Collection<IFeatureBase> typesDefinition = component.getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values();
				for (IFeatureBase type : typesDefinition)
					comboOfType.add(type.getName());
				boolean found = false;
				// For example, if the old type "MyType" was a type definition that has since been
				// deleted, nothing matches. The combo is then left with no selection, the
				// constant's type is set to "", and the page becomes dirty.
				for (int i = 0; i != comboOfType.getItemCount(); ++i)
					if (comboOfType.getItem(i).equals(oldType)) {
						comboOfType.select(i);
						found = true;
					}
				updatingTypes = false;
				if (!found) {
					constant.setOfType("");
					setDirty(true);
				}
			}
		}
	}

	@Override
	public boolean fileChanged(Object object) {
		if (object != null) {
			if (object instanceof TControllerEvent) {
				TControllerEvent event = (TControllerEvent) object;
				switch (event.itemType) {
				case InterfaceSuperController.CONSTANT:
				case InterfaceSuperController.CONSTANT_HINT:
				case InterfaceSuperController.COMP_TYPEDEF:
					needsRefresh = true;
					break;
				}
			}
		}
		return true;
	}
	
	@Override
	public void setDirty(boolean dirty) {
		super.setDirty(dirty);
		if (dirty == false) 
			constant.setNew(false);
	}	
}
