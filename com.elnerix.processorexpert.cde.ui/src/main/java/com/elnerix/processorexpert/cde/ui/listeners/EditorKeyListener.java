package com.elnerix.processorexpert.cde.ui.listeners;

import com.elnerix.processorexpert.cde.core.controller.CoherencyController;
import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Key listener of an editor page: a key that changes text (a printable character, backspace or
 * delete) marks the page dirty and flags the coherency controller for saving.
 */
public class EditorKeyListener implements KeyListener {

	private CoherencyController coherencyController;
	private InterfaceCDEGraphicalEditor page;

	/**
	 * @param coherencyController the controller of the edited component
	 * @param page the page whose dirty state is set
	 */
	public EditorKeyListener(CoherencyController coherencyController, InterfaceCDEGraphicalEditor page) {
		this.coherencyController = coherencyController;
		this.page = page;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Shortcuts with CTRL or ALT, keys without a character (arrows, function keys) and ESC, CR
		// and TAB change no text.
		if ((e.stateMask & (SWT.CTRL | SWT.ALT)) != 0 || e.character == 0 || e.character == SWT.ESC
				|| e.character == SWT.CR || e.character == SWT.TAB)
			return;
		page.setDirty(true);
		coherencyController.setNeedsSaving(true);
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
