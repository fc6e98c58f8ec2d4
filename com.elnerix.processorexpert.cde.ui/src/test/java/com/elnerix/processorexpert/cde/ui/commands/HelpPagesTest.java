/*
 * These tests drive a component editor and check the HTML help pages written under
 * Beans/<component name>/ in the project. The first test gives every property, method and event a
 * hint, saves, and reads back the index page and the page for each kind. The second test answers
 * the custom page wizard ahead of time and runs the add command. It then narrows the component's
 * help files to the BASIC set and saves again. Each save is followed by spin before any page is
 * read or checked.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import static com.elnerix.processorexpert.cde.ui.TestUtil.execute;
import static com.elnerix.processorexpert.cde.ui.TestUtil.spin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HelpStyle;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Documents;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.junit.jupiter.api.Test;

/**
 * The HTML help of a component: the pages written on save, a custom page made with the New
 * Document wizard, and a page kind dropped from the help files.
 */
public class HelpPagesTest {

	@Test
	public void savingWritesThePagesOfTheFeatures() throws Exception {
		Component component = TestUtil.createComponent("HelpTrial", "HelpComp"); //$NON-NLS-1$ //$NON-NLS-2$
		// Only these three kinds get hints; the text "Hint of <symbol>" is what the page
		// assertions below search for, for example "Hint of Property_0".
		for (EModelType type : new EModelType[] { EModelType.PROPERTIES, EModelType.METHODS, EModelType.EVENTS }) {
			for (IFeatureBase feature : component.getChildren().get(type).getChildren().values()) {
				feature.setHint("Hint of " + feature.getSymbol()); //$NON-NLS-1$
			}
		}
		ComponentEditor editor = EditingCommandsTest.open(component);
		// The save is what writes the help pages; the test passes null for the progress monitor.
		editor.doSave(null);
		spin();
		String index = read(component, "HelpComp.html"); //$NON-NLS-1$
		assertTrue(index.contains("<a href=\"HelpCompProperties.html\">Properties</a>") && index.contains("Copyright") //$NON-NLS-1$ //$NON-NLS-2$
				&& !index.contains("<#"), index); //$NON-NLS-1$
		String properties = read(component, "HelpCompProperties.html"); //$NON-NLS-1$
		// Each property is expected as a list item: its bold symbol, then " - " and its hint.
		assertTrue(properties.contains("<b>Property</b></a> - Hint of Property</li>") //$NON-NLS-1$
				&& properties.contains("<b>Property_0</b></a> - Hint of Property_0</li>"), properties); //$NON-NLS-1$
		String methods = read(component, "HelpCompMethods.html"); //$NON-NLS-1$
		assertTrue(methods.contains("Hint of Method") && methods.contains("void Method(int Value)"), methods); //$NON-NLS-1$ //$NON-NLS-2$
		String events = read(component, "HelpCompEvents.html"); //$NON-NLS-1$
		assertTrue(events.contains("Hint of Event") && events.contains("void Event(void)"), events); //$NON-NLS-1$ //$NON-NLS-2$
		// The save also leaves an image named <component>_b.gif beside the pages.
		assertTrue(component.getProject().getFile("Beans/HelpComp/HelpComp_b.gif").exists()); //$NON-NLS-1$
	}

	@Test
	public void customPageFromTheWizardAndADroppedPageKind() throws Exception {
		Component component = TestUtil.createComponent("HelpPageTrial", "PageComp"); //$NON-NLS-1$ //$NON-NLS-2$
		ComponentEditor editor = EditingCommandsTest.open(component);
		Documents documents = (Documents) component.getChildren().get(EModelType.DOCUMENTS);
		EditingCommandsTest.select(editor, documents);
		// The handler is set up before the command runs, so the wizard the command opens gets the
		// name "Intro" and is finished.
		TestUtil.answer("Create Custom Page", shell -> { //$NON-NLS-1$
			TestUtil.field(shell, "Page Name (case-sensitive)").setText("Intro"); //$NON-NLS-1$ //$NON-NLS-2$
			TestUtil.press(shell, "Finish"); //$NON-NLS-1$
		});
		// With the Documents node selected, AddCommand with "Create" opens the custom page wizard.
		execute("com.elnerix.processorexpert.cde.ui.commands.AddCommand", Map.of("addParameter1", "Create")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(read(component, "Intro.html").contains("<body>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(documents.getChildren().values().stream().anyMatch(doc -> "Intro".equals(doc.getName()))); //$NON-NLS-1$

		// the help files lose "Types and constants": the save deletes that page and keeps the custom one
		IFile userTypes = component.getProject().getFile("Beans/PageComp/PageCompUser Types.html"); //$NON-NLS-1$
		assertTrue(userTypes.exists());
		documents.updateComponentInformation(new HashSet<>(HelpStyle.BASIC.getFilesSet()));
		editor.doSave(null);
		spin();
		assertFalse(userTypes.exists());
		assertTrue(component.getProject().getFile("Beans/PageComp/PageCompEvents.html").exists()); //$NON-NLS-1$
		assertTrue(component.getProject().getFile("Beans/PageComp/Intro.html").exists()); //$NON-NLS-1$
		assertEquals(HelpStyle.BASIC, component.getComponentInfo().getHelpStyle());
	}

	/**
	 * Resolves Beans/<component name>/<page> in the component's project to its file system
	 * location and reads the whole file, so a page that was not written makes the test fail here.
	 */
	private static String read(Component component, String page) throws Exception {
		return Files.readString(component.getProject().getFile("Beans/" + component.getName() + "/" + page) //$NON-NLS-1$ //$NON-NLS-2$
				.getLocation().toFile().toPath());
	}
}
