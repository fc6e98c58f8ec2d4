/*
 * Base class for the CDE property testers. It captures the workbench's active window once, when
 * the tester is created. It offers two helpers for subclasses: one reduces a selection or list
 * receiver to its first element, and one returns the active part of that window or null.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Abstract superclass for all CDE test properties.
 * 
 */
public abstract class ACDEPropertyTester extends PropertyTester {

  public static final String NAMESPACE = "com.elnerix.processorexpert.cde.ui.model.design"; //$NON-NLS-1$
  /**
   * Read once at construction, so it reflects the window that was active then and is null if none
   * was.
   */
  protected IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
  protected ISelection selection;

  protected Object getReceiverObject(Object receiver) {
    // An empty structured selection yields null, while an empty list is returned unchanged.
    if (receiver instanceof StructuredSelection) {
      receiver = ((StructuredSelection) receiver).getFirstElement();
    }
    else if ((receiver instanceof List) && !((List<?>) receiver).isEmpty()) {
      receiver = ((List<?>) receiver).get(0);
    }
    return receiver;
  }

  protected IWorkbenchPart getActivePart() {
    if (activeWorkbenchWindow != null && activeWorkbenchWindow.getActivePage() != null && activeWorkbenchWindow.getActivePage().getActivePart() != null) {
      return activeWorkbenchWindow.getActivePage().getActivePart();
    }
    return null;
  }

}
