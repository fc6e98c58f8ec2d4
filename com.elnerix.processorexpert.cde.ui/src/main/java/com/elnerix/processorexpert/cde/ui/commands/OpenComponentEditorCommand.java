package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Open a component in the specified editor.
 * 
 */
public class OpenComponentEditorCommand extends AComponentEditorCommand {

	/** The part present in the properties file as parameter */
	public static final String PARAMETER_ID = "com.elnerix.processorexpert.cde.ui.commands.openWith";

	/**
	 * Executed when the content provider wants to open the component editor for
	 * the components holder selection.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		Object element = super.execute(event);
		try {

			// The parameter picks the branch: ComponentEditor, DefaultEditor or Browser. Any other
			// value does nothing.
			String openWith = event.getParameter(OpenComponentEditorCommand.PARAMETER_ID);
			// Check for the kind of editor to open:
			if ("ComponentEditor".equals(openWith)) {
				if (element != null && element instanceof IFeatureBase) {
					IFeatureBase iFeatureBase = (IFeatureBase) element;
					// A Document opens its file directly instead of changing the editor selection.
					if (iFeatureBase instanceof Document) {
						Utils.openFile(((Document) iFeatureBase).getFile());
					} else {
						// For documentations too
						IEditorPart activeEditor = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
						// The selection is forwarded only when the active editor is the component
						// editor.
						if ("com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor".equals(
								activeEditor.getSite().getId())) {
							EditorsManager.getInstance().selectionChanged(activeEditor,
									iFeatureBase);
						}
					}
				} else if (element != null && element instanceof Component) {
					// Perform opening component editor for every component in the selection.
					openComponents();

				} else if (element != null) {
					boolean isFile = element instanceof IFile;
				}
			} else if ("DefaultEditor".equals(openWith)) { // Just if it is a
															// file
				if (element != null && element instanceof IFile) {
					// Only files are opened in the default editor.
					ComponentEditorUtils.openEditor((IFile) element);
				}
			} else if ("Browser".equals(openWith)){
				if (element != null && (element instanceof IFeatureBase)) {
					IFeatureBase iFeatureBase = (IFeatureBase) element;

					// Get the component
					Component component = iFeatureBase.getComponent();

					// The HTML docs are requested before the file is opened. The path for a
					// component named X is <base folder>/X/X.html, resolved inside the component's
					// project.
					if (iFeatureBase instanceof Documents) {
						// First, sets the flag to create the html docs
						component.updateHtmlDocsToGenerate(true);

						// Builds the path of the html documentation
						String path = component.getBaseFolderName().concat(File.separator)
								.concat(component.getName()).concat(File.separator)
								.concat(component.getName()).concat(".html");

						IFile iFile = component.getProject().getFile(path);

						Utils.openFile(iFile);
					} else if (iFeatureBase instanceof Document) { // It can be a template document file.
						Utils.openFile(((Document) iFeatureBase).getFile());
					}
				}
			}

		} catch (Exception e) {
			// Any failure while opening is printed and swallowed. The command always returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Opens the component editor for the selection, one editor for every
	 * component in the selection.
	 */
	private void openComponents() {
		// Every Component in the current selection gets an editor, not only the clicked element.
		// Other selected objects are skipped.
		if (selection != null && (!selection.isEmpty()) && selection instanceof IStructuredSelection) {
			// Keep the list of selected object in UI from the TreeView
			List<Object> selectedObjects = new ArrayList<Object>(((IStructuredSelection) selection).toList());
			// opens an editor for each component
			for (Object object : selectedObjects){
				if (object instanceof Component){
					ComponentEditorUtils.openComponentEditor((Component)object, false);
				}
			}
		}	
	}
}
