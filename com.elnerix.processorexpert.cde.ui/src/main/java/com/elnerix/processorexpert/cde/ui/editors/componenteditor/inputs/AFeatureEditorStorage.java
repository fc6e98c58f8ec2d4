package com.elnerix.processorexpert.cde.ui.editors.componenteditor.inputs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

/**
 * Base storage for the feature editor input, holding its content in a buffer
 * 
 */
public abstract class AFeatureEditorStorage implements IFeatureEditorStorage {
	
	/*
	 * Hold the content of the resource in this buffer
	 */
	private String bufferContent;

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IStorage#getContents()
	 */
	public InputStream getContents() throws CoreException {
		// Each call builds a fresh stream from the current buffer, encoded as UTF-8, so every
		// character of the buffer is kept.
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(bufferContent.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Every Java platform must support UTF-8, so the catch path is not expected to run.
		return is;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IStorage#getFullPath()
	 */
	public IPath getFullPath() {
		// There is no workspace path, because the content lives only in the in-memory buffer.
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IStorage#getName()
	 */
	public String getName() {
		return "MacroEditorStorage getName()";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IStorage#isReadOnly()
	 */
	public boolean isReadOnly() {
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		return null;
	}


	@Override
	public void setBufferContent(String storage) {
		// The reference is kept as given and read again by every getContents call.
		this.bufferContent = storage;
	}

	@Override
	public String getBufferContent() {
		return bufferContent;
	}

}
