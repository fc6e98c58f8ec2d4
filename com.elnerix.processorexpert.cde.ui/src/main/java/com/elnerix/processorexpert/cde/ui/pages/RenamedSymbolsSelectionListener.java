/*
 * Handles clicks in the renamed-symbols window. Add appends a new typed pair to both lists and to
 * the table, or warns if the pair is not new. Remove deletes the selected rows from both lists, OK
 * closes the window, and a table click loads the chosen pair into the edit fields. After each list
 * change, the text field passed in is refreshed from the renamed list, and the page is marked
 * dirty after every event.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.util.TextUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.Arrays;
import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class RenamedSymbolsSelectionListener extends SelectionAdapter {
	
	RenamedSymbolsEditor owner;

	private final Table table;

	private final Text text;

	private final Shell shell;
	
	RenamedSymbolsSelectionListener(RenamedSymbolsEditor owner, Table table, Text text, Shell shell){
		this.owner = owner;
		this.table = table;
		this.text = text;
		this.shell = shell;
	}
	
	public void widgetSelected(SelectionEvent event) {
		if(event.widget.equals(owner.addButton)){
			if(owner.renamedText != null && owner.renamedToText != null
					&& !owner.renamedText.getText().isEmpty() && !owner.renamedToText.getText().isEmpty()){
				// The pair is checked again here, even though Add is enabled only for a new pair.
				if(!owner.page.getComponentInfo().getItemSymbolRenamed().contains(owner.renamedText.getText())
						&& !owner.page.getComponentInfo().getItemSymbolRenamedTo().contains(owner.renamedToText.getText())){ //symbol is new, add it
					owner.page.getComponentInfo().getItemSymbolRenamed().add(owner.renamedText.getText());				
					owner.page.getComponentInfo().getItemSymbolRenamedTo().add(owner.renamedToText.getText());
					GUIFactory.createTableItem(table, null, false, owner.renamedText.getText(), owner.renamedToText.getText());
			        text.setText(TextUtils.getAsString(owner.page.getComponentInfo().getItemSymbolRenamed()));
			        
			        owner.addButton.setEnabled(false);
				}else{
					Utils.showMessage(SWT.ICON_WARNING, 
							new String[]{Messages.CDE_INFORMATION,
							"Symbol already exists."});
				}
			}
		}else if(event.widget.equals(owner.removeButton)){
			int[] indices = table.getSelectionIndices();
			// Rows are removed from the highest index down, so earlier removals do not shift later
			// ones; with rows 1 and 3 selected, row 3 is removed and then row 1.
			Arrays.sort(indices);
			for(int i = indices.length - 1; i >= 0; i--){
				
					// row 0 is the edit row, so model indices are shifted by one
					owner.page.getComponentInfo().getItemSymbolRenamed().remove(indices[i] - 1);				
					owner.page.getComponentInfo().getItemSymbolRenamedTo().remove(indices[i] - 1);
				
					table.remove(indices[i]);
				
					text.setText(TextUtils.getAsString(owner.page.getComponentInfo().getItemSymbolRenamed()));
					
					owner.removeButton.setEnabled(false);
			}
	
		}else if(event.widget.equals(owner.okButton)){
			shell.close();
		}else if(event.widget.equals(table)){
			// Index 0 is the edit row and -1 means nothing is selected; neither case is loaded.
			if(table.getSelectionIndex() > 0){
				TableItem itemNew = table.getItem(table.getSelectionIndex());
				owner.renamedText.setText(itemNew.getText(0));
				owner.renamedToText.setText(itemNew.getText(1));
				// This must follow the setText calls, because they fire modify events whose
				// validateButtonsState disables Remove, since the loaded pair already exists.
				owner.removeButton.setEnabled(true);
			}
		}
		
		// Runs for every event, including OK and plain table clicks.
		owner.page.setDirty(true);
	}
}
