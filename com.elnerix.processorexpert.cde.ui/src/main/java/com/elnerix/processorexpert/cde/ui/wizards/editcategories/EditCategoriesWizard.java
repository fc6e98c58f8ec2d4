package com.elnerix.processorexpert.cde.ui.wizards.editcategories;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.wizards.WizardUtils;
import com.processorexpert.configuration.PEConfiguration;
import com.processorexpert.core.shared.Idea2Text;
import com.processorexpert.core.shared.TXMLDOC_Storage;
import com.processorexpert.core.shared.Utils_StorageTxt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.jdom.Element;

/**
 * Wizard which allows user to edit PE components categories tree
 **/
public class EditCategoriesWizard extends Wizard implements INewWizard {

	EditCategoriesPage categoriesPage;
	
	ArrayList<String> components;

	/**
	 * Initialize constructor.
	 */
	public EditCategoriesWizard() {
	}

	/**
	 * Nothing is taken from the workbench or the selection.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	/**
	 * Pages are added only when the environment is initialised, or when license, config folder and
	 * feature XML were all found. Otherwise the first missing item, checked in that order, is
	 * reported and the wizard gets no pages.
	 */
	public void addPages() {
		if (Container.waitTillInited(false)) {
			setWindowTitle(Messages.EditCategoriesWizard_Title);
			categoriesPage = new EditCategoriesPage();
			// The categories page is added only while no component names are set.
			if (components == null || components.size() == 0) {
				addPage(categoriesPage);
			}
			// Queued on the UI thread so it runs after addPages returns. By then the page control,
			// which this needs, has been created.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					WizardUtils.setEnableStateControlsInComposite(categoriesPage.getControl().getParent(), true);
				}
			});
		} else if (Container.licenseFound && Container.configPathFound && Container.featureXMLfound) {
			setWindowTitle(Messages.EditCategoriesWizard_Title);
			categoriesPage = new EditCategoriesPage();
			if (components == null || components.size() == 0) {
				addPage(categoriesPage);
			}
		} else if (Container.licenseFound == false) {
			Container.showMessage(Messages.CDE_ERROR_MISSING_LICENSE, Messages.CDE_ERROR_INITIALIZE_CDEENV,
					SWT.ICON_ERROR);
		} else if (Container.configPathFound == false) {
			Container.showMessage(Messages.CDE_ERROR_MISSING_CONFIGFOLDER, Messages.CDE_ERROR_INITIALIZE_CDEENV,
					SWT.ICON_ERROR);
		} else if (Container.featureXMLfound == false) {
			Container.showMessage(Container.getFeatureErrorMsg(), Messages.CDE_ERROR_INITIALIZE_CDEENV,
					SWT.ICON_ERROR);
		}

	}

	/**
	 * The wizard can be finished only when the categories tree was modified.
	 */
	public boolean canFinish() {

		if (categoriesPage.isTreeModified()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. Saves the edited categories tree.
	 */
	public boolean performFinish() {
		List<Category> categories = new LinkedList<Category>();
		// The tree is flattened depth-first, so each parent is listed before its children. For
		// example, A with children B and C, followed by sibling D, gives A, B, C, D.
		genCategoryObjects(categoriesPage.getProjectTree().getItems(), categories);
		saveNewList(categories);
		// The cached categories are reloaded from the file just written so they match the new
		// tree.
		Container.categories = Container.getCategories();
		return true;
	}
	
	/**
	 * Remove non-valid XML characters from description 
	 * @param in
	 * @return
	 */
	public static String stripNonValidXMLCharacters(String in) {
        StringBuffer out = new StringBuffer(); // Used to hold the output.
        int current; // Used to reference the current character.
        
        if (in == null || ("".equals(in))) return ""; // vacancy test.
        for (int i = 0; i < in.length(); i += Character.charCount(current)) {
            current = in.codePointAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
            if ((current == 0x9) ||
                (current == 0xA) ||
                (current == 0xD) ||
                ((current >= 0x20) && (current <= 0xD7FF)) ||
                ((current >= 0xE000) && (current <= 0xFFFD)) ||
                ((current >= 0x10000) && (current <= 0x10FFFF)))
                out.appendCodePoint(current);
        }
        return out.toString();    
    }

	/**
	 * Rebuilds categories.xml file with the new categories list
	 * @param list
	 */
	private void saveNewList(List<Category> list) { 
		TXMLDOC_Storage Strg = new TXMLDOC_Storage(Utils_StorageTxt.TStorageMode.lmWRITE);
		Strg.saveSection(Messages.CDE_CATEGORIES, false);
		Strg.loadCorrectSection(Messages.CDE_CATEGORIES);
		
		// Each category is written as one element with name, level, hint and isUser children, in
		// list order.
		for (Iterator<Category> it = list.iterator(); it.hasNext();) {
			Category cat = it.next();
			Element category = new Element(Messages.CDE_CATEGORY);
			Element name = new Element(Messages.EditCategoriesWizard_name);
			name.addContent(stripNonValidXMLCharacters(cat.namePath));
			Element level = new Element(Messages.EditCategoriesWizard_level);
			level.addContent(stripNonValidXMLCharacters(cat.level));
			Element hint = new Element(Messages.CDE_HINT);
			hint.addContent(stripNonValidXMLCharacters(cat.description));
			Element isUser = new Element("isUser"); //$NON-NLS-1$
			// The flag is written as the text "true" or "false".
			isUser.addContent(stripNonValidXMLCharacters(String.valueOf(cat.isUser)));
			category.addContent(name);
			category.addContent(level);
			category.addContent(hint);
			category.addContent(isUser);
			Strg.getContent().getRootElement().addContent(category);		
		}
		
		String sFile = PEConfiguration.UserWorkingDirectory + File.separator + "Config" //$NON-NLS-1$
        + File.separator + "CDE" + File.separator + "categories.xml"; //$NON-NLS-1$ //$NON-NLS-2$
		
		// The file is written under the user working directory as Config/CDE/categories.xml.
		Idea2Text.saveToFile(null, Strg.getData(), sFile);
	}

	/**
	 * Returns list of category objects constructed from category nodes
	 * @param items
	 * @param listOfItems
	 */
	private void genCategoryObjects(TreeItem[] items, List<Category> listOfItems) {
		for (int i = 0; i < items.length; i++) {
			TreeItem item = items[i];
			// Every tree item must carry a Category as its data, or this cast throws.
			listOfItems.add((Category) item.getData());
			genCategoryObjects(items[i].getItems(), listOfItems);
		}
	}

}
