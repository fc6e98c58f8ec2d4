/*
 * Lets the user enter a new name for a component or a design feature and checks every keystroke
 * before OK can be pressed. A modify listener on the text field picks a check by the runtime type
 * of iUiProvider and stores the outcome in validationResult, where null means valid. That outcome
 * toggles the error decoration and the OK button. The button bar is built after the dialog area,
 * so okButton is set before the user can type. Callers read getNewName(), which is null after
 * cancel or close.
 */
package com.elnerix.processorexpert.cde.ui.dialogs;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IUiProvider;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameDialog extends Dialog {

	Text text;

	Button okButton;

	IUiProvider iUiProvider;

	ComponentEditor editor;

	String oldName;

	String newName = "";

	/**
	 * getValidationResult() returns this message until the first edit replaces it.
	 */
	String validationResult = "The text you entered contains invalid character(s)";

	ValidationProvider validationProvider;

	public RenameDialog(Shell parentShell, ComponentEditor editor,
			IUiProvider iUiProvider, String oldName) {
		super(parentShell);
		this.editor = editor;
		this.iUiProvider = iUiProvider;
		this.oldName = oldName;
		this.validationProvider = editor.getValidationProvider();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Rename Resource");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 10;
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.verticalIndent = 10;
		composite.setLayoutData(gridData);
		GUIFactory.createLabel(composite, GUIFactory.BTN_GD, "New name:");
		text = GUIFactory.createText(composite, GUIFactory.H_GD, oldName, "Input new name");
		final ControlDecoration controlDecoration = GUIFactory.createControlDecoration(
				text, "Symbol is already being used in the Component.", FieldDecorationRegistry.DEC_ERROR);

		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (iUiProvider instanceof Component) {
					Component component = (Component) iUiProvider;
					// Component names with a pe_ or pex_ prefix are rejected in any letter case;
					// for example, PE_Timer lowers to pe_timer and fails.
					if (text.getText().toLowerCase().startsWith("pe_") || text.getText().toLowerCase().startsWith("pex_")) {
						validationResult = Messages.CDE_ERROR_COMPONENT_INVALID;
					} else if (Container.getComponents().containsKey(component.getProjectName().concat(".").concat(text.getText()))) {
							validationResult = "Symbol is already being used in the Component.";
					} else {
						validationResult = ValidationProvider.validateKey(text.getText(), Container.getComponents().keySet(),
								Utils.ERegex.KEY);
					}
				} else if (iUiProvider instanceof IFeatureBase) {
					validationResult = ValidationProvider.validateKey((IFeatureBase) iUiProvider, text.getText());
				}
				else {
					validationResult = "The text you entered contains invalid character(s)";
				}

				// OK stays disabled while a check fails, so okPressed only runs with text that
				// passed the latest validation.
				if (validationResult == null) {
					controlDecoration.hide();
					okButton.setEnabled(true);
					newName = text.getText();
				} else {
					controlDecoration.setDescriptionText(validationResult);
					controlDecoration.show();
					okButton.setEnabled(false);
				}

			}
		});

		return composite;
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		okButton = getButton(OK);
		// Starts disabled because the field still holds the old name and no modify event has run
		// yet.
		okButton.setEnabled(false);

		return control;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(260, 120);
	}

	@Override
	protected void okPressed() {
		newName = text.getText();

		super.okPressed();
	}

	@Override
	protected void cancelPressed() {
		// null tells the caller the rename was abandoned, unlike the empty string that newName
		// starts with.
		newName = null;
		super.cancelPressed();
	}

	@Override
	protected void handleShellCloseEvent() {
		// Closing with Escape or the close box is a cancel too.
		newName = null;
		super.handleShellCloseEvent();
	}

	public String getValidationResult() {
		return validationResult;
	}

	public String getNewName() {
		return newName;
	}
}
