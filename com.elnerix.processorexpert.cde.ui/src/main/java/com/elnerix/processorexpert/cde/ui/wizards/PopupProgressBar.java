/*
 * Shows a modal information dialog with no buttons, only the given title and a message label in a
 * 14-point font, sized to fit the text.
 */
package com.elnerix.processorexpert.cde.ui.wizards;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class PopupProgressBar extends  MessageDialog {
    private Composite loadingComposite;
   
 
    public PopupProgressBar(Shell parent,String dialogTitle,String theMessage) {
        // The empty label array means no buttons are created.
        super(parent, dialogTitle, null, theMessage, INFORMATION, new String[]{}, NONE);
    }
  
    @Override
    public Control createDialogArea(Composite parent) {
        this.loadingComposite = new Composite(parent, SWT.NONE);
        this.loadingComposite.setLayout(new GridLayout());
        Label messageLabel = new Label(this.loadingComposite, SWT.NONE);
         
        messageLabel.setText(this.message);
         
        FontData[] sizeFontData = new FontData[] {new FontData()};
        sizeFontData[0].setHeight(14);

        // The font starts from default font data with only the height changed to 14.
        Font sizeFont = new Font(parent.getDisplay(), sizeFontData[0]);
        
        messageLabel.setFont(sizeFont);
        // SWT fonts hold native resources, so the font is released when the label is disposed.
        messageLabel.addDisposeListener(e -> sizeFont.dispose());
         
        // Shrinks the composite to the label's preferred size.
        this.loadingComposite.pack();
         
        return loadingComposite;
    }
}
