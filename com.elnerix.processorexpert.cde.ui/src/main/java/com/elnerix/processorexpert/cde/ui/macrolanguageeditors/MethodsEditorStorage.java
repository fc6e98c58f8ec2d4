/*
 * Holds an in-memory text buffer and serves it as workspace storage: setBufferContent stores the
 * string, and getContents encodes it with the workspace's default encoding into a new byte stream
 * on each call.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class MethodsEditorStorage implements IStorage
{
    private String bufferContent;
    public Object getAdapter(Class adapter)
    {
        return null;
    }
    /**
     * Each call encodes the current buffer again, so text set later shows in the next stream; the
     * buffer must be set first, since getBytes fails on null.
     */
    public InputStream getContents() throws CoreException
    {
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(bufferContent.getBytes(ResourcesPlugin.getEncoding()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null if the encoding is reported as unsupported.
        return is;
    }
    
    public IPath getFullPath()
    {
        // No workspace path backs the buffer.
        return null;
    }
    public String getName()
    {
        return "MacroEditorStorage getName()";    
    }
    public boolean isReadOnly()
    {
        return false;
    }
    public String getBufferContent()
    {
        return bufferContent;
    }
    public void setBufferContent(String content)
    {
        bufferContent = content;
    }

}
