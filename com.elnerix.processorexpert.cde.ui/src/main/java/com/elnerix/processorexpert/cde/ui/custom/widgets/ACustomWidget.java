package com.elnerix.processorexpert.cde.ui.custom.widgets;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * The base class of new widgets that are constructed for a specified purpose.<br>
 * This kind of widgets have similar or match an existing widget functionality or appearance and functionality.
 */
public abstract class ACustomWidget extends Composite implements ICustomWidget {

	/*
	 * OBJECT REFERENCES
	 */

	/**
	 * The control that belongs to this custom widget. Can represent the widget itself in many cases.
	 */
	@Nullable
	Control control;
	/** An optional label to perform a specified action. */
	@Nullable
	Label actionLabel;
	/** An optional image associated to this widget. */
	@Nullable
	Image disabledImage, enabledImage, actionImage;

	/**
	 * An optional listener associated with the "Clear Label" or "Action Label" for an action.<br>
	 * This is managed internally while the mouse button is pressed on the action label.
	 */
	@Nullable
	private MouseMoveListener mouseMoveListener;

/*
 * FIELDS
 */

	/** The result object that can be altered and retrieved after calling {@link #execute(Object...)} method. */
	@Nullable
	Object result;
	/** A {@link Map} object that this widget will operate on in an implementation specific way. */
	@NonNull
	private Map<Object, Object> input = new LinkedHashMap<>();

	/*******************************************************************************************************************************************
	 * SOLVERS
	 ******************************************************************************************************************************************/

	/**
	 * This is a standard widget constructor, and the same constraints apply.
	 * @param parent
	 * @param style
	 */
	public ACustomWidget(@NonNull Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Subclasses create their child labels first and call this last, so the layout covers those
	 * children and actionLabel is already set when listeners are attached.
	 */
	@Override
	public void createControl() {
		getParent().layout(true, true);
		final Label clearLabel = actionLabel;
		if (clearLabel != null){
			clearLabel.addKeyListener(this);
			clearLabel.addMouseListener(this);
			clearLabel.addMouseTrackListener(this);
		}
		// Registered on the parent, so widgetDisposed runs when the parent is disposed.
		getParent().addDisposeListener(this);
	}

	/**
	 * Tells if the cursor is in area of the specified {@link Control}.
	 * @param control
	 * @return true if cursor is inside the bounds of the specified control.
	 */
	@Override
	public boolean isCursorInArea(@NonNull Control control){
		// Screen-based test using the current pointer position. The origin is the control's pixel
		// (0,0) in display coordinates, and the range is half-open. Example: a 20x10 control
		// whose (0,0) maps to (100,50) accepts x 100..119 and y 50..59.
		Point point = control.toDisplay(0,0);
		Point size = control.getSize();
		Point cursorLocation = control.getDisplay().getCursorLocation();
		if(cursorLocation.x >= point.x && cursorLocation.x < point.x + size.x
		&& cursorLocation.y >= point.y && cursorLocation.y < point.y + size.y){
			return true;
		}
		else
			return false;
	}

	/**
	 * Tells if the {@link MouseEvent} occurred on the specified {@link Control} or its area.
	 * @param control
	 * @param event
	 * @return true if the mouse event occurred on the specified Control
	 */
	@Override
	public boolean isCursorInArea(@NonNull Control control, @NonNull MouseEvent event){
		// Event coordinates are relative to the control that received the event, so this only
		// holds for events from that control. The range is half-open: width 20 accepts x 0..19.
		Point size = control.getSize();
		if(event.x >= 0 && event.x < size.x && event.y >= 0 && event.y < size.y){
			return true;
		}else
			return false;
	}

	/**
	 * Helper method to create an HTML or plain text tooltip on a widget control.
	 * @param tooltip the {@link String} to set as HTML or plain text.
	 */
	@Override
	public void setToolTipText(String tooltip){
		// Sets the tooltip on this composite and also, through GUIFactory, on the inner control.
		super.setToolTipText(tooltip);
		GUIFactory.createHtmlTooltip(control, tooltip);
	}

/*
 * LISTENERS
 */

	@Override
	public void mouseDown(MouseEvent e) {
		// While the button is held, the action image is shown and dragging in and out of the label
		// is tracked; the move listener lives only until mouseUp.
		final Label clearLabel = actionLabel;
		if (clearLabel != null){
			clearLabel.setImage(actionImage);
			mouseMoveListener = new MouseMoveListener() {
				// we need this boolean so we don't set the image unnecessarily
				private boolean cursorOnClearLabel = true;

				@Override
				public void mouseMove(MouseEvent e) {
					boolean cursorInClearLabelArea = e == null ? false : isCursorInArea(clearLabel, e);

					// The image is swapped only when the cursor crosses the label border, not on
					// every move.
					if (cursorInClearLabelArea != cursorOnClearLabel) {
						cursorOnClearLabel = cursorInClearLabelArea;
						clearLabel.setImage(cursorInClearLabelArea ? actionImage : disabledImage);
					}

				}
			};
			clearLabel.addMouseMoveListener(mouseMoveListener);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		final Label clearLabel = actionLabel;
		// mouseMoveListener is non-null only after a mouseDown on the label, so a release without
		// a matching press does nothing.
		if (clearLabel != null && mouseMoveListener != null){
			clearLabel.removeMouseMoveListener(mouseMoveListener);
			mouseMoveListener = null;

			// if mouse-up is on the clear label, then execute, reset listeners etc.
			boolean cursorInClearLabelArea = e == null ? false : isCursorInArea(clearLabel, e);
			clearLabel.setImage(cursorInClearLabelArea ? enabledImage : disabledImage);
			// The action runs only when the button is released over the label; dragging off the
			// label before releasing cancels it.
			if (cursorInClearLabelArea) execute();
		}
	}

	@Override
	public void mouseHover(MouseEvent e){}

	@Override
	public void mouseDoubleClick(MouseEvent e){}

	@Override
	public void keyPressed(KeyEvent e){}

	@Override
	public void keyReleased(KeyEvent e){}

	@Override
	public void mouseEnter(MouseEvent e){
		// Hover feedback: the enabled image on entry, the disabled image on exit.
		if(actionLabel != null)
			actionLabel.setImage(enabledImage);
	}

	@Override
	public void mouseExit(MouseEvent e){
		if(actionLabel != null)
			actionLabel.setImage(disabledImage);
	}

    /*******************************************************************************************************************************************
     * ACCESSORS
     *******************************************************************************************************************************************/

	@Override
	public void setInput(@NonNull Map<Object, Object> input) {
		// The given map itself is kept, not a copy; later changes by the caller are seen by the
		// widget.
		this.input = input;
	}

	@Override
	@NonNull
	public Map<Object, Object> getInput() {
		return input;
	}

/*******************************************************************************************************************************************
 * WIDGET
 ******************************************************************************************************************************************/

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Only widgets that own their arrow images register this listener (see createControl).
		if (enabledImage != null) {
			enabledImage.dispose();
			enabledImage = null;
		}

		if (disabledImage != null) {
			disabledImage.dispose();
			disabledImage = null;
		}

		if (actionImage != null) {
			actionImage.dispose();
			actionImage = null;
		}
	}
}
