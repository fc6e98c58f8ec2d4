/*
 * Supplies the tree content for the component editor's navigator: model nodes expand into their
 * child maps, interface components into four fixed groups, and workspace containers into a
 * filtered list of resources. Project listing happens in two phases: the first request starts a
 * background thread that fills the navigator's shared set of included file names, marks the
 * project as loaded and refreshes the navigator. Later requests then filter the project's members
 * against the component name, a folder-name pattern, the included names and a tps extension. For
 * projects, the edited component from the editor input is added beside the filtered members.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.RegisteredOnInterface;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ComponentNavigatorContentProvider implements ITreeContentProvider {

	/**
	 * Shared empty result for leaves, unknown element types and failures.
	 */
	private static final Object[] NO_CHILDREN = new Object[0];
	private ComponentEditor componentEditor;
	/**
	 * Per project: absent means loading has not started, a Thread means loading is running, and
	 * this provider means loading is done and members may be listed.
	 */
	private Map<IContainer, Object> loadingStatusMap;

	public ComponentNavigatorContentProvider(ComponentEditor componentEditor) {
		this.componentEditor = componentEditor;
		this.loadingStatusMap = new HashMap<>();
	}

	@Override
	public Object[] getChildren(Object element) {

		// Any exception from a branch is printed and the element shows no children instead of
		// reaching the viewer.
		try {
			if (element instanceof IFeatureBase) {

				if (element instanceof RegisteredOnInterface) {

					// The children of this node are plain interface name strings, sorted by the
					// TreeSet; for example, keys {"b", "a"} give ["a", "b"].
					SortedSet<String> names = new TreeSet<String>(((RegisteredOnInterface) element).getRegisteredToInterface().keySet());

					return names.toArray();
				}
				return ((IFeatureBase) element).getChildren().values().toArray();
			} else if (element instanceof Object[]) {
				// An array is its own child list, which lets getElements accept an array as the
				// viewer input.
				return (Object[]) element;
			} else if (element instanceof Component) {

				Component component = ((Component) element);
				// interface component type
				if (component.getComponentType() == Component.INTERFACE_COMPONENT) {
					// Interface components always show the same four groups in this order, looked
					// up by model type rather than taken from the whole child map.
					return getInterfaceChildren(component).toArray();
				}
				return component.getChildren().values().toArray();

			} else if (element instanceof IContainer) {
				return getChildren((IContainer) element);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return NO_CHILDREN;
	}

	/**
	 * Synchronized, so two calls cannot both find no status for a project and start two loading
	 * threads.
	 */
	private synchronized Object[] getChildren(final IContainer iContainer) throws Exception {

		List<Object> children = new ArrayList<>();

		// Closed or missing projects list nothing, not even the component, and start no load.
		if (iContainer == null || iContainer.getProject() == null || iContainer.getProject().isOpen() == false){
			return children.toArray();
		}
		
		// The first call starts the background load and lists no members; later calls list members
		// only once the thread has marked the project with this provider and refreshed the tree.
		if (loadingStatusMap.get(iContainer.getProject()) == null) {

			Thread loadingThread = new Thread("Loading Thread") {
				@Override
				public void run() {
					getIncludedFilesFromSource(((ComponentEditorUtils.ComponentEditorFileEditorInput) componentEditor.getEditorInput()).getComponent());
					loadingStatusMap.put(iContainer.getProject(), ComponentNavigatorContentProvider.this);
					// The refresh makes the viewer ask again, and the project's status is now this
					// provider, so its members are listed.
					componentEditor.getComponentNavigator().refresh();
				}
			};
			// The thread is recorded before it starts; calls that arrive while it runs match
			// neither branch and list no members.
			loadingStatusMap.put(iContainer.getProject(), loadingThread);
			loadingThread.start();

		} else if (loadingStatusMap.get(iContainer.getProject()) == this) {

			for (IResource iResource : iContainer.members()) {
				getChildren(children, iResource);
			}
		}
		

		// The component node is added only at project level, as a sibling of the filtered
		// resources.
		if (iContainer instanceof IProject && componentEditor.getEditorInput() instanceof ComponentEditorUtils.ComponentEditorFileEditorInput) {
			ComponentEditorUtils.ComponentEditorFileEditorInput ceFileEditorInput = (ComponentEditorUtils.ComponentEditorFileEditorInput) componentEditor.getEditorInput();
			Component component = ceFileEditorInput.getComponent();
			if (component != null) {
				children.add(component);
			}
		}

		return children.toArray();

	}

	/**
	 * A resource is kept if any one of five tests matches; later tests run only when the earlier
	 * ones fail. Every test needs a full-name match, and the component name is used as
	 * regular-expression text. For example, with component "Led": folder "Drivers" and file
	 * "Led.c" match, "x.c" inside folder "Led" matches through its parent, and "board.tps" matches
	 * by extension.
	 */
	private void getChildren(List<Object> children, IResource iResource) {
		Component component = ((ComponentEditorUtils.ComponentEditorFileEditorInput) componentEditor.getEditorInput()).getComponent();
		String componentFoldersFilterRegex = "(Beans|Drivers|Common|sw|Software|" + component.getName() + ")";

		Set<String> includedFiles = getIncludedFilesFromSource(component);
		
		boolean folderMatches = (iResource instanceof IFolder && iResource.getName().matches(componentFoldersFilterRegex));
		boolean fileMatches = (iResource instanceof IFile && FileUtils.getFileNameWithoutExt(iResource.getName()).matches(component.getName()));
		boolean parentMatches = !folderMatches && !fileMatches && iResource instanceof IFile && !(iResource.getParent() instanceof IProject) && iResource.getParent().getName().matches(component.getName());
		boolean includeMatches = !folderMatches && !fileMatches && !parentMatches && includedFiles.contains(iResource.getName());
		boolean extensionMatches = (!folderMatches && !fileMatches && !parentMatches && !includeMatches)
				&& iResource.getName().matches("([^\\s]+(\\.(?i)(tps)$))");
		
		if (folderMatches || fileMatches || parentMatches || includeMatches || extensionMatches) {
			children.add(iResource);
		}
	}

	/**
	 * Fills the navigator's set only while it is empty, with each full path and also each path
	 * segment, so resources at any depth match by simple name. For example, "Drivers/Common/x.h"
	 * adds that path plus "Drivers", "Common" and "x.h". If there are no files to copy, the set
	 * stays empty and is recomputed on every call.
	 */
	public Set<String> getIncludedFilesFromSource(Component component) {

		if (componentEditor.getComponentNavigator().getIncludedFiles().isEmpty()) {
			Set<String> segments = new HashSet<>();
			Set<String> importFiles = Utils.getFilesToCopy(component);
			for (String filePath : importFiles) {
				for (String segment : new Path(filePath).segments()) {
					segments.add(segment);
				}
			}
			componentEditor.getComponentNavigator().getIncludedFiles().addAll(importFiles);
			componentEditor.getComponentNavigator().getIncludedFiles().addAll(segments);			
		}

		return componentEditor.getComponentNavigator().getIncludedFiles();
	}

	private List<Object> getInterfaceChildren(Component component) {
		List<Object> children = new ArrayList<>();
		children.add(component.getChildren().get(EModelType.REGISTERED_ON_INTERFACE));
		children.add(component.getChildren().get(EModelType.METHODS));
		children.add(component.getChildren().get(EModelType.EVENTS));
		children.add(component.getChildren().get(EModelType.TYPES_DEFINITION));
		return children;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof IFeatureBase) {
			return ((IFeatureBase) element).getParent();
		} else if (element instanceof Component) {
			// A component's parent is its file field; elements of other types return null.
			return ((Component) element).file;
		}

		return null;
	}

	/**
	 * Unlike getChildren, containers count their raw members before filtering, so an expandable
	 * folder or project can open to an empty list.
	 */
	@Override
	public boolean hasChildren(Object element) {
		try {
			if (element instanceof IFeatureBase) {
				if (element instanceof RegisteredOnInterface) {
					if (((RegisteredOnInterface) element).getRegisteredToInterface().size() > 0) {
						return true;
					}
					return false;
				}
				return !((IFeatureBase) element).getChildren().isEmpty();
			} else if (element instanceof Component) {
				if (((Component) element).getChildren().size() > 0) {
					return true;
				}
				return false;

			} else if (element instanceof IContainer) {
				if (((IContainer) element).members().length > 0) {
					return true;
				}
				return false;

			} else if (element instanceof IResource) {
				if (element instanceof IFile) {
					return false;
				}
				IResource resource = (IResource) element;
				// A resource that is neither a file nor a container has children when a registered
				// component has the same name.
				for (Object value : Container.getComponents().values()) {
					Component c = (Component) value;
					if (c.getName().equals(resource.getName())) {
						return true;
					}
				}
				return false;
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Delegates so that the root input follows the same rules as any other node, including
		// array inputs.
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
		// Nothing to do
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Nothing to do
	}

}
