/*
 * Drop assistant for the component navigator: validateDrop accepts every target, operation and
 * transfer type, and handleDrop returns null.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.ui.navigator.CommonDropAdapter;
import org.eclipse.ui.navigator.CommonDropAdapterAssistant;

public class ComponentNavigatorDropAdapterAssistant extends
		CommonDropAdapterAssistant {

	@Override
	public IStatus validateDrop(Object target, int operation,
			TransferData transferType) {

		return Status.OK_STATUS;
	}

	@Override
	public IStatus handleDrop(CommonDropAdapter aDropAdapter,
			DropTargetEvent aDropTargetEvent, Object target) {
		
		return null;
	}

}
