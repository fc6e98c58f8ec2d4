package com.elnerix.processorexpert.cde.core.controller;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;

/**
 * 
 * An interface for covering load of component.
 * <p>Purpose: For encapsulation the way how component is loading.</p>
 *
 */
public interface Loadable {
	/**
	 * Load Component.
	 */
	public boolean load(@NonNull final Component component);

	/**
	 * Return load status.
	 */
	public boolean isLoadFinished();
}
