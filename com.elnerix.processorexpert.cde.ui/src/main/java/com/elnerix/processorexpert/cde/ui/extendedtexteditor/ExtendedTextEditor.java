package com.elnerix.processorexpert.cde.ui.extendedtexteditor;

import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * Text editor used as the source page of the macro-language editors. It gives its owner access to
 * the source viewer, e.g. to attach listeners to the text widget.
 */
public class ExtendedTextEditor extends TextEditor {

	/**
	 * Returns the source viewer of this editor; null until the part control is created.
	 */
	public ISourceViewer getViewer() {
		return getSourceViewer();
	}
}
