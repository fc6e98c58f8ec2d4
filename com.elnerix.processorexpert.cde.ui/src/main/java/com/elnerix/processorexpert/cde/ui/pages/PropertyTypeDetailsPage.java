/*
 * Builds an editor page for one property type: a name field and a table of its enumeration items,
 * each row holding editable name, value and hint cells. Edits go straight into the PropertyType
 * model and mark the page dirty. A valid new name also renames the key and the inspector type
 * spec, then refreshes the navigator and form title. Add and Delete append or drop the last item
 * in both the model and the table. Enter moves focus to the next editable cell. Clearing the dirty
 * flag marks the type and its items as no longer new.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.AFeatureFormPage;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.PropertyEnumItem;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.design.AFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class PropertyTypeDetailsPage extends AFeatureFormPage {

	/**
	 * Set from featureBase in createFormContent and read by every listener on this page; it must
	 * be set before createPropertyTypeItems runs.
	 */
	PropertyType propertyType;
	Table table;
	/**
	 * Kept as a field so setDeleteButtonEnabled can update it after items are added or deleted.
	 */
	private Button deleteBtn;

	public PropertyTypeDetailsPage(ComponentEditor componentEditor,
			IFeatureBase featureBase, int editType) {
		super(componentEditor, editType, featureBase,
				AComponentEditor.EFocusOn.SETTINGS.getTitle());
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		guiFactory.defLayout(form.getBody());

		// The feature handed to this page must be a PropertyType, and its parent must be a
		// PropertyTypeFile, or the casts fail.
		propertyType = (PropertyType) featureBase;
		form.setText(propertyType.getName());

		form.setBackgroundImage(Activator.getDefault().getImage("formBg"));

		PropertyTypeFile ptf = (PropertyTypeFile)propertyType.getParent();
		// Editing stays allowed only if the base page allows it, the component is not from a pack,
		// and the type file is either not global or is a user file; a global non-user file leaves
		// every control read-only.
		formEnabled = formEnabled && !getComponent().isBeanFromPack() && (!ptf.isGlobal() || ptf.isUser());

		// Runs after formEnabled is final, because each widget reads it once when it is created.
		createPropertyTypeItems(form, toolkit);

		// mark form as dirty only if we created a new feature, this will save new file
		if (propertyType.isNew() || !isDirty())
			setDirty(propertyType.isNew());
	}

	/**
	 * Create GUI layout for property type items
	 *
	 * @param form
	 * @param toolkit
	 */
	private void   createPropertyTypeItems(ScrolledForm form, FormToolkit toolkit) {
		Label headerLabel = new Label(form.getBody(), SWT.NONE);

		headerLabel.setText("Fill out information of property type's items");
		Composite exp = toolkit.createComposite(form.getBody());
		exp.setLayout(new GridLayout(1, true));
		Composite widget = GUIFactory.createWidget(exp, 2);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 20;
		widget.setLayoutData(gridData);

		// create property type name text
		GUIFactory.createFormText(toolkit, widget, "Name of the type" , Activator.getDefault().getImage("name"));
		// Points at setName so the validation provider can tie a marker to this property.
		ReflectionHelper reflection = new ReflectionHelper(propertyType, "setName", new Class[] {String.class});
		String value = validationProvider.getMarkerValue(reflection, propertyType.getName());
		final Text text = GUIFactory.createText(widget, value, propertyType.getHint(), formEnabled);
		text.addModifyListener(new ModifyListener() {
			// Holds the latest validation message, or null when the name is valid.
			String result = null;
			// The last name that passed validation, used as the old key when the inspector spec is
			// renamed.
			String specName = propertyType.getName();
	    	@Override
			public void modifyText(ModifyEvent e) {
	    		// The model takes the typed name at once, even before validation, so an invalid
	    		// name still reaches the model and only gets a marker.
	    		propertyType.setName(text.getText());
				setDirty(true);
				
				if ((result = validationProvider.validateKey(propertyType, text)) == null) {
					validationProvider.removeMarker(reflection);
					
					propertyType.renameKey(text.getText());
					// Keys have the form PE_CDE@component@name, so renaming type Speed to Speeds
					// in component Motor moves PE_CDE@Motor@Speed to PE_CDE@Motor@Speeds.
					Insp.renameTypeSpec(
							Container.getDefault().getCdeContext(getComponent().getProjectName()), 
							new StringBuilder("PE_CDE@").append(getComponent().getName()).append("@").append(specName).toString(), 
							new StringBuilder("PE_CDE@").append(getComponent().getName()).append("@").append(text.getText()).toString());
					// Changes only after a valid rename, so a run of invalid keystrokes still
					// renames from the last good name.
					specName = text.getText();
					
					editor.getComponentNavigator().refresh();
					form.setText(propertyType.getName());
				} else{					
					validationProvider.createMarker(result, reflection, text.getText());
				}
			}
	    });
		validationProvider.setInputTextValue(text, reflection);

		addWidgetSeparator(exp, 1, 10);

		table = toolkit.createTable(exp, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = 200;
		table.setLayoutData(gridData);
		table.setEnabled(formEnabled);

		String[] titles = { "Index", "Item Name", "Item Value", "Item Hint" };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(table, SWT.NONE);
			column.setText(titles[i]);
		}

		// add table rows
		for (IFeatureBase pe : propertyType.getChildren().values()) {
			PropertyEnumItem item = (PropertyEnumItem)pe;
			addTableRow(item);
		}

		for (int i = 0; i < titles.length; i++) {
			table.getColumn(i).pack();
		}

		// Overrides the packed widths for name, value and hint; the Index column keeps its packed
		// width.
		table.getColumn(1).setWidth(70);
		table.getColumn(2).setWidth(150);
		table.getColumn(3).setWidth(200);

		widget = GUIFactory.createWidget(exp, 2);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = 20;
		widget.setLayoutData(gridData);

		Button addButton = GUIFactory.createButton(widget, "Add Item" , "Add Item", formEnabled);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new item starts with an empty hint; the hint Text in addTableRow shows this
				// value.
				PropertyEnumItem item = new PropertyEnumItem(propertyType);
				item.setHint("");
				propertyType.add(item);
				addTableRow(item);
				setDirty(true);
				setDeleteButtonEnabled();
			}
		});
		deleteBtn = GUIFactory.createButton(widget, "Delete Item" , "Delete Item", formEnabled);
		deleteBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Delete ignores the selection and always works on the last row; with an empty
				// table it does nothing.
				final int selectionIndex = table.getItemCount() - 1;
				if (selectionIndex < 0) {
					return;
				}
				TableItem tItem = table.getItem(selectionIndex);
				// The row stores its item's symbol, which is the key used to find and remove the
				// matching model child.
				String itemSymbol = (String) tItem.getData("Symbol");

				// remove last row
				table.remove(selectionIndex);
				// Deletion only removes the last row, so the row index captured by every remaining
				// row's Enter listener stays valid.
				propertyType.remove(propertyType.get(itemSymbol));

				setDirty(true);
				setDeleteButtonEnabled();
				tItem.dispose();
				table.redraw();
			}
		});

		Utils.setFocusOnFirstEditableControl(exp);
	}

	/**
	 * Enables Delete only while the type still has items and the form is editable.
	 */
	private void setDeleteButtonEnabled() {
		if (deleteBtn != null && propertyType != null) {
			deleteBtn.setEnabled(!propertyType.getChildren().isEmpty() && formEnabled);
		}
	}

	private void addTableRow(PropertyEnumItem item) {
		int columnIndex = 0;
		// The new row's index, captured by its Enter listeners before the TableItem is added.
		int row = table.getItemCount();

		// Holds each column's TableEditor followed by its Text, in column order; Enter navigation
		// and row disposal both read this list.
		final List<Object> itemControls = new ArrayList<Object>();
		TableItem tItem = new TableItem(table, SWT.NONE);
		// Symbol links the row to its model item for deletion, and Content gives the row's
		// controls to navigation and disposal.
		tItem.setData("Symbol", item.getSymbol());
		tItem.setData("Content", itemControls);
		// position
		tItem.setText(columnIndex++, Integer.toString(item.getUiPosition()));

		// item name
		TableEditor tEdit = new TableEditor(table);
		tEdit.grabHorizontal = true;
		// The cell editors are children of the table, not of the row, so they must be disposed on
		// their own when the row goes away.
		Text text = new Text(table, SWT.NONE);
		text.setText(item.getName());
		tEdit.setEditor(text, tItem, columnIndex ++);
		itemControls.add(tEdit);
		itemControls.add(text);

		final PropertyEnumItem pItem = item;
		ModifyListener mListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each cell writes straight into its captured item, so table order and model order
				// never need to be matched.
				pItem.setName(((Text)e.widget).getText());
				setDirty(true);
			}
		};
		text.addModifyListener(mListener);
		addEnterKeyListener(text, row);

		// item value
		tEdit = new TableEditor(table);
		tEdit.grabHorizontal = true;
		text = new Text(table, SWT.NONE);
		text.setText(item.getValue());
		tEdit.setEditor(text, tItem, columnIndex ++);
		itemControls.add(tEdit);
		itemControls.add(text);

		mListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				pItem.setValue(UtilsText.safeString(((Text)e.widget).getText()));
				setDirty(true);
			}
		};
		text.addModifyListener(mListener);
		addEnterKeyListener(text, row);

		// item hint
		tEdit = new TableEditor(table);
		tEdit.grabHorizontal = true;
		text = new Text(table, SWT.NONE);
		text.setText(item.getHint());
		tEdit.setEditor(text, tItem, columnIndex ++);
		itemControls.add(tEdit);
		itemControls.add(text);

		mListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				pItem.setHint(((Text)e.widget).getText());
				setDirty(true);
			}
		};
		text.addModifyListener(mListener);
		addEnterKeyListener(text, row);

		// dispose table row editors
		tItem.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Disposing the row also disposes every editor and Text listed for it; without
				// this they would stay on the table after the row is removed.
				for (Object obj : itemControls) {
					if (obj instanceof TableEditor) {
						((TableEditor)obj).dispose();
					}
					else if (obj instanceof Control) {
						((Control)obj).dispose();
					}
				}
			}
		});
	}

	private void addEnterKeyListener(Text text, final int row) {
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void
			keyReleased(KeyEvent e) {
				// Only Enter or keypad Enter moves focus; any other key is ignored.
				if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
					int tableRow = row;
					boolean isNew = false;
					// Scans from this row onward, finds the focused Text, and focuses the next
					// Text after it. Enter in row 0's value cell goes to row 0's hint, and Enter
					// in row 0's hint goes to row 1's name. In the last cell of the last row
					// nothing happens.
					while (table.getItemCount() > tableRow) {
						TableItem nextItem = table.getItem(tableRow++);
						@SuppressWarnings("unchecked")
						List<Object> controls = (List<Object>) nextItem.getData("Content");
						for (Object obj : controls) {
							// Skips the TableEditor entries in the list, because only the Text
							// controls can take focus.
							if (!(obj instanceof Control)) {
								continue;
							}
							Control control = (Control) obj;
							if (isNew) {
								control.forceFocus();
								return;
							}
							if (control.isFocusControl()) {
								isNew = true; // giving focus to the next control
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void setDirty(boolean value) {
		super.setDirty(value);
		// Once the page is clean, the type and each child stop counting as new, so a later call on
		// an unchanged page will not mark it dirty again; each child must be an AFeature.
		if (!value) {
			propertyType.setNew(false);
			for (IFeatureBase pe : propertyType.getChildren().values()) {
				((AFeature)pe).setNew(false);
			}
		}
	}

	@Override
	public void dispose() {
		// Takes every registered listener and removes it before the base page is disposed.
		Object[] listeners = getListeners();
		for (Object listener : listeners) {
			removeListenerObject(listener);
		}

		super.dispose();
	}


}
