/*
 * Forwards both focus gain and focus loss to the owning editor's validateButtonsState, so its Add
 * and Remove buttons are rechecked whenever focus changes.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusValidationListener implements FocusListener {

	RenamedSymbolsEditor owner;

	FocusValidationListener(RenamedSymbolsEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		owner.validateButtonsState();
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.validateButtonsState();						
	}
	
}
