/*
 * Lets the user edit a text field's content in a larger, resizable multi-line box and writes the
 * result back only on OK. The source text is remembered at construction, and cancelPressed and
 * close() put it back. okPressed writes the dialog text and then calls Dialog's close directly, so
 * the overriding close() cannot restore the old value. The shell icon is created per dialog and
 * disposed with the shell.
 */
package com.elnerix.processorexpert.cde.ui.dialogs;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Dialog opened by a magnifying glass in text field.
 * <br/>
 * In this dialog, the content of the text field can be edited.
 *
 *
 */
public class TextEditDialog extends Dialog {

	Text sourceText;

	Text dialogText;

	private String tooltip;

	private String oldValue;

	/**
	 * Created once per instance; the dispose listener added in configureShell releases it when the
	 * shell goes away.
	 */
	final Image image =
			AbstractUIPlugin.imageDescriptorFromPlugin("com.elnerix.processorexpert.cde.ui", "icons/fieldassist/magnify.png").createImage(); //$NON-NLS-1$

	public TextEditDialog(Text sourceText, String tooltip) {
		super(GUIFactory.getShell(SWT.APPLICATION_MODAL | SWT.SHELL_TRIM));
		this.sourceText = sourceText;
		this.tooltip = tooltip;
		oldValue = sourceText.getText();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		dialogText = new Text(container, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER | SWT.WRAP);

		dialogText.setLayoutData(new GridData(GridData.FILL_BOTH));
		dialogText.setText(sourceText.getText());

		GUIFactory.createHtmlTooltip(dialogText, tooltip);
		return container;
	}

	@Override
	protected void okPressed() {
		sourceText.setText(dialogText.getText());
		setReturnCode(OK);
		// super.okPressed() would call the overridden close() and undo the write above, hence the
		// direct call with the return code set by hand.
		super.close();
	}

	@Override
	protected void cancelPressed() {
		sourceText.setText(oldValue);
		super.cancelPressed();
	}

	@Override
	public boolean close() {
		// Closing by any path other than OK, including the shell close box, ends here and restores
		// the original text.
		sourceText.setText(oldValue);
		return super.close();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setImage(image);
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				image.dispose();
			}
		});
		shell.setText("Edit Content");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 300);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}
}
