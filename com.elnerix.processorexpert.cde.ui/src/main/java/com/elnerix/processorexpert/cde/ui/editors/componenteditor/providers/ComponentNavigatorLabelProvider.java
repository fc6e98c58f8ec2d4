/*
 * Supplies the text, icons and tooltips for navigator nodes, and batches refreshes of error
 * decorations. Model nodes provide their own name and image, and workspace resources use the
 * workbench's shared images. update passes objects through the editor's validation provider and
 * collects them in a shared set. If anything new was added, it schedules one system UI job that
 * drains the set and fires a single label change event attributed to the error decorator;
 * otherwise it refreshes the whole navigator.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Document;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

public class ComponentNavigatorLabelProvider extends ColumnLabelProvider {

	private static final String FILE_PREFIX = "File: "; //$NON-NLS-1$
	private ComponentEditor editor;
	/**
	 * Created on the first update that adds something and reused for later ones.
	 */
	private UIJob notifierJob;

	/**
	 * Pending objects for the next decoration event, touched only inside blocks synchronized on
	 * the set itself.
	 */
	private Set<Object> changedResources = new HashSet<>();

	public ComponentNavigatorLabelProvider(ComponentEditor editor) {
		this.editor = editor;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IUiProvider) {
			return ((IUiProvider) element).getName();
		} else if(element instanceof IResource) {
			IResource resource = (IResource) element;
			return resource.getName();
		}
		// Other elements, such as the interface name strings under a registered-on-interface node,
		// show their toString.
		return element.toString();
	}

	@Override
	public Image getImage(Object element) {

		if (element instanceof IUiProvider) {
			return ((IUiProvider) element).getImage();
		} else if(element instanceof IResource) {
			IResource resource = (IResource) element;
			if (resource instanceof IProject) {
				// An accessible project is an open one, so open and closed projects get different
				// icons.
				if (resource.isAccessible()) {
					return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_PROJECT");
				}
				return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_PROJECT_CLOSED");
			} else if (resource instanceof IFile) {
				return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FILE");
			} else if (resource instanceof IFolder) {
				return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_FOLDER");
			}
		}

		// Fallback icon for any element that is neither a model node nor a project, file or
		// folder, including name strings.
		return Activator.getDefault().getImage("added");
	}

	@Override
	public String getToolTipText(Object element) {
		if (element instanceof ItemDefinition) {
			// An item definition with an empty file name skips this two-line "File:/Symbol:"
			// tooltip and falls through to the feature tooltip below.
			if (!"".equals(((ItemDefinition) element).getFileName())) {
				StringBuilder tooltip = new StringBuilder(FILE_PREFIX + ((ItemDefinition) element).getFileName());
				tooltip.append("\r\n");
				tooltip.append(("Symbol: " + ((IFeatureBase)element).getSymbol()));
				return tooltip.toString();
			}
		} else if (element instanceof Document) {
			return FILE_PREFIX + ((Document) element).getFile().getName();
		} 
		
		if (element instanceof IFeatureBase){
			// Feature nodes without a symbol show their name instead.
			if (((IFeatureBase) element).getSymbol() == null){
				return ((IFeatureBase) element).getName();
			}else{
				return "Symbol: " + ((IFeatureBase) element).getSymbol();
			}
		}

		return super.getToolTipText(element);
	}

	public void update(Object... objectsToUpdate) {

		// Only the objects returned by the validation provider's filterErrors are queued, not the
		// raw arguments.
		objectsToUpdate = editor.getValidationProvider().filterErrors(SWT.UP, objectsToUpdate).toArray(); 

		boolean hasChanges = false;

		synchronized (changedResources) {
			// addAll returns true only when some object was not already pending: with {A} pending,
			// update(A) gives false and a full refresh, while update(A, B) gives true and
			// schedules the job.
			hasChanges = changedResources.addAll(Arrays.asList(objectsToUpdate));
		}

		if (hasChanges) {

			if (notifierJob == null) {

				notifierJob = new UIJob(Display.getDefault(), "Update decorations") {
					@Override
					public IStatus runInUIThread(IProgressMonitor monitor) {
						runPendingUpdates();
						return Status.OK_STATUS;
					}
				};
				notifierJob.setSystem(true);
			}

			notifierJob.schedule();

		} else {

			editor.getComponentNavigator().refresh();

		}

	}
	
	/**
	 * Runs on the UI thread from the notifier job.
	 */
	void runPendingUpdates() {

		Object[] resourceToUpdate = null;

		synchronized (changedResources) {
			// Copying and clearing under the lock sends objects that arrive during event firing
			// into the next batch.
			resourceToUpdate = changedResources.toArray();
			changedResources.clear();
		}

		// Without a decorator instance no event fires, and the drained objects are dropped.
		if (CDEErrorDecorator.INSTANCE != null && resourceToUpdate.length > 0) {

			fireLabelProviderChanged(new LabelProviderChangedEvent(CDEErrorDecorator.INSTANCE, resourceToUpdate));
		}
	}

}
