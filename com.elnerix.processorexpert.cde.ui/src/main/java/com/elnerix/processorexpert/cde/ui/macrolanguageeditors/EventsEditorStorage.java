/*
 * An in-memory IStorage holds one string, set with setBufferContent and read back unchanged with
 * getBufferContent, and serves it as a stream of US-ASCII bytes.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class EventsEditorStorage implements IStorage {

  private String bufferContent;

  public EventsEditorStorage() {
  }

  public Object getAdapter(Class adapter) {
    return null;
  }

  /**
   * A new stream is built on each call, so every reader starts at the first byte of the current
   * text.
   */
  public InputStream getContents() throws CoreException {
    InputStream is = null;
    try {
      is = new ByteArrayInputStream(bufferContent.getBytes("US-ASCII"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return is;
  }

  public IPath getFullPath() {
    return null;
  }

  public String getName() {
    return "MacroEditorStorage getName()";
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
