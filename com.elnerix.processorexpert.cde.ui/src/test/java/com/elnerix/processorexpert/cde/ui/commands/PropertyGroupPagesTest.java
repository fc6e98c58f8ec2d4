package com.elnerix.processorexpert.cde.ui.commands;

import static com.elnerix.processorexpert.cde.ui.TestUtil.answer;
import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.press;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.pages.PropertyDetailsPage;
import com.elnerix.processorexpert.cde.ui.wizards.EnumGroupEditorPage;
import com.elnerix.processorexpert.cde.ui.wizards.cpufamily.EditCPUFamilyPage;
import com.processorexpert.core.inspector.items.TEnabledItemInfo;
import com.processorexpert.core.inspector.items.TEnumGrupItem;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.Test;

/**
 * The property page of a CPU condition group edits its CPU, family and sub-family lists through
 * the CPU family wizard, and the page of an enumeration group its enabled-items matrix through the
 * enumeration group editor; both are in the bean after saving and come back when it is loaded.
 */
public class PropertyGroupPagesTest {

	@Test
	public void cpuListsAreSavedAndReadBack() throws Exception {
		Component component = TestUtil.createComponent("CpuGroupTrial", "CpuGrp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(component);
		IFeatureBase group = property(component);
		Control page = choose(editor, group, "CPU condition group"); //$NON-NLS-1$
		List<Button> edit = TestUtil.controls(page, Button.class).stream().filter(b -> "Edit".equals(b.getText()) && TestUtil.find(b.getParent(), org.eclipse.swt.widgets.List.class, null) != null).collect(Collectors.toList()); //$NON-NLS-1$
		assertEquals(3, edit.size());
		edit(edit.get(0), cpus -> {
			Text other = TestUtil.controls(cpus.getControl(), Text.class).get(0);
			for (String cpu : new String[] { "MK20DX256VLL7", "MKL25Z128VLK4" }) { //$NON-NLS-1$ //$NON-NLS-2$
				other.setText(cpu);
				press(cpus.getControl(), Messages.CDE_ADDSTR);
			}
		});
		edit(edit.get(1), families -> families.list.select(families.list.indexOf("ARM"))); //$NON-NLS-1$
		assertTrue(editor.isDirty());
		editor.doSave(null);
		String bean = TestUtil.read(component, "Beans/CpuGrp/CpuGrp.bean"); //$NON-NLS-1$
		assertTrue(bean.matches("(?s).*<CpuBeans>\\s*MK20DX256VLL7\\s+MKL25Z128VLK4\\s*</CpuBeans>.*"), bean); //$NON-NLS-1$
		assertTrue(bean.matches("(?s).*<CpuFamilies>\\s*ARM\\s*</CpuFamilies>.*"), bean); //$NON-NLS-1$

		Component loaded = TestUtil.reload(component);
		Control reopened = page(EditingCommandsTest.open(loaded), loaded.getChildren().get(EModelType.PROPERTIES).get(group.getSymbol()));
		List<List<String>> lists = TestUtil.controls(reopened, org.eclipse.swt.widgets.List.class).stream().map(l -> List.of(l.getItems()))
				.collect(Collectors.toList());
		assertTrue(lists.contains(List.of("MK20DX256VLL7", "MKL25Z128VLK4")) && lists.contains(List.of("ARM")), lists.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TestUtil.page().closeAllEditors(false);
	}

	@Test
	public void enabledItemsMatrixIsSavedAndReadBack() throws Exception {
		Component created = TestUtil.createComponent("EnumGroupTrial", "EnumGrp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(created);
		// the global types file's enumeration TSharedSpeed (slow, fast) is in the editor once loaded
		EditingCommandsTest.select(editor, created.getChildren().get(EModelType.PROPERTY_TYPES));
		execute("com.elnerix.processorexpert.cde.ui.commands.SelectGlobalCommand", Map.of()); //$NON-NLS-1$
		press(TestUtil.shell("Select Global Type"), "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		editor.doSave(null);
		Component component = TestUtil.reload(created);
		editor = EditingCommandsTest.open(component);
		IFeatureBase group = property(component);
		Control page = choose(editor, group, "Enumeration group"); //$NON-NLS-1$
		Combo type = TestUtil.controls(page, Combo.class).stream().filter(c -> "TypeSpecName".equals(c.getToolTipText())).findFirst().get(); //$NON-NLS-1$
		type.select(type.indexOf("TSharedSpeed")); //$NON-NLS-1$
		type.notifyListeners(SWT.Selection, null);
		for (int i = 0; i < 2; i++) {
			EditingCommandsTest.select(editor, group);
			execute("com.elnerix.processorexpert.cde.ui.commands.AddCommand", Map.of("addParameter1", "property")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		editor.doSave(null);
		assertFalse(editor.isDirty());
		String child = group.getChildren().values().stream().map(IFeatureBase::getSymbol).sorted().collect(Collectors.toList()).get(1);

		// the second child is enabled for the second value ("fast")
		answer(shell -> shell.getData() instanceof WizardDialog, shell -> {
			EnumGroupEditorPage matrix = (EnumGroupEditorPage) ((WizardDialog) shell.getData()).getCurrentPage();
			Tree tree = TestUtil.find(matrix.getControl(), Tree.class, null);
			tree.setSelection(java.util.Arrays.stream(tree.getItems()).filter(item -> child.equals(item.getText(0))).findFirst().get());
			press(matrix.getControl(), "<"); //$NON-NLS-1$
			matrix.tableViewer.getCellModifier().modify(matrix.tableViewer.getTable().getItem(0), "fast", Boolean.TRUE); //$NON-NLS-1$
			press(shell, IDialogConstants.FINISH_LABEL);
		});
		TestUtil.click(TestUtil.find(page(editor, group), Button.class, "Update")); //$NON-NLS-1$
		assertTrue(editor.isDirty());
		editor.doSave(null);
		String bean = TestUtil.read(component, "Beans/EnumGrp/EnumGrp.bean"); //$NON-NLS-1$
		assertTrue(bean.contains("<EnabledItem0>" + child + "</EnabledItem0>"), bean); //$NON-NLS-1$ //$NON-NLS-2$

		Component loaded = TestUtil.reload(component);
		TEnumGrupItem item = (TEnumGrupItem) loaded.getChildren().get(EModelType.PROPERTIES).get(group.getSymbol()).getTObject();
		assertEquals(1, item.FEnabledItemsMatrix.count());
		TEnabledItemInfo info = (TEnabledItemInfo) item.FEnabledItemsMatrix.get(0);
		assertEquals(child, info.Item.getSymbol());
		assertArrayEquals(new int[] { 1 }, info.Modes.a);
		TestUtil.page().closeAllEditors(false);
	}

	/**
	 * Returns a property TestUtil.createComponent adds (not the component name property, which is
	 * read only).
	 */
	private static IFeatureBase property(Component component) {
		return component.getChildren().get(EModelType.PROPERTIES).getChildren().values().stream().filter(p -> !"DeviceName".equals(p.getSymbol())) //$NON-NLS-1$
				.findFirst().get();
	}

	/**
	 * Opens the page of the property and sets its Property Type to the kind.
	 */
	private static Control choose(ComponentEditor editor, IFeatureBase property, String kind) throws Exception {
		Combo types = TestUtil.controls(page(editor, property), Combo.class).stream().filter(c -> c.indexOf(kind) >= 0).findFirst().get();
		types.select(types.indexOf(kind));
		types.notifyListeners(SWT.Selection, null);
		spin();
		return page(editor, property);
	}

	/**
	 * Opens the property's page in the editor and returns its control.
	 */
	private static Control page(ComponentEditor editor, IFeatureBase property) throws Exception {
		PropertyDetailsPage page = TestUtil.featurePage(editor, property, PropertyDetailsPage.class);
		spin();
		return page.getPartControl();
	}

	/**
	 * Presses the list's Edit button and finishes the CPU family wizard after the change.
	 */
	private static void edit(Button button, Consumer<EditCPUFamilyPage> change) {
		answer(shell -> shell.getData() instanceof WizardDialog, shell -> {
			change.accept((EditCPUFamilyPage) ((WizardDialog) shell.getData()).getCurrentPage());
			press(shell, IDialogConstants.FINISH_LABEL);
		});
		TestUtil.click(button);
	}
}
