package com.elnerix.processorexpert.cde.io.FileLibs;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.shared.Utils_Console;

import java.io.File;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.DocumentProviderRegistry;
import org.eclipse.ui.texteditor.IDocumentProvider;

/**
 * This class is a super class responsible for reading information from
 * DRV files and CDE file if exist.
 *
 */

public class Writer {
	protected Component component;
	/**
	 * file name without extension part.
	 */
	protected String componentName;

	/**
	 * access UI and hold document text
	 */
	private FileEditorInput editorInput;
	private IDocumentProvider docProvider;
	protected IDocument document;

	/**
	 * false if file is closed,and connected if file already opened.
	 */
	private boolean hasConnectedDoc = false;

	/**
	 * Constructs a new Writer object for the given component.
	 *
	 * @param data Component which have CDE document
	 */
	public Writer(Component data) {
		component = data;

		// componentName stays null when no component is given.
		if(data != null)
			componentName = data.getName();
	}
	
	/**
	 * Constructs a new Writer object with given component
	 * and path for CDE doc.
	 *
	 * @param data Component which have CDE document
	 * @param relativePath relative path for component's folder
	 */
	public Writer(Component data,String relativePath) {
		this(data);
		initFile(relativePath);
	}
	
	public void initFile(String relativePath) {
		if (relativePath != null) {
			// A linked component gets its file link created first, so getFile below resolves to
			// the linked file.
			if(component.isLinkedComponent())
				Utils.createFileLink(component.getProject(), component.getLinkedBasePath() + File.separator + relativePath, relativePath);
			
			IPath path = new Path(relativePath);
			IFile file = component.getProject().getFile(path.toOSString().trim());
			editorInput = new FileEditorInput(file);
			docProvider = DocumentProviderRegistry.getDefault().getDocumentProvider(editorInput);
		}
	}
	
	public void open() {
		// The flag prevents a second connect; close() clears it after the matching disconnect.
		if (!hasConnectedDoc) {
			try {
				// The provider must be connected before resetDocument and getDocument will serve
				// this input.
				docProvider.connect(editorInput);
			} catch (CoreException ce) {
				ce.printStackTrace();
				return;
			}
			Job resetDocumentJob = new Job("Reseting the document...") {
				protected IStatus run(IProgressMonitor monitor) {
					try {
						docProvider.resetDocument(editorInput);
					} catch (CoreException ce) {
						ce.printStackTrace();
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS;
				};
			};
			resetDocumentJob.schedule();
			// waiting for reset to finish
			try {
				// Blocks until the reset job ends, so the document matches the file on disk before
				// it is read.
				resetDocumentJob.join();
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			document = docProvider.getDocument(editorInput);
			hasConnectedDoc = true;
		}
	}
	
	public void close() {
		close(true);
	}
	
	public void close(boolean save) {
		if (save)
			save();
		docProvider.disconnect(editorInput);
		document = null;
		hasConnectedDoc = false;
	}
	
	public void save() {
		try {
			if (document != null) {
				docProvider.saveDocument(null, editorInput, document, false);
				// Reloads the document from the file just written, with overwrite set to false.
				docProvider.resetDocument(editorInput);
			}
		} catch (CoreException ce) {
			Utils_Console.logConsoleError(MessageFormat.format(Messages.FileCouldntBeSaved, editorInput.getName()) + ": " + ce.getMessage());
		}
	}
	
	public void writeToFile(String path, String content) {
		if (isOpen())
			close();
		initFile(path);
		open();
		setFileContent(content);
		close();
	}
	
	public int setFileContent(String content) {
		if (!isOpen()) {
			open();
		}
		
		document.set(content);
		
		return 0;
	}
	
	public String getFileContent() {
		// Opens on demand when no document is loaded. setFileContent instead checks the connection
		// flag.
		if (document == null) {
			open();
		}
		
		return document.get();
	}
	
	public void setComponent(Component newComponent) {
		component = newComponent;
		componentName = newComponent.getName();
	}

	public boolean isOpen() {
		return hasConnectedDoc;
	}
}
