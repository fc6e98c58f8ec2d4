/*
 * Shows one list of a component's features as a two-column Name/Value view on a form page; the
 * editor input's list id chooses events, methods or properties. createFormContent reads the list
 * id and builds a scrolled container, and displayTable then fills it. Events and methods go into a
 * flat Table, while properties go into a Tree that mirrors group nesting through traverse and
 * opens marked groups after the current event is handled. refresh calls displayTable again, which
 * reuses the existing table or tree after clearing its items. fileChanged only marks the page for
 * refresh when a controller event matches the shown list, and refresh clears that mark.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.controller.TControllerEvent;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceSuperController;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.TableDisplayEditor;
import com.elnerix.processorexpert.cde.ui.editors.TableDisplayEditorInput;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.items.InspItms;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class TableDisplayDetailsPage extends FormPage implements InterfaceCDEGraphicalEditor, InterfaceEditor {
	
	/**
	 * Read from the editor input in createFormContent. displayTable and fileChanged compare it
	 * with "Events", "Methods" and "Properties", so createFormContent must run before either of
	 * them.
	 */
	private String listId;
	protected boolean dirty = false;

	private int editorType;
	private FormEditor editor;
	private String editorName;

	private Composite compositeContainer;
	private ScrolledForm form;
	private FormToolkit toolkit;

	/**
	 * Each widget is created on first display and reused, with its items cleared, on every later
	 * display.
	 */
	private Table myTable = null;
	private Tree propertiesTree = null;

    private boolean pageNeedsRefresh = false;
	
    /**
     * The page id doubles as the editing item name; typeEditedItem is what getEditingItem returns.
     */
    public TableDisplayDetailsPage(FormEditor editor, String id, int typeEditedItem) {
        super(editor, id, "");
        this.editorName = id;
        this.editor = editor;
        this.editorType = typeEditedItem;
	}

	/**
	 * This constructor fixes the page id "first" and the title "List of elements". It leaves
	 * editor, editorName and editorType unset.
	 */
	public TableDisplayDetailsPage(FormEditor editor) {
		super(editor, "first", "List of elements");
	}
	
	/**
	 * Look for the list of elements of the selected component in the 
	 * inspector tree and display the list in a table as a form page.
	 */
	@SuppressWarnings("restriction")
	protected void createFormContent(IManagedForm managedForm) {
		form = managedForm.getForm();
		listId = ((TableDisplayEditorInput)getEditorInput()).getListId();
		
		toolkit = managedForm.getToolkit();
		
		form.setText(listId + " Listing");
		form.setBackgroundImage(Activator.getDefault().getImage("formBg"));
		form.getBody().setLayout(new GridLayout());
		
		createFormFields(form, toolkit);
	}
	
	private void displayTable(final Composite container) {
		// Holds flat name/value pairs: each even index is a name, and the odd index after it is
		// that name's value.
		ArrayList<String> elems = new ArrayList<>();
		String[] titles = {"Name", "Value"};
		
		/*get component*/
		Component component = ((TableDisplayEditorInput)getEditorInput()).getComponent();
		
		// A list id other than these three leaves elems empty, which gives a table with headers
		// and no rows.
		if(listId.equals("Events")) {
			Iterator<IFeatureBase> itr = component.getChildren().get(EModelType.EVENTS).getChildren().values().iterator();

			while(itr.hasNext()) {
				Event co = (Event)itr.next();
				elems.add(co.getName());
				elems.add(co.getTObject().getTextValue().toString());
			}
		}
		else if(listId.equals("Methods")) {
			Iterator<IFeatureBase> itr = component.getChildren().get(EModelType.METHODS).getChildren().values().iterator();

			while(itr.hasNext()) {
				Method co = (Method)itr.next();
				elems.add(co.getMethodName());
				// A method value of "0" is shown as "generate code", and any other value as "don't
				// generate code".
				if(co.getTObject().getTextValue().toString().equals("0"))
					elems.add("generate code");
				else
					elems.add("don't generate code");
			}
		}
		else if(listId.equals("Properties")){
			Iterator<IFeatureBase> itr = component.getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator();

			GridData propertiesData = new GridData(GridData.FILL_BOTH);
			propertiesData.verticalIndent = 0;
			propertiesData.verticalSpan = 0;

			// Records whether the tree is new, so its tree listener is attached only once. On
			// refresh the old items are removed and itemsToExpand is cleared, because removeAll
			// disposes the items that list refers to.
			boolean newTree = propertiesTree == null;
			if (propertiesTree == null) {
				int columnCount = 2;
				propertiesTree = new Tree(container, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);
				propertiesTree.setLinesVisible(true);
				propertiesTree.setHeaderVisible(true);
				propertiesTree.setLayoutData(propertiesData);

				for (int i = 0; i < columnCount; i++) {
					TreeColumn column = new TreeColumn(propertiesTree, SWT.NONE);
					column.setText(titles[i]);
				}
			} else {
				propertiesTree.removeAll();
				itemsToExpand.clear();
			}

			// Each top-level property becomes a root item. elems is also filled here, but the
			// table branch below is skipped for Properties.
			while(itr.hasNext()) {
				Property propertyItem = (Property)itr.next();
				elems.add(propertyItem.getName());
				elems.add(propertyItem.getTObject().getText().toString());

				TreeItem treeItem = new TreeItem(propertiesTree, SWT.NONE);
				treeItem.setText(propertyItem.getName());
				treeItem.setText(1, propertyItem.getTObject().getText().toString());
				
				// Groups whose expanded state is expALWAYS or expYES are remembered so they can be
				// opened later.
				if (propertyItem.getTObject() instanceof TGrupPrev) {
					InspItms.TExpanded expandedValue = ((TGrupPrev) propertyItem
							.getTObject()).getExpanded();
					if (expandedValue == InspItms.TExpanded.expALWAYS
							|| expandedValue == InspItms.TExpanded.expYES) {
						itemsToExpand.add(treeItem);
					} else {
						if (itemsToExpand.contains(treeItem)) {
							itemsToExpand.remove(treeItem);
						}
					}
				}

				// Group members are added under this item, recursively, by traverse.
				if(propertyItem.isGroup()) {
					Collection<IFeatureBase> childrenProperties = propertyItem.getChildren().values();
					for(IFeatureBase child: childrenProperties) {
						traverse((Property)child, treeItem); // add children to the group
					}
				}
			}
			
			packColumns(propertiesTree);
			// Expanding or collapsing changes which texts are visible, so the columns are repacked
			// on a later turn of the event loop; expanding also redraws the container and the
			// tree.
			if (newTree) propertiesTree.addTreeListener(new TreeListener() {
				
				public void treeExpanded(TreeEvent e) {
					container.getDisplay().asyncExec(new Runnable() {
						public void run() {
							packColumns(propertiesTree);
							container.redraw();
							propertiesTree.redraw();
						}
					});
				}
				
				public void treeCollapsed(TreeEvent e) {
					container.getDisplay().asyncExec(new Runnable() {
						public void run() {
							packColumns(propertiesTree);
						}
					});	
				}
			});
			// Expansion is deferred with asyncExec and runs after displayTable returns. Only
			// top-level items in itemsToExpand are passed to expandTreeItem, so a marked nested
			// group is opened only when its top-level ancestor is also marked.
			propertiesTree.getDisplay().asyncExec(new Runnable() {
				public void run() {
					for(TreeItem propertyItem : propertiesTree.getItems()) {
						if (itemsToExpand.contains(propertyItem)) {
							expandTreeItem(propertyItem);
						}
					}
					packColumns(propertiesTree);
				}
			});
		}
		
		if (!listId.equals("Properties")) {
			GridData tableData = new GridData(GridData.FILL_BOTH);
			if (myTable == null) {
				myTable = new Table(container, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
				myTable.setLayoutData(tableData);
				myTable.setLinesVisible(true);
				myTable.setHeaderVisible(true);
				for (int i = 0; i < titles.length; i++) {
					TableColumn column = new TableColumn(myTable, SWT.NONE);
					column.setText(titles[i]);
				}
			} else {
				myTable.removeAll();
			}

			// For example, three events give six entries and three rows, which read indexes 0/1,
			// 2/3 and 4/5.
			for (int i = 0; i < elems.size() / 2; i++) {
				TableItem ti = new TableItem(myTable, SWT.NONE);
				ti.setText(0, elems.get(i * 2).toString());
				ti.setText(1, elems.get(i * 2 + 1).toString());
			}
			// Columns are resized to their content after the rows are refilled.
			for (int i = 0; i < titles.length; i++) {
				myTable.getColumn(i).pack();
			}
			myTable.redraw();
		}
		container.update();
		container.redraw();
	}

	/**
	 * Tree items to open. displayTable and traverse fill it, and the deferred runnable and
	 * expandTreeItem read it.
	 */
	private List<TreeItem> itemsToExpand = new ArrayList<>();

	/**
	 * Opens this item if it is marked, then visits every child whether or not this item was
	 * marked.
	 */
	private void expandTreeItem(TreeItem treeItem) {
		if(itemsToExpand.contains(treeItem)) {
			treeItem.setExpanded(true);
		}
		if(treeItem.getItemCount() > 0) {
			for(TreeItem childItem : treeItem.getItems()) {
				expandTreeItem(childItem);
			}
		}
	}

	private void packColumns(Tree tree) {
		for(TreeColumn column : tree.getColumns()){
			column.pack();
		}
	}
	/**
	 * recursive put properties and items from hierarchy inspector model to table under root item hierarchy view 
	 * @param item property item to display
	 * @param parent parent in tree representation for display property item
	 */
	private void traverse(Property item, TreeItem parent) {
		// Does for one nested property what displayTable's top-level loop does, including the
		// expansion marking and the recursion into groups.
		TreeItem childPropertyItem = new TreeItem(parent, SWT.NONE);
		childPropertyItem.setText(item.getName());
		childPropertyItem.setText(1, item.getTObject().getText().toString());
		if (item.getTObject() instanceof TGrupPrev) {
			InspItms.TExpanded expandedValue = ((TGrupPrev) item.getTObject())
					.getExpanded();
			if (expandedValue == InspItms.TExpanded.expALWAYS
					|| expandedValue == InspItms.TExpanded.expYES) {
				itemsToExpand.add(childPropertyItem);
			} else {
				if (itemsToExpand.contains(childPropertyItem)) {
					itemsToExpand.remove(childPropertyItem);
				}
			}
		}
		if(item.isGroup()) {
			Collection<IFeatureBase> childrenProperties = item.getChildren().values();
			for(IFeatureBase child : childrenProperties) {
				traverse((Property)child, childPropertyItem);
			}    		
		}
	}

	private void createFormFields(ScrolledForm form, FormToolkit toolkit) {		
		ScrolledComposite scrolledComposite = new ScrolledComposite(form.getBody(), SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		compositeContainer = new Composite(scrolledComposite, SWT.NULL);
		scrolledComposite.setContent(compositeContainer);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		GridData scrolledData = new GridData(GridData.FILL_BOTH);
		scrolledComposite.setLayoutData(scrolledData);
				
		// On every paint the content is resized to its preferred size and laid out again, so the
		// scroll area follows rows added by refresh.
		scrolledComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				compositeContainer.setSize(compositeContainer.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				compositeContainer.layout();
			}
		});
		
		compositeContainer.setLayout(new GridLayout());
		GridData compositeData = new GridData(GridData.FILL_BOTH);
		compositeContainer.setLayoutData(compositeData);

		displayTable(compositeContainer);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	/**
	 * Notifies both the managed form and the owning editor so they report the same dirty state.
	 * The cast requires editor to be a TableDisplayEditor, which only the three-argument
	 * constructor sets.
	 */
	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		getManagedForm().dirtyStateChanged();
		((TableDisplayEditor)this.editor).setDirty(dirty);
	}

	/**
	 * This page holds no buffer or peers: closeEditor, registerPeer and unregisterPeer return
	 * false, getEditorBuffer and openItem return null, and setEditorBuffer ignores its content.
	 */
	@Override
	public boolean closeEditor(Object savePeer) {
		return false;
	}

	public int getEditingItem() {
		return this.editorType;
	}

	public String getEditingItemName() {
		return editorName;
	}

	public String getEditorBuffer() {
		return null;
	}

	public void setEditingItemName(String name) {
		this.editorName = name;
	}

	public void setEditorBuffer(String content) {
	}

	public String openItem(String itemName, int itemType) {
		return null;
	}

	public boolean registerPeer(Object peer) {
		return false;
	}

	public boolean unregisterPeer(Object peer) {
		return false;
	}

    public void setPageNeedsRefresh(boolean pageNeedsRefresh) {
        this.pageNeedsRefresh = pageNeedsRefresh;
    }

    public boolean isPageNeedsRefresh() {
        return pageNeedsRefresh;
    }

    /**
     * Clears the refresh mark, then rebuilds the contents from the component's current state using
     * the same widgets.
     */
    @Override
    public void refresh() {
    	setPageNeedsRefresh(false);
    	displayTable(compositeContainer);
    }

	@Override
	public boolean fileChanged(Object source) {
		// A source that is not a TControllerEvent, including null, is accepted without marking the
		// page.
		if(source == null || !(source instanceof TControllerEvent)) {
			return true;
		}
		TControllerEvent event = (TControllerEvent)source;
		
		// Only an event whose item type matches the shown list marks the page; for example, a
		// METHOD event on an "Events" page changes nothing. Every path returns true.
		switch (event.itemType) {
		case InterfaceSuperController.METHOD:
			if(listId.equals("Methods")) {
				setPageNeedsRefresh(true);
				break;
			}
			break;
		case InterfaceSuperController.EVENT:
			if(listId.equals("Events")) {
				setPageNeedsRefresh(true);
				break;
			}
			break;
		case InterfaceSuperController.PROPERTY:
			if (listId.equals("Properties")) {
				setPageNeedsRefresh(true);
				break;
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Sets the same flag as setPageNeedsRefresh.
	 */
	@Override
	public void setNeedsRefresh(boolean refreshFlag) {
		this.pageNeedsRefresh = refreshFlag;
	}
}
