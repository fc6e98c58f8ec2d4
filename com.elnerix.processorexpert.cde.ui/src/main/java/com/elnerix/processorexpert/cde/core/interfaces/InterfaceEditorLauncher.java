/*
 * Declares only a dirty flag, with its setter and getter.
 */
package com.elnerix.processorexpert.cde.core.interfaces;

public interface InterfaceEditorLauncher
{

    public void setDirty(boolean isDirty);

    public boolean isDirty();
}
