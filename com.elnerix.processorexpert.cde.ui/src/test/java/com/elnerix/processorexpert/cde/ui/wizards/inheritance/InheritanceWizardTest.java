/*
 * Runs inheritance end to end, in order. The wizard makes Inh2 inherit from the deployed Anc1, and
 * its search box takes an unclosed bracket without error. Inh2 is then deployed and its interface
 * is attached to Prop1 through the inherited-property wizard. A loaded component with drivers in
 * its bean folder inherits into that folder, and a description typed first reaches the interface.
 * Tests 2 to 4 depend on what test 1 leaves behind: Anc1 deployed and InhProject.Inh2 created. Two
 * further tests check InheritanceList rules without UI and the confirm prompt for a modified
 * editor.
 */
package com.elnerix.processorexpert.cde.ui.wizards.inheritance;

import static com.elnerix.processorexpert.cde.ui.TestUtil.read;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spinUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceList;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceProcessor;
import com.elnerix.processorexpert.cde.core.inheritance.InheritanceXMLProcessor;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.ui.CDEApplication;
import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.wizards.inheritanceProperty.InheritancePropertyWizard;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.WizardProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.util.RepositoryUtils;
import com.elnerix.processorexpert.cde.ui.wizards.DeployComponentWizard;
import com.processorexpert.core.repositories.IComponentRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The inheritance wizard makes a new component inherited from a component of the repository;
 * the interface it writes, once deployed, is inherited through an inherited property into another
 * component. The rules the processors rest on: only inherited items are kept, a name published by
 * one ancestor is refused elsewhere, an interface whose items the bean already has is refused, and
 * an open, modified target must be saved or closed first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class InheritanceWizardTest {
	@Test
	@Order(1)
	public void newComponentInheritsFromRepositoryComponent() throws Exception {
		// The selection page lists repository components, so the ancestor must be deployed first.
		Component ancestor = deployed("AncProject", "Anc1"); //$NON-NLS-1$ //$NON-NLS-2$
		InheritanceWizard wizard = new InheritanceWizard();
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		spin();
		// Pages are filled in order: the project name, then the first Text of the component
		// information page as the new name, then the ancestor selection page.
		wizard.newProjectPage.comboProjectName.setText("InhProject"); //$NON-NLS-1$
		next(dialog);
		TestUtil.controls(wizard.componentInformationPage.getControl(), Text.class).get(0).setText("Inh2"); //$NON-NLS-1$
		next(dialog);
		// a search term whose bracket is not closed yet keeps the listed components, with no error
		Table table = wizard.selectComponentPage.table;
		// The table fills through the event loop, so the test waits for rows before counting them.
		spinUntil(() -> table.getItemCount() > 0);
		int listed = table.getItemCount();
		Text search = TestUtil.controls(wizard.selectComponentPage.searchBox, Text.class).get(0);
		// The display's handler is swapped for one that collects exceptions thrown by listeners
		// during setText; the original is restored in finally whatever happens.
		Consumer<RuntimeException> handler = table.getDisplay().getRuntimeExceptionHandler();
		List<RuntimeException> errors = new ArrayList<>();
		table.getDisplay().setRuntimeExceptionHandler(errors::add);
		try {
			search.setText("Anc1("); //$NON-NLS-1$
		} finally {
			table.getDisplay().setRuntimeExceptionHandler(handler);
		}
		assertEquals(List.of(), errors);
		assertEquals(listed, table.getItemCount());
		// The search is cleared so the full list is back before the ancestor is chosen.
		search.setText(""); //$NON-NLS-1$
		selectAncestor(wizard, "Anc1"); //$NON-NLS-1$
		inheritAll(wizard, dialog);
		assertTrue(wizard.canFinish());
		TestUtil.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		Component inherited = Container.getComponent("InhProject.Inh2"); //$NON-NLS-1$
		assertNotNull(inherited);
		// Symbol of the ancestor's first method, which the interface, the driver and the model
		// must all carry.
		String method = ancestor.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next().getSymbol();
		String beans = "Beans/Inh2/"; //$NON-NLS-1$
		String intf = read(inherited, beans + "Anc1.int"); //$NON-NLS-1$
		// On failure the message shows the whole interface file.
		assertTrue(intf.contains("<Template>Anc1</Template>") && intf.contains("<Symbol>" + method + "</Symbol>"), intf); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String bean = read(inherited, beans + "Inh2.bean"); //$NON-NLS-1$
		assertTrue(bean.contains("<InhrBeanBaseName>Anc1</InhrBeanBaseName>"), bean); //$NON-NLS-1$
		assertTrue(inherited.getProject().getFile(beans + "Inh2.tps").exists()); //$NON-NLS-1$
		String driver = read(inherited, "Drivers/sw/Inh2.drv"); //$NON-NLS-1$
		assertTrue(driver.contains(method), driver);
		assertTrue(inherited.getProject().getFile("Drivers/Common/Inh2Abstract.inc").exists()); //$NON-NLS-1$
		// the editor's model holds the inherited method and the inherited property
		assertTrue(inherited.getChildren().get(EModelType.METHODS).getChildren().values().stream().anyMatch(m -> method.equals(m.getSymbol())));
		assertTrue(inherited.getChildren().get(EModelType.PROPERTIES).getChildren().values().stream().anyMatch(p -> "Anc1".equals(p.getSymbol()))); //$NON-NLS-1$
		// its first save keeps the driver (no question whether to store the inspector's UI style)
		CDEApplication.setStarted(true);
		try {
			((ComponentEditor) TestUtil.page().getActiveEditor()).doSave(null);
		} finally {
			// Cleared in finally even if the save throws.
			CDEApplication.setStarted(false);
		}
		// The save must leave the driver exactly as the wizard wrote it.
		assertEquals(driver, read(inherited, "Drivers/sw/Inh2.drv")); //$NON-NLS-1$
	}

	@Test
	@Order(2)
	public void inheritedPropertyAddsInterfaceMethodsToBean() throws Exception {
		Component inherited = Container.getComponent("InhProject.Inh2"); //$NON-NLS-1$
		// Finishing test 1 left Inh2's editor open; it is closed before deploying.
		TestUtil.page().closeAllEditors(false);
		deploy(inherited);
		// a component with the same method and event names cannot take the interface
		assertFalse(InheritanceXMLProcessor.isInterfaceRegistrable("Inh2/Anc1.int", "Anc1", "AncProject")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Component target = Container.createNewComponent("PropProject", "Prop1", 3, false, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		TestUtil.page().closeAllEditors(false);
		// The freshly created Prop1 in PropProject is accepted for the same interface that Anc1 is
		// refused.
		assertTrue(InheritanceXMLProcessor.isInterfaceRegistrable("Inh2/Anc1.int", "Prop1", "PropProject")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		InheritancePropertyWizard wizard = new InheritancePropertyWizard(target, "Inh2/Anc1.int"); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Table table = TestUtil.controls(wizard.interfaceMethods.getControl(), Table.class).get(0);
		// The interface's method table must list exactly two rows; the message gives the actual
		// count.
		assertTrue(table.getItemCount() == 2, String.valueOf(table.getItemCount()));
		// Selecting the first row and firing Selection lets the page's listeners take the choice
		// before Finish is pressed.
		table.setSelection(0);
		table.notifyListeners(SWT.Selection, null);
		TestUtil.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		spin();
		// the component is read again: its editor shows the interface's items, and a save keeps them
		ComponentEditorUtils.openComponentEditor(Container.getComponent("PropProject.Prop1"), false); //$NON-NLS-1$
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		ComponentEditor editor = (ComponentEditor) TestUtil.page().getActiveEditor();
		assertNotNull(editor.getComponent().getChildren().get(EModelType.METHODS).get("Method")); //$NON-NLS-1$
		assertNotNull(editor.getComponent().getChildren().get(EModelType.EVENTS).get("Event")); //$NON-NLS-1$
		editor.doSave(null);
		spin();
		String bean = read(target, "Beans/Prop1/Prop1.bean"); //$NON-NLS-1$
		// Both items must be written into the saved bean, not just shown in the editor.
		assertTrue(bean.contains("<Symbol>Method</Symbol>") && bean.contains("<Symbol>Event</Symbol>"), bean); //$NON-NLS-1$ //$NON-NLS-2$
		TestUtil.page().closeAllEditors(false);
	}

	@Test
	@Order(3)
	public void loadedComponentWithDriversInsideInheritsIntoItsOwnFolder() throws Exception {
		// The fourth argument is true here, unlike in the other tests, and the checks below expect
		// the drivers under Beans/Host1/Drivers.
		Component created = Container.createNewComponent("HostProject", "Host1", 3, true, "sw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		spin();
		// The wizard is built on the component as reloaded, not on the one just created.
		Component target = TestUtil.reload(created);
		InheritanceWizard wizard = new InheritanceWizard(target.getChildren().get(EModelType.PROPERTIES));
		// Nothing stopped the wizard in its constructor, so it may go ahead.
		assertTrue(wizard.proceed);
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		spin();
		selectAncestor(wizard, "Anc1"); //$NON-NLS-1$
		wizard.selectComponentPage.textIdentifier.setText("AncLink"); //$NON-NLS-1$
		inheritAll(wizard, dialog);
		TestUtil.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		spin();
		// the scripts stay under the component's own Drivers folder
		assertTrue(target.getProject().getFile("Beans/Host1/Drivers/Common/Host1Abstract.inc").exists()); //$NON-NLS-1$
		// No stray Common folder is made at the project root.
		assertFalse(target.getProject().getFolder("Common").exists()); //$NON-NLS-1$
		TestUtil.page().closeAllEditors(false);
	}

	@Test
	@Order(4)
	public void descriptionTypedBeforeTheIdentifierDescribesTheInterface() throws Exception {
		Component target = TestUtil.createComponent("DescProject", "Desc1"); //$NON-NLS-1$ //$NON-NLS-2$
		InheritanceWizard wizard = new InheritanceWizard(target.getChildren().get(EModelType.PROPERTIES));
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		spin();
		selectAncestor(wizard, "Anc1"); //$NON-NLS-1$
		// The description is typed before the identifier; that order is what the test checks.
		wizard.selectComponentPage.descriptionText.setText("Links of the ancestor"); //$NON-NLS-1$
		wizard.selectComponentPage.textIdentifier.setText("AncDesc"); //$NON-NLS-1$
		inheritAll(wizard, dialog);
		TestUtil.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		spin();
		// The interface file is named after the identifier, AncDesc.
		String intf = read(target, "Beans/Desc1/AncDesc.int"); //$NON-NLS-1$
		assertTrue(intf.contains("<Description>Links of the ancestor</Description>"), intf); //$NON-NLS-1$
		TestUtil.page().closeAllEditors(false);
	}

	@Test
	public void onlyInheritedItemsStayAndPublishedNamesAreRefusedElsewhere() {
		InheritanceList list = new InheritanceList(false);
		// Init is built with the last argument true; the X, Y and Z items added below differ only
		// in that argument being false.
		InheritedComponent first = inherited("A", new InheritedItem("Anc", "Init", 2, 3, 1, false, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String name : new String[] { "X", "Y", "Z" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			first.inheritedItems.add(new InheritedItem("Anc", name, 2, 3, 1, false, false)); //$NON-NLS-1$
		}
		// B inherits the same Init but with PRIVATE_SCOPE where A has 3.
		InheritedComponent second = inherited("B", new InheritedItem("Anc", "Init", 2, InheritedComponent.PRIVATE_SCOPE, 1, false, true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(list.AddInheritedComponent(first) && list.AddInheritedComponent(second));
		// Refused: the identifier "a" differs from "A" only in letter case and carries no item.
		assertFalse(list.AddInheritedComponent(inherited("a", null))); //$NON-NLS-1$
		new InheritanceProcessor().cleanNonInheritedItems(list, true);
		// Of the four items A held, one remains after cleaning.
		assertEquals(1, first.inheritedItems.size());
		// A publishes Init, so B may not; B keeps it private, which does not block A
		assertTrue(list.IsItemAlreadyUsedAndNotPrivateScope("Init", "B")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(list.IsItemAlreadyUsedAndNotPrivateScope("Init", "A")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void modifiedOpenTargetMustBeSavedOrClosed() throws Exception {
		Component component = TestUtil.createComponent("DirtyProject", "Dirty1"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditorUtils.openComponentEditor(component, false);
		spinUntil(() -> TestUtil.page().getActiveEditor() instanceof ComponentEditor);
		ComponentEditor editor = (ComponentEditor) TestUtil.page().getActiveEditor();
		// Marks the editor modified without changing its content, which triggers the prompt.
		editor.setDirty(true);
		// A one-element array lets the anonymous Runnable record a result the test can read.
		String[] asked = { null };
		Display display = Display.getCurrent();
		// Polls every 300 ms for a visible shell titled with the confirm message, presses Cancel
		// there, and otherwise schedules itself again.
		display.timerExec(300, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && Messages.CDE_CONFIRM.equals(shell.getText())) {
						asked[0] = shell.getText();
						TestUtil.press(shell, IDialogConstants.CANCEL_LABEL);
						return;
					}
				}
				display.timerExec(300, this);
			}
		});
		// The prompt appears inside the constructor; the timer can only answer it while the event
		// loop runs there, which the check on asked confirms.
		InheritanceWizard wizard = new InheritanceWizard(editor.getComponent().getChildren().get(EModelType.PROPERTIES));
		assertNotNull(asked[0]);
		// Cancel stops the wizard and leaves the editor still modified.
		assertFalse(wizard.proceed);
		assertTrue(editor.isDirty());
		TestUtil.page().closeAllEditors(false);
	}

	/**
	 * Builds an inherited component from source "Anc" with the given identifier; a null item
	 * leaves its item list empty.
	 */
	private static InheritedComponent inherited(String identifier, InheritedItem item) {
		InheritedComponent component = new InheritedComponent();
		component.setSourceComponentName("Anc"); //$NON-NLS-1$
		component.setTargetIdentifier(identifier);
		if (item != null) {
			component.inheritedItems.add(item);
		}
		return component;
	}

	/**
	 * Deploys a component made by TestUtil.createComponent, its method public as a new method is,
	 * to the writable repository.
	 */
	public static Component deployed(String project, String name) throws Exception {
		Component component = TestUtil.createComponent(project, name);
		// The freshly created bean must already mark its method public before it is deployed.
		assertTrue(read(component, "Beans/" + name + "/" + name + ".bean").contains("<PublicMethod>yes</PublicMethod>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		deploy(component);
		return component;
	}

	/**
	 * Deploys to the first repository. The Beans folder is created in case the repository is still
	 * empty, and Finish is pressed on the deploy wizard's shell once it shows. The component must
	 * then be known to the repository by name.
	 */
	public static void deploy(Component component) throws Exception {
		IComponentRepository repository = RepositoryUtils.getRepositories().get(0);
		Files.createDirectories(Path.of(repository.getLocalPath()).resolve("Beans")); //$NON-NLS-1$
		TestUtil.answer(shell -> shell.getData() instanceof WizardDialog, shell -> TestUtil.press(shell, IDialogConstants.FINISH_LABEL));
		WizardProvider.INSTANCE.openWizard(new DeployComponentWizard(component));
		assertNotNull(repository.getNonProcessorComponentByName(component.getName()));
	}

	/**
	 * Waits for the table to fill, then selects each row whose first column matches and fires
	 * Selection so the page reacts as it would to a click.
	 */
	static void selectAncestor(InheritanceWizard wizard, String name) throws InterruptedException {
		Table table = wizard.selectComponentPage.table;
		spinUntil(() -> table.getItemCount() > 0);
		for (int i = 0; i < table.getItemCount(); i++) {
			if (name.equals(table.getItem(i).getText(0))) {
				table.setSelection(i);
				table.notifyListeners(SWT.Selection, null);
			}
		}
	}

	/**
	 * From the ancestor page, chooses "Inherit all" on the inheritance type page and goes on to
	 * the last page.
	 */
	static void inheritAll(InheritanceWizard wizard, WizardDialog dialog) throws InterruptedException {
		// The first Next leaves the ancestor page for the inheritance type page. Setting a
		// button's selection in code sends no events and leaves the other choice set, so None (its
		// label ends in a space) is cleared by hand. Three more Next steps reach the last page.
		next(dialog);
		Button all = TestUtil.find(wizard.getPage(Messages.InheritanceTypePage_Title).getControl(), Button.class, Messages.InheritanceTypePage_inheritAllButton);
		all.setSelection(true);
		TestUtil.find(all.getParent(), Button.class, Messages.InheritanceTypePage_inheritNoneButton + " ").setSelection(false); //$NON-NLS-1$
		next(dialog);
		next(dialog);
		next(dialog);
	}

	/**
	 * Next is enabled only once the current page accepts its input, so the helper waits for that.
	 * It then sends Selection as a click would and spins so the new page can build.
	 */
	static void next(WizardDialog dialog) throws InterruptedException {
		Button next = TestUtil.find(dialog.getShell(), Button.class, IDialogConstants.NEXT_LABEL);
		spinUntil(next::isEnabled);
		next.notifyListeners(SWT.Selection, null);
		spin();
	}
}
