/*
 * Opens, finds and refreshes component editors in the workbench. openComponentEditor(Component,
 * boolean) runs later on the UI thread and calls the one-argument overload, which wraps the
 * component in a ComponentEditorFileEditorInput and opens the editor. It then registers that
 * editor in the EditorsManager map, keyed by the component. getComponentEditor finds the editor
 * again by matching each open input's component, or reads that map when there is no active window.
 * The class can also show the inspector view and open a plain file's editor.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.utils.Nullable;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;

public class ComponentEditorUtils {

	/**
	 * The input class is a non-static inner class, so creating one needs an enclosing instance;
	 * openComponentEditor uses this one through INSTANCE.new.
	 */
	public static final ComponentEditorUtils INSTANCE = new ComponentEditorUtils();

	public static final String INSP_ID = "com.processorexpert.ui.inspector.views.InspectorView";

	/**
	 * The view is shown only when the page already has a reference for it; if not, nothing
	 * happens. Any exception is printed and swallowed.
	 */
	public static void openInspectorView() {
		try {
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			if (page != null) {
				IViewReference viewRef = page.findViewReference(INSP_ID);
				if (viewRef != null) {
					page.showView(INSP_ID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openEditor(final IFile file) {
		// The editor opens later on the UI thread, so this method returns before it exists and can
		// be called from any thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					IWorkbenchPage page = PlatformUI
							.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					IDE.openEditor(page, file);
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static ComponentEditor openComponentEditor(Component component) {
		ComponentEditor editor = null;
		try {
			IProject project = component.getProject();
			// The file is a handle in the project whose relative path is the project's full path;
			// an input's identity comes from its component, not from this file.
			IFile file = project.getFile(project.getFullPath());
			IWorkbenchPage page = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage();
			ComponentEditorFileEditorInput editorInput = INSTANCE.new ComponentEditorFileEditorInput(file, component);
			// If the page already has an editor whose input is equal, the workbench reuses it, and
			// input equality compares components, so each component gets one editor.
			editor = (ComponentEditor) page.openEditor(editorInput,
					"com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor");
			editor.setInput(editorInput);
			editor.getComponentNavigator().setInput(project);
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		// Null when the editor fails to open.
		return editor;
	}
	
	public class ComponentEditorFileEditorInput extends FileEditorInput {
		private Component component;

		public ComponentEditorFileEditorInput(IFile file, Component component) {
			super(file);
			this.component = component;
		}
		
		/**
		 * Compares the wrapped component with the other input's component, or with obj itself when
		 * obj is not such an input, so an input also equals its own Component.
		 */
		public boolean equals(Object obj) {
			if(obj instanceof ComponentEditorFileEditorInput) {
				obj = ((ComponentEditorFileEditorInput) obj).getComponent();
			}
			return component.equals(obj);
		}

		public Component getComponent() {
			return component;
		}
	}
	
	@Nullable
	public static ComponentEditor getComponentEditor(Component component, boolean restore) {
		try {
			IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (activeWindow != null) {
				IEditorReference[] references = activeWindow.getActivePage().getEditorReferences();
				for(IEditorReference ref : references) {
					if (ref.getEditorInput() instanceof ComponentEditorFileEditorInput) {
						ComponentEditorFileEditorInput editorInput = (ComponentEditorFileEditorInput) ref.getEditorInput();
						if(editorInput.getComponent().equals(component))
							return (ComponentEditor) ref.getEditor(restore);
					}
				}
			} else {
				// no active window: fall back to the editors registered in the manager
				return EditorsManager.getInstance().getEditors().get(component);
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Order: record the current component ID, open the editor, name it, report the selection,
	 * register the editor, refresh, then mark it dirty when isNew. For project "P" and component
	 * "C", the part name is "P/C" on Unix or "P\C" on Windows. A null component does nothing.
	 */
	public static void openComponentEditor(final Component component, final boolean isNew) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {

					if (component != null) {
						Container.setCurrentComponentID(component.getComponentID());

						ComponentEditor editor = openComponentEditor(component);
						editor.setComponent(component);
						editor.setPartName(component.getProjectName().concat(
								File.separator).concat(component.getName()));
						
						EditorsManager.getInstance().selectionChanged(editor, component);
						EditorsManager.getInstance().getEditors().put(component, editor);
						editor.refresh();
						
						if (isNew)
							editor.setDirty(isNew);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opens editor and expands parent node of selected element when adding an element
	 * 
	 * @param feature
	 *            the feature to be selected
	 */
	public static void openEditorAndExpandSelectedParentNode(
			IFeatureBase feature) {
		if (feature != null) {
			IEditorPart editor = getActiveEditor();
			if (editor instanceof ComponentEditor) {
				ComponentEditor ce = (ComponentEditor) editor;
				TreeItem item = ce.getComponentNavigator().getSelectedItem();
				// Document features are not passed on as a selection.
				if (!(feature instanceof Document))
					EditorsManager.getInstance().selectionChanged(ce, feature, item);
			}
		}
	}

	public static void refreshActiveEditor() {
		IEditorPart editor = getActiveEditor();
		if (editor instanceof ComponentEditor) {
			((ComponentEditor) editor).refresh();
		}
	}

	/**
	 * refreshActiveEditor and openEditorAndExpandSelectedParentNode act only when this is a
	 * ComponentEditor.
	 */
	public static IEditorPart getActiveEditor() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	}

}
