/*
 * Reruns the owner's validateButtonsState on every text change, so button states follow each edit
 * of the two fields.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModifyValidationListener implements ModifyListener {

	RenamedSymbolsEditor owner;

	ModifyValidationListener(RenamedSymbolsEditor owner) {
		this.owner = owner;
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		owner.validateButtonsState();
	}
	
}
