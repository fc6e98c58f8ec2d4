/*
 * The tree view inside a component editor. createControl builds a filtered tree viewer with drag
 * and drop, content, label and sorting providers, and a context menu filtered to a few command
 * IDs. It also adds focus listeners that switch a key binding context and tell the editor which
 * part has the focus, and it makes the viewer the site's selection provider. A double-click
 * forwards the selected file, feature or component to EditorsManager. setInput, expandItem and
 * getSelectedItem use the viewer without a null check, so createControl must run first.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ComponentNavigatorContentProvider;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ComponentNavigatorLabelProvider;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ComponentNavigatorSorter;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.utils.NonNull;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.contexts.IContextActivation;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.eclipse.ui.navigator.CommonNavigator;

@SuppressWarnings("restriction")
public class ComponentNavigator extends CommonNavigator implements ISelectionChangedListener {
	ComponentEditor componentEditor;
	TreeViewer viewer;
	/**
	 * Plain set of included files, cleared by {@link #invalidate()}.
	 */
	private Set<String> includedFiles = new HashSet<String>();
	ComponentNavigatorLabelProvider labelProvider;
	private IWorkbenchPartSite site;
	/**
	 * The tree's key binding context while the tree has the focus; its bindings win over those of a
	 * text page, whose text editor scope stays active for the whole editor.
	 */
	private IContextActivation treeContext;

	public ComponentNavigator(ComponentEditor componentEditor) {
		this.componentEditor = componentEditor;
		// The site is read once here; the selection provider, context menu registration and
		// context service calls all use it.
		this.site = componentEditor.getSite();
	}

	public void createControl(Composite parent) {
		PatternFilter filter = new PatternFilter();
		// The PatternFilter adds a text box that filters the tree; true selects FilteredTree's
		// newer look.
		FilteredTree filteredTree = new FilteredTree(parent, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.MULTI, filter, true);
		viewer = filteredTree.getViewer();
		// Both drags out and drops in accept move and copy, with text and file transfers.
		int operations = DND.DROP_MOVE | DND.DROP_COPY;
		Transfer[] transferTypes = new Transfer[] { TextTransfer.getInstance(),
				FileTransfer.getInstance() };
		CNDragListener dragListener = new CNDragListener(viewer);
		viewer.addDragSupport(operations, transferTypes, dragListener);
		CNDropListener dropListener = new CNDropListener(componentEditor);
		viewer.addDropSupport(operations, transferTypes, dropListener);
		ColumnViewerToolTipSupport.enableFor(viewer, ToolTip.NO_RECREATE);

		viewer.setContentProvider(new ComponentNavigatorContentProvider(componentEditor));

		labelProvider = new ComponentNavigatorLabelProvider(componentEditor);

		// Labels from the component label provider are passed through the workbench decorators.
		viewer.setLabelProvider(new DecoratingLabelProvider(labelProvider,
				PlatformUI.getWorkbench().getDecoratorManager()
						.getLabelDecorator()));
		viewer.setSorter(new ComponentNavigatorSorter());

		// Hash lookup maps elements to tree items by equals and hashCode, so elements must keep
		// both stable while shown.
		viewer.setUseHashlookup(true);
		// Deferred so the component is selected after the current UI work, by which time the
		// editor's component and input may be set; when either is still missing, nothing is
		// selected.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				final ComponentEditor nullCheckComponentEditor = componentEditor;
				if (viewer != null && nullCheckComponentEditor != null) {
					final Component nullCheckComponent = nullCheckComponentEditor
							.getComponent();
					if (nullCheckComponent != null) {
						viewer.setSelection(new StructuredSelection(
								nullCheckComponent));
					}
				}
			}
		});
		hookContextMenu();
		addListeners();
		// Other views see the tree's selection as this site's selection.
		site.setSelectionProvider(viewer);
	}

	private void addListeners() {
		viewer.addSelectionChangedListener(this);

		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection sel = (IStructuredSelection) event
							.getSelection();
					// Only files, features and components are forwarded; both branches make the
					// same call, and other elements are ignored.
					Object firstSelection = sel.getFirstElement();
					if (firstSelection instanceof IFile) {
						EditorsManager.getInstance().selectionChanged(
								componentEditor, firstSelection);
					} else if (firstSelection instanceof IFeatureBase
							|| firstSelection instanceof Component) {
						EditorsManager.getInstance().selectionChanged(
								componentEditor, firstSelection);
					}
				}
			}
		});
		viewer.getTree().addFocusListener(new FocusListener() {
			@Override
			public void focusLost(FocusEvent e) {
				// Undoes the activation made on focus gain and passes -1, not the NAVIGATOR
				// ordinal, to the editor.
				site.getService(IContextService.class).deactivateContext(treeContext);
				componentEditor.switchFocus(-1);
			}

			@Override
			public void focusGained(FocusEvent e) {
				// The activation is kept so that focusLost can deactivate exactly this one.
				treeContext = site.getService(IContextService.class).activateContext("com.elnerix.processorexpert.cde.ui.componentEditorTree"); //$NON-NLS-1$
				componentEditor.switchFocus(AComponentEditor.EFocusOn.NAVIGATOR.ordinal());
			}
		});
		// A right-click gives the tree the focus, as a left click does, so its menu's commands
		// run for the tree.
		viewer.getTree().addMenuDetectListener(e -> viewer.getTree().setFocus());
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager() {
			@Override
			public IContributionItem[] getItems() {
				// With nothing selected the menu is empty; otherwise only the filtered items are
				// shown.
				if (viewer != null && !viewer.getSelection().isEmpty()) {
					return getFilteredItems(super.getItems());
				} else {
					return new IContributionItem[0];
				}
			}
		};

		// Contributions are cleared each time the menu opens, so they are rebuilt and filtered
		// again for the current selection.
		menuMgr.setRemoveAllWhenShown(true);

		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
		// Registration lets other contributions reach the menu, and getItems then filters them.
		site.registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Keeps items whose ID starts with one of the listed prefixes, except AddComponentCommand IDs.
	 * For example, "org.eclipse.ui.edit.delete" is kept,
	 * "com.elnerix.processorexpert.cde.ui.commands.AddComponentCommandX" is dropped, and items
	 * with a null ID are dropped.
	 */
	private IContributionItem[] getFilteredItems(IContributionItem[] items) {
		List<IContributionItem> filteredItems = new LinkedList<IContributionItem>();
		for (IContributionItem item : items) {
			if (item != null && item.getId() != null) {
				if (item
						.getId()
						.startsWith(
								"com.elnerix.processorexpert.cde.ui.commands.")
						|| item.getId().startsWith(
								"org.eclipse.ui.edit.rename")
						|| item.getId()
								.startsWith("org.eclipse.ui.edit.delete")
						|| item.getId().startsWith("org.eclipse.ui.edit.copy")
						|| item.getId().startsWith("org.eclipse.ui.edit.paste")
						|| item.getId().startsWith("org.eclipse.ui.file.save")) {
					// exclude AddComponentCommands
					if (!item.getId().startsWith(
							"com.elnerix.processorexpert.cde.ui.commands.AddComponentCommand")) {
						filteredItems.add(item);
					}
				}
			}
		}
		return filteredItems.toArray(new IContributionItem[filteredItems.size()]);
	}

	public void invalidate() {
		getIncludedFiles().clear();
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * Runs later on the UI thread and does nothing once the tree is disposed. Expanded elements
	 * and paths are saved before the refresh and set again afterwards, so open nodes stay open; a
	 * non-null object first has its label updated.
	 */
	public void refresh(final Object object) {

		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (viewer != null && !viewer.getTree().isDisposed()) {
					viewer.getTree().layout(true, true);

					Object[] expandedNodes = viewer.getExpandedElements();
					TreePath[] expandedTreePaths = viewer.getExpandedTreePaths();
					if (object != null) {
						labelProvider.update(object);
					}

					viewer.refresh(true);

					viewer.setExpandedElements(expandedNodes);
					viewer.setExpandedTreePaths(expandedTreePaths);
				}
			}
		});
	}

	public void expandItem(@NonNull IFeatureBase feature) {
		// Starts from the first top-level item, taken to be the component, then follows the
		// feature's parent chain down from its children.
		TreeItem item = viewer.getTree().getItem(0); // component Item
		item.setExpanded(true);
		if (item.getItems() != null) {
			expandItem(item.getItems(), feature);
		}
	}

	public void expandItem(@NonNull TreeItem[] items,
			@NonNull IFeatureBase feature) {
		// Level i of the tree is matched against parents.get(i). With parents [A, B], the item
		// holding A is expanded, then B among A's children, and the walk stops once i reaches the
		// list size.
		expandItem(items, feature.getParents(true), 0);
	}

	private void expandItem(@NonNull TreeItem[] items,
			@NonNull List<IFeatureBase> parents, int i) {
		for (TreeItem item : items) {
			if (i < parents.size() && item.getData() != null
					&& item.getData().equals(parents.get(i))) {
				if (item.getItems() != null) {
					item.setExpanded(true);
					expandItem(item.getItems(), parents, i + 1);
				}
			}
		}
	}

	public void setInput(Object object) {
		viewer.setInput(object);
		// Shows the top-level items and their children before the deferred refresh.
		getViewer().expandToLevel(2);
		refresh();
	}

	public TreeItem getSelectedItem() {
		TreeItem[] items = viewer.getTree().getSelection();
		// The first selected item, or null when nothing is selected.
		return items.length > 0 ? items[0] : null;
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void selectionChanged(SelectionChangedEvent event) {

	}

	public TreeViewer getViewer() {
		return viewer;
	}

	public Saveable[] getActiveSaveables() {
		// Returning no saveables means the navigator adds nothing of its own to save.
		return new Saveable[0];
	}

	public Set<String> getIncludedFiles() {
		return includedFiles;
	}

	public ComponentNavigatorLabelProvider getLabelProvider() {
		return labelProvider;
	}
}
