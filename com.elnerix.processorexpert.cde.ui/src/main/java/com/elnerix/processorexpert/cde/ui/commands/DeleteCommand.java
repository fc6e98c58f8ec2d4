/*
 * Deletes what is selected, choosing by which workbench part is active. In the component editor,
 * selected features are removed from their parents and pages showing them are closed. In the
 * project view, selected components are deleted along with their files. Component deletion first
 * checks for unsaved editor changes, then lists the files to the user and, once confirmed, closes
 * the component, deletes its files and any emptied folders, and removes it from the container.
 * Interface components and beans take separate paths because their files and container keys
 * differ.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.interfaces.InterfaceEditor;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.io.FileLibs.ErrorCodes;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.configuration.debug.PEDebug;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class DeleteCommand extends AComponentEditorCommand {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		try {
			Object object = super.execute(event);
			if (object != null) {
				// Routing is by the active part's site id; any other part makes the command do
				// nothing.
				IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
				String part_id = part.getSite().getId();
				
				if("com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor".equals(part_id)){
					deleteInEditor(event);
				}else if("com.processorexpert.ui.projectview.ProjectView".equals(part_id)){
					deleteInProjectView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Deletes item in ProjectView
	 */
	private void deleteInProjectView() {
		try {
			if (selection != null && !selection.isEmpty()
					&& selection instanceof IStructuredSelection) {
				List<Object> selectedObjects = new ArrayList<Object>(
						((IStructuredSelection) selection).toList());

				// Each component is deleted on its own, with its own confirmation; a failure shows
				// an error for that component and the loop goes on. Validation entries are cleared
				// even after a failure or a declined dialog.
				for (Object object : selectedObjects) {
					if (object instanceof Component) {
						try {
							deleteComponent((Component)object, true);
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showMessage(SWT.ICON_ERROR | SWT.OK, new String[] { Messages.CDE_ERROR,
									MessageFormat.format("Component {0} could not be deleted.", ((Component)object).getName()) });
						}
						
						ComponentEditor editor = ComponentEditorUtils.getComponentEditor((Component)object, false);
						if(editor != null){
							editor.getValidationProvider().clear(object);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Deletes item in ComponentEditor
	 * @param event
	 */
	private void deleteInEditor(ExecutionEvent event) {
		try {

			if (selection != null && !selection.isEmpty()
					&& selection instanceof IStructuredSelection) {
				List<Object> selectedObjects = new ArrayList<Object>(
						((IStructuredSelection) selection).toList());

				for (Object object : selectedObjects) {
					// Each feature is detached from its parent, its validation entries are
					// cleared, and any editor page showing it is closed.
					if (object instanceof IFeature) {
						IFeatureBase feature = (IFeatureBase) object;
						((IFeatureBase) feature.getParent()).remove(feature);
						
						ComponentEditor editor = ComponentEditorUtils.getComponentEditor(feature.getComponent(), false);
						if(editor != null){
							editor.getValidationProvider().clear(feature);
						}
						closePages(event, feature);
					}
				}
				// Runs once after the loop, even when no selected object was a feature.
				setUpEditorAfterCommandExecuted(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Delete all the related files to the component
	 * 
	 * @param component - Component to be deleted
	 * @param showDialog - if user will see one dialog to confirm delete
	 * @throws Exception
	 */
	public void deleteComponent(Component component, final boolean showDialog) throws Exception {

		long timeStampStart = System.currentTimeMillis();

		
		// Declining the unsaved-changes prompt stops here, before any dialog or file change.
		if (canDeleteComponent() == false){
			return;
		}
		
		IProject project = component.getProject();
		String projectName;
		projectName = project.getName();
		String dllName = component.getName();

		// The component is closed before any of its files are deleted, once deletion is confirmed.
		
		
		
		if (component.getComponentType() == Component.INTERFACE_COMPONENT) {
			// An interface component owns one file, at the project-relative path the component
			// reports.
			IFile interfaceFile = project.getFile(component.getRelativeInterfaceName());
			
			IFolder parent = null;
			if (interfaceFile.getParent() instanceof IFolder) {
				parent = (IFolder) interfaceFile.getParent();
			}
			
			int retVal = Window.OK;
			if (showDialog){
				retVal = Utils.showTextMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO, Messages.CDE_INFORMATION, MessageFormat.format(
					"These files of {0} component will be deleted: " + "\n\n{1}\n",
						component.getName(), interfaceFile.getFullPath().toString()), interfaceFile.getFullPath().toString());
			}
			// retVal stays Window.OK when no dialog is shown, so deletion goes ahead without asking.
			// With a dialog, only OK goes ahead.
			if (retVal == Window.OK) {
			
				// The component is closed only after confirmation and before anything is deleted.
				FilterComponents.CloseComponent(component, true);
				interfaceFile.delete(true, null);
				
				// The enclosing folder is deleted too when removing the file leaves it empty.
				if (parent != null && parent.members().length == 0) {
					parent.delete(true, null);
				}

				// A child component is dropped from its parent's map by name; a top-level one is
				// dropped from the container by the key project.name, for example "Proj.Motor".
				if (component.getParentComponent() != null)	{
				component.getParentComponent().getChildComponents()
						.remove(dllName);
				} else {
					Container.removeComponent(projectName + "." + dllName);
				}

			// The tree is refreshed only when the deletion went ahead.
			Container.refreshTree();
			}

		}
		else { // Bean
			StringBuffer filesForDelete = new StringBuffer();
			// The same file set is both shown to the user and deleted.
			Set<String> files = Utils.getFilesToCopy(component);
			for (String file : files ) {
				filesForDelete.append(file  + "\n");
			}

			int retVal = Window.OK;
			if (showDialog) {
				retVal = Utils.showTextMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO, "Delete Resources", MessageFormat.format("These files of {0} component will be deleted:", 
						component.getName()), filesForDelete.toString());
			}
			if (retVal == Window.OK) { 

			FilterComponents.CloseComponent(component, true);
			int ret = ErrorCodes.OK;
			// A failed delete is logged with its error code message and the loop continues, so one
			// failing file does not stop the rest.
			for (String file : files) {
				IResource res = project.getFile(file);		
				ret = Container.delete(res);
				
				if (ret != ErrorCodes.OK) {
					Activator.logError(MessageFormat.format("Error deleting {0} - {1}",
							res.getFullPath().toString(), ErrorCodes.getMessage(ret)), null);
				}
			}

			// Delete Base folder if empty
			IFolder baseFolder = project.getFolder(component.getBaseFolderName());
			
			// Folders are checked after the files, so a folder those deletes emptied is removed
			// too; folders that still hold anything are kept.
			if (baseFolder != null && baseFolder.exists() && baseFolder.members().length == 0) {
				ret = Container.delete(baseFolder);
				if (ret != ErrorCodes.OK) {
					Activator.logError(MessageFormat.format("Error deleting {0} - {1}",
							baseFolder.getFullPath().toString(), ErrorCodes.getMessage(ret)), null);
				}
			}
			
			// Delete Drivers folder if empty
			IFolder driverFolder = project.getFolder("Drivers");
			
			if (driverFolder != null && driverFolder.exists() && driverFolder.members().length == 0) {
				ret = Container.delete(driverFolder);
				if (ret != ErrorCodes.OK) {
					Activator.logError(MessageFormat.format("Error deleting {0} - {1}",
							driverFolder.getFullPath().toString(), ErrorCodes.getMessage(ret)), null);
				}
			}


			// Beans are removed from the container by component id, not by the project.name key
			// used for interfaces.
			Container.removeComponent(component.getComponentID());
			Container.refreshTree();
			}
		}

		// Elapsed time is printed only when bit 0x800 is set in the debug level.
		if ((PEDebug.getDebugLevel() & 0x800L) > 0) {
			long timeStampEnd = System.currentTimeMillis();
			System.out.println("CDE_DeleteCommand: deleteComponent time: " 
				+ (timeStampEnd - timeStampStart) + " ms.");
		}
	}

	
	
	/**
	 * Returns true when the editor cannot be fetched or has no unsaved changes. If it is dirty,
	 * the user is asked: Yes clears the dirty flag and allows deletion, No leaves it dirty and
	 * blocks deletion.
	 */
	protected boolean canDeleteComponent() {
		boolean answer = true;
		ComponentEditor editor = null;

		try {
			editor = getEditor();
		} catch (Exception e) {
			return true;
		}

		if (editor != null && editor.isDirty()) {

			int result = Utils.showMessage(SWT.ICON_QUESTION | SWT.YES | SWT.NO, new String[] { Messages.CDE_INFORMATION,
					"Some of the resources in the project are not saved. Continue?" });
			
			answer = (result == SWT.YES);
			editor.setDirty(!answer);
		}
		
		return answer;
	}
	

	/**
	 * Closes editor pages affected by deleting target. If the page input has a feature base,
	 * shouldClearPages decides. Otherwise pages are cleared only when target's symbol equals the
	 * editing item name of the first page in the map's iteration order.
	 */
	protected void closePages(ExecutionEvent event, IFeatureBase target) {

		try {
			ComponentEditor editor = getEditor();
			
			if(editor.getPages() == null || editor.getPages().isEmpty()){
				return;
			}

			if ((editor.getPageInput() != null) && (editor.getPageInput().getFeatureBase() != null)
					&& shouldClearPages(editor, target)) {
				editor.clearPages();
				return;
			}

			String openEditorName = ((InterfaceEditor) editor.getPages().values().toArray()[0]).getEditingItemName();
			if (target.getSymbol() != null && target.getSymbol().equals(openEditorName)) {
				editor.clearPages();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	////////////////////////////////////////
    // STATIC METHODS
    ////////////////////////////////////////
	
	private static boolean shouldClearPages(ComponentEditor editor, IFeatureBase target) {
		
		// Returns false only when target is not the feature shown in the page and has no child
		// under that feature's symbol; in every other case the pages are cleared.
		if (! target.equals(editor.getPageInput().getFeatureBase()) && target.get(editor.getPageInput().getFeatureBase().getSymbol()) == null) {
			return false;
		}

		return true;
	}
}
