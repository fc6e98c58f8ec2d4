/*
 * Decides whether the first selected feature can move up or down among its parent's children. The
 * public test stores the active window and its selection in inherited fields, falls back to the
 * component editor's navigator viewer when the selection service gives null, and passes the
 * feature, its parent and the first argument to the private test. The private test compares the
 * feature's UI position with the child count.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class MoveUpDownPropertyTester extends ACDEPropertyTester {

	public static final String PROPERTY_NAME = "moveUpDown";
	public static final String PROPERTY_ID = "com.elnerix.processorexpert.cde.ui.model.design.moveUpDown";
	public static final String PROPERTY_MOVE_UP = "moveUp";
	public static final String PROPERTY_MOVE_DOWN = "moveDown";

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		// With no active workbench window there is nothing to test, so the property is false.
		activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (activeWorkbenchWindow == null)
			return false;
		selection = activeWorkbenchWindow.getSelectionService().getSelection();

		IFeatureBase parent, feature;
		// The editor viewer is consulted only when the selection service returned null and a page
		// is active.
		if (selection == null && activeWorkbenchWindow.getActivePage() != null) {

			IWorkbenchPart workbenchPart = activeWorkbenchWindow.getActivePage().getActivePart();
			if (workbenchPart instanceof ComponentEditor) {
				selection = ((ComponentEditor) workbenchPart).getComponentNavigator().getViewer().getSelection();
			}
		}

		if (selection != null) {

			if (selection instanceof IStructuredSelection) {

				// The incoming receiver is replaced, so only the first element of a
				// multi-selection is tested.
				receiver = ((IStructuredSelection) selection).getFirstElement();
				if (receiver instanceof IFeatureBase) {

					feature = (IFeatureBase) receiver;

					if (feature.getParent() instanceof IFeatureBase) {

						// The first argument selects the direction; with empty args the result is
						// false.
						if (args.length > 0) {
							parent = (IFeatureBase) feature.getParent();
							return test(parent, feature, args[0]);
						}
					}
				}
			}
		}

		return false;
	}

	private boolean test(IFeatureBase parent, IFeatureBase feature, Object argument) {
		// The list returned here bounds the move-down check through its size.
		List<IFeatureBase> children = AFeatureBase.resetUIPositions(parent.getChildren().values(), true);

		// Example with three children: position 0 can only move down, position 2 only up, and
		// position 1 either way.
		if (PROPERTY_MOVE_UP.equals(argument)) {
			if (feature.getUiPosition() > 0)
				return true;
			else
				return false;
		} else if (PROPERTY_MOVE_DOWN.equals(argument)) {
			if (feature.getUiPosition() < children.size() -1)
				return true;
			else
				return false;
		}

		// Any argument other than moveUp or moveDown yields false.
		return false;
	}
}
