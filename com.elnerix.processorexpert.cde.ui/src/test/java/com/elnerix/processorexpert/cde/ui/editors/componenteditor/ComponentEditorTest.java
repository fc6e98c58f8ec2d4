/*
 * Walks one component through the whole editor in a single test. It creates the component, selects
 * it in the Components view and opens it with the Open command. It then selects every feature of
 * six kinds to collect the page classes shown, edits the driver document and the model, and saves.
 * It reads the bean and driver back from disk, runs the list command on the events to get the
 * table editor, and opens the driver with its default editor. Each step relies on the editor and
 * component left by the previous one.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.page;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.TableDisplayEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.ui.projectview.ProjectView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.Test;

/**
 * The Components view lists a component project's component; the Open command opens it in the
 * Component Editor, whose feature pages edit the model that saving writes to the files; the list
 * command shows the events table and a driver opens in its default editor.
 */
public class ComponentEditorTest {
	/**
	 * Prefix of the command ids and of the openWith parameter id.
	 */
	private static final String COMMANDS = "com.elnerix.processorexpert.cde.ui.commands."; //$NON-NLS-1$

	@Test
	public void browseOpenEditAndSave() throws Exception {
		Component created = TestUtil.createComponent("EditorTrial", "EdComp"); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchPage page = page();
		ProjectView view = (ProjectView) page.showView(Container.NAVIGATOR_ID);
		((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(created.getProject()));
		page.activate(view);
		CommonViewer viewer = view.getCommonViewer();
		// The view fills asynchronously, so expanding and selecting are retried until the
		// component is the first selected element.
		spinUntil(() -> {
			viewer.expandAll();
			viewer.setSelection(new StructuredSelection(created));
			return created.equals(((IStructuredSelection) viewer.getSelection()).getFirstElement());
		});
		execute(COMMANDS + "OpenComponentEditorCommand", Map.of(COMMANDS + "openWith", "ComponentEditor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spinUntil(() -> page.getActiveEditor() instanceof ComponentEditor);
		ComponentEditor editor = (ComponentEditor) page.getActiveEditor();
		// The editor's component is checked against the created one at the end.
		Component component = editor.getComponent();

		List<String> pages = new ArrayList<>();
		for (EModelType type : new EModelType[] { EModelType.PROPERTIES, EModelType.METHODS, EModelType.EVENTS,
				EModelType.CONSTANTS, EModelType.TYPES_DEFINITION, EModelType.REVISIONS }) {
			for (IFeatureBase feature : component.getChildren().get(type).getChildren().values()) {
				// Each call replaces the editor's pages as a tree selection would; the class names
				// are collected after every call, and duplicates do not matter to containsAll.
				EditorsManager.getInstance().selectionChanged(editor, feature);
				spin();
				editor.getPages().values().forEach(p -> pages.add(p.getClass().getSimpleName()));
			}
		}
		assertTrue(pages.containsAll(List.of("PropertyDetailsPage", "MethodDetailsPage", "ParametersFormPage", "TextEditorPage", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"EventDetailsPage", "ConstantDetailsPage", "TypeDetailsPage", "RevisionDetailsPage")), pages.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		Path folder = component.getProject().getLocation().toFile().toPath();
		Method method = (Method) component.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next();
		EditorsManager.getInstance().selectionChanged(editor, method);
		spin();
		// After the method is selected, the text editor shows the driver; inserting at offset 0
		// makes the line the file's start.
		IDocument driver = editor.getTextEditor().getDocumentProvider().getDocument(editor.getTextEditor().getEditorInput());
		driver.replace(0, 0, "%- edited driver source\n"); //$NON-NLS-1$
		component.getComponentInfo().setDescription("Edited description"); //$NON-NLS-1$
		component.getChildren().get(EModelType.PROPERTIES).getChildren().values().iterator().next().setHint("Edited hint"); //$NON-NLS-1$
		// as the parameters page does
		Parameter value = method.getParameters().get("Value"); //$NON-NLS-1$
		value.setType("word"); //$NON-NLS-1$
		value.getTObject().setType("word"); //$NON-NLS-1$
		// The editor is marked dirty by hand so that doSave writes; isDirty must be false
		// afterwards.
		editor.setDirty(true);
		editor.doSave(null);
		spin();
		assertFalse(editor.isDirty());
		String bean = Files.readString(folder.resolve("Beans/EdComp/EdComp.bean")); //$NON-NLS-1$
		assertTrue(bean.contains("Edited description") && bean.contains("Edited hint") && bean.contains("<Type>word</Type>"), bean); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(Files.readString(folder.resolve("Drivers/sw/EdComp.drv")).startsWith("%- edited driver source")); //$NON-NLS-1$ //$NON-NLS-2$

		// the commands act on the tree's selection while the tree has the focus
		editor.switchFocus(AComponentEditor.EFocusOn.NAVIGATOR.ordinal());
		editor.getComponentNavigator().getViewer().setSelection(new StructuredSelection(component.getChildren().get(EModelType.EVENTS)));
		execute(COMMANDS + "DisplayListCommand", Map.of()); //$NON-NLS-1$
		spinUntil(() -> page.getActiveEditor() instanceof TableDisplayEditor);

		// The table editor became active, so the component editor is activated again before its
		// tree is used.
		page.activate(editor);
		editor.switchFocus(AComponentEditor.EFocusOn.NAVIGATOR.ordinal());
		IFile drv = component.getProject().getFile("Drivers/sw/EdComp.drv"); //$NON-NLS-1$
		TreeViewer tree = editor.getComponentNavigator().getViewer();
		// Retried until the driver file is the tree's first selected element.
		spinUntil(() -> {
			tree.expandAll();
			tree.setSelection(new StructuredSelection(drv));
			return drv.equals(((IStructuredSelection) tree.getSelection()).getFirstElement());
		});
		// DefaultEditor opens the selected file in its default editor; the wait ends when the
		// active editor's input is the driver file.
		execute(COMMANDS + "OpenComponentEditorCommand", Map.of(COMMANDS + "openWith", "DefaultEditor")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spinUntil(() -> {
			IEditorPart active = page.getActiveEditor();
			return active != null && drv.equals(active.getEditorInput().getAdapter(IFile.class));
		});
		assertEquals(component, created);
	}
}
