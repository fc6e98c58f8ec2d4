package com.elnerix.processorexpert.cde.ui.custom.widgets;

import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.Map;

import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Control;

/**
 * This interface is created for customized {@link Composite} widgets.
 *
 */
public interface ICustomWidget extends KeyListener, DisposeListener, MouseListener, MouseTrackListener {

	/*******************************************************************************************************************************************
	 * SOLVERS
	 ******************************************************************************************************************************************/

	/** Method to create the widget GUI. */
	public void createControl();

 	/**
	 * Executes the operation that this widget is conceived to run.<br>
	 * This method may be invoked by any listeners available such as {@link MouseListener} and {@link KeyListener}.
	 * @param objects parameter objects used in the methods implementation. Can be {@code null}.
	 * @return an object specified by the implementation. Can be {@code null}.
	 */
	@Nullable
	public Object execute(Object...objects);

	/**
	 * Tells if the cursor is in area of the specified {@link Control}.
	 * @param control
	 * @return true if cursor is inside the bounds of the specified control.
	 */
	public boolean isCursorInArea(@NonNull Control control);

	/**
	 * Tells if the {@link MouseEvent} occurred on the specified {@link Control} or its areas.
	 * @param control
	 * @param event
	 * @return true if the mouse event occurred on the specified Control.
	 * @see ImageCombo
	 */
	public boolean isCursorInArea(@NonNull Control control, @NonNull MouseEvent event);

	/*******************************************************************************************************************************************
	 * ACCESSORS
	 ******************************************************************************************************************************************/

	/**
	 * Sets a {@link Map} object to this widget.
	 * @param map - the map to set.
	 */
	public void setInput(@NonNull Map<Object, Object> map);

	/**
	 * Gets the set {@link Map} object from this widget.
	 * @return the map object set to this widget.
	 */
	@NonNull
	public Map<Object, Object> getInput();

}
