/*
 * Types a category name and hint into the categories wizard, adds the category at the root and
 * finishes. It then checks the categories.xml written in the user working folder and the
 * container's category list. The file is deleted afterwards, so later runs start without it. A
 * second test passes text containing a surrogate pair through the XML character filter and expects
 * the same text back.
 */
package com.elnerix.processorexpert.cde.ui.wizards.editcategories;

import static com.elnerix.processorexpert.cde.ui.TestUtil.click;
import static com.elnerix.processorexpert.cde.ui.TestUtil.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.processorexpert.cde.ui.TestUtil;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.processorexpert.configuration.PEConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * A category added in the categories wizard is written to the user working folder's
 * categories.xml and is listed when the categories are read again, its text kept whole.
 */
public class EditCategoriesWizardTest {

	@Test
	public void addedCategoryIsWrittenAndReadBack() throws Exception {
		assertTrue(Container.waitTillInited(false));
		File userCategories = new File(PEConfiguration.UserWorkingDirectory, "Config/CDE/categories.xml"); //$NON-NLS-1$
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), new EditCategoriesWizard());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			TestUtil.spin();
			Shell shell = dialog.getShell();
			// The first Text in the shell is taken as the name field; the hint is looked for after
			// it.
			Text name = find(shell, Text.class, null);
			name.setText("Sensors13"); //$NON-NLS-1$
			Control[] fields = name.getParent().getChildren();
			// The search for the hint starts just after the name among its siblings; if the name
			// sits at index 1, indexes 2 onward are checked and the first Text wins.
			for (int i = Arrays.asList(fields).indexOf(name) + 1; i < fields.length; i++) {
				if (fields[i] instanceof Text) {
					((Text) fields[i]).setText("Sensor drivers"); // the hint //$NON-NLS-1$
					break;
				}
			}
			// Order matters: the placement is chosen, the category is added, and only then does
			// Finish write the file.
			click(find(shell, Button.class, "Add to root")); //$NON-NLS-1$
			click(find(shell, Button.class, "Add")); //$NON-NLS-1$
			click(find(shell, Button.class, "Finish")); //$NON-NLS-1$
			assertTrue(Files.readString(userCategories.toPath()).contains("<Name>Sensors13</Name>")); //$NON-NLS-1$
			assertTrue(Container.getCategoryObjects().stream().anyMatch(category -> "Sensors13".equals(category.namePath))); //$NON-NLS-1$
		} finally {
			// Finish may already have closed the dialog and disposed its shell, so close is called
			// only while a shell remains.
			if (dialog.getShell() != null) {
				dialog.close();
			}
			// Removing the user file keeps the added category from carrying into other runs.
			userCategories.delete();
		}
	}

	@Test
	public void textKeepsCharactersBeyondTheBasicPlane() {
		// The escape is a surrogate pair forming one code point above the basic plane; both halves
		// must survive together.
		String hint = "Car drivers \uD83D\uDE97"; //$NON-NLS-1$
		assertEquals(hint, EditCategoriesWizard.stripNonValidXMLCharacters(hint));
	}
}
