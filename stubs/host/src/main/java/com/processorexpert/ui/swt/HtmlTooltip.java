/* Stand-in for the host engine: tooltip showing an HTML description. */
package com.processorexpert.ui.swt;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.widgets.Control;

/**
 * A tooltip of a control showing an HTML description as text (line breaks and paragraphs kept,
 * other tags removed).
 */
public class HtmlTooltip extends DefaultToolTip {

	/**
	 * Creates the tooltip of the control with the HTML description.
	 */
	public HtmlTooltip(Control control, String html) {
		super(control);
		setText(toText(html));
		setHideOnMouseDown(true);
	}

	private static String toText(String html) {
		if (html == null) {
			return ""; //$NON-NLS-1$
		}
		String text = html.replaceAll("(?i)<br\\s*/?>|</p>|</li>|</h\\d>", "\n") //$NON-NLS-1$ //$NON-NLS-2$
				.replaceAll("(?i)<li>", "- ") //$NON-NLS-1$ //$NON-NLS-2$
				.replaceAll("<[^>]*>", "") //$NON-NLS-1$ //$NON-NLS-2$
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
				.replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$
		return text.trim();
	}
}
