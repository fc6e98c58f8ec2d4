/*
 * Opens a separate window for editing renamed-symbol pairs, which the component info keeps as two
 * parallel lists. widgetSelected builds the window: the first table row holds the two edit fields,
 * the rows below show existing pairs, and Add, Remove and OK buttons sit beneath the table. Focus
 * and modify listeners on both fields call validateButtonsState, and
 * RenamedSymbolsSelectionListener reads the fields and buttons stored here to change the lists.
 */
package com.elnerix.processorexpert.cde.ui.pages;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.factories.GUIFactory;
import com.elnerix.processorexpert.cde.ui.model.xml.EXSDNames;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class RenamedSymbolsEditor extends SelectionAdapter {

	/**
	 * The fields and buttons are set anew by each widgetSelected and read by the listeners, so
	 * they refer to the most recently opened window.
	 */
	Text renamedText;
	
	Text renamedToText;
	
	Button addButton;
			
	Button removeButton;		
	
	Button okButton;
	
	final ProjectInfoDetailsPage page;
	
	/**
	 * Text field passed in from outside; the selection listener rewrites it after each change to
	 * the list.
	 */
	private final Text text;
	
	RenamedSymbolsEditor(ProjectInfoDetailsPage page, Text text){
		this.page = page;
		this.text = text;
	}
	
	public void widgetSelected(SelectionEvent event) {
		
		// A new top-level shell is made on every selection, so each call opens another window, and
		// shell.open does not block.
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new GridLayout());
		shell.setText("Edit Renamed Symbols");
    	shell.setSize(320, 350);
    	    	
    	Table table = GUIFactory.createTable(shell, SWT.FULL_SELECTION | SWT.MULTI);
    	table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));    	    	
        GUIFactory.createTableColumn(table, GUIFactory.LABEL_WIDTH, Utils.getSplittedName(EXSDNames.ITEM_SYMBOL_RENAMED.xmlName));
        GUIFactory.createTableColumn(table, GUIFactory.CONTROL_WIDTH, Utils.getSplittedName(EXSDNames.ITEM_SYMBOL_RENAMED_TO.xmlName));
        
        List<String> itemSymbolRenamed = page.getComponentInfo().getItemSymbolRenamed();
        List<String> itemSymbolRenamedTo = page.getComponentInfo().getItemSymbolRenamedTo();
        
        // Row 0 is the edit row; its cells hold Text controls, stored as item data under the keys
        // "0" and "1".
        TableItem editItem = GUIFactory.createTableItem(table, Display.getDefault().getSystemColor(SWT.COLOR_WHITE), true, "", "");                
        
        // Both lists are read by the same index, so the renamed-to list must be at least as long
        // as the renamed list.
        for(int i = 0; i < itemSymbolRenamed.size(); i++){
			GUIFactory.createTableItem(table, null, false, itemSymbolRenamed.get(i), itemSymbolRenamedTo.get(i));
		}
          
        renamedText = (Text)editItem.getData(String.valueOf(0));                 
        renamedToText = (Text)editItem.getData(String.valueOf(1));   
                        
        Composite buttonsComposite = new Composite(shell, SWT.NONE);
        buttonsComposite.setLayout(new GridLayout(3, false));
        buttonsComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        
    	addButton = GUIFactory.createButton(buttonsComposite, "Add...");
    	removeButton = GUIFactory.createButton(buttonsComposite, "Remove");
        okButton = GUIFactory.createButton(buttonsComposite, "OK");
        
        // Both buttons start disabled until the fields hold a new pair.
        addButton.setEnabled(false);
        removeButton.setEnabled(false);
            	
    	FocusListener focusListener = new FocusValidationListener(this);
    	ModifyListener modifyListener = new ModifyValidationListener(this);
    		    	
    	// One listener serves all three buttons and the table and tells them apart by the event's
    	// widget.
    	final SelectionAdapter selectionAdapter = new RenamedSymbolsSelectionListener(this, table, text, shell);
    	
    	renamedText.addFocusListener(focusListener);    
    	renamedToText.addFocusListener(focusListener);
        
		renamedText.addModifyListener(modifyListener);
		renamedToText.addModifyListener(modifyListener);

		addButton.addSelectionListener(selectionAdapter);
    	removeButton.addSelectionListener(selectionAdapter);
    	okButton.addSelectionListener(selectionAdapter);   
    	table.addSelectionListener(selectionAdapter);
		
    	shell.open();
	}

	void validateButtonsState(){
		// Add is enabled only when both fields are filled and neither value is already in its
		// list; with "foo" in the renamed list, typing foo and bar disables both buttons. A valid
		// new pair leaves Remove as it was.
		if(!renamedText.getText().isEmpty() && !renamedToText.getText().isEmpty()){
			if(!page.getComponentInfo().getItemSymbolRenamed().contains(renamedText.getText())
					&& !page.getComponentInfo().getItemSymbolRenamedTo().contains(renamedToText.getText())){ //symbol doesn't exist yet, activate Add button
				addButton.setEnabled(true);
			}else{
				addButton.setEnabled(false);
				removeButton.setEnabled(false);
			}
		}else{
			addButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
	}
	
}
