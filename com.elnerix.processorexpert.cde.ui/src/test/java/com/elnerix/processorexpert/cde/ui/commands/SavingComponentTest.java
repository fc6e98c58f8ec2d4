/*
 * Edits components in the Component Editor or through the model, saves them, and reads the written
 * files back as text. Each test creates its own project. Its assertions search the bean, .tps or
 * .drv text with regular expressions or literal counts. addLocalTypesFile runs the Add command
 * with its input dialog answered. check toggles a check-table row with the event a click sends.
 * typesFiles, driver and count extract the parts that the assertions compare.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import static com.elnerix.processorexpert.cde.ui.TestUtil.answer;
import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.find;
import static com.elnerix.processorexpert.cde.ui.TestUtil.press;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.commands.EditingCommandsTest.open;
import static com.elnerix.processorexpert.cde.ui.commands.EditingCommandsTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.pages.ProjectInfoDetailsPage;
import com.elnerix.processorexpert.cde.ui.pages.TypeDetailsPage;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * What saving a component writes: the types files list of the bean, the kinds of the property
 * types in a .tps file, the typedefs and the compiler guard of the driver.
 */
public class SavingComponentTest {
	/**
	 * Command id of Add; its "addParameter1" value picks what is added.
	 */
	private static final String ADD = "com.elnerix.processorexpert.cde.ui.commands.AddCommand"; //$NON-NLS-1$

	@Test
	public void typesFilesListedOnceAfterRepeatedSaves() throws Exception {
		Component component = TestUtil.createComponent("TpsListTrial", "TpsList"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		addLocalTypesFile(editor, component, "MyTypes"); //$NON-NLS-1$
		// A second component is saved through the model only, to check the same listing rule
		// without the editor.
		Component rtos = Container.createNewComponent("RtosListTrial", "RtosList", 4, true, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Three rounds of saves: a save that appended its types file again would raise a count
		// above one.
		for (int i = 0; i < 3; i++) {
			editor.doSave(null);
			assertTrue(rtos.saveComponent());
			spin();
		}
		String local = typesFiles(component);
		String rtosList = typesFiles(rtos);
		// Both counts go into one list, so a failure shows both at once; the expected entries use
		// a backslash between folder and file name.
		assertEquals(List.of(1, 1), List.of(count(local, "TpsList\\MyTypes"), count(rtosList, "RtosList\\RtosList")), local + " | " + rtosList); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void booleanAndEnumerationPropertyTypesKeepTheirKind() throws Exception {
		Component component = TestUtil.createComponent("TpsKindTrial", "TpsKind"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		IFeatureBase file = addLocalTypesFile(editor, component, "Kinds"); //$NON-NLS-1$
		String[] names = new String[2];
		String[] kinds = { "Boolean", "Enum" }; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < 2; i++) {
			// Keys are captured before each Add so the new type's generated name is the one key
			// not in this set.
			Set<String> before = new HashSet<>(file.getChildren().keySet());
			select(editor, file);
			// "Boolean" or "Enum" chooses the kind of the property type added to the selected
			// file.
			execute(ADD, Map.of("addParameter1", kinds[i])); //$NON-NLS-1$
			spin();
			names[i] = file.getChildren().keySet().stream().filter(key -> !before.contains(key)).findFirst().get();
		}
		editor.doSave(null);
		spin();
		String tps = TestUtil.read(component, "Beans/TpsKind/Kinds.tps"); //$NON-NLS-1$
		// Each kind must be written as a Type element directly followed, apart from whitespace, by
		// the Name of the type added for it.
		assertTrue(Pattern.compile("<Type>TBoolSpec</Type>\\s*<Name>" + names[0] + "</Name>").matcher(tps).find(), tps); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Pattern.compile("<Type>TEnumSpec</Type>\\s*<Name>" + names[1] + "</Name>").matcher(tps).find(), tps); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void typeRenamedOnItsPageLeavesOneTypedef() throws Exception {
		Component component = TestUtil.createComponent("TypeRenameTrial", "TypRen"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		// Uses the first type definition of the new component.
		IFeatureBase type = component.getChildren().get(EModelType.TYPES_DEFINITION).getChildren().values().iterator().next();
		TypeDetailsPage page = TestUtil.featurePage(editor, type, TypeDetailsPage.class);
		Text name = find(page.getPartControl(), Text.class, type.getName());
		// Setting each prefix in turn imitates typing; every change renames the type. Traced: T,
		// TS, TSp, TSpeed must leave one typedef ending in TSpeed, not four.
		for (String typed : new String[] { "T", "TS", "TSp", "TSpeed" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			name.setText(typed);
		}
		editor.doSave(null);
		spin();
		String driver = driver(component);
		assertEquals(1, count(driver, "typedef "), driver); //$NON-NLS-1$
		assertTrue(Pattern.compile("typedef [^;]*TSpeed;").matcher(driver).find(), driver); //$NON-NLS-1$
	}

	@Test
	public void compilerTableWritesTheDriverGuard() throws Exception {
		Component component = TestUtil.createComponent("CompilerTrial", "CmpGuard"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = open(component);
		ProjectInfoDetailsPage page = TestUtil.featurePage(editor, component, ProjectInfoDetailsPage.class);
		// The compilers table is found as the one with an "Any" row.
		Table compilers = TestUtil.controls(page.getPartControl(), Table.class).stream().filter(t -> Arrays.stream(t.getItems()).anyMatch(item -> "Any".equals(item.getText()))) //$NON-NLS-1$
				.findFirst().get();
		// Unchecking Any and checking GNU and IAR must write a guard that excludes every other
		// compiler; the expected text includes the space before the newline.
		check(compilers, "Any", false); //$NON-NLS-1$
		check(compilers, "GNU C Compiler", true); //$NON-NLS-1$
		check(compilers, "IAR C Compiler", true); //$NON-NLS-1$
		editor.doSave(null);
		spin();
		String driver = driver(component);
		assertTrue(driver.contains("%if Compiler!='GNU_C' & Compiler!='IAR_C' \n"), driver); //$NON-NLS-1$

		// Checking Any again must remove the guard entirely.
		check(compilers, "Any", true); //$NON-NLS-1$
		editor.doSave(null);
		spin();
		assertFalse(driver(component).contains("%if Compiler!="), driver(component)); //$NON-NLS-1$
	}

	/**
	 * Adds a local property type file of that name through the Add command and its input dialog.
	 */
	private static IFeatureBase addLocalTypesFile(ComponentEditor editor, Component component, String name) throws Exception {
		IFeatureBase types = component.getChildren().get(EModelType.PROPERTY_TYPES);
		select(editor, types);
		answer("Add New Local Property Type File", shell -> { //$NON-NLS-1$
			Text text = find(shell, Text.class, null);
			// The name is appended to the dialog's prefilled text, so the file's name only ends
			// with it; the lookup below matches by endsWith.
			text.setText(text.getText() + name);
			press(shell, "OK"); //$NON-NLS-1$
		});
		// The "false" value of the parameter chooses the local property type file.
		execute(ADD, Map.of("addParameter1", "false")); //$NON-NLS-1$ //$NON-NLS-2$
		spin();
		// get throws if no file with that name was added.
		return types.getChildren().values().stream().filter(file -> file.getName().endsWith(name)).findFirst().get();
	}

	/**
	 * Checks or unchecks the row of the check table as a click on its check box does.
	 */
	private static void check(Table table, String row, boolean checked) {
		for (TableItem item : table.getItems()) {
			if (item.getText().equals(row)) {
				item.setChecked(checked);
				// setChecked alone sends no event, so a Selection with the item and the CHECK
				// detail is sent, as a click on the box does.
				Event event = new Event();
				event.item = item;
				event.detail = SWT.CHECK;
				table.notifyListeners(SWT.Selection, event);
				return;
			}
		}
		// Fails with the row's label when no row has that text.
		throw new AssertionError(row);
	}

	private static String typesFiles(Component component) throws Exception {
		// The bean path comes from the component's main file, relative to its project.
		String bean = TestUtil.read(component, component.getMainFile().getProjectRelativePath().toString());
		// The dot does not match newlines, so the list must sit on one line; the greedy group runs
		// to the last closing tag on it.
		Matcher matcher = Pattern.compile("<TypesFiles>(.*)</TypesFiles>").matcher(bean); //$NON-NLS-1$
		assertTrue(matcher.find(), bean);
		return matcher.group(1);
	}

	private static String driver(Component component) throws Exception {
		return TestUtil.read(component, "Drivers/sw/" + component.getName() + ".drv"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces. Example: "aXbX" split on X gives a, b and an
		// empty piece, so the count is 2; without it, the trailing piece is dropped and the count
		// is 1.
		return text.split(Pattern.quote(part), -1).length - 1;
	}
}
