/*
 * Dialog for choosing up to ten categories by moving them with Add and Remove buttons between an
 * available list and a selected list. createDialogArea fills both lists, then moves the categories
 * passed to the constructor into the selected list. One shared listener handles both buttons and
 * remembers where each moved category stood in the available list, so Remove can put it back near
 * that spot. After each change the selected items are copied into selectedCategoriesList, which
 * getSelectedCategories returns. OK is enabled only when that list differs from the one given at
 * construction.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;

public final class CategoriesDialog extends MessageDialog {
	private Component component;

	private List availableCategories;
	private List selectedCategories;
	private Button addButton;
	private Button removeButton;

	/**
	 * Copy of the selected list widget's items, refreshed by updateSelectedCategories and compared
	 * with previousSelectedCat.
	 */
	private java.util.List<String> selectedCategoriesList = new ArrayList<String>();
	private ArrayList<String> previousSelectedCat = new ArrayList<String>();

	/**
	 * Constructor
	 */
	public CategoriesDialog(Shell shell, Component component,
	                        java.util.List<String> selectedCat) {
		super(shell, Messages.CDE_CATEGORIES, null, null, SWT.NONE,
		      new String[] {
						Messages.CDE_OK,
						Messages.CDE_CANCEL}, 0);

		this.component = component;

		// A null or empty argument leaves previousSelectedCat empty.
		if (selectedCat == null || selectedCat.size() <= 0)
			return;

		for (int i = 0; i < selectedCat.size(); i++)
			previousSelectedCat.add(selectedCat.get(i));

	}

	public Control createDialogArea(Composite parentComposite) {
		Composite contentComposite = new Composite(parentComposite, SWT.NONE);
		GridData contentGridData = new GridData();
		contentGridData.horizontalAlignment = GridData.FILL;
		contentComposite.setLayoutData(contentGridData);

		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = 3;
		contentComposite.setLayout(contentLayout);

		Label availableLabel = new Label(contentComposite, SWT.NONE);
		availableLabel.setText("Available Categories:");

		new Label(contentComposite, SWT.NONE); // Empty Label (Just for spacer)

		Label selectedLabel = new Label(contentComposite, SWT.NONE);
		selectedLabel.setText(Messages.CategoriesDialog_selectedLabel);

		availableCategories = new List(contentComposite, SWT.MULTI | SWT.V_SCROLL
		                                                 | SWT.BORDER);
		// Selecting in one list clears the other list's selection and enables only the button that
		// moves items away from it.
		availableCategories.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (availableCategories.getSelectionIndices().length < 1)
					return;

				addButton.setEnabled(true);
				removeButton.setEnabled(false);
				selectedCategories.deselectAll();
			}
		});

		Composite buttonsComposite = new Composite(contentComposite, SWT.NONE);
		buttonsComposite.setLayout(new GridLayout());

		GridData buttonsGridData = new GridData();
		buttonsGridData.horizontalAlignment = GridData.CENTER;

		addButton = new Button(buttonsComposite, SWT.NONE);
		addButton.setText(Messages.CDE_ADD);
		addButton.setLayoutData(buttonsGridData);
		addButton.setEnabled(false);

		removeButton = new Button(buttonsComposite, SWT.NONE);
		removeButton.setText(Messages.CDE_REMOVE);
		removeButton.setLayoutData(buttonsGridData);
		removeButton.setEnabled(false);

		// A single listener serves both Add and Remove and tells them apart by the event source.
		CategoriesSelectionListener categoriesSelectionListener = new CategoriesSelectionListener(
		                                                                                          this);
		addButton.addSelectionListener(categoriesSelectionListener);
		removeButton.addSelectionListener(categoriesSelectionListener);

		selectedCategories = new List(contentComposite, SWT.MULTI | SWT.V_SCROLL
		                                                | SWT.BORDER);
		selectedCategories.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (selectedCategories.getSelectionIndices().length < 1)
					return;

				addButton.setEnabled(false);
				removeButton.setEnabled(true);
				availableCategories.deselectAll();
			}
		});

		GridData categoriesGridData = new GridData();
		// The lists are sized from the font: ten lines high and sixty-five average characters
		// wide. The GC is disposed once it has measured.
		GC gc = new GC(availableCategories);
		categoriesGridData.heightHint = gc.getFontMetrics().getHeight() * 10;
		categoriesGridData.widthHint = gc.getFontMetrics().getAverageCharWidth() * 65;
		gc.dispose();
		categoriesGridData.horizontalAlignment = GridData.FILL;

		availableCategories.setLayoutData(categoriesGridData);
		// Both lists share one GridData object, so they get the same size hints.
		selectedCategories.setLayoutData(categoriesGridData);

		fillCategoriesCombos();

		// This must follow fillCategoriesCombos, since it searches the available list for the
		// previous categories.
		categoriesSelectionListener.setInitialIndex();

		contentComposite.pack();

		return contentComposite;
	}

	class CategoriesSelectionListener extends SelectionAdapter {
		private CategoriesDialog categoriesDialog;
		/**
		 * Maps each moved category to its index in the available list when it was moved; Remove
		 * reads the entry and deletes it.
		 */
		private Map<String, Integer> selectedCategoriesAvailableIndexMap;

		/**
		 * Holds the categories moved by the latest move, used to select them in the selected list.
		 */
		java.util.List<String> availableCategoriesListToAdd = new ArrayList<String>();

		public CategoriesSelectionListener(CategoriesDialog categoriesDialog) {
			this.categoriesDialog = categoriesDialog;

			selectedCategoriesAvailableIndexMap = new HashMap<String, Integer>();
		}

		public void setInitialIndex() {
			if (previousSelectedCat == null)
				return;

			ArrayList<Integer> indicesSelected = new ArrayList<Integer>();

			// Previous categories that are not in the available list are skipped, such as ones
			// already placed in the selected list from the component.
			for (int i = 0; i < previousSelectedCat.size(); i++) {
				for (int j = 0; j < availableCategories.getItemCount(); j++) {
					if (availableCategories.getItem(j).equals(
					                                          previousSelectedCat.get(i)))
						indicesSelected.add(j);
				}
			}

			// indices refer to the list before any removal, so resolve items from a snapshot
			String[] availableItems = availableCategories.getItems();
			for (int i = 0; i < indicesSelected.size(); i++) {
				String category = availableItems[indicesSelected.get(i)];
				selectedCategories.add(category);
				selectedCategoriesAvailableIndexMap.put(category, indicesSelected.get(i));

				availableCategoriesListToAdd.add(category);
				// Positions shift as items are removed, so each is found again by name. With [A,
				// B, C] and previous [A, C], indices [0, 2] are stored; A is removed from index 0,
				// and C then from index 1.
				int currentIndex = availableCategories.indexOf(category);
				if (currentIndex >= 0)
					availableCategories.remove(currentIndex);
			}
			// availableCategoriesListToAdd holds only the categories moved by the latest move, so
			// only those are selected here.
			selectedCategories.setSelection(availableCategoriesListToAdd.toArray(new String[indicesSelected.size()]));
			// If the selected list now equals the previous categories in the same order, OK stays
			// disabled.
			updateSelectedCategories();
		}

		public void widgetSelected(SelectionEvent event) {
			Button sourceButton = (Button) event.getSource();
			if (sourceButton == addButton) {
				int[] indicesSelected = availableCategories.getSelectionIndices();

				// At most ten categories may be selected. With 8 already selected, adding 3 shows
				// a warning tooltip and moves nothing.
				if (selectedCategories.getItemCount() + indicesSelected.length > 10) {
					ToolTip toolTip = new ToolTip(this.categoriesDialog.getShell(), SWT.ICON_WARNING);
					toolTip.setText(Messages.CDE_WARNING);
					toolTip.setMessage(Messages.CategoriesDialog_addButtontoolTip);
					toolTip.setVisible(true);
					return;
				}

				availableCategoriesListToAdd.clear();
				for (int index : indicesSelected) {
					selectedCategories.add(availableCategories.getItem(index));
					selectedCategoriesAvailableIndexMap.put(availableCategories.getItem(index), index);

					availableCategoriesListToAdd.add(availableCategories.getItem(index));
				}

				// Removal happens only after all items are read, since removing first would shift
				// the indices still to be read.
				availableCategories.remove(indicesSelected);
				selectedCategories.setSelection(availableCategoriesListToAdd.toArray(new String[indicesSelected.length]));

				addButton.setEnabled(false);
				removeButton.setEnabled(true);
			} else {
				int[] indicesSelected = selectedCategories.getSelectionIndices();
				java.util.List<String> selectedCategoriesListToRemove = new ArrayList<String>();

				for (int index : indicesSelected) {
					// A category with no stored index goes back at the top, such as one
					// preselected from the component.
					int indexToInsert = (selectedCategoriesAvailableIndexMap.containsKey(selectedCategories.getItem(index))) ? selectedCategoriesAvailableIndexMap.remove(selectedCategories.getItem(index)) : 0;
					// A stored index beyond the current count is handled by appending: index 5
					// with three available items puts the category last.
					if (indexToInsert > availableCategories.getItemCount()) {
						availableCategories.add(selectedCategories.getItem(index));
					} else {
						availableCategories.add(selectedCategories.getItem(index), indexToInsert);
					}
					selectedCategoriesListToRemove.add(selectedCategories.getItem(index));
				}

				selectedCategories.remove(indicesSelected);
				availableCategories.setSelection(selectedCategoriesListToRemove.toArray(new String[indicesSelected.length]));

				addButton.setEnabled(true);
				removeButton.setEnabled(false);
			}
			updateSelectedCategories();
		}
	}

	/**
	 * Without a component every category is available. Otherwise the component's subcategories
	 * start in the selected list, in the order Container.getCategories gives.
	 */
	private void fillCategoriesCombos() {
		java.util.List<String> categories = Container.getCategories();

		if (component == null) {
			for (String category : categories) {
				availableCategories.add(category);
			}
			return;
		}

		for (String category : categories) {
			if (component.getComponentInfo().getSubCategories().contains(
			                                                             category)) {
				selectedCategories.add(category);

			} else {
				availableCategories.add(category);

			}
		}

	}

	/**
	 * Rebuilt after every move so OK reflects the current selection.
	 */
	private void updateSelectedCategories() {
		selectedCategoriesList.clear();
		for (String category : selectedCategories.getItems()) {
			selectedCategoriesList.add(category);
		}
		refreshOKButton();
	}

	/**
	 * Returns the live list, not a copy, so it reflects later moves.
	 */
	public java.util.List<String> getSelectedCategories() {
		return selectedCategoriesList;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		// The OK button exists only after the bar is built, so earlier refreshes during
		// createDialogArea find no button and this call sets its first state.
		refreshOKButton();
		return control;

	}

	private void refreshOKButton() {
		Button OKbutton = this.getButton(IDialogConstants.OK_ID);

		if (OKbutton != null) {
			// The comparison is order-sensitive: previous [A, B] and current [B, A] count as a
			// change.
			boolean change = !selectedCategoriesList.equals(previousSelectedCat);
			OKbutton.setEnabled(change);
		}
	}
}
