/*
 * Opens the component editor's modal dialogs: wizards, the save dialog, a file chooser, the
 * interface wizard, and a single-choice list of group kinds. Each opening method places its dialog
 * on a shell, blocks until the dialog closes, disposes that shell and returns the dialog's
 * outcome. Instance methods are reached through INSTANCE. The groups array serves as both the
 * input and the elements of the group list.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.SingleSelectionListDialog;
import com.elnerix.processorexpert.cde.ui.dialogs.RenameDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;
import com.elnerix.processorexpert.cde.ui.pages.SaveDialog;
import com.elnerix.processorexpert.cde.ui.wizards.interfaces.InterfaceWizard;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class WizardProvider {
	/**
	 * These four labels are the only entries the group dialog offers, and openGroupWizard returns
	 * the chosen ones.
	 */
	final String[] groups = new String[] { "CPU conditional group", "Feature conditional group", "Include item", "Operating System" };

	/**
	 * This is the shared instance; the only state it holds is the constant groups array.
	 */
	public static final WizardProvider INSTANCE = new WizardProvider();

	public int openWizard(Wizard wizard) {
		// Help is shown unless a caller opts out through the two-argument overload.
		return openWizard(wizard, true);
	}

	public int openWizard(Wizard wizard, boolean isHelpAvailable) {
		Shell dialogShell = GUIFactory.getShell();
		WizardDialog wizardDialog = new WizardDialog(dialogShell, wizard);
		wizardDialog.setHelpAvailable(isHelpAvailable);
		wizardDialog.create();
		// open blocks until the dialog closes and returns its code, for example Window.OK when
		// Finish is pressed.
		int result = wizardDialog.open();
		// The shell is disposed only after the blocking open has returned.
		dialogShell.dispose();
		return result;
	}

	public static int openSaveDialog(ComponentEditor editor) {
		Shell dialogShell = GUIFactory.getShell();
		int result = new SaveDialog(dialogShell, editor).open();
		dialogShell.dispose();
		return result;
	}

	public static RenameDialog createRenameDialog(ComponentEditor editor, IUiProvider iUiProvider, String defaultName) {
		// Unlike the other methods, this neither opens the dialog nor disposes the shell, so the
		// caller must open it.
		return new RenameDialog(GUIFactory.getShell(), editor, iUiProvider, defaultName);
	}

	public String openFileDialog(String text, String filterPath, String[] filterFilesExt) {
		Shell dialogShell = GUIFactory.getShell();
		FileDialog fileDialog = new FileDialog(dialogShell, SWT.OPEN);
		fileDialog.setText(text);
		fileDialog.setFilterPath(filterPath);
		fileDialog.setFilterExtensions(filterFilesExt);
		// SWT returns null here when the user cancels, so callers must handle a null path.
		String path = fileDialog.open();
		dialogShell.dispose();
		return path;
	}

	public static void openInterfaceWizard(Component component, int selectedIndex) {
		// This shell is created directly on the workbench display as application-modal, not taken
		// from GUIFactory.
		Shell dialogShell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);

		InterfaceWizard iw = new InterfaceWizard(component, selectedIndex);
		// The wizard is initialised with a null selection.
		iw.init(PlatformUI.getWorkbench(), null);
		WizardDialog wd = new WizardDialog(dialogShell, iw);
		wd.setHelpAvailable(true);

		wd.create();
		// The dialog's return code is not passed back to the caller.
		wd.open();
		dialogShell.dispose();
	}

	public Object[] openGroupWizard(Component component) {
		SingleSelectionListDialog ssl;
		Shell dialogShell = new Shell(PlatformUI.getWorkbench().getDisplay(), SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);

		ssl = new SingleSelectionListDialog(dialogShell);
		ssl.setTitle("Select group");
		ssl.setMessage("Choose an option from the list");
		// This provider returns groups whatever input it is given.
		ssl.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {
							
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
				
			}

			@Override
			public Object[] getElements(Object inputElement) {
				return groups;
			}
		});
		
		ssl.setLabelProvider(new ListLabelProvider());
		ssl.setInput(groups);
		ssl.setHelpAvailable(false);

		int result = ssl.open();
		dialogShell.dispose();
		// The chosen entries are returned only on OK; a cancel or close gives null.
		if (result == SingleSelectionListDialog.OK) {
			return ssl.getResult();
		} else {
			return null;
		}
	}

	public class ListContentProvider implements IStructuredContentProvider {
		@Override
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Returns the groups array for any input.
			return groups;
		}
	}

	public class ListLabelProvider extends LabelProvider implements ILabelProvider {

		@Override
		public String getText(Object obj) {
			// For the group labels this is the string itself.
			return obj.toString();
		}

		@Override
		public Image getImage(Object obj) {
			// Every entry gets the same shared workbench image, which belongs to the workbench and
			// is not disposed here.
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}
}
