package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.commands.AComponentEditorCommand;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IPageLayout;
import org.junit.jupiter.api.Test;

/**
 * The property testers that enable the commands of the Component Editor and the Components view.
 */
public class PropertyTestersTest {

	@Test
	public void testersFollowTheSelectedFeatureAndPart() throws Exception {
		Component component = TestUtil.createComponent("TesterTrial", "TestComp"); //$NON-NLS-1$ //$NON-NLS-2$
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		IFeatureBase events = component.getChildren().get(EModelType.EVENTS);
		IFeatureBase method = methods.getChildren().values().iterator().next();
		Object[] noArgs = new Object[0];

		// canAdd: a feature accepts, anything else does not
		assertTrue(new CanAddPropertyTester().test(methods, CanAddPropertyTester.PROPERTY_NAME, new Object[] { "Method" }, null)); //$NON-NLS-1$
		assertFalse(new CanAddPropertyTester().test(component.getProject(), CanAddPropertyTester.PROPERTY_NAME, new Object[] { "Method" }, null)); //$NON-NLS-1$

		// clipboardTest: a copied method fits into the methods, not into the events
		ClipboardPropertyTester clipboard = new ClipboardPropertyTester();
		AComponentEditorCommand.setCdeClipboard(List.of(method));
		try {
			assertTrue(clipboard.test(methods, ClipboardPropertyTester.PROPERTY_NAME, noArgs, null));
			assertFalse(clipboard.test(events, ClipboardPropertyTester.PROPERTY_NAME, noArgs, null));
			AComponentEditorCommand.setCdeClipboard(List.of());
			assertFalse(clipboard.test(methods, ClipboardPropertyTester.PROPERTY_NAME, noArgs, null));
		} finally {
			AComponentEditorCommand.cdeClipboard = null;
		}

		// match: the file name ends with every argument
		IFile drv = component.getProject().getFile("Drivers/sw/TestComp.drv"); //$NON-NLS-1$
		ExtensionPropertyTester match = new ExtensionPropertyTester();
		assertTrue(match.test(drv, ExtensionPropertyTester.PROPERTY_NAME, new Object[] { ".drv", "p.drv" }, null)); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(match.test(drv, ExtensionPropertyTester.PROPERTY_NAME, new Object[] { ".drv", ".tst" }, null)); //$NON-NLS-1$ //$NON-NLS-2$

		// isGroup: a plain method is no group
		assertFalse(new GroupPropertyTester().test(method, GroupPropertyTester.PROPERTY_NAME, noArgs, null));

		// isEditable and isRightHandler outside the editor and the Components view
		TestUtil.page().showView(IPageLayout.ID_PROJECT_EXPLORER);
		assertTrue(EditPropertyTester.isComponentEditable(component));
		assertFalse(EditPropertyTester.isComponentEditable(null));
		assertFalse(new EditPropertyTester().test(component.getProject().getFile(".project"), EditPropertyTester.PROPERTY_NAME, noArgs, null)); //$NON-NLS-1$
		assertFalse(new RightHandlerPropertyTester().test(method, RightHandlerPropertyTester.PROPERTY_NAME, noArgs, null));
	}
}
