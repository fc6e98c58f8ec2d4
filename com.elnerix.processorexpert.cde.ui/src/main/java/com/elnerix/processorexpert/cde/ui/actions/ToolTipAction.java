package com.elnerix.processorexpert.cde.ui.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolTip;

/**
 * This action displays a tooltip near the widget invoking it. The tooltip message is configurable.
 */
public class ToolTipAction implements Action {

	/**
	 * The "balloon" style value for the tooltip
	 */
	private int toolTipStyle = SWT.BALLOON;
	
	/**
	 * The tooltip message
	 */
	private String message = "The text you entered contains invalid(s) character(s)";
	
	/**
	 * The tooltip message header
	 */
	private String messageHeader = "Error:";
	
	/**
	 * Determines if the event text is to be added at the end of the tooltip message or not
	 */
	private boolean addEventText = false;
	
	/**
	 * The tooltip to display
	 */
	private ToolTip toolTip;
	
    /** 
     * Class constructor
     */
	public ToolTipAction() {
	}

    /** 
     * Sets the tooltip style
     */
	public void setTooltipStyle(int toolTipStyle) {
		// Used by the next doAction call; a tooltip already shown keeps its style.
		this.toolTipStyle = toolTipStyle;
	}

    /** 
     * Sets the tooltip message
     */
	public void setMessage(String message) {
		this.message = message;
	}
	
    /**
     * Returns the tooltip message
     */
	public String getMessage(){
		return this.message; 
	}
	
    /** 
     * Sets the tooltip messageHeader
     */	
	public void setMessageHeader(String messageHeader) {
		this.messageHeader = messageHeader;
	}

    /**
     * Returns the tooltip message header
     */
	public String getMessageHeader(){
		return this.messageHeader; 
	}
	
	
    /** 
     * Sets if the event text is to be added at the end of the tooltip message or not
     */
	public void setAddEventTextInMessage(boolean addEventText) {
		this.addEventText = addEventText;
	}

    /**
     * Determines if the event text is to be added at the end of the tooltip message or not
     */	
	public boolean isEventTextAddedInMessage(){
		return this.addEventText;
	}
	/** 
	 * Display the tooltip
	 */
	public void doAction(VerifyEvent event) {
		// Create a tooltip and display it near the widget
		if (toolTip != null && !toolTip.isDisposed()) {
			toolTip.dispose();
		}
		toolTip = new ToolTip(((Control)event.getSource()).getShell(), toolTipStyle);
		// Places the tooltip at the top-left corner of the source control, mapped to display
		// coordinates. The event source must be a Control.
		toolTip.setLocation(((Control)event.getSource()).getDisplay().map(((Control)event.getSource()), null, 0, 0));
		toolTip.setText(messageHeader);
		// The char plus the text concatenate as a string, e.g. "...character(s):#" when the event
		// text is "#".
		toolTip.setMessage(message + (addEventText ? ':' + event.text : ""));
		// Each call creates a new tooltip; the field keeps only the latest one.
		toolTip.setVisible(true);
	}
}
