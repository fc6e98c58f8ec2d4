/* Stand-in for the host engine: its Components view, a plain Common Navigator over the workspace. */
package com.processorexpert.ui.projectview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.navigator.CommonNavigator;

/**
 * The host's Components view. Navigator contents contributed to its viewer id show under its
 * root node. The view follows the project of the workbench selection (its root node's
 * active project) and tells its navigator listeners when that project changes and around paste,
 * rename and delete commands on a selected project.
 */
public class ProjectView extends CommonNavigator {

	private final ProjectRootNode projectRootNode = new ProjectRootNode(ResourcesPlugin.getWorkspace().getRoot());
	private final List<INavigatorChangeListener> navigatorListeners = new CopyOnWriteArrayList<INavigatorChangeListener>();

	private final ISelectionListener selectionListener = new ISelectionListener() {
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			IProject project = null;
			for (INavigatorChangeListener listener : navigatorListeners) {
				if (listener instanceof IProjectSelectionAdvisor) {
					project = ((IProjectSelectionAdvisor) listener).getActiveProjectFromPart(part, selection);
					if (project != null) {
						break;
					}
				}
			}
			if (project == null) {
				project = getProject(selection);
			}
			if (project != null) {
				setActiveProject(project);
			}
		}
	};

	private final IExecutionListener commandListener = new IExecutionListener() {
		private IProject commandProject;

		@Override
		public void preExecute(String commandId, ExecutionEvent event) {
			commandProject = null;
			CommandEnumeration command = toCommand(commandId);
			ISelection selection = getSite().getPage().getSelection();
			if (command == null || !(selection instanceof IStructuredSelection)
					|| !(((IStructuredSelection) selection).getFirstElement() instanceof IProject)) {
				return;
			}
			commandProject = (IProject) ((IStructuredSelection) selection).getFirstElement();
			for (INavigatorChangeListener listener : navigatorListeners) {
				listener.preExecutedCmd(command, commandProject);
			}
		}

		@Override
		public void postExecuteSuccess(String commandId, Object returnValue) {
			CommandEnumeration command = toCommand(commandId);
			if (command != null && commandProject != null) {
				for (INavigatorChangeListener listener : navigatorListeners) {
					listener.postExecutedCmd(command, commandProject);
				}
			}
			commandProject = null;
		}

		@Override
		public void postExecuteFailure(String commandId, ExecutionException exception) {
			commandProject = null;
		}

		@Override
		public void notHandled(String commandId, NotHandledException exception) {
			commandProject = null;
		}
	};

	@Override
	protected Object getInitialInput() {
		return projectRootNode;
	}

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		getSite().getPage().addSelectionListener(selectionListener);
		IProject project = getProject(getSite().getPage().getSelection());
		if (project != null) {
			projectRootNode.setActiveProject(project);
		}
		ICommandService commandService = getSite().getService(ICommandService.class);
		if (commandService != null) {
			commandService.addExecutionListener(commandListener);
		}
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(selectionListener);
		ICommandService commandService = getSite().getService(ICommandService.class);
		if (commandService != null) {
			commandService.removeExecutionListener(commandListener);
		}
		super.dispose();
	}

	/**
	 * Returns the view's root node, which holds the project the view shows.
	 */
	public ProjectRootNode getProjectRootNode() {
		return projectRootNode;
	}

	/**
	 * Adds a navigator listener; one that is also an {@link IProjectSelectionAdvisor} is asked for
	 * the project of selected parts and told when the view's project changes.
	 */
	public void addNavigatorListener(INavigatorChangeListener listener) {
		if (listener != null && !navigatorListeners.contains(listener)) {
			navigatorListeners.add(listener);
		}
	}

	/**
	 * Makes the project the one the view shows and tells the listeners.
	 */
	private void setActiveProject(IProject project) {
		IProject previous = projectRootNode.getActiveProject();
		if (project.equals(previous)) {
			return;
		}
		if (previous != null) {
			for (INavigatorChangeListener listener : navigatorListeners) {
				listener.saveExpandedLevelsOnTree(getCommonViewer(), previous);
			}
		}
		projectRootNode.setActiveProject(project);
		for (INavigatorChangeListener listener : navigatorListeners) {
			if (listener instanceof IProjectSelectionAdvisor) {
				((IProjectSelectionAdvisor) listener).handleProjectSelected(project);
			}
		}
		if (getCommonViewer() != null && !getCommonViewer().getControl().isDisposed()) {
			getCommonViewer().refresh();
		}
		for (INavigatorChangeListener listener : navigatorListeners) {
			listener.restoreExpandedLevelsOnTree(getCommonViewer(), project);
		}
	}

	/**
	 * Returns the project of the first selected element (a resource or an adaptable to one), or
	 * null.
	 */
	private static IProject getProject(ISelection selection) {
		if (!(selection instanceof IStructuredSelection) || selection.isEmpty()) {
			return null;
		}
		Object element = ((IStructuredSelection) selection).getFirstElement();
		IResource resource = Adapters.adapt(element, IResource.class);
		return resource == null ? null : resource.getProject();
	}

	/**
	 * Maps a workbench command id to the command reported to the listeners, or null.
	 */
	private static CommandEnumeration toCommand(String commandId) {
		switch (commandId) {
		case "org.eclipse.ui.edit.paste": //$NON-NLS-1$
			return CommandEnumeration.PASTECMD;
		case "org.eclipse.ui.edit.rename": //$NON-NLS-1$
		case "org.eclipse.ltk.ui.refactoring.commands.renameResource": //$NON-NLS-1$
			return CommandEnumeration.RENAMECMD;
		case "org.eclipse.ui.edit.delete": //$NON-NLS-1$
		case "org.eclipse.ltk.ui.refactoring.commands.deleteResources": //$NON-NLS-1$
			return CommandEnumeration.DELETECMD;
		default:
			return null;
		}
	}
}
