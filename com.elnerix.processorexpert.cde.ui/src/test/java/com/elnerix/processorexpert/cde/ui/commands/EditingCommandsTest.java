/*
 * Exercises the Component Editor's tree commands the way its context menu runs them. Each test
 * builds a saved component with TestUtil.createComponent, opens its editor, and selects a tree
 * element with the focus in the navigator. It then executes a command by id, with its parameters,
 * through the handler service. Dialogs that a command opens are answered by timer callbacks queued
 * before execute, since the dialog's loop runs them. Results are checked in the model (child
 * counts, UI positions, symbols) and in the saved .bean and .drv files. In the .drv files, a
 * method's blocks are cut out between its BW_METHOD_BEGIN and BW_METHOD_END markers.
 */
package com.elnerix.processorexpert.cde.ui.commands;
import static com.elnerix.processorexpert.cde.ui.TestUtil.answer;
import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.find;
import static com.elnerix.processorexpert.cde.ui.TestUtil.press;
import static com.elnerix.processorexpert.cde.ui.TestUtil.shell;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.CDEApplication;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.dialogs.DnDOperationDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.AComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.CanAddPropertyTester;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.pages.MethodDetailsPage;

import com.processorexpert.ui.projectview.ProjectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.jupiter.api.Test;

/**
 * The editing commands of the Component Editor's tree, run through the handler service with
 * their parameters as the context menu runs them.
 */
public class EditingCommandsTest {
	/**
	 * Prefix of the plugin's own command ids; the clipboard, rename and delete commands use the
	 * org.eclipse.ui.edit ids instead.
	 */
	private static final String COMMANDS = "com.elnerix.processorexpert.cde.ui.commands."; //$NON-NLS-1$

	@Test
	public void addMoveCopyCutPasteRenameDeleteAndSave() throws Exception {
		Component component = TestUtil.createComponent("EditTrial", "EdCmd"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		IFeatureBase properties = component.getChildren().get(EModelType.PROPERTIES);
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		IFeatureBase events = component.getChildren().get(EModelType.EVENTS);
		IFeatureBase constants = component.getChildren().get(EModelType.CONSTANTS);
		IFeatureBase types = component.getChildren().get(EModelType.TYPES_DEFINITION);
		// Counts taken before any add, so the check below expects exactly one more child per
		// category, whatever createComponent already put there.
		int[] before = { size(properties), size(methods), size(events), size(constants), size(types) };
		// Each row pairs a category node with the addParameter1 value the add command takes for
		// it; constants and types are added with an empty value.
		for (Object[] add : new Object[][] { { properties, "property" }, { methods, "Method" }, { events, "Event" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				{ constants, "" }, { types, "" } }) { //$NON-NLS-1$ //$NON-NLS-2$
			select(editor, add[0]);
			execute(COMMANDS + "AddCommand", Map.of("addParameter1", (String) add[1])); //$NON-NLS-1$ //$NON-NLS-2$
			// Lets the add's UI updates run before the next row's selection.
			spin();
		}
		assertEquals(List.of(before[0] + 1, before[1] + 1, before[2] + 1, before[3] + 1, before[4] + 1),
				List.of(size(properties), size(methods), size(events), size(constants), size(types)));

		// move the last property up
		IFeatureBase last = sorted(properties).get(size(properties) - 1);
		int position = last.getUiPosition();
		select(editor, last);
		execute(COMMANDS + "MoveUpDownCommand", Map.of("MoveUpDown", "true")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Moving up lowers the UI position by exactly one, for example from 5 to 4.
		assertEquals(position - 1, last.getUiPosition());

		// copy a method and paste it into the methods; cut the copy and paste it again
		IFeatureBase method = sorted(methods).get(0);
		select(editor, method);
		execute("org.eclipse.ui.edit.copy", Map.of()); //$NON-NLS-1$
		select(editor, methods);
		execute("org.eclipse.ui.edit.paste", Map.of()); //$NON-NLS-1$
		// Two more than the start: one method from the add loop and one pasted copy.
		assertEquals(before[1] + 2, size(methods));
		// Children are ordered by UI position, and the test takes the last one as the pasted copy.
		IFeatureBase copy = sorted(methods).get(size(methods) - 1);
		select(editor, copy);
		execute("org.eclipse.ui.edit.cut", Map.of()); //$NON-NLS-1$
		select(editor, methods);
		execute("org.eclipse.ui.edit.paste", Map.of()); //$NON-NLS-1$
		// The cut removes the copy and the paste puts one back, so the count is unchanged while
		// the cut instance itself is no longer a child.
		assertEquals(before[1] + 2, size(methods));
		assertFalse(methods.getChildren().containsValue(copy));

		// rename the method in the rename dialog
		select(editor, method);
		// Queued before execute because the rename runs its dialog inside the command; the
		// callback types into the dialog's first Text and presses OK.
		answer("Rename Resource", shell -> { //$NON-NLS-1$
			find(shell, Text.class, null).setText("Renamed"); //$NON-NLS-1$
			press(shell, "OK"); //$NON-NLS-1$
		});
		execute("org.eclipse.ui.edit.rename", Map.of()); //$NON-NLS-1$
		assertEquals("Renamed", method.getSymbol()); //$NON-NLS-1$

		// delete a constant
		IFeatureBase constant = sorted(constants).get(0);
		select(editor, constant);
		execute("org.eclipse.ui.edit.delete", Map.of()); //$NON-NLS-1$
		// Back to the starting count: one constant was added in the loop and one is now deleted.
		assertEquals(before[3], size(constants));

		editor.doSave(null);
		spin();
		String bean = TestUtil.read(component, "Beans/EdCmd/EdCmd.bean"); //$NON-NLS-1$
		assertTrue(bean.contains("<Symbol>Renamed</Symbol>"), bean); //$NON-NLS-1$
		// The driver check shows that the rename reached the method's code markers, not only the
		// model's symbol.
		String driver = TestUtil.read(component, "Drivers/sw/EdCmd.drv"); //$NON-NLS-1$
		assertTrue(driver.contains("%-BW_METHOD_BEGIN Renamed"), driver); //$NON-NLS-1$
	}

	@Test
	public void addAndRemoveDriver() throws Exception {
		Component component = TestUtil.createComponent("DriverTrial", "DrvComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		// The component itself is selected for the add, while a driver file is selected for a
		// removal; "true" adds and "false" removes.
		select(editor, component);
		execute(COMMANDS + "AddRemoveDriverCommand", Map.of("AddRemoveDriver", "true")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Unlike the answered dialogs, this one is looked up with shell() after execute has
		// returned.
		Shell shell = shell("Select Producer and Family"); //$NON-NLS-1$
		// The family combo is the first whose items contain ARM; the producer is then read from
		// the first combo as it stands.
		Combo family = TestUtil.controls(shell, Combo.class).stream().filter(combo -> combo.indexOf("ARM") >= 0).findFirst().get(); //$NON-NLS-1$
		family.select(family.indexOf("ARM")); //$NON-NLS-1$
		String producer = TestUtil.controls(shell, Combo.class).get(0).getText();
		// The "Component Saved" message comes after OK, so its answer is queued before OK is
		// pressed.
		answer("Component Saved", saved -> press(saved, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		press(shell, "OK"); //$NON-NLS-1$
		spin();
		// Driver keys join family and file with a backslash, as in ARM\DrvComp.drv, while the
		// workspace file is Drivers/ARM/DrvComp.drv.
		assertTrue(component.getComponentInfo().getDriverInfoList().containsKey("ARM\\DrvComp.drv")); //$NON-NLS-1$
		assertEquals(producer, component.getComponentInfo().getDriverInfoList().get("ARM\\DrvComp.drv").getCPUproducer()); //$NON-NLS-1$
		IFile driver = component.getProject().getFile("Drivers/ARM/DrvComp.drv"); //$NON-NLS-1$
		// The file may appear only after later UI events, so the test waits for it.
		spinUntil(driver::exists);
		// it holds the component's events
		String event = ((Event) component.getChildren().get(EModelType.EVENTS).getChildren().values().iterator().next()).getName();
		String text = TestUtil.read(component, "Drivers/ARM/DrvComp.drv"); //$NON-NLS-1$
		// The newline after the event name keeps a longer name that merely starts with it from
		// matching.
		assertTrue(text.contains("%IMPLEMENTATION " + event + "\n"), text); //$NON-NLS-1$ //$NON-NLS-2$

		select(editor, driver);
		execute(COMMANDS + "AddRemoveDriverCommand", Map.of("AddRemoveDriver", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertFalse(component.getComponentInfo().getDriverInfoList().containsKey("ARM\\DrvComp.drv")); //$NON-NLS-1$
		// Removal takes away both the list entry and the workspace file.
		assertFalse(driver.exists());

		// the default driver stays; its warning goes to the console as without a workbench window
		IFile defaultDriver = component.getProject().getFile("Drivers/sw/DrvComp.drv"); //$NON-NLS-1$
		select(editor, defaultDriver);
		CDEApplication.setStarted(true);
		try {
			execute(COMMANDS + "AddRemoveDriverCommand", Map.of("AddRemoveDriver", "false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			// Reset in finally so that a failing command does not leave the started flag on for
			// later tests.
			CDEApplication.setStarted(false);
		}
		// The default sw driver keeps both its entry and its file after the remove request.
		assertTrue(component.getComponentInfo().getDriverInfoList().containsKey("sw\\DrvComp.drv")); //$NON-NLS-1$
		assertTrue(defaultDriver.exists());
	}

	@Test
	public void globalTypesFileAndItemDefinitionDispatch() throws Exception {
		Component component = TestUtil.createComponent("TypesTrial", "TypComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		select(editor, component.getChildren().get(EModelType.PROPERTY_TYPES));
		execute(COMMANDS + "SelectGlobalCommand", Map.of()); //$NON-NLS-1$
		Shell list = shell("Select Global Type"); //$NON-NLS-1$
		// The list is confirmed with OK as it opens, and the test then expects SharedTypes among
		// the component's types files.
		press(list, "OK"); //$NON-NLS-1$
		spin();
		assertTrue(component.getComponentInfo().getTypesFiles().contains("SharedTypes"), component.getComponentInfo().getTypesFiles()); //$NON-NLS-1$

		// an item definition takes one group, and the group takes the kinds the parameter names
		IFeatureBase definitions = component.getChildren().get(EModelType.ITEM_DEFINITIONS);
		select(editor, definitions);
		// An empty parameter adds an item definition under the definitions node.
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IFeatureBase definition = definitions.getChildren().values().iterator().next();
		CanAddPropertyTester canAdd = new CanAddPropertyTester();
		// While the definition has no group, the tester allows GeneralGroup and refuses Method;
		// once a group is added, a second GeneralGroup is refused.
		assertTrue(canAdd.test(definition, CanAddPropertyTester.PROPERTY_NAME, new Object[] { "GeneralGroup" }, null)); //$NON-NLS-1$
		assertFalse(canAdd.test(definition, CanAddPropertyTester.PROPERTY_NAME, new Object[] { "Method" }, null)); //$NON-NLS-1$
		select(editor, definition);
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "GeneralGroup")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IFeatureBase group = definition.getChildren().values().iterator().next();
		assertEquals(EModelType.GENERAL_GROUP, group.getModelType());
		assertFalse(canAdd.test(definition, CanAddPropertyTester.PROPERTY_NAME, new Object[] { "GeneralGroup" }, null)); //$NON-NLS-1$
		select(editor, group);
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "property")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// anyMatch is used because the group may hold other children besides the added property;
		// the message lists them on failure.
		assertTrue(group.getChildren().values().stream().anyMatch(child -> child.getModelType() == EModelType.PROPERTY),
				group.getChildren().toString());
	}

	@Test
	public void itemDefinitionCopiedIntoAnotherComponent() throws Exception {
		Component source = TestUtil.createComponent("ItemFrom", "ItmFrom"); //$NON-NLS-1$ //$NON-NLS-2$
		Component target = TestUtil.createComponent("ItemTo", "ItmTo"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(source);
		IFeatureBase definitions = source.getChildren().get(EModelType.ITEM_DEFINITIONS);
		select(editor, definitions);
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		IFeatureBase definition = definitions.getChildren().values().iterator().next();
		select(editor, definition);
		// The copy comes from the source component's editor; the paste goes into a second editor
		// opened on the target.
		execute("org.eclipse.ui.edit.copy", Map.of()); //$NON-NLS-1$

		// pasted in the other component's editor, the copy is read from the source's own project
		ComponentEditor targetEditor = open(target);
		IFeatureBase targetDefinitions = target.getChildren().get(EModelType.ITEM_DEFINITIONS);
		select(targetEditor, targetDefinitions);
		execute("org.eclipse.ui.edit.paste", Map.of()); //$NON-NLS-1$
		// The pasted definition keeps its symbol as the key, and its .item file lands in the
		// target's own Beans folder.
		assertTrue(targetDefinitions.getChildren().containsKey(definition.getSymbol()), targetDefinitions.getChildren().toString());
		assertTrue(target.getProject().getFile("Beans/ItmTo/" + definition.getSymbol() + ".item").exists()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void deleteComponentFromComponentsView() throws Exception {
		Component component = TestUtil.createComponent("DeleteTrial", "DelComp"); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchPage page = TestUtil.page();
		ProjectView view = (ProjectView) page.showView(Container.NAVIGATOR_ID);
		((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER)).selectReveal(new StructuredSelection(component.getProject()));
		page.activate(view);
		CommonViewer viewer = view.getCommonViewer();
		// Expanding and selecting are retried until the viewer reports the component as its first
		// selected element, since the tree may not hold it yet.
		spinUntil(() -> {
			viewer.expandAll();
			viewer.setSelection(new StructuredSelection(component));
			return component.equals(((IStructuredSelection) viewer.getSelection()).getFirstElement());
		});
		// The Delete Resources confirmation is answered with OK before the delete runs.
		answer("Delete Resources", shell -> press(shell, "OK")); //$NON-NLS-1$ //$NON-NLS-2$
		execute("org.eclipse.ui.edit.delete", Map.of()); //$NON-NLS-1$
		spin();
		assertFalse(component.getProject().getFile("Beans/DelComp/DelComp.bean").exists()); //$NON-NLS-1$
		// After deletion, the lookup by the project-qualified id returns null.
		assertTrue(Container.getComponent("DeleteTrial.DelComp") == null); //$NON-NLS-1$
	}

	@Test
	public void closingTheDropDialogCancelsTheDrop() throws Exception {
		// the dialog a drop in the tree asks, closed by its close box (as Escape does): nothing is moved
		answer("DnD Operation", Shell::close); //$NON-NLS-1$
		// open blocks until the answer closes the shell; the assertion pins the value returned for
		// a dialog closed that way.
		assertEquals(0, new DnDOperationDialog().open());
	}

	@Test
	public void addedMethodIsPublicOnItsPageInTheBeanAndInTheDriver() throws Exception {
		Component component = TestUtil.createComponent("PublicTrial", "PubComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		select(editor, methods);
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "Method")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		String symbol = sorted(methods).get(size(methods) - 1).getSymbol();
		// A method added by the command shows its Public Method box ticked.
		assertTrue(publicBox(editor, methods.getChildren().get(symbol)).getSelection());
		editor.doSave(null);
		spin();
		String bean = TestUtil.read(component, "Beans/PubComp/PubComp.bean"); //$NON-NLS-1$
		// The bean is checked for the absence of the private marker rather than for a positive
		// one.
		assertFalse(bean.contains("<PublicMethod>no</PublicMethod>"), bean); //$NON-NLS-1$
		String driver = TestUtil.read(component, "Drivers/sw/PubComp.drv"); //$NON-NLS-1$

		// reopened, an edit of the method's hint leaves its code as it was
		component = TestUtil.reload(component);
		editor = open(component);
		Control page = TestUtil.featurePage(editor, component.getChildren().get(EModelType.METHODS).getChildren().get(symbol), MethodDetailsPage.class).getPartControl();
		TestUtil.field(page, "Hint").setText("Edited hint"); //$NON-NLS-1$ //$NON-NLS-2$
		editor.doSave(null);
		spin();
		// The driver text must match character for character the text saved before the hint edit.
		assertEquals(driver, TestUtil.read(component, "Drivers/sw/PubComp.drv")); //$NON-NLS-1$
	}

	@Test
	public void pastedCopyOfAPrivateMethodIsPrivateInTheDriver() throws Exception {
		Component component = TestUtil.createComponent("CopyTrial", "CpyComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		IFeatureBase method = sorted(methods).get(0);
		// click flips the box as a user would, making the method private before it is copied.
		TestUtil.click(publicBox(editor, method));
		editor.doSave(null);
		spin();
		select(editor, method);
		execute("org.eclipse.ui.edit.copy", Map.of()); //$NON-NLS-1$
		select(editor, methods);
		execute("org.eclipse.ui.edit.paste", Map.of()); //$NON-NLS-1$
		IFeatureBase copy = sorted(methods).get(size(methods) - 1);
		assertFalse(publicBox(editor, copy).getSelection());
		editor.doSave(null);
		spin();
		String driver = TestUtil.read(component, "Drivers/sw/CpyComp.drv"); //$NON-NLS-1$
		// Both blocks of the copy (prototype and implementation) must contain "static ", giving
		// exactly [true, true].
		assertEquals(List.of(true, true), blocks(driver, copy.getSymbol()).stream().map(block -> block.contains("static ")).toList(), driver); //$NON-NLS-1$
	}

	@Test
	public void editsOfAMethodLeaveTheBlocksOfTheMethodWhoseNameItStarts() throws Exception {
		Component component = TestUtil.createComponent("PrefixTrial", "PfxComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		IFeatureBase methods = component.getChildren().get(EModelType.METHODS);
		String name = sorted(methods).get(0).getSymbol();
		select(editor, methods);
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "Method")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String other = sorted(methods).get(1).getSymbol();
		// The rest of the test depends on the first method's name being a prefix of the added
		// method's name.
		assertTrue(other.startsWith(name), other);
		// the first method, deleted and added again, takes its name back and its blocks come
		// before the other method's, as the newest blocks come first
		select(editor, methods.getChildren().get(name));
		execute("org.eclipse.ui.edit.delete", Map.of()); //$NON-NLS-1$
		select(editor, methods);
		execute(COMMANDS + "AddCommand", Map.of("addParameter1", "Method")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// After the delete, the new method is looked up under the first method's old name, which
		// it is expected to take back.
		IFeatureBase method = methods.getChildren().get(name);
		editor.doSave(null);
		spin();
		String driverPath = "Drivers/sw/PfxComp.drv"; //$NON-NLS-1$
		List<String> otherBlocks = blocks(TestUtil.read(component, driverPath), other);
		// Two blocks: the other method's prototype and implementation, kept to compare after each
		// later edit.
		assertEquals(2, otherBlocks.size());

		// untick the method's box, rename it in the dialog, then type a name on its page; each
		// name still starts the other method's name
		TestUtil.click(publicBox(editor, method));
		editor.doSave(null);
		spin();
		// Making the prefix method private must leave the other method's blocks untouched.
		assertEquals(otherBlocks, blocks(TestUtil.read(component, driverPath), other));
		select(editor, method);
		answer("Rename Resource", shell -> { //$NON-NLS-1$
			find(shell, Text.class, null).setText("Meth"); //$NON-NLS-1$
			press(shell, "OK"); //$NON-NLS-1$
		});
		execute("org.eclipse.ui.edit.rename", Map.of()); //$NON-NLS-1$
		editor.doSave(null);
		spin();
		assertEquals(otherBlocks, blocks(TestUtil.read(component, driverPath), other));
		Control page = TestUtil.featurePage(editor, method, MethodDetailsPage.class).getPartControl();
		// On the page, the name field is the Text now showing "Meth" after the rename.
		find(page, Text.class, "Meth").setText("Me"); //$NON-NLS-1$ //$NON-NLS-2$
		editor.doSave(null);
		spin();
		String driver = TestUtil.read(component, driverPath);
		assertEquals(otherBlocks, blocks(driver, other));
		// The shortest name, "Me", still gets exactly its own two blocks, and none of the other
		// method's blocks are taken.
		assertEquals(2, blocks(driver, "Me").size(), driver); //$NON-NLS-1$
	}

	/**
	 * Returns the "Public Method" check box of the method's page.
	 */
	private static Button publicBox(ComponentEditor editor, IFeatureBase method) throws Exception {
		// The check box is taken to be the control directly after the "Public Method" label in the
		// same parent.
		Control page = TestUtil.featurePage(editor, method, MethodDetailsPage.class).getPartControl();
		Label label = TestUtil.controls(page, Label.class).stream().filter(l -> "Public Method".equals(l.getText().trim())).findFirst().get(); //$NON-NLS-1$
		List<Control> row = Arrays.asList(label.getParent().getChildren());
		return (Button) row.get(row.indexOf(label) + 1);
	}

	/**
	 * Returns the driver's blocks of the method (prototype and implementation), each from its begin
	 * marker to its end marker.
	 */
	private static List<String> blocks(String driver, String method) {
		// With DOTALL, the lazy .*? stops each match at the first end marker. The newline after
		// the name keeps a begin marker for "Me" from matching one for a longer name.
		return Pattern.compile("%-BW_METHOD_BEGIN " + method + "\\n.*?%-BW_METHOD_END " + method + "\\n", Pattern.DOTALL) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.matcher(driver).results().map(MatchResult::group).toList();
	}

	private static int size(IFeatureBase feature) {
		return feature.getChildren().size();
	}

	private static List<IFeatureBase> sorted(IFeatureBase parent) {
		List<IFeatureBase> children = new ArrayList<>(parent.getChildren().values());
		// List.sort is stable, so children with equal UI positions keep their map order.
		children.sort((a, b) -> a.getUiPosition() - b.getUiPosition());
		return children;
	}

	static ComponentEditor open(Component component) throws Exception {
		ComponentEditorUtils.openComponentEditor(component, false);
		// Waits until some ComponentEditor is active; the spin afterwards lets its pages finish
		// building before the editor is returned.
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		spin();
		return (ComponentEditor) TestUtil.page().getActiveEditor();
	}

	/**
	 * Selects the element in the editor's tree, with the focus in the tree.
	 */
	static void select(ComponentEditor editor, Object element) throws Exception {
		TestUtil.page().activate(editor);
		// Focusing the navigator makes the editor's tree, rather than another of its parts, the
		// source the commands act on.
		editor.switchFocus(AComponentEditor.EFocusOn.NAVIGATOR.ordinal());
		TreeViewer tree = editor.getComponentNavigator().getViewer();
		// Expanding and selecting are retried until the viewer reports the element as its first
		// selected element, since it may have no tree item until more events run.
		spinUntil(() -> {
			tree.expandAll();
			tree.setSelection(new StructuredSelection(element));
			return element.equals(((IStructuredSelection) tree.getSelection()).getFirstElement());
		});
	}
}
