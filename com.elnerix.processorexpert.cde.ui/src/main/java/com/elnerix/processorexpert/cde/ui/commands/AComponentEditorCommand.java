package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages.TextEditorPage;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ComponentEditorContributor;
import com.processorexpert.ui.projectview.ProjectView;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.statushandlers.StatusManager;

/**
 * This class is a base class for any commands that are related to the component
 * editor. It gets component where user click (navigation tree, propertie view)
 * and run different operations on it (such as: add, edit, remove)
 */
public abstract class AComponentEditorCommand extends AbstractHandler {

	public static final String EDITOR_ID =
			"com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor"; //$NON-NLS-1$
	protected Object refrehLock = new Object();
	protected ISelection selection;
	/**
	 * Static, so the clipboard is shared by all command instances.
	 */
	public static Object cdeClipboard = null;
	public static boolean removeClipboard = false;

	/**
	 * Executes command on:
	 * a) editor text page, if settings are focused and the text editor page is selected
	 * b) editor text page, if source is focused
	 * c) current selection (workbench, event, navigation tree) or the editor's component
	 * d) disables the handler if the active part is neither a component editor nor the project view
	 * @return (Object) on which command was executed
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The return value is the subclass's target: null means nothing more to do, "" means the
		// command is ignored for the current focus, anything else is the selected element or the
		// editor's component.
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage activePage = window.getActivePage();
			IWorkbenchPart activePart = activePage.getActivePart();
			// Any other active part disables this handler and returns null.
			if(!(activePart instanceof ComponentEditor) && !(activePart instanceof ProjectView)){
				execute(event, activePart);
				return null;
			}

			if((activePart instanceof ComponentEditor)){
				ComponentEditor componentEditor = (ComponentEditor)activePart;
				// An editor with no pages skips the focus checks and falls through to the
				// selection lookup.
				if (componentEditor.getPages().isEmpty()) {
					// other actions continues to execute
				} else
					switch (componentEditor.getFocusOn()) {
					case INFO:
						return ""; //$NON-NLS-1$
					case EDITOR:
						return ""; //$NON-NLS-1$
					case PARAMETERS:
						return ""; //$NON-NLS-1$
					case SETTINGS:
						// SETTINGS forwards only while the text page is selected; otherwise the
						// command is ignored.
						if(componentEditor.getSelectedPage() instanceof TextEditorPage ){
							execute(componentEditor, event.getCommand());
							return null;
						}else
							return ""; //$NON-NLS-1$
					case SOURCE:
						execute(componentEditor, event.getCommand());
						return null;
					default:
						break;
					}
			}

			// Selection sources are tried in this order: selection service, the event's current
			// selection, the editor's navigator. The first non-empty structured selection wins,
			// and its first element is returned.
			selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
			if(selection != null && !selection.isEmpty() && (selection instanceof IStructuredSelection)) {
				return ((IStructuredSelection) selection).getFirstElement();
			}

			if(event != null) {
				selection = HandlerUtil.getCurrentSelection(event);
				if(selection != null && !selection.isEmpty() && (selection instanceof IStructuredSelection)) {
					return ((IStructuredSelection) selection).getFirstElement();
				}
			}

			selection = getEditor().getComponentNavigator().getViewer().getSelection();
			if(selection != null && !selection.isEmpty() && (selection instanceof IStructuredSelection)) {
				return ((IStructuredSelection) selection).getFirstElement();
			}

			if(!(getEditor() instanceof ComponentEditor))
				return null;
			return getEditor().getComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the text page action named by the lowercased command name, falling back to the
	 * contributor's action map. The action runs only if found and enabled.
	 */
	private void execute(ComponentEditor componentEditor, Command command) {
		try {
			TextEditorPage textEditorPage = componentEditor.getTextEditor();
			if(textEditorPage != null){
				IAction action = textEditorPage.getAction(command.getName().toLowerCase());
				if(action == null)
					action = ComponentEditorContributor.editorsActions.get(textEditorPage).get(command.getName().toLowerCase());
				if(action != null && action.isEnabled())
					action.run();
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}
	}

	private void execute(ExecutionEvent event, IWorkbenchPart activePart) {
		// Disables this handler rather than executing anything.
		setBaseEnabled(false);
	}

	/**
	 * Proxies the {@link #execute(String, Object)} with a {@code null} trigger.
	 */
	public static void execute(@NonNull final String commandID) {
		execute(commandID, null);
	}

	/**
	 * Executes a command synchronously in the calling thread.
	 *
	 * @param commandID the command ID to execute.
	 * @param trigger the ID of the trigger that initiated the execution. Can be
	 * {@code null}.
	 */
	public static void execute(@NonNull final String commandID, @Nullable final Object trigger) {
				try {
					final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
					final IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
					final Command command = commandService.getCommand(commandID);
					// No parameters are passed to the command.
					final ParameterizedCommand parameterizedCommand = ParameterizedCommand.generateCommand(command, Collections.EMPTY_MAP);
					final ExecutionEvent executionEvent = new ExecutionEvent(command, parameterizedCommand.getParameterMap(), trigger, handlerService.getCurrentState());
					// Runs only if the command is defined, enabled and handled; any failure is
					// printed, not thrown.
					command.executeWithChecks(executionEvent);
				} catch (Exception e) {
					e.printStackTrace();
				}
	}

	/**
	 * Marks the component editor as changed or only updates the navigation tree and simple editor page.
	 *
	 * @param dirty {@code true} if this is a model change, otherwise {@code false}
	 * @see #expandNavigatorNode(ComponentEditor)
	 */
	protected void setUpEditorAfterCommandExecuted(final boolean dirty) {
		// The editor is looked up when the runnable runs, so it is whichever component editor is
		// active then. Does nothing if none is active.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				try {
					final ComponentEditor editor = getEditor();
					if(editor != null){
						editor.setDirty(dirty);
						expandNavigatorNode(editor);
						editor.refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Expand the navigator node corresponding to the current
	 * selection by one level.
	 */
	void expandNavigatorNode(final @NonNull ComponentEditor editor){
		try {
			final ISelection selection = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().getSelection();
			if(selection instanceof ITreeSelection){
				ITreeSelection treeSelection = (ITreeSelection)selection;
				// Only the first selected path is expanded, and only by one level.
				if(treeSelection.getPaths().length > 0){
					TreePath treePath = treeSelection.getPaths()[0];
					editor.getComponentNavigator().getViewer().expandToLevel(treePath, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return (ComponentEditor) of active IEditorPart
	 */
	@Nullable
	protected ComponentEditor getEditor(){
		try {
			final IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			// Matched by editor site ID, not by type. Any other editor, no editor or an exception
			// gives null.
			if(activeEditor == null || !EDITOR_ID.equals(activeEditor.getSite().getId())) {
				return null;
			}
			return ((ComponentEditor)activeEditor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void openEditor(IEditorInput input, String editorId){
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage activePage = window.getActivePage();
		try {
			activePage.openEditor(input, editorId);
		} catch (PartInitException e) {
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG | StatusManager.SHOW);
		}
	}

	protected void closeEditor() {
		try {
			closeEditor(getEditor());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void closeEditor(IEditorPart editor) {
		try {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage activePage = window.getActivePage();
			// With save set to true, a dirty editor prompts the user to save before closing.
			activePage.closeEditor(editor, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void setCdeClipboard(@NonNull Object clipboard){
		cdeClipboard = clipboard;
	}

	public static void setRemoveClipboard(boolean remove) {
		removeClipboard = remove;

	}
	
}
