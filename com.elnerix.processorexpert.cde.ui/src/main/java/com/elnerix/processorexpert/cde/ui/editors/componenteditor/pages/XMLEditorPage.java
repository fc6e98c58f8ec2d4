/*
 * Shows a component's XML values as tagged text in a plain multi-line text box and writes edited
 * values back on save. loadInput turns each entry of the model map into a tag through
 * TextUtils.formatTag, and any keystroke marks the owning editor dirty. doSave copies the current
 * text into input. Then, for each entry of the component info's XML repository map, it extracts
 * that tag's content with ectractTag and hands it to the entry's reflection setter.
 * createFormContent must run before doSave so that the text box exists.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.xml.XMLWidget;
import com.elnerix.processorexpert.cde.ui.util.TextUtils;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;

public class XMLEditorPage extends AFormPage {
	@NonNull
	Map<String, XMLWidget> model;
	private Text xmlEditor;
	private StringBuilder input;

	public XMLEditorPage(@NonNull ComponentEditor editor, @NonNull String title, @NonNull Map<String, XMLWidget> model) {
		this(editor, editor.getComponent(), title, model);
	}

	XMLEditorPage(@NonNull ComponentEditor editor, @Nullable Component component, @NonNull String title, @NonNull Map<String, XMLWidget> model) {
		// A null component gives an empty component ID to the base page.
		super(editor, 0, component == null ? "" : component.getComponentID(), title);
		this.model = model;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		// Editing is disabled for components that are not savable.
		setFormEnabled(editor.getComponent().isComponentSavable());
		Composite container = GUIFactory.createComposite(contentComposite);
		xmlEditor = new Text(container, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		
		xmlEditor.setLayoutData(new GridData(GridData.FILL_BOTH));
		xmlEditor.setText(loadInput());
		xmlEditor.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				editor.setDirty(true);
				
			}
		});
	}

	private String loadInput() {
		input = new StringBuilder();
		for (Map.Entry<String, XMLWidget> entry : model.entrySet()) {
			// Each value is cast to String, so a non-String reflection value throws
			// ClassCastException.
			input.append(TextUtils.formatTag(entry.getKey(), (String) entry.getValue().getReflectionValue()));			
		}
		return input.toString();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// input is rebuilt from the text box so that ectractTag reads the user's edits.
		input = new StringBuilder(xmlEditor.getText());
		for (Map.Entry<String, XMLWidget> entry : getComponentInfo().getXmlRepositoryMap().entrySet()) {
			String tagValue = ectractTag(entry.getKey());
			entry.getValue().getReflectionSetter().execute(tagValue);
		}
	}

	private String ectractTag(String key) {
		// Only the first occurrence of the tag is used. If the opening tag is absent, the
		// result is empty.
		int start = input.indexOf("<" + key + ">");
		if (start < 0) {
			return "";
		}
		start += ("<" + key + ">").length();
		// The closing tag is searched from the start of the whole text; if it comes at or before
		// the end of the opening tag, the result is empty. For "<a>x\r\n\ty</a>" the content is
		// "xy": CRLF pairs and tabs are removed, but lone newlines stay.
		int end = input.indexOf("</" + key + ">");
		if (end > start) {
			return input.substring(start, end).replaceAll("\r\n", "").replaceAll("\t", "");
		}
		return "";
	}

	@Override
	public String getEditingItemName() {
		return null;
	}

	@Override
	public boolean fileChanged(Object file) {
		return false;
	}

	@Override
	public boolean registerPeer(Object peer) {
		return false;
	}

	@Override
	public boolean unregisterPeer(Object peer) {
		return false;
	}

	@Override
	public String openItem(String itemName, int itemType) {
		return null;
	}
}
