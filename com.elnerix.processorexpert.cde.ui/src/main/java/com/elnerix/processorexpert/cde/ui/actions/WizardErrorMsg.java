/*
 * Action that shows its stored message as the wizard page's error, or clears an error already
 * shown when the message is null or empty. The VerifyEvent is not read.
 */
package com.elnerix.processorexpert.cde.ui.actions;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.VerifyEvent;

public class WizardErrorMsg implements Action {
	private String errorMsg;
	private WizardPage page;
	int type;
	
	public WizardErrorMsg( WizardPage page, String errMsg, int type){
		this.page = page;
		this.errorMsg = errMsg;
		this.type = type;
	}
	
	public WizardErrorMsg(WizardPage page, String errMsg) {
		this.page = page;
		this.errorMsg = errMsg;
		// The two-argument constructor sets type to 0.
		this.type = 0;
	}

	@Override
	public void doAction(VerifyEvent e) {
			if (errorMsg != null && !errorMsg.isEmpty()) {
				page.setErrorMessage(errorMsg);
			} else if (page.getErrorMessage() != null) {
				page.setErrorMessage(null);
			}
	}
	
	public String getErrorMessage(){
		return errorMsg;
	}
}
