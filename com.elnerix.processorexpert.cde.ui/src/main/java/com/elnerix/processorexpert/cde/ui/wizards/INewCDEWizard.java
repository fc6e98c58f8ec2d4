package com.elnerix.processorexpert.cde.ui.wizards;

import org.eclipse.ui.INewWizard;

/**
 * Use this interface instead of {@link INewWizard}
 */
public interface INewCDEWizard extends INewWizard {
	/**
	 * The help context ID for this wizard.
	 */
	public String getHelpContextID();
}
