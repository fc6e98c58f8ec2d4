package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.HtmlEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.UndoRedoListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Page of the HtmlEditor: shows one HTML document of a component as text, with the CDE undo/redo,
 * and writes it back to its file.
 */
public class HtmlDocumentsPage extends FormPage implements InterfaceCDEGraphicalEditor {

	private HtmlEditor editor;
	private CoherencyController coherencyController;
	private Component component;
	private EModelType modelType;
	private String filePath;
	private StyledText text;
	private ArrayList<UndoRedoListener> undoRedoListeners = new ArrayList<UndoRedoListener>();
	private boolean dirty = false;
	/** Modification time of the file on disk when it was last loaded or saved. */
	private long loadedTimeStamp;

	/**
	 * @param editor the HtmlEditor holding this page
	 * @param coherencyController the controller of the component
	 * @param component the component the document belongs to
	 * @param modelType the model type the document describes, null for the component's main page
	 * @param filePath the document's file name inside the component folder
	 */
	public HtmlDocumentsPage(HtmlEditor editor, CoherencyController coherencyController, Component component,
			EModelType modelType, String filePath) {
		super(editor, filePath, modelType != null ? modelType.getPlural() : filePath);
		this.editor = editor;
		this.coherencyController = coherencyController;
		this.component = component;
		this.modelType = modelType;
		this.filePath = filePath;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		ScrolledForm form = managedForm.getForm();
		form.setText(component.getName() + (modelType != null ? " : " + modelType.getPlural() : "")); //$NON-NLS-1$ //$NON-NLS-2$
		form.setBackgroundImage(Activator.getDefault().getImage("formBg")); //$NON-NLS-1$
		form.getBody().setLayout(new FillLayout());
		text = new StyledText(form.getBody(), SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		// The content is set before the undo listener is attached, so loading is no undoable edit.
		text.setText(readFile());
		UndoRedoListener listener = new UndoRedoListener(text);
		listener.setDirtyObserver(this);
		undoRedoListeners.add(listener);
	}

	/**
	 * The document's file: <base folder>/<component>/<file> inside the component's project.
	 */
	private IFile getFile() {
		return component.getProject().getFile(component.getBaseFolderName() + File.separator + component.getName()
				+ File.separator + filePath);
	}

	private String readFile() {
		IFile file = getFile();
		loadedTimeStamp = file.getLocation().toFile().lastModified();
		try {
			file.refreshLocal(IResource.DEPTH_ZERO, null);
			if (!file.exists())
				return ""; //$NON-NLS-1$
			try (InputStream in = file.getContents(true)) {
				return new String(in.readAllBytes(), file.getCharset());
			}
		} catch (CoreException | IOException e) {
			Activator.logError("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Writes the text of the page into the document's file.
	 */
	public void saveFile() {
		if (text == null || text.isDisposed())
			return;
		IFile file = getFile();
		try {
			byte[] content = text.getText().getBytes(file.exists() ? file.getCharset() : "UTF-8"); //$NON-NLS-1$
			if (file.exists())
				file.setContents(new ByteArrayInputStream(content), true, false, null);
			else
				file.create(new ByteArrayInputStream(content), true, null);
			loadedTimeStamp = file.getLocation().toFile().lastModified();
			setDirty(false);
		} catch (CoreException | IOException e) {
			Activator.logError("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
		}
	}

	/**
	 * The undo/redo listeners of the page's text.
	 */
	public ArrayList<UndoRedoListener> getUndoRedoListeners() {
		return undoRedoListeners;
	}

	/**
	 * True when the file has changed on disk since it was loaded and the page holds no unsaved edits.
	 */
	public boolean isPageNeedsRefresh() {
		return !dirty && text != null && getFile().getLocation().toFile().lastModified() != loadedTimeStamp;
	}

	/**
	 * Reloads the text of the page from the document's file.
	 */
	public void Refresh() {
		if (text == null || text.isDisposed())
			return;
		text.setText(readFile());
		for (UndoRedoListener listener : undoRedoListeners)
			listener.resetDirtyState();
		setDirty(false);
	}

	@Override
	public void setDirty(boolean dirtyFlag) {
		dirty = dirtyFlag;
		editor.setDirty(dirtyFlag);
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}
}
