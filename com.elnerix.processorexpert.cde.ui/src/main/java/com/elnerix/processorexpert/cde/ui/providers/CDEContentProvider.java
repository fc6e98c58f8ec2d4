/*
 * Supplies the navigator tree for CDE components. At the workspace root or a ProjectRootNode, it
 * shows a single Container node, and only when the Container flags are set and an open project has
 * components. The Container expands to that project's components, and Components expand to their
 * child components. The constructor defers, to the UI thread, hooking double-click, open and
 * command listeners onto the project views, and dispose later removes them. activeProject is
 * written by the root-level getChildren and read when the Container is expanded, so the root must
 * be asked for its children first.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.ui.projectview.CommandEnumeration;
import com.processorexpert.ui.projectview.ProjectRootNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IExecutionListener;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.INavigatorAdvisorContainer;

public class CDEContentProvider implements ITreeContentProvider {
	/**
	 * Reused buffer that the root-level branch of getChildren clears and refills; parent types
	 * that no branch matches also receive its current contents.
	 */
	private List<Object> children = new ArrayList<Object>();
	/**
	 * Project that was first in the selection when a command started; preExecute writes it and
	 * postExecuteSuccess reads it.
	 */
	private IProject selectedProject = null;
	/**
	 * Project chosen by the last root-level getChildren call; it stays null until that call, and
	 * the Container branches expand against it.
	 */
	private IProject activeProject = null;
	/**
	 * One undo action per listener this provider registered; dispose runs them all.
	 */
	private final List<Runnable> listenerRemovals = new ArrayList<Runnable>();

	public CDEContentProvider() {
		Container.getDefault();
		// Hooking is posted with asyncExec, so it runs after construction on the UI thread and
		// queries whatever workbench page is active then.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				createDoubleClickActions();
			}
		});

	}

	/**
	 * Root-level parents rebuild the Container entry, while every other type derives its children
	 * from the model directly.
	 */
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof IWorkspaceRoot
				|| parentElement instanceof ProjectRootNode) {
			children.clear();
			IWorkspaceRoot root = null;
			if (parentElement instanceof ProjectRootNode)
				root = ((ProjectRootNode) parentElement).getWorkspaceRoot();
			else
				root = (IWorkspaceRoot) parentElement;
			
			// The ProjectRootNode's active project wins, and the current component's project is
			// used only as a fallback.
			IProject project = null;
			if (parentElement instanceof ProjectRootNode)
				project = ((ProjectRootNode) parentElement).getActiveProject();
			if (project == null && Container.getCurrentComponent() != null)
				project = Container.getCurrentComponent().getProject();			
			activeProject = project;
			// A ProjectRootNode with no workspace root gives null here, which fails the instanceof
			// test, so no Container is shown.
			if (root instanceof IWorkspaceRoot
					&& Container.licenseFound
					&& Container.configPathFound
					&& Container.featureXMLfound
					&& Container.getCurrentComponentID() != null
					&& project != null 
					&& project.isOpen()) {
				// A project with no known components is loaded once and then counted again, so the
				// Container appears only if loading produced at least one component.
				if (Container.getComponentNames(project.getName()).length == 0)
					Container.loadProject(project, null);
				if (Container.getComponentNames(project.getName()).length > 0) {
					Container.getDefault().setActiveProject(project);
					children.add(Container.getDefault());
				}
			}
		} else if (parentElement instanceof Container) {
			return getComponents(activeProject);
		} else if (parentElement instanceof Component) {
			return ((Component) parentElement).getChildComponents().values()
					.toArray();
		} else if (parentElement instanceof Component[]) {
			// A wrapper array returns its own contents, so the one wrapped component appears as
			// the only child of its folder node.
			return (Component[]) parentElement;
		}
		return children.toArray();
	}

	/**
	 * Components that have a local interface folder are wrapped in one-element arrays, which the
	 * label provider shows as folders. For example, A without a folder and B with folder "x" give
	 * [A, [B]], displayed as A and folder "x" containing B.
	 */
	private Object[] getComponents(IProject project) {
		List<Object> objects = new ArrayList<Object>();
		for (String compName : Container.getComponentNames(project.getName())) {
			Component component = Container.getComponent(project, compName);
			if (component.getLocalInterfaceFolder() == null)
				objects.add(component);
			else {
				Component[] array = { component };
				objects.add(array);
			}
		}
		return objects.toArray();
	}

	/**
	 * The selection is cast to IStructuredSelection without a check. Returns true, after opening
	 * the editor, only when the first element is a Component, so callers can let other elements
	 * fall through to default handling.
	 */
	public static boolean processSelection(ISelection selection) {
		Object obj = ((IStructuredSelection) selection).getFirstElement();
		if (obj instanceof Component) {
			ComponentEditorUtils.openComponentEditor((Component) obj, false);
		} else
			return false;
		return true;
	}

	/**
	 * Looks up the view in the active page and casts it to CommonNavigator. If the view is not
	 * open, nothing is registered. Otherwise a double-click opens the viewer's current selection,
	 * and a matching removal is recorded.
	 */
	private void addDoubleClickListenerToView(String viewID) {
		CommonNavigator navigator = ((CommonNavigator) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage().findView(viewID));
		if (navigator != null) {
			final CommonViewer viewer = navigator.getCommonViewer();

			final Action doubleClickAction = new Action() {
				public void run() {
					processSelection(viewer.getSelection());
				}
			};

			final IDoubleClickListener doubleClickListener = new IDoubleClickListener() {
				public void doubleClick(DoubleClickEvent event) {
					doubleClickAction.run();
				}
			};
			viewer.addDoubleClickListener(doubleClickListener);
			listenerRemovals.add(new Runnable() {
				public void run() {
					viewer.removeDoubleClickListener(doubleClickListener);
				}
			});
		}
	}

	/**
	 * When the projects view is open, it gets the open advisor and a command listener. Otherwise
	 * the Project Explorer is shown if needed and gets a double-click listener. ProjectView is
	 * hooked in both cases.
	 */
	private void createDoubleClickActions() {
		IViewPart viewPart = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.findView("com.elnerix.core.ide.projectsview.ProjectsView");
		if (viewPart != null) {
			CDENavigatorAdvisor advisor = new CDENavigatorAdvisor();
			if (viewPart instanceof INavigatorAdvisorContainer) {
				INavigatorAdvisorContainer cwView = (INavigatorAdvisorContainer) viewPart;
				cwView.addAdvisor(advisor);
				viewPart.getViewSite().getService(ICommandService.class);
				final ICommandService service = PlatformUI.getWorkbench()
						.getService(ICommandService.class);
				// Around paste, rename-resource and delete-resources commands, it notifies
				// navListener before execution and again after success, using the same selected
				// project. Failed or unhandled commands get no second call.
				final IExecutionListener executionListener = new IExecutionListener() {

					public void notHandled(String commandId,
							NotHandledException exception) {
					}

					public void postExecuteFailure(String commandId,
							ExecutionException exception) {
					}

					public void postExecuteSuccess(String commandId,
							Object returnValue) {
						// Both checks guard against preExecute finding no IProject and against no
						// navListener being set.
						if (selectedProject != null && Container.navListener != null) {
							if (commandId.equals("org.eclipse.ui.edit.paste")){
								Container.navListener.postExecutedCmd(CommandEnumeration.PASTECMD, selectedProject);
							}
							else if (commandId.equals("org.eclipse.ltk.ui.refactoring.commands.renameResource"))
								Container.navListener.postExecutedCmd(CommandEnumeration.RENAMECMD, selectedProject);
							else if (commandId.equals("org.eclipse.ltk.ui.refactoring.commands.deleteResources")){
								Container.navListener.postExecutedCmd(CommandEnumeration.DELETECMD, selectedProject);
							}
						}
					}

					public void preExecute(String commandId, ExecutionEvent event) {
                                            
						// Cleared first, so a command run without a selected project cannot reuse
						// the project from an earlier command.
						selectedProject = null;
						IWorkbenchWindow window = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow();
						if (window == null)
							return;
						IWorkbenchPage page = window.getActivePage();
						if (page == null)
							return;
						ISelection selection = page.getSelection();
						if (selection instanceof IStructuredSelection) {
							Object obj = ((IStructuredSelection) selection)
									.getFirstElement();
							if (obj instanceof IProject) {
								selectedProject = (IProject) obj;						
								if (Container.navListener != null) {
									if (commandId.equals("org.eclipse.ui.edit.paste")){
										Container.navListener.preExecutedCmd(CommandEnumeration.PASTECMD, selectedProject);
									}
									else if (commandId.equals("org.eclipse.ltk.ui.refactoring.commands.renameResource"))
										Container.navListener.preExecutedCmd(CommandEnumeration.RENAMECMD, selectedProject);
									else if (commandId.equals("org.eclipse.ltk.ui.refactoring.commands.deleteResources")){
                                                                                Container.navListener.preExecutedCmd(CommandEnumeration.DELETECMD, selectedProject);
									}
								}
							}
						}
						return;
					}
				};
				service.addExecutionListener(executionListener);
				listenerRemovals.add(new Runnable() {
					public void run() {
						service.removeExecutionListener(executionListener);
					}
				});
			}
		} else {
			IViewPart projectExpView = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.findView("org.eclipse.ui.navigator.ProjectExplorer");
			// Opening the view makes it findable for the hook. If showView fails, the message is
			// printed and that view gets no listener.
			if (projectExpView == null) {
				try {
					PlatformUI
							.getWorkbench()
							.getActiveWorkbenchWindow()
							.getActivePage()
							.showView("org.eclipse.ui.navigator.ProjectExplorer");
					addDoubleClickListenerToView("org.eclipse.ui.navigator.ProjectExplorer");
				} catch (PartInitException e) {
					System.out
							.println("CDEContentProvider - createDoubleClickActions:"
									+ e.getMessage());
				}
			} else
				addDoubleClickListenerToView("org.eclipse.ui.navigator.ProjectExplorer");
		}

		// ProjectView is hooked whether or not the projects view was found; it is skipped silently
		// if it is not open.
		addDoubleClickListenerToView("com.processorexpert.ui.projectview.ProjectView");
	}

	@Override
	public Object getParent(Object element) {
		// Only components report a parent, their file; everything else returns null.
		if (element instanceof Component) {
			Component component = (Component) element;
			return component.file;
		} else
			return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof Container) {
			if (getComponents(activeProject).length > 0)
				return true;
			else
				return false;
		} else if (element instanceof IWorkspaceRoot || element instanceof ProjectRootNode) {
			// This calls getChildren, which also rewrites the children buffer and activeProject.
			if (getChildren(element).length > 0)
				return true;
			else
				return false;
		} else if (element instanceof Component) {
			if (((Component) element).getChildComponents().size() > 0)
				return true;
			else
				return false;
		} else if (element instanceof Component[]) {
			if (((Component[]) element).length > 0)
				return true;
			else
				return false;
		}
		return false;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public void dispose() {
		// Each recorded removal detaches one listener, and clearing the list keeps a second
		// dispose from running them again.
		for (Runnable removal : listenerRemovals)
			removal.run();
		listenerRemovals.clear();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
