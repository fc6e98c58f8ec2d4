package com.elnerix.processorexpert.cde.ui.listeners;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceControllerEditor;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.ui.forms.editor.FormEditor;

/**
 * Focus listener of the source page of a macro-language editor. When the text widget loses the
 * focus while the editor has unsaved changes, the editor's buffer is handed to its controller,
 * which writes it into the component model.
 */
public class EditorFocusListener implements FocusListener {

	private InterfaceControllerEditor controller;
	private FormEditor editor;

	/**
	 * @param controller the controller the editor is registered with as a peer
	 * @param editor the editor whose text widget this listener is attached to
	 */
	public EditorFocusListener(InterfaceControllerEditor controller, FormEditor editor) {
		this.controller = controller;
		this.editor = editor;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (controller != null && editor.isDirty())
			controller.fileChanged(editor);
	}
}
