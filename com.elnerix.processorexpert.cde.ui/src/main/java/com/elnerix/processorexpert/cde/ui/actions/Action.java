/*
 * Single-method callback that reacts to an SWT VerifyEvent.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import org.eclipse.swt.events.VerifyEvent;

public interface Action {
	public void doAction(VerifyEvent e);
}
