/*
 * Drives the Component Explorer in the CDE perspective: it checks that the navigator's content
 * provider lists the component under its project and a method under the component's methods node,
 * opens the driver file by a simulated double-click, edits the script document and saves it
 * through the workbench page. The saved text is then read back from the driver file on disk.
 */
package com.elnerix.processorexpert.cde.ui.providers;

import static com.elnerix.processorexpert.cde.ui.TestUtil.page;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.macrolanguageeditors.ScriptsEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Methods;

import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.junit.jupiter.api.Test;

/**
 * The CDE perspective shows the Component Explorer with the workspace's component and its
 * features (a method among them); double-clicking its driver opens the script editor, and an edit
 * saved there reaches the driver file.
 */
public class ComponentExplorerTest {

	@Test
	public void perspectiveShowsComponentsAndOpensTheirSources() throws Exception {
		Component component = TestUtil.createComponent("Explorer13", "Explorer13"); //$NON-NLS-1$ //$NON-NLS-2$
		IProject project = component.getProject();
		PlatformUI.getWorkbench().showPerspective(Container.CDE_PERSPECTIVE, PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		CNFNavigator view = (CNFNavigator) page().findView("com.elnerix.processorexpert.cde.ui.ComponentExplorer"); //$NON-NLS-1$
		CommonViewer viewer = view.getCommonViewer();
		// the explorer sets up its double click once a job ends after the CDE started
		Job job = Job.create("tick", monitor -> Status.OK_STATUS); //$NON-NLS-1$
		// Scheduling and joining a trivial job makes one job end after the CDE started, which per
		// the comment above is what the explorer waits for.
		job.schedule();
		job.join();
		TestUtil.spin();

		ITreeContentProvider content = (ITreeContentProvider) viewer.getContentProvider();
		// orElseThrow fails the test when the project has no component child.
		Object shown = Arrays.stream(content.getChildren(project)).filter(Component.class::isInstance).findFirst().orElseThrow();
		assertEquals("Explorer13", ((Component) shown).getName()); //$NON-NLS-1$
		Methods methods = (Methods) Arrays.stream(content.getChildren(shown)).filter(Methods.class::isInstance).findFirst().orElseThrow();
		// The first child of the methods node is taken as the method whose symbol the driver must
		// mention.
		Method method = (Method) content.getChildren(methods)[0];

		IFile driver = project.getFile("Drivers/sw/Explorer13.drv"); //$NON-NLS-1$
		ScriptsEditor scripts = (ScriptsEditor) doubleClick(viewer, driver);
		assertTrue(scripts.getEditorBuffer().contains("%-BW_METHOD_BEGIN " + method.getSymbol()), scripts.getEditorBuffer()); //$NON-NLS-1$
		IDocument document = scripts.getTextSourcePage().getDocumentProvider().getDocument(scripts.getEditorInput());
		document.replace(document.getLineOffset(2) - 1, 0, " Explorer edit"); //$NON-NLS-1$
		assertTrue(scripts.isDirty());
		// leaving the text hands its buffer to the component's scripts
		scripts.getTextSourcePage().getViewer().getTextWidget().notifyListeners(SWT.FocusOut, new Event());
		boolean popup = Activator.getDefault().getPreferenceStore().getBoolean("CDE_SAVE"); //$NON-NLS-1$
		// The CDE_SAVE preference is switched off for the save and restored in finally so later
		// tests see the earlier value.
		Activator.getDefault().getPreferenceStore().setValue("CDE_SAVE", false); //$NON-NLS-1$
		try {
			// saveEditor with false saves without asking for confirmation.
			assertTrue(page().saveEditor(scripts, false));
		} finally {
			Activator.getDefault().getPreferenceStore().setValue("CDE_SAVE", popup); //$NON-NLS-1$
		}
		assertTrue(Files.readString(driver.getLocation().toFile().toPath()).contains(" Explorer edit"), "driver saved"); //$NON-NLS-1$ //$NON-NLS-2$

		// Passing false closes the editors without saving them.
		page().closeAllEditors(false);
	}

	/**
	 * Selects the element and double-clicks it; returns the editor that opened.
	 */
	private static IEditorPart doubleClick(CommonViewer viewer, Object element) throws InterruptedException {
		// The active editor before the click is recorded so the wait below ends only when a
		// different editor becomes active.
		IEditorPart before = page().getActiveEditor();
		viewer.setSelection(new StructuredSelection(element), true);
		assertEquals(element, viewer.getStructuredSelection().getFirstElement());
		// DefaultSelection is the event an SWT tree sends on a double-click, so notifying it acts
		// like a double-click on the selected item.
		viewer.getTree().notifyListeners(SWT.DefaultSelection, new Event());
		spinUntil(() -> page().getActiveEditor() != null && page().getActiveEditor() != before);
		return page().getActiveEditor();
	}
}
