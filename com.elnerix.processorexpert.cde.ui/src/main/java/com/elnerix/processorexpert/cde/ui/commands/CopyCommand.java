/*
 * Copies the current selection. Editor features go to the shared CDE clipboard with the remove
 * flag cleared, while selected text in a Text widget goes to the system clipboard. Property types,
 * type files and enum items are refused with a warning.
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

public class CopyCommand extends AComponentEditorCommand {
		
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		try{
			Object object = super.execute(event);
			
			if(object != null && object instanceof IFeature){
	
			if (object instanceof PropertyTypes
					|| object instanceof PropertyTypeFile
					|| object instanceof PropertyType
					|| object instanceof PropertyEnumItem) {
				Utils.showMessage(SWT.ICON_WARNING, "Copy not supported for " //$NON-NLS-1$
						+ object.getClass().getSimpleName());
				return null;
			}
	
			// The whole structured selection is copied as a list, not only the object the base
			// command resolved; a false remove flag marks it as a copy, where CutCommand sets
			// true.
			if (selection != null && !selection.isEmpty()
					&& selection instanceof IStructuredSelection) {
				setCdeClipboard(new ArrayList<Object>(
						((IStructuredSelection) selection).toList()));
				setRemoveClipboard(false);
			}
			}
			
			else if(object != null && "".equals(object) &&  event.getTrigger() instanceof Event)
			{
				// An empty-string object with an SWT Event trigger selects text copying from the
				// widget that fired the event.
				Event e = (Event) event.getTrigger();
				execute(e.widget);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the selected text from an editable text control, and push it in the
	 * clipboard.
	 */
	private static void execute(Widget widget) {
		if (widget instanceof Text) {
			Text text = (Text) widget;
			String selectedText = text.getSelectionText();
			// A null or empty selection leaves the system clipboard unchanged; a new Clipboard is
			// made and disposed on each copy.
			if (selectedText != null && !selectedText.isEmpty()) {
				Clipboard clipboard = new Clipboard(Display.getDefault());
				clipboard.setContents(new Object[] { text.getSelectionText() }, new Transfer[] { TextTransfer.getInstance() });
				clipboard.dispose();
			}
		}
	}
	
}
