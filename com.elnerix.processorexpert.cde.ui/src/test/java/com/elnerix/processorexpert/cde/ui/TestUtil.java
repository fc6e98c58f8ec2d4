package com.elnerix.processorexpert.cde.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.AddElements;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Method;
import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.processorexpert.core.inspector.items.TMthdParam;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Helpers of the tests that run in the workbench's UI thread.
 */
public final class TestUtil {
	private TestUtil() {
	}

	/**
	 * Runs the UI events until the condition holds, for at most 20 seconds.
	 */
	public static void spinUntil(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			while (display.readAndDispatch()) {
				// runs the pending events
			}
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Runs the pending UI events for a while.
	 */
	public static void spin() throws InterruptedException {
		long end = System.currentTimeMillis() + 500;
		spinUntil(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Executes a workbench command with its parameters as a menu item does.
	 */
	public static Object execute(String commandId, Map<String, String> parameters) throws Exception {
		ICommandService commands = PlatformUI.getWorkbench().getService(ICommandService.class);
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		return handlers.executeCommand(ParameterizedCommand.generateCommand(commands.getCommand(commandId), parameters), null);
	}

	/**
	 * Returns the active workbench page.
	 */
	public static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Creates a saved software component with two properties, a method with the parameter
	 * "Value", an event, a constant and a type, and closes the editors.
	 */
	public static Component createComponent(String project, String name) throws Exception {
		assertTrue(Container.waitTillInited(false));
		Component component = Container.createNewComponent(project, name, 3, false, "sw"); //$NON-NLS-1$
		assertNotNull(component);
		for (EModelType type : new EModelType[] { EModelType.PROPERTIES, EModelType.PROPERTIES, EModelType.METHODS,
				EModelType.EVENTS, EModelType.CONSTANTS, EModelType.TYPES_DEFINITION }) {
			AddElements.INSTANCE.add(component.getChildren().get(type), false, false, null);
		}
		Method method = (Method) component.getChildren().get(EModelType.METHODS).getChildren().values().iterator().next();
		TMthdParam item = new TMthdParam();
		item.setName("Value"); //$NON-NLS-1$
		method.add(new Parameter(method, item));
		assertTrue(component.saveComponent());
		spin();
		page().closeAllEditors(false);
		return component;
	}

	/**
	 * Returns the text of a file of the component's project, the path relative to the project.
	 */
	public static String read(Component component, String path) throws Exception {
		return Files.readString(component.getProject().getFile(path).getLocation().toFile().toPath());
	}

	/**
	 * Closes the editors and the component and loads it again from its files.
	 */
	public static Component reload(Component component) throws Exception {
		page().closeAllEditors(false);
		FilterComponents.CloseComponent(component.getComponentID());
		Container.removeComponent(component.getComponentID());
		return Container.loadComponent(component.getProject(), component.getName(), null, true);
	}

	/**
	 * Opens the pages of the feature (or the component) in the editor, as a double-click in its tree
	 * does, and returns the page of that kind.
	 */
	public static <P> P featurePage(ComponentEditor editor, Object feature, Class<P> kind) throws InterruptedException {
		EditorsManager.getInstance().selectionChanged(editor, feature);
		spinUntil(() -> editor.getPages().values().stream().anyMatch(kind::isInstance));
		return kind.cast(editor.getPages().values().stream().filter(kind::isInstance).findFirst().get());
	}

	/**
	 * Returns the controls of that type below the root (the root too), depth first.
	 */
	public static <T extends Control> List<T> controls(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(controls(child, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first text field below the root that directly follows a label with that text
	 * (the factories end a label with a space).
	 */
	public static Text field(Control root, String label) {
		for (Label candidate : controls(root, Label.class)) {
			Control[] siblings = candidate.getParent().getChildren();
			for (int i = 0; i < siblings.length - 1; i++) {
				if (siblings[i] == candidate && label.equals(candidate.getText().trim()) && siblings[i + 1] instanceof Text) {
					return (Text) siblings[i + 1];
				}
			}
		}
		throw new AssertionError(label);
	}

	/**
	 * Returns the first control of the class below the control (itself included) whose text,
	 * without mnemonics on either side, is the text (any text when null), or null.
	 */
	public static <T extends Control> T find(Control control, Class<T> type, String text) {
		if (type.isInstance(control) && (text == null || text(control).replace("&", "").equals(text.replace("&", "")))) { //$NON-NLS-1$ //$NON-NLS-2$
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Control control) {
		return control instanceof Button ? ((Button) control).getText()
				: control instanceof Text ? ((Text) control).getText() : ""; //$NON-NLS-1$
	}

	/**
	 * Answers the next dialog with the title when it opens, from the UI loop a blocking dialog runs.
	 */
	public static void answer(String title, Consumer<Shell> answer) {
		answer(shell -> title.equals(shell.getText()), answer);
	}

	/**
	 * Answers the next visible dialog the test accepts when it opens, as {@link #answer(String, Consumer)}.
	 */
	public static void answer(Predicate<Shell> which, Consumer<Shell> answer) {
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && which.test(shell)) {
						answer.accept(shell);
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	/**
	 * Returns the visible shell with the title once it shows.
	 */
	public static Shell shell(String title) throws Exception {
		Shell[] found = new Shell[1];
		spinUntil(() -> {
			for (Shell shell : Display.getCurrent().getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					found[0] = shell;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Presses the enabled button with the label below the control.
	 */
	public static void press(Control control, String label) {
		Button button = find(control, Button.class, label);
		assertNotNull(button, label);
		assertTrue(button.isEnabled(), label);
		button.notifyListeners(SWT.Selection, null);
	}

	/**
	 * Presses the button as a user does (a check box or radio button changes its state).
	 */
	public static void click(Button button) {
		if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
			button.setSelection(!button.getSelection());
		}
		button.notifyListeners(SWT.Selection, new Event());
	}
}
