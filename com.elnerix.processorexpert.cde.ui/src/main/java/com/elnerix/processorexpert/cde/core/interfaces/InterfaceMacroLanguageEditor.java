package com.elnerix.processorexpert.cde.core.interfaces;

/*
 * Specific interface to be implemented by Macrolanguage Editors The interface
 * was specifically created so unknown editors implementing this interface could
 * be loaded by a XDC file component, still these editors ar expected to have
 * some kind of triming of the file content before returning it, this triming
 * could be either adding something it it or simply to perform some acctions on
 * it (while not reported as specific editor operation)
 * 
 * So isEditorBufferChanged was designed to report back this condition to the
 * controller so the result could be taken by the operator into account.
 */

public interface InterfaceMacroLanguageEditor extends InterfaceEditor

{

    /**
     * True when the editor trimmed or otherwise altered the buffer on its own, so the controller
     * can take that change into account.
     */
    public boolean isEditorBufferChanged();

    public void setEditorBufferChanged(boolean changed);
}
