/*
 * Wraps an in-memory string as Eclipse storage so it can back an editor. getContents encodes the
 * current buffer as UTF-8 into a fresh stream on each call, matching the reported charset, and
 * setBufferContent changes what later reads return.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class ScriptsEditorStorage implements IStorage, IEncodedStorage {

	private String bufferContent;
	
	public Object getAdapter(Class adapter) {
		return null;
	}

	public InputStream getContents() throws CoreException {
		InputStream is = null;	
		// With no buffer set, no stream is returned at all.
		if ( bufferContent == null ) return null;
		try {
			is = new ByteArrayInputStream( bufferContent.getBytes("UTF-8") );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		return is;
	}

	public IPath getFullPath() {
		return null;
	}

	public String getCharset() throws CoreException {
		return "UTF-8";
	}

	public String getName() {
		return "Scripts Storage";
	}

	public boolean isReadOnly() {
		return false;
	}

	public String getBufferContent() {
		return bufferContent;
	}

	public void setBufferContent(String bufferContent) {
		this.bufferContent = bufferContent;
	}
	

}
