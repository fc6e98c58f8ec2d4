/*
 * Provides a source text page inside a component editor that shows a whole buffer but lets the
 * user change only marked sections. setVisibleText narrows the viewer to a method block, or
 * highlights a type or HTML block. The verify consumer, the line background listener and the
 * cursor checks all call isInsideEditableSection, which picks start and end markers by item type
 * and asks getEditableBlock where that block lies. textStart links these parts: it shifts viewer
 * offsets back to document offsets, and getEditableBlock skips lines before it. Dirty state is
 * forwarded to the owning component editor.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.pages;

import com.elnerix.processorexpert.cde.core.interfaces.InterfaceMacroLanguageEditor;
import com.elnerix.processorexpert.cde.io.FileLibs.SectionTypes;
import com.elnerix.processorexpert.cde.scripteditor.editor.ColorManager;
import com.elnerix.processorexpert.cde.scripteditor.editor.Editor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.IComponentEditor;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IEventConsumer;
import org.eclipse.jface.text.Position;
import org.eclipse.swt.custom.LineBackgroundEvent;
import org.eclipse.swt.custom.LineBackgroundListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.editors.text.EditorsPlugin;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.IElementStateListener;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

/**
 * Text editor page. Used for editing of sources of components 
 */
public class TextEditorPage extends Editor implements InterfaceMacroLanguageEditor {
	private IComponentEditor componentEditor;
	private ComponentEditor.NestedEditorInput nestedEditorInput;
	private IFeatureBase featureBase;
	/**
	 * Item type taken from the nested input; it selects the marker pair used in
	 * isInsideEditableSection.
	 */
	final int editingItem;
	private boolean bufferChanged;
	private IFeatureBase element;
	/**
	 * Document offset where the visible region begins. It stays 0 unless a method block was found,
	 * and it is added to viewer offsets before editability checks.
	 */
	int textStart = 0;
	/**
	 * Document offset just past the method end marker and its symbol; it is only written for
	 * method blocks.
	 */
	private int textEnd;
	
	public TextEditorPage(IComponentEditor componentEditor, ComponentEditor.NestedEditorInput nestedEditorInput) {
		this.nestedEditorInput = nestedEditorInput;
		this.componentEditor = componentEditor;
		this.editingItem = nestedEditorInput.getItemType();
		// featureBase and element hold the same object from the input.
		this.featureBase = this.element = nestedEditorInput.getFeatureBase();
		
		IPreferenceStore store = EditorsPlugin.getDefault().getPreferenceStore();
		// Writes the line number ruler preference into the shared editors preference store every
		// time a page is constructed.
		store.setValue("lineNumberRuler", true);
	}
	
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// Must run after super.createPartControl so that the viewer and document provider exist
		// before the visible region is set.
		setVisibleText();
		getSourceViewer().setEventConsumer(
		new IEventConsumer() {
			public void processEvent(VerifyEvent event) {
				final int offset = event.start;
				int length = event.end - event.start;
				
				// Event offsets are relative to the visible region, so textStart is added to get a
				// document offset. A rejected change sets doit to false, so the keystroke or paste
				// never reaches the document.
				if (!isInsideEditableSection(offset + textStart, length, editingItem)) {
					event.doit = false;
					return;
				}
			}
		});
		
		LineBackgroundListener lineBackgroundListener = new LineBackgroundListener() {
			
			public void lineGetBackground(LineBackgroundEvent event) {
				int offset = event.lineOffset;			
				// Lines whose start lies outside the editable section are drawn gray; other lines
				// keep the default background.
				if (!isInsideEditableSection(offset + textStart, 0, editingItem)) {
					event.lineBackground = ColorManager.getColor(new RGB(200, 200, 200));
				}
			} 
		};
		getSourceViewer().getTextWidget().addLineBackgroundListener(lineBackgroundListener);
		getDocumentProvider().addElementStateListener(new IElementStateListener() {
			
			@Override
			public void elementMoved(Object originalElement, Object movedElement) {
			}
			
			@Override
			public void elementDirtyStateChanged(Object element, boolean isDirty) {
				if(PlatformUI.getWorkbench().getActiveWorkbenchWindow()!=null &&
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null){
					IEditorPart activeEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					// The flag is applied only when the owning component editor is the active
					// editor; a dirty change reported while another editor is active is ignored.
					if(TextEditorPage.this.componentEditor.equals(activeEditor)){
						setDirty(isDirty);
					}
				}
			}
			
			@Override
			public void elementDeleted(Object element) {
			}
			
			@Override
			public void elementContentReplaced(Object element) {
			}
			
			@Override
			public void elementContentAboutToBeReplaced(Object element) {
			}
		});
	}
	
	
	private void setVisibleText() {
		if(this.getDocumentProvider() == null) {
			return;
		}
		String bufferContent = this.getDocumentProvider().getDocument(getEditorInput()).get();
		if (bufferContent == null || element == null) {
			return;
		}
		//check if element is a type
		if(element instanceof Type){
			// Highlights from the line after the last user-types start marker up to the end
			// marker. The block is shown as a range indication, not hidden.
			int startMark = bufferContent.indexOf("\n", bufferContent.lastIndexOf("%-STARTUSERTYPES")) + 1;
			int endMark = bufferContent.lastIndexOf("%-ENDUSRTYPES");
			this.viewer.setRangeIndication(startMark, endMark - startMark, true);
		}
		else if(bufferContent.contains("%-BW_METHOD_BEGIN")){
				// The last begin and end markers followed by the element's symbol bound the
				// method.
				int methodStart = bufferContent.lastIndexOf("%-BW_METHOD_BEGIN " + element.getSymbol());
				textEnd = bufferContent.lastIndexOf("%-BW_METHOD_END " + element.getSymbol());
				// Moves textEnd past the end marker, the space and the symbol. For symbol "Init"
				// with the end marker at 100, textEnd = 100 + 15 + 4 + 1 = 120.
				textEnd = textEnd + ("%-BW_METHOD_END").length() + element.getSymbol().length() + 1;
				// If no begin marker matches the symbol, textStart keeps its previous value and no
				// visible region is set here.
				if(methodStart>=0){
					textStart = methodStart;
					this.viewer.setVisibleRegion(textStart, textEnd-textStart);
				}
		}
		else if(bufferContent.contains("<!---DESCBEG DON'T CHANGE THIS-->")){ //html doc
				int startMark = bufferContent.indexOf("<!---DESCBEG DON'T CHANGE THIS-->");
				// The + 1 skips the character after the marker, normally its line break.
				startMark += "<!---DESCBEG DON'T CHANGE THIS-->".length() + 1;
				int endMark = bufferContent.indexOf("<!---DESCEND DON'T CHANGE THIS-->");
				this.viewer.setRangeIndication(startMark, endMark - startMark, true);
		}
		else if(bufferContent.contains("<!---USERBEG DON'T CHANGE THIS LINE-->")){
				int startMark = bufferContent.indexOf("<!---USERBEG DON'T CHANGE THIS LINE-->");
				startMark += "<!---USERBEG DON'T CHANGE THIS LINE-->".length() + 1;
				int endMark = bufferContent.indexOf("<!---USEREND DON'T CHANGE THIS LINE-->");
				this.viewer.setRangeIndication(startMark, endMark - startMark, true);
		}
	}

	/**
	 * Explores document from text location and returns offset on the end of start mark 
	 * and length to start of end mark informing about editable part of document   
	 * 
	 * @param startMark token which determines start of editable block 
	 * @param endMark token which determines end of editable block
	 * @return user editable block or NULL
	 */
	private Position getEditableBlock(String startMark, String endMark) {
		try {
			IDocumentProvider docProvider = this.getDocumentProvider();
			
			IDocument doc = null;
			if (docProvider == null) {
				return null;
			}
			
			doc = this.getDocumentProvider().getDocument(getEditorInput());
			int lineCount = doc.getNumberOfLines();
			int startOffset =  -1;
			int length  = 0;
			
			// Scans only lines at or after textStart. The last start-mark line before the first
			// end-mark line sets startOffset, just after the mark text.
			for(int i = 0; i < lineCount; i++) {
				int lineStartOffset = doc.getLineOffset(i);
				if(lineStartOffset < this.textStart) {
					continue;
				}
				int lineLength = doc.getLineLength(i);
				String lineText = doc.get(lineStartOffset, lineLength);
				if (lineText != null && lineText.startsWith(startMark)) {
					startOffset = lineStartOffset + startMark.length();
					continue;
				}
				if (lineText != null && lineText.startsWith(endMark)) {
					// For a start mark of 11 characters on a line at offset 40, startOffset is 51;
					// an end line at offset 200 then gives a length of 149.
					length = lineStartOffset - startOffset;
					break;
				}
			}
						
			// Null means no usable block: either a mark is missing or the end line does not come
			// after startOffset.
			if (startOffset != -1 && length > 0) {
				return new Position(startOffset, length);
			}						
		} catch (BadLocationException e) {
			e.printStackTrace();
			return null;
		}
	
		return null;
	}

	/**
	 * Returns true if text region is inside of editable block  
	 *  
	 * @param offset of region start
	 * @param length of region
	 * @param typeOftarget - editing target
	 * @return true if this region is editable, false if it is out of 
	 * user editable section
	 */
	protected boolean isInsideEditableSection(int offset, int length, int typeOftarget) {
		Position editableBlock = null;
		
		// Without an owning editor or a savable component, nothing is editable.
		if (componentEditor == null)
			return false;
		
		Component nullCheckComponent = componentEditor.getComponent();
		//for protected components source editing is disabled
		if (nullCheckComponent == null || !nullCheckComponent.isComponentSavable()) {
			return false;
		}
					
		String startMark = "%CODE_BEGIN";
		String endMark = "%CODE_END";
		
		IDocumentProvider docProvider = getDocumentProvider();
		IDocument doc;
		
		switch (typeOftarget) {
		case SectionTypes.COMP_METHOD:
		case SectionTypes.COMP_EVENT:
		{
			editableBlock = getEditableBlock(startMark, endMark);
			if (editableBlock != null) {
				// The region must start strictly after the block offset and end before the block
				// ends. Block (51, 149) accepts offset 60 with length 5, since 60 - 51 + 5 = 14 <
				// 149, but rejects offset 51.
				if (editableBlock.getOffset() < offset && editableBlock.getLength() > (offset - editableBlock.getOffset() + length)) {
					return true;
				}
			}
 			
 			return false;
		} 
		// For item type 18 the HTML marker pairs decide. With neither pair present the whole
		// buffer is editable; otherwise only the block between the chosen markers is.
		case 18:
		{
			doc = docProvider.getDocument(getEditorInput());
			String bufferContent = doc.get();
			
			boolean containsHtmlDescription = bufferContent.contains("<!---DESCBEG DON'T CHANGE THIS-->");																		
			if (!containsHtmlDescription) {
				if (!bufferContent.contains("<!---USERBEG DON'T CHANGE THIS LINE-->")) {
					return true;
				}
				else {
					startMark = "<!---USERBEG DON'T CHANGE THIS LINE-->";
					endMark = "<!---USEREND DON'T CHANGE THIS LINE-->";
				}
			}
			else {
				startMark = "<!---DESCBEG DON'T CHANGE THIS-->";
				endMark = "<!---DESCEND DON'T CHANGE THIS-->";
			}
			
			editableBlock = getEditableBlock(startMark, endMark);
			if (editableBlock != null) {
 				if (editableBlock.getOffset() < offset && 
 					editableBlock.getLength() > (offset - editableBlock.getOffset() + length)) {
 					return true;
 				}					
			}
 			
 			return false;
		}
		default:
		{
			return true;
		}
		
		}			
	}


	/**
	 * Returns true if cursor position is in user-editable region
	 * @return true if the line of the cursor is editable
	 */
	protected boolean isCursorInsideEditableSection() {
		try {			
			String cursor = super.getCursorPosition();			
			//take line number
			String []  ch = cursor.split(":"); 
			int line = Integer.parseInt(ch[0].trim());
			
			IDocument document = this.getDocumentProvider().getDocument(getEditorInput());
			
			int lineOffset;
			// A line number of 0 or below is clamped to the first line.
			lineOffset = document.getLineOffset(line > 0 ? line-1 : 0);
			return isInsideEditableSection(lineOffset, 0 , editingItem);
		} catch(NumberFormatException e ){
			return false;
		} catch (BadLocationException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void handleCursorPositionChanged() {
		super.handleCursorPositionChanged();
		// Delete, cut, copy and paste stay enabled only while the cursor line is editable. This is
		// rechecked on every cursor move and before the context menu shows.
		enableGlobalTextEditorActions(isCursorInsideEditableSection());
	}

	private static final String[] GLOBAL_ACTIONS=new String[] {
		ITextEditorActionConstants.DELETE,
		ITextEditorActionConstants.CUT,
		ITextEditorActionConstants.COPY,
		ITextEditorActionConstants.PASTE
	};
	
	void enableGlobalTextEditorActions(boolean flag) {
		for (String actionID:GLOBAL_ACTIONS) {
			IAction action = getAction(actionID);
			// Actions not registered on this editor are skipped.
			if(action != null)
				action.setEnabled(flag);
		}			
	}
	
	@Override
	protected void editorContextMenuAboutToShow(IMenuManager menu) {
		super.editorContextMenuAboutToShow(menu);
		enableGlobalTextEditorActions(isCursorInsideEditableSection());
	}	
	

	@Override
	public boolean fileChanged(Object file) {
		return true;
	}

	@Override
	public boolean registerPeer(Object peer) {
		// Peers are not supported here, so callers get an exception rather than false.
		throw new UnsupportedOperationException("You can't register peer to this object.");
	}

	@Override
	public boolean unregisterPeer(Object peer) {
		throw new UnsupportedOperationException("You can't unregister peer from this object.");
	}

	@Override
	public String openItem(String itemName, int itemType) {
		return null;
	}

	public void close(boolean save) {
		// When save is true, the text is saved with a no-op progress monitor before disposing.
		if (save)
			this.doSave(new NullProgressMonitor());	
		this.dispose();
	}

	@Override
	public boolean closeEditor(Object editor) {
		return false;
	}

	@Override
	public String getEditingItemName() {
		return this.featureBase.getSymbol();
	}

	@Override
	public void setEditingItemName(String name) {
		this.featureBase.setSymbol(name);
	}

	@Override
	public int getEditingItem() {
		return this.editingItem;
	}

	@Override
	public String getEditorBuffer() {
		return 	this.getDocumentProvider().getDocument(getEditorInput()).get();
	}

	@Override
	public void setEditorBuffer(String content) {
		this.getDocumentProvider().getDocument(getEditorInput()).set(content);
	}

	@Override
	public void refresh() {
		this.setVisibleText();
	}

	@Override
	public void setDirty(boolean dirtyFlag) {				
		if (componentEditor != null) {				
			Component nullCheckComponent = componentEditor.getComponent();
			if (nullCheckComponent != null) {				
				// When the component reports isBeanFromPack, the dirty flag is not forwarded.
				if( !nullCheckComponent.isBeanFromPack()){					
					componentEditor.setDirty(dirtyFlag);
				}
			}					
		}				
	}

	@Override
	public void setNeedsRefresh(boolean refreshFlag) {
	}

	@Override
	public EditorPart getEditor() {
		// The cast throws ClassCastException if the owner is another IComponentEditor
		// implementation.
		return (ComponentEditor) this.componentEditor;
	}

	@Override
	public boolean isEditorBufferChanged() {
		// bufferChanged is only set through setEditorBufferChanged; document edits do not change
		// it here.
		return bufferChanged;
	}

	@Override
	public void setEditorBufferChanged(boolean bufferChanged) {
		this.bufferChanged = bufferChanged;
	}

	@Override
	public Control getPartControl() {
		return null;
	}

	public ComponentEditor.NestedEditorInput getNestedEditorInput() {
		return nestedEditorInput;
	}

}
