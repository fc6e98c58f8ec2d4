/*
 * Shows the category hierarchy as a tree and lets the user add and delete user-defined categories.
 * displayCategories builds the tree by splitting each category's namePath on "-", and stores a
 * Category as each item's data. The Add handler creates a child of the selected item, or a
 * top-level item when the root box is ticked, with a namePath derived from the parent. The tree
 * and checkbox listeners set currentItem and the enabled state of Add and Delete, and both Add and
 * Delete raise TreeModified, exposed through isTreeModified. Without a license or configuration
 * path the controls are disabled and the shell hidden.
 */
package com.elnerix.processorexpert.cde.ui.wizards.editcategories;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class EditCategoriesPage extends WizardPage {

	private Tree projectTree;

	/**
	 * Static, so it is shared by all instances; displayCategories replaces it with the container's
	 * category objects each time a page builds its tree.
	 */
	private static List<Category> cats = null;
	/**
	 * The item the next Add places a child under, taken from the tree selection; Add and Delete
	 * clear it again.
	 */
	private TreeItem currentItem = null;
	public java.util.List<Category> categoryTree = new LinkedList<Category>();

	private Button addToRoot;

	/**
	 * Set to true after an item is deleted and after each Add click, including clicks that add
	 * nothing; nothing in this class resets it.
	 */
	private boolean TreeModified = false;
	private final String WHITESPACE_MESSAGE = "Category name can not contain white spaces.";

	private Button add;
	private Text newCategoryField;
	private Text newCategoryHint;

	public boolean isTreeModified() {
		return TreeModified;
	}

	public EditCategoriesPage() {
		super(Messages.EditCategoriesPage_Title);
		setDescription(Messages.EditCategoriesPage_Descritpion);
	}

	public void createControl(Composite parent) {

		GridData gridData;

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		container.setLayout(gridLayout);
		setControl(container);
		this.setTitle(Messages.CDE_CATEGORIES);

		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		Label lblFiles = new Label(container, SWT.NONE);
		lblFiles.setLayoutData(gridData);
		lblFiles.setText(Messages.EditCategoriesPage_lblFiles);

		// This second layout data replaces the first, making the label span all three columns.
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 3;
		lblFiles.setLayoutData(gridData);

		Label lblDummy = new Label(container, SWT.NONE);
		lblDummy.setText("");

		setProjectTree(new Tree(container, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL));
		getProjectTree().setSize(290, 290);
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		gridData.heightHint = 200;
		gridData.widthHint = 300;
		getProjectTree().setLayoutData(gridData);

		displayCategories(getProjectTree());

		Label labelName = new Label(container, SWT.NONE);
		labelName.setText(Messages.EditCategoriesPage_label_4);
		newCategoryField = new Text(container, SWT.BORDER);
		newCategoryField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Label lblDummy6 = new Label(container, SWT.NONE);
		lblDummy6.setText("");

		Label labelHintLabel = new Label(container, SWT.NONE);
		labelHintLabel.setText(Messages.EditCategoriesPage_label_5);
		gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		gridData.horizontalSpan = 2;
		gridData.grabExcessHorizontalSpace = true;
		newCategoryHint = new Text(container, SWT.BORDER);
		newCategoryHint.setLayoutData(gridData);

		new Label(container, SWT.NONE);

		addToRoot = new Button(container, SWT.CHECK);
		gridData = new GridData();
		addToRoot.setLayoutData(gridData);
		addToRoot.setText(Messages.EditCategoriesPage_addToRoot);
		addToRoot.setSelection(false);

		// These five empty cells fill the rest of the checkbox row and the start of the next one,
		// so Add and Delete land in the second and third columns.
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		new Label(container, SWT.NONE);
		add = new Button(container, SWT.PUSH);
		add.setText(Messages.EditCategoriesPage_add);
		add.setEnabled(false);

		final Button delete = new Button(container, SWT.PUSH);
		delete.setText(Messages.EditCategoriesPage_delete);
		delete.setEnabled(false);
		delete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// The first selected item is the one deleted; an empty selection throws here
					// and is turned into a no-op.
					currentItem = projectTree.getSelection()[0];
				}
				catch (ArrayIndexOutOfBoundsException e1) {
					projectTree.deselectAll();
					currentItem = null;
					return;
				}
				if (null == currentItem.getParent()) {
					return;
				}
				// Disposing the item also removes all its children from the tree. Delete is only
				// enabled for items whose Category has isUser set.
				currentItem.dispose();
				currentItem = null;
				TreeModified = true;
				getProjectTree().redraw();
				delete.setEnabled(false);
				getWizard().getContainer().updateButtons();
			}
		});

		addToRoot.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Ticking or unticking the box clears the tree selection, so with the box unticked
				// Add has no target and stays disabled.
				projectTree.deselectAll();
				add.setEnabled(addButtonState());
			}
		});

		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (newCategoryField.getText().equals("") || newCategoryHint.getText().equals("")) {
					currentItem = null;
					getProjectTree().deselectAll();
					addToRoot.setSelection(false);
				} else {
					if (addToRoot.getSelection()) {
						// A name already used by a top-level item adds nothing and keeps the
						// fields filled; otherwise the new item's namePath is just its name.
						if (isInList(null, newCategoryField.getText()) == null) {
							TreeItem newItem = new TreeItem(projectTree, SWT.NONE);
							Category c = new Category();
							c.name = newCategoryField.getText();
							c.namePath = newCategoryField.getText();
							c.level = "2";
							c.description = newCategoryHint.getText();
							c.isUser = true;
							newItem.setText(c.name);
							newItem.setData(c);
							getProjectTree().redraw();
							newCategoryField.setText("");
							newCategoryHint.setText("");
							add.setEnabled(false);
							delete.setEnabled(false);
						}
						currentItem = null;
						getProjectTree().deselectAll();
						addToRoot.setSelection(false);
					} else if (currentItem != null) {
						// Only the direct children of the target are checked for a duplicate name.
						// The child's namePath appends its name to the parent's with "-": parent
						// "Microcontroller-Initialization" and name "Timers" give
						// "Microcontroller-Initialization-Timers", and it inherits the parent's
						// level.
						if (isInList(currentItem.getItems(), newCategoryField.getText()) == null) {
							Category c = new Category();
							c.name = newCategoryField.getText();
							Category tmp = (Category) currentItem.getData();
							c.namePath = tmp.namePath + "-" + c.name; //$NON-NLS-1$
							c.level = tmp.level;
							c.description = newCategoryHint.getText();
							c.isUser = true;
							TreeItem newItem = new TreeItem(currentItem, SWT.NONE);
							newItem.setText(c.name);
							newItem.setData(c);
							currentItem.setExpanded(true);
							getProjectTree().redraw();
							newCategoryField.setText("");
							newCategoryHint.setText("");
							add.setEnabled(false);
							delete.setEnabled(false);
						}
					}
					// After any Add with both fields filled, the target, tree selection and root
					// box are reset, so the next Add needs a new target.
					currentItem = null;
					getProjectTree().deselectAll();
					addToRoot.setSelection(false);
				}
				
				TreeModified = true;
				getWizard().getContainer().updateButtons();
			}
		});

		final ControlDecoration controlDecoration = GUIFactory.createControlDecoration(newCategoryField, WHITESPACE_MESSAGE, "DEC_ERROR");
		newCategoryField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {

				String newKey = newCategoryField.getText();

				if (newKey.isEmpty()) {
					controlDecoration.setDescriptionText("Input can not be empty.");
					controlDecoration.show();
					add.setEnabled(false);
				} else {
					// Of spaces, only a leading or trailing one disables Add. Spaces inside the
					// name are accepted. A "-" is the path separator and disables Add.
					if (newKey.startsWith(" ") || newKey.endsWith(" ")) {
						controlDecoration.setDescriptionText(WHITESPACE_MESSAGE);
						controlDecoration.show();
						add.setEnabled(false);
					} else if (newKey.contains("-")) { //$NON-NLS-1$
						controlDecoration.setDescriptionText("Category name can not contain '-'."); //$NON-NLS-1$
						controlDecoration.show();
						add.setEnabled(false);
					} else {
						// A valid name still needs a hint and a target before Add is enabled.
						add.setEnabled(addButtonState());
						controlDecoration.hide();
					}
				}
			}
		});

		// The hint is only checked when its field loses focus, so typing a hint alone does not
		// enable Add until focus moves away or the name changes.
		newCategoryHint.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent event) {
				add.setEnabled(addButtonState());
			}
		});

		getProjectTree().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					currentItem = projectTree.getSelection()[0];
				}
				catch (ArrayIndexOutOfBoundsException e1) {
					currentItem = null;
					projectTree.deselectAll();
					return;
				}
				// Delete follows the isUser flag of the item's Category, which every item built by
				// displayCategories or Add carries as data.
				Category c = (Category) currentItem.getData();
				delete.setEnabled(c.isUser);
				// The selection is non-empty here, so this always unticks the root box and the
				// selected item becomes the Add target.
				addToRoot.setSelection(getProjectTree().getSelection().length == 0);
			}
		});
		
		//disable all controls in case the license or the configuration path were not found
		if (!Container.licenseFound || !Container.configPathFound) {
			WizardUtils.setEnableStateControlsInComposite(parent, false);	
			parent.getShell().setVisible(false);
		} 
	}

	private boolean addButtonState() {
		// Add needs a non-empty name without "-", a non-empty hint, and a target: either a selected
		// item or the checked root box.
		if (!newCategoryField.getText().isEmpty() && !newCategoryField.getText().contains("-") && !newCategoryHint.getText().isEmpty() && (getProjectTree().getSelection().length != 0 || addToRoot.getSelection())) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/**
	 * Searches one level only: the given items, or the tree's top-level items when items is null.
	 * It returns the first item whose text equals itemName exactly, or null. With top-level "A"
	 * holding child "B", searching the top level for "B" returns null.
	 */
	private TreeItem isInList(TreeItem[] items, String itemName) {

		String string = "";

		if (items == null) {
			items = projectTree.getItems();
		}

		for (int i = 0; i < items.length; i++) {
			TreeItem item = items[i];
			string = item.getText();

			if (string.equals(itemName)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * For each category, the first path segment is looked up among the tree's top-level items and
	 * each further one among the children of the previous node, creating missing nodes; "A-B-C"
	 * yields A, then B under A, then C under B.
	 */
	private void displayCategories(Tree tree) {

		cats = com.elnerix.processorexpert.cde.ui.model.Container.getCategoryObjects();
		Iterator<Category> it = cats.iterator();
		TreeItem existing;
		TreeItem nav = null;

		while (it.hasNext()) {
			Category category = it.next();
			String[] categs = category.namePath.split("-"); //$NON-NLS-1$
			for (int i = 0; i < categs.length; i++) {
				if (i == 0) {
					existing = isInList(tree.getItems(), categs[i]);
					// A new node stores the Category whose path created it, so a node keeps the
					// first one that reached it: with "A-B" listed before "A", node A carries the
					// A-B category and the later "A" entry changes nothing.
					if (existing == null) {
						TreeItem newItem = new TreeItem(tree, SWT.NONE);
						newItem.setText(categs[i]);
						nav = newItem;
						nav.setData(category);
					} else {
						nav = existing;
					}
				} else if (nav != null) {
					existing = isInList(nav.getItems(), categs[i]);
					if (existing == null) {
						TreeItem newItem = new TreeItem(nav, SWT.NONE);
						newItem.setText(categs[i]);
						nav = newItem;
						nav.setData(category);
					} else {
						nav = existing;
					}
				}
			}
		}
	}

	public boolean canFlipToNextPage() {
		return false;
	}

	public void setProjectTree(Tree projectTree) {
		this.projectTree = projectTree;
	}

	public Tree getProjectTree() {
		return projectTree;
	}
}
