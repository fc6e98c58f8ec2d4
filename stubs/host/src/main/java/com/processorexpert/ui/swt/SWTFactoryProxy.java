/* Stand-in for the host engine: factory of its SWT widgets. */
package com.processorexpert.ui.swt;

import org.eclipse.swt.widgets.Control;

/**
 * Creates the engine's widgets.
 */
public class SWTFactoryProxy {

	/** The factory. */
	public static final SWTFactoryProxy INSTANCE = new SWTFactoryProxy();

	/**
	 * Creates an HTML tooltip on the control; null for an empty description.
	 */
	public HtmlTooltip createHtmlTooltip(Control control, String description) {
		if (control == null || control.isDisposed() || description == null || description.isEmpty()) {
			return null;
		}
		return new HtmlTooltip(control, description);
	}
}
