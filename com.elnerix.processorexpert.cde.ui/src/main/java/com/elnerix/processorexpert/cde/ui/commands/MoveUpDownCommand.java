package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/**
 * Moves up or down the feature base selected and reorder its siblings.
 */
public class MoveUpDownCommand extends AComponentEditorCommand {

	/**
	 * Parameter passed to the view for knowing if the element has to be moved
	 * up or down.
	 */
	public static final String PARAMETER_ID = "MoveUpDown";

	/**
	 * Moves the selected feature base up or down, according to the command
	 * parameter, unless its component is of type 6.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// Get the current element to move up or down.
		Object element = super.execute(event);

		// Any exception while moving is printed and swallowed, and the editor is not set up.
		try {
			String moveUp = event.getParameter(MoveUpDownCommand.PARAMETER_ID);
			// Just if it is an Feature Base proceed
			if (element != null && element instanceof IFeatureBase
					&& ((IFeatureBase) element).getComponent().getComponentType() != Component.INTERFACE_COMPONENT) {
				// Boolean.valueOf gives true only for "true", ignoring case, which moves up.
				// Anything else moves down.
				execute((IFeatureBase) element, Boolean.valueOf(moveUp));
				setUpEditorAfterCommandExecuted(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Changes the UI position of the receiving iFeatureBase according to the
	 * direction. Detects if it can be moved up/down or not.
	 * 
	 * @see IFeatureBase#getUiPosition()
	 * @param iFeatureBase
	 *            the element to move up or down
	 * @param moveUp
	 *            true to move it up the order, false to move it down
	 */
	private void execute(IFeatureBase iFeatureBase, boolean moveUp) {
		// Get the parent's children map.
		Object object = iFeatureBase.getParent();
		// Elements whose parent is not a feature base are left in place.
		if (object instanceof IFeatureBase) {

			IFeatureBase parent = (IFeatureBase) object;

			// Get all the siblings with an ui position sort.
			List<IFeatureBase> sortedSiblings = AFeatureBase.resetUIPositions(parent.getChildren()
					.values(), true);

			// Swap the positions with the neighbouring sibling in the chosen
			// direction.
			int index = iFeatureBase.getUiPosition();
			if (moveUp) { // Moves up the element
				// The first element cannot move up, so nothing changes.
				if (index > 0) {
					IFeatureBase iFeatureBaseToSwap = sortedSiblings.get(index - 1);

					// Just move if it is not the 1st element of the sorted list
					iFeatureBase.setUiPosition(index - 1);
					iFeatureBaseToSwap.setUiPosition(index);
				}
			} else { // Moves down the element
				// The last element cannot move down, so nothing changes.
				if (index < sortedSiblings.size() - 1) {
					IFeatureBase iFeatureBaseToSwap = sortedSiblings.get(index + 1);

					// Just move if it is not the last element of the sorted list
					iFeatureBase.setUiPosition(index + 1);
					iFeatureBaseToSwap.setUiPosition(index);
				}
			}
			// Reorder the list
			parent.reorderChildren();
		}
	}
}
