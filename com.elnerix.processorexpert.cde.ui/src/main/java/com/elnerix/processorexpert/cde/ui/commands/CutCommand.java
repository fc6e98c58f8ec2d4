/*
 * Cuts the current selection. Editor features are put on the shared CDE clipboard with the remove
 * flag set, while selected text in a Text widget is moved to the system clipboard and removed from
 * the field. Property types, type files and enum items are refused with a warning.
 */
package com.elnerix.processorexpert.cde.ui.commands;

import com.elnerix.processorexpert.cde.ui.model.PropertyEnumItem;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypeFile;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.ArrayList;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class CutCommand extends AComponentEditorCommand {
	
	
	/**
	 * Handler execution for cut the selected elements into the cde clip board
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		try{
			Object object = super.execute(event);
			
			// supported objects to be cut
			if(object != null && object instanceof IFeature){
				
			// not supported objects to be cut
			if (object instanceof PropertyTypes
					|| object instanceof PropertyTypeFile
					|| object instanceof PropertyType
					|| object instanceof PropertyEnumItem) {
				Utils.showMessage(SWT.ICON_WARNING, "Cut not supported for " //$NON-NLS-1$
						+ object.getClass().getSimpleName());
				return null;
			}

			// Only the clipboard list and flag change here; the features themselves stay in the
			// model.
			if (selection != null && !selection.isEmpty()
					&& selection instanceof IStructuredSelection) {
				setCdeClipboard(new ArrayList<Object>(
						((IStructuredSelection) selection).toList()));
				setRemoveClipboard(true);
			}
			}
			
			else if(object != null && "".equals(object) &&  event.getTrigger() instanceof Event)
			{
				// An empty-string object with an SWT Event trigger selects text cutting in the
				// widget that fired the event.
				Event e = (Event) event.getTrigger();
				execute(e.widget);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Get the selected text from an editable text control, delete it and push
	 * it in the clipboard.
	 */
	private static void execute(Widget widget) {
		if (widget instanceof Text) {
			Text text = (Text) widget;
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				// Unlike the copy path, this runs even when nothing is selected, and then puts an
				// empty string on the clipboard.
				clipboard.setContents(new Object[] { text.getSelectionText() },
						new Transfer[] { TextTransfer.getInstance() });

				// Example: text "abcdef" with "cd" selected has selection x = 2; replace(2, 4, "")
				// gives "abef", and the caret is put back at 2.
				StringBuilder sb = new StringBuilder(text.getText());
				final int offset = text.getSelection().x;
				sb.replace(offset, offset + text.getSelectionText().length(), ""); //$NON-NLS-1$
				text.setText(sb.toString());
				text.setSelection(offset);
			} finally {
				// Disposed in finally so the clipboard is released even if editing the text
				// throws.
				clipboard.dispose();
			}
		}
	}

}
