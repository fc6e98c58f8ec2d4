package com.elnerix.processorexpert.cde.ui.perspective;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Handle the layout of the Component Development Environment.
 * The Component Explorer will be shown on the left.
 * The main part of the view on the front.
 *
 */
public class CDEPerspectiveFactory implements IPerspectiveFactory {

	/**
	 * The same view id is used for the left folder and for the Show View shortcut.
	 */
	private static final String COMPONENT_EXPLORER_VIEW_ID = "com.elnerix.processorexpert.cde.ui.ComponentExplorer";


	private IPageLayout factory;

    /**
     * Constructs a new default perspective factory.
     * 
     */
    public CDEPerspectiveFactory() {
    }


	/**
	 * Docks the Component Explorer in a folder left of the editor area, taking a quarter (0.25) of
	 * the width. It also adds the explorer to the Show View shortcuts.
	 */
	public void createInitialLayout(IPageLayout factory) {
		this.factory = factory;
		
		//Takes a quarter of the screen
		IFolderLayout topLeft = factory.createFolder("topLeft", IPageLayout.LEFT, (float)0.25, factory.getEditorArea());
		topLeft.addView(COMPONENT_EXPLORER_VIEW_ID);
		factory.addShowViewShortcut(COMPONENT_EXPLORER_VIEW_ID);
	}
}
