/*
 * Declares an editor that holds a text buffer for one editing item, known by a name and by an int,
 * and exposes the Eclipse EditorPart and SWT control behind it.
 */
package com.elnerix.processorexpert.cde.core.interfaces;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.EditorPart;

public interface InterfaceEditor extends InterfaceSuperEditor
{

    /**
     * Interface fields are implicitly public static final, so this text is one shared constant for
     * every implementation.
     */
    public String sourceCodeText = "No source code to show";

    public boolean closeEditor(Object target);

    public String getEditingItemName();

    public void setEditingItemName(String name);

    public int getEditingItem();

    public String getEditorBuffer();

    public void setEditorBuffer(String content);

    public void refresh();

    public void setDirty(boolean isDirty);

    public void setNeedsRefresh(boolean needsRefresh);

	public EditorPart getEditor();

    public void dispose();
    
    public void doSave(IProgressMonitor monitor);
    
    public void createPartControl(Composite parent);

    public Control getPartControl();
    
    public String getTitle();
}
