package com.elnerix.processorexpert.cde.scripteditor.editor;

import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * Plain text editor for script sources. It keeps the source viewer it creates in {@link #viewer}
 * so that subclasses can set visible regions and range indications on it.
 */
public class Editor extends TextEditor {

	/** The source viewer of this editor; null until the part control is created. */
	protected ISourceViewer viewer;

	/**
	 * Creates the editor with the default text editor configuration.
	 */
	public Editor() {
		super();
	}

	@Override
	protected ISourceViewer createSourceViewer(Composite parent, IVerticalRuler ruler, int styles) {
		viewer = super.createSourceViewer(parent, ruler, styles);
		return viewer;
	}
}
