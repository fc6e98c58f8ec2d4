/*
 * Checks the Component Editor's navigator tree after focus has moved to a page. Each test creates
 * a component and opens it. Instead of real input, it sends SWT events straight to the tree, menu
 * or text. It runs commands through the workbench and then checks the model or the saved files.
 * doubleClick opens an element's pages. menu shows the tree's context menu and lists or presses
 * its Move entries. type inserts a line after the body tag of a help page.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.pages.ProjectInfoDetailsPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The Component Editor's tree after a page with a text editor was opened: its context menu, its
 * F2 key, and Ctrl+S on the text of a custom help page.
 */
public class TreeMenuKeysAndSaveTest {

	@Test
	public void moveEntriesFollowThePositionAndMoveUpReordersTheBean() throws Exception {
		Component component = TestUtil.createComponent("MoveTrial", "MoveComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(component);
		// Opening a method's pages first puts a page with a text editor in place before the tree
		// is used.
		doubleClick(editor, component.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next());
		List<IFeatureBase> properties = new ArrayList<>(component.getChildren().get(EModelType.PROPERTIES).getChildren().values());
		// Sorting by UI position gives the order the tree shows; the expected menus then follow
		// from first, middle and last.
		properties.sort((a, b) -> a.getUiPosition() - b.getUiPosition());
		assertEquals(3, properties.size());
		assertEquals(List.of("Move Down"), menu(editor, properties.get(0), null)); //$NON-NLS-1$
		assertEquals(List.of("Move Up", "Move Down"), menu(editor, properties.get(1), null)); //$NON-NLS-1$ //$NON-NLS-2$
		// Move Up on the last property must put it before the middle one. Traced for positions 0,
		// 1, 2: the bean then lists property 2 before property 1.
		assertEquals(List.of("Move Up"), menu(editor, properties.get(2), "Move Up")); //$NON-NLS-1$ //$NON-NLS-2$
		spin();
		// The workbench save command is used instead of doSave, so saving goes through the command
		// while the tree is in use.
		execute("org.eclipse.ui.file.save", Map.of()); //$NON-NLS-1$
		spin();
		String bean = TestUtil.read(component, "Beans/MoveComp/MoveComp.bean"); //$NON-NLS-1$
		String last = "<Symbol>" + properties.get(2).getSymbol() + "</Symbol>"; //$NON-NLS-1$ //$NON-NLS-2$
		String middle = "<Symbol>" + properties.get(1).getSymbol() + "</Symbol>"; //$NON-NLS-1$ //$NON-NLS-2$
		// The first check rules out a missing symbol, whose index of -1 would also be smaller.
		assertTrue(bean.indexOf(last) >= 0 && bean.indexOf(last) < bean.indexOf(middle), bean);
	}

	@Test
	public void rightClickAfterTypingInAPageRunsTheTreeMenusCommands() throws Exception {
		Component component = TestUtil.createComponent("RightTrial", "RightComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(component);
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		int before = methods.getChildren().size();
		Control page = TestUtil.featurePage(editor, component, ProjectInfoDetailsPage.class).getPartControl();
		Text field = TestUtil.controls(page, Text.class).get(0);
		field.setFocus();
		field.insert("typed"); //$NON-NLS-1$
		// Typing into the page's field moves the focus off the navigator; the wait ensures that
		// this state holds before the tree is used.
		spinUntil(() -> editor.getFocusOn() != AComponentEditor.EFocusOn.NAVIGATOR);
		TreeViewer tree = editor.getComponentNavigator().getViewer();
		tree.expandAll();
		tree.setSelection(new StructuredSelection(methods));
		// MenuDetect brings up the tree's context menu, so the Add command below runs as if chosen
		// from it.
		tree.getControl().notifyListeners(SWT.MenuDetect, new Event());
		spin();
		execute("com.elnerix.processorexpert.cde.ui.commands.AddCommand", Map.of("addParameter1", "Method")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		assertEquals(before + 1, methods.getChildren().size());
	}

	@Test
	public void f2OnAMethodOpensTheRenameDialog() throws Exception {
		Component component = TestUtil.createComponent("F2Trial", "F2Comp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(component);
		IFeatureBase method = component.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next();
		doubleClick(editor, method);
		EditingCommandsTest.select(editor, method);
		// The handler matches Rename Resource shells only for ten seconds, so it does not answer
		// later dialogs with that title.
		long end = System.currentTimeMillis() + 10000;
		TestUtil.answer(shell -> "Rename Resource".equals(shell.getText()) && System.currentTimeMillis() < end, shell -> { //$NON-NLS-1$
			TestUtil.find(shell, Text.class, null).setText("ByKey"); //$NON-NLS-1$
			TestUtil.press(shell, "OK"); //$NON-NLS-1$
		});
		// the test display (no window manager) gives no focus: the tree gets the focus event of a click
		Control tree = editor.getComponentNavigator().getViewer().getControl();
		// Without focus the tree would not handle the key; FocusIn must come before the KeyDown.
		tree.notifyListeners(SWT.FocusIn, new Event());
		Event f2 = new Event();
		f2.keyCode = SWT.F2;
		tree.notifyListeners(SWT.KeyDown, f2);
		spin();
		assertEquals("ByKey", method.getSymbol()); //$NON-NLS-1$
	}

	@Test
	public void ctrlSWritesTheTextOfACustomHelpPage() throws Exception {
		Component component = TestUtil.createComponent("UsageTrial", "UsageComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(component);
		IFeatureBase documents = component.getChildren().get(EModelType.DOCUMENTS);
		EditingCommandsTest.select(editor, documents);
		// The custom page dialog is answered before the Add command with "Create" opens it.
		TestUtil.answer("Create Custom Page", shell -> { //$NON-NLS-1$
			TestUtil.field(shell, "Page Name (case-sensitive)").setText("Usage"); //$NON-NLS-1$ //$NON-NLS-2$
			TestUtil.press(shell, "Finish"); //$NON-NLS-1$
		});
		execute("com.elnerix.processorexpert.cde.ui.commands.AddCommand", Map.of("addParameter1", "Create")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		doubleClick(editor, documents.getChildren().values().stream().filter(page -> "Usage".equals(page.getName())).findFirst().get()); //$NON-NLS-1$
		// The text editor's control is the StyledText that the typing goes into.
		StyledText text = (StyledText) editor.getTextEditor().getAdapter(Control.class);
		type(text, "First typed line"); //$NON-NLS-1$
		execute("org.eclipse.ui.file.save", Map.of()); //$NON-NLS-1$
		spin();
		String page = TestUtil.read(component, "Beans/UsageComp/Usage.html"); //$NON-NLS-1$
		assertTrue(page.contains("First typed line"), page); //$NON-NLS-1$
		type(text, "Second typed line"); //$NON-NLS-1$
		// A second edit after the save must mark the editor dirty again; the test waits until it
		// does.
		spinUntil(editor::isDirty);
	}

	/**
	 * Types a line after the body tag as the keyboard does.
	 */
	private static void type(StyledText text, String line) throws Exception {
		// The offset 6 is the length of "<body>", so the caret lands right after the tag.
		text.setSelection(text.getText().indexOf("<body>") + 6); //$NON-NLS-1$
		text.insert("\n" + line); //$NON-NLS-1$
		spin();
	}

	/**
	 * Double-clicks the element in the editor's tree, which opens its pages.
	 */
	private static void doubleClick(ComponentEditor editor, Object element) throws Exception {
		EditingCommandsTest.select(editor, element);
		// DefaultSelection is the event a double-click sends, which opens the element's pages.
		editor.getComponentNavigator().getViewer().getControl().notifyListeners(SWT.DefaultSelection, new Event());
		spin();
	}

	/**
	 * Opens the tree's context menu on the feature and returns its move entries; presses the
	 * entry with the label unless that is null.
	 */
	private static List<String> menu(ComponentEditor editor, IFeatureBase feature, String press) throws Exception {
		EditingCommandsTest.select(editor, feature);
		Menu menu = editor.getComponentNavigator().getViewer().getControl().getMenu();
		// Show lets the menu fill its entries for the current selection before they are read.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> entries = new ArrayList<>();
		for (MenuItem item : menu.getItems()) {
			// Only entries starting with "Move" are collected; a pressed entry runs during the
			// loop.
			if (item.getText().startsWith("Move")) { //$NON-NLS-1$
				entries.add(item.getText());
				if (item.getText().equals(press)) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		}
		// Hide follows the Show, as a menu closed after use does.
		menu.notifyListeners(SWT.Hide, new Event());
		return entries;
	}
}
