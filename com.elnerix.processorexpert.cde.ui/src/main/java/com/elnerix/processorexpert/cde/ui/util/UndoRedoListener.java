package com.elnerix.processorexpert.cde.ui.util;

import com.elnerix.processorexpert.cde.ui.interfaces.InterfaceCDEGraphicalEditor;

import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 *  
 * This class consists of two main implementations:
 * 1) It is the central class of the custom undo/redo of the CDE. It records every text modification
 * of a StyledText, including changes made programmatically, so that they can be undone and redone.
 * If in the text a text of length "a" is replaced by a text of length "b", at location "pos",
 * the event is recorded as a delete event at "pos" which also keeps the text that replaced the removed one.
 * A pure insertion is recorded as an insert event.
 * The events are stored in two stacks ("undoStack" and "redoStack"). Undo takes the last event from
 * the undo stack and reverts it; the resulting modification is recorded into the redo stack.
 * Redo does the opposite. A "stackSize" number is defined, which is the maximum number of events that
 * the stacks store.
 * 2) It is used as dirty state observer for the editor. Whenever a text event occurs in the StyledText, it checks
 * if the current editor's dirty state is in sync with what it should be, and changes it if it is not.
 * If the dirty state should be reset, then the counter that changes the editor's dirty state must be set to 0.
 */
public class UndoRedoListener {
    /*This is the textwidget for which this class instance is used.*/
    private StyledText textWidget;

    /*Stack that stores the undo events.*/
    private Stack<EventPositionText> undoStack;

    /*Stack that stores the redo events.*/
    private Stack<EventPositionText> redoStack;

    /**
     * "sourceStack" is the stack an undo/redo takes its event from, and "destStack" is the
     * stack into which the resulting modify event is recorded. Normally events are recorded
     * into the undoStack; during an undo they are recorded into the redoStack.
     */
    private Stack<EventPositionText> sourceStack;
    private Stack<EventPositionText> destStack;

    /*Maximum number of undo/redo stack size. If this number is not defined, then 25 is the default.*/
    private int stackSize;

    /**
     * Type of the last stored event.
     */
    private EventType lastEventType;

    /**
     * This boolean is used to determine whether the current modify event is caused by an
     * undo/redo operation or not. It is set to true right before the stored event is applied
     * to the text. It is used to determine whether events may be chained and whether the redo
     * stack has to be cleared.
     */
    private boolean isDoEvent;

    /**
     * When single characters are typed or removed one after another, the new event is
     * concatenated with the last stored event instead of being stored separately, so the
     * stack does not fill up with single-character events. This flag tells whether the
     * last stored event was produced by such a concatenation.
     * Cut and paste would otherwise be merged into such a chain, so CTRL + V/X split
     * the last chained event (see splitLastCutOrPasteEvent).
     */
    private boolean lastEventIsChained;

    /*Listener that records the text modifications of the textwidget.*/
    private ExtendedModifyListener defaultExtendedModifyListener;

    /*KeyListener that listens to CTRL + Z/Y and performs undo/redo in case it is pressed.*/
    private KeyListener undoRedoKeyListener;

    /*KeyListener that listens to CTRL + V/X and splits the last chained event in case it is pressed.*/
    private KeyListener copyPasteKeyListener;

    /*Listener to observe the dirty state of the editor.*/
    private InterfaceCDEGraphicalEditor dirtyObserver;
    
    /*Counter that counts the number of events that change the dirty state of the textwidget.*/
    private int eventCounter;

    /**
     *  
     * Constructor executes the following operations:
     * 1) sets the default listener that records the text modifications and keeps
     *    the dirty state of the editor in sync.
     * 2) sets the undo/redo/copy-paste key listeners
     * 
     * @param textWidget
     */
    public UndoRedoListener(StyledText textWidget) {
        this(textWidget, 25);
    }
    /**
     *  
     * Constructor that can also define the "stackSize" variable. See the class description
     * to know what this is.
     * 
     * @param textWidget - textWidget for which this listener is used for
     * @param stackSize - maximum number of undo/redo stack size
     */
    public UndoRedoListener(StyledText textWidget, int stackSize) {
        this.textWidget = textWidget;
        this.stackSize = stackSize;

        undoStack = new Stack<EventPositionText>();
        redoStack = new Stack<EventPositionText>();

        // Default direction: ordinary edits are recorded into the undo stack, and redo takes its
        // events from the redo stack.
        sourceStack = redoStack;
        destStack = undoStack;

        defaultExtendedModifyListener = new ExtendedModifyListener() {

            public void modifyText(ExtendedModifyEvent event) {
                processEvent(event);
            }
        };

        textWidget.addExtendedModifyListener(defaultExtendedModifyListener);

        undoRedoKeyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The mask must match exactly, so CTRL combined with SHIFT or ALT is ignored. SWT
                // reports letter keys as lowercase characters.
                if (e.stateMask == SWT.CTRL) {
                    if (e.keyCode == 'z') {
                        undo();
                    }
                    else if (e.keyCode == 'y') {
                        redo();
                    }
                }
            }
        };

        copyPasteKeyListener = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.stateMask == SWT.CTRL) {
                    if (e.keyCode == 'v' || e.keyCode == 'x') {
                        splitLastCutOrPasteEvent();
                    }
                }
            }
        };

        // Both listeners are added to the constructor's widget. A later setTextWidget call does
        // not move them.
        textWidget.addKeyListener(undoRedoKeyListener);
        textWidget.addKeyListener(copyPasteKeyListener);
    }

    /**
     *  
     * This method sets the editor on which the undo/redo must be performed.
     * 
     * @param textWidget - editor on which to perform undo/redo actions
     */
    public void setTextWidget(StyledText textWidget) {
        // Only the target of undo/redo and of the remove methods changes. The stacks keep their
        // events.
        this.textWidget = textWidget;
    }
    
    /**
     *  
     * Remove methods - remove the defined default listeners
     */
    public void removeDefaultExtendedModifyListener() {
        textWidget.removeExtendedModifyListener(defaultExtendedModifyListener);
    }
    public void removeDefaultCopyPasteKeyListener() {
        textWidget.removeKeyListener(copyPasteKeyListener);
    }
    public void removeDefaultUndoRedoKeyListener() {
        textWidget.removeKeyListener(undoRedoKeyListener);
    }

    /**
     *  
     * This methods "decides" whether the current editor should be in non-dirty or dirty state.
     * It returns true if there is some difference between the state of the current editor and of the non dirty editor.
     */
    public boolean isDirty() {
        // Any non-zero count is dirty. Undoing past the last reset drives the counter negative,
        // which also reads as dirty.
        if (eventCounter != 0) {
            return true;
        }
        return false;
    }

    /**
     *  
     * This method performs "undo" on the last event. See class description.
     */
    public void undo() {

        //The text widget may not be set; in this case ignore the event.
        if (textWidget == null) {
            return;
        }
        // Set before doAction because replaceTextRange fires the modify event synchronously.
        // processEvent then records into redoStack without chaining, and resets the flag.
        this.isDoEvent = true;
        this.sourceStack = undoStack;
        this.destStack = redoStack;
        doAction();

        // Restore the default direction so the next ordinary edit goes into the undo stack again.
        this.sourceStack = redoStack;
        this.destStack = undoStack;
    }

    /**
     *  
     * This method splits the last insert or delete event that was put into the stack into 
     * two pieces, in case it is chained. If it is not chained, then nothing happens.
     * The last character in the old text object is substracted and the second event is 
     * put into the stack, so this type of a chain:
     * 
     * startPos1|--------------|  + startPos2|-------|
     * 
     * startPos1|-----------|  + startPos2 + |----|   + startPos3|-------|
     */
    public void splitLastCutOrPasteEvent() {
        //The text widget may not be set; in this case ignore the event.
        if (textWidget == null) {
            return;
        }
        // Only a merge in processEvent sets the flag, and merges happen only outside undo/redo. So
        // the top of undoStack is the chained event.
        if (lastEventIsChained) {
            EventPositionText top = undoStack.peek();
            // Example: INSERT at 10 "abc" becomes INSERT at 10 "ab", with a new INSERT at 12 "c"
            // above it. After a merge the text has at least two characters.
            String textToSplit = top.text.substring(top.text.length() - 1);
            top.text = top.text.substring(0, top.text.length() - 1);
            int startPosition;

            if (top.type == EventType.INSERT) {
                startPosition = top.startPosition + top.text.length();
            }
            else {
                startPosition = top.startPosition;
                // Example: DELETE at 5 "xyz" leaves the older part as DELETE at 5 "xy", and the
                // new top is DELETE at 5 "z".
            }

            // The split-off part has no overwritten text, so any replacing text stays with the
            // older part.
            EventPositionText newTop = new EventPositionText(startPosition,
                    textToSplit, null, top.type);
            undoStack.push(newTop);
            eventCounter++;
        }
    }

    /**
     *  
     * This method performs "redo" on the last event. See class description.
     */
    public void redo() {
        //The text widget may not be set; in this case ignore the event.
        if (textWidget == null) {
            return;
        }
        this.isDoEvent = true;
        this.sourceStack = redoStack;
        this.destStack = undoStack;
        // No restore is needed, because redo already uses the default direction.
        doAction();
    }

    /**
     *  
     * This method is the minor sub-action of undo/redo methods. See class description.
     */
    private void doAction() {
        if (!sourceStack.isEmpty()) {
            EventPositionText ept = sourceStack.pop();
            String replacerText = "";
            int editLength;
            int caretPosition;
            // Undoing an insert removes its text and leaves the caret where the text began.
            if (ept.type == EventType.INSERT) {
                editLength = ept.text.length();
                caretPosition = ept.startPosition;
            }
            else {
                // A delete is reverted by putting its text back. For a replacement, the replacing
                // text (overwrittenText) is removed in the same call. Example: DELETE at 3 "ab"
                // with overwritten "xyz" gives replaceTextRange(3, 3, "ab"), caret 5 and selection
                // 3 to 5.
                editLength = 0;
                replacerText = ept.text;
                caretPosition = ept.startPosition + ept.text.length();

                //If this text event overwrote other text.
                if (ept.overwrittenText != null) {
                    editLength = ept.overwrittenText.length();
                }
            }
            // This fires processEvent, which records the inverse edit into destStack.
            textWidget.replaceTextRange(ept.startPosition, editLength,
                    replacerText);

            textWidget.setCaretOffset(caretPosition);
            //If removed text was restored, then the restored string has to be selected.
            if (ept.type == EventType.DELETE) {
                textWidget.setSelection(ept.startPosition, caretPosition);
            }
        }
        else {
            // Nothing is applied, so no modify event will reset the flag.
            isDoEvent = false;
        }
    }

    /**
     *  
     * This method is the central method of this class. Whenever a modify event is fired by the
     * StyledText, it does the following:
     * -creates an object of type "EventPositionText" that hold the essential data of the event
     * (for more info have a look in its declaration).
     * -put the new object into the "destStack".
     * 
     * If the "destStack" has reached "stackSize", then its oldest element is deleted.
     * 
     */

    public void processEvent(ExtendedModifyEvent event) {
        //The text widget may not be set; in this case ignore the event.
        if (textWidget == null) {
            return;
        }

        //The current contents of the StyledText.
        String currText = textWidget.getText();
        EventPositionText currEvent = null;
        EventPositionText top = null;

        if (!destStack.isEmpty()) {
            top = destStack.peek();
        }

        // In an ExtendedModifyEvent, start and length describe the new text in the current
        // content, and replacedText holds the old text. Both being non-empty means a replacement.
        if (event.replacedText.length() > 0 && event.start < event.start + event.length) {
            //Text was removed and replaced by other text.
            String overwrittenText = currText.substring(event.start, event.start + event.length);

            // Chain a removal that ends where the previous one started, as backspacing does. The
            // removed text is prepended, and only the latest overwritten text is kept.
            if (!isDoEvent && top != null && lastEventType == EventType.DELETE && top.startPosition - 1 == event.start) {

                currEvent = new EventPositionText(event.start,
                        event.replacedText + top.text, overwrittenText,
                        EventType.DELETE);

                destStack.pop();
                lastEventIsChained = true;
            }
            else {

                // Only a new entry moves the counter: +1 when recording into undoStack (edits and
                // redos), -1 when recording into redoStack (undos). Typing "a" and then undoing
                // brings it back to 0.
                currEvent = new EventPositionText(event.start,
                        event.replacedText, overwrittenText, EventType.DELETE);
                lastEventIsChained = false;
                //A new entry is stored, since the chain is broken.
                eventCounter += (destStack == undoStack ? 1 : -1);
            }
        }
        else if (event.replacedText.length() > 0) {
            // Pure removal, chained under the same rule as a replacement.
            if (!isDoEvent && top != null && lastEventType == EventType.DELETE && top.startPosition - 1 == event.start) {
                currEvent = new EventPositionText(event.start,
                        event.replacedText + top.text, top.overwrittenText,
                        EventType.DELETE);

                destStack.pop();
                lastEventIsChained = true;
            }
            else {
                currEvent = new EventPositionText(event.start,
                        event.replacedText, null, EventType.DELETE);
                lastEventIsChained = false;
                //A new entry is stored, since the chain is broken.
                eventCounter += (destStack == undoStack ? 1 : -1);
            }
        }
        else {
            // Chain a single typed character placed directly after the previous insert.
            if (!isDoEvent && top != null && lastEventType == EventType.INSERT && (top.startPosition + top.text.length() == event.start) && (event.length == 1)) {
                // Example: top INSERT at 10 "ab" and "c" typed at 12 give INSERT at 10 "abc". The
                // substring is just the new character.
                currEvent = new EventPositionText(top.startPosition,
                        top.text
                                + currText.substring(event.start,
                                        top.startPosition + top.text.length()
                                                + event.length), null,
                        EventType.INSERT);

                destStack.pop();
                lastEventIsChained = true;
            }
            else {
                // Also taken when nothing was removed or inserted, which records an empty INSERT
                // that counts as a change.
                currEvent = new EventPositionText(event.start, currText
                        .substring(event.start, event.start + event.length),
                        null, EventType.INSERT);
                lastEventIsChained = false;
                //A new entry is stored, since the chain is broken.
                eventCounter += (destStack == undoStack ? 1 : -1);
            }
        }

        //Drop the oldest event when the stack is full.
        if (destStack.size() == stackSize) {
            destStack.remove(0);
        }

        //Any new edit that is not an undo/redo makes the redo history invalid.
        if (!isDoEvent) {
            redoStack.clear();
        }

        // Reset here, so the flag covers exactly the one modify event caused by doAction.
        this.isDoEvent = false;
        destStack.push(currEvent);
        lastEventType = currEvent.type;
        
        // isDirty uses the counter just updated. The observer is called only when its state
        // differs.
        if (dirtyObserver != null && dirtyObserver.isDirty() != isDirty()) {
            dirtyObserver.setDirty(isDirty());
        }
    }

    /**
     *  
     * Sets the maximum number of events a stack keeps. Stacks that are already
     * bigger are not shrunk.
     * 
     * @param stackSize
     */
    public void setStackSize(int stackSize) {
        this.stackSize = stackSize;
    }

    public int getStackSize() {
        return stackSize;
    }

    /**
     *  
     * @param dirtyObserver - dirty state observer
     */
    public void setDirtyObserver(InterfaceCDEGraphicalEditor dirtyObserver) {
        this.dirtyObserver = dirtyObserver;
    }

    /**
     *  
     * This method sets the "eventCounter" to 0, crucial for changing a dirty
     * editor to non-dirty state.
     */
    public void resetDirtyState() {
        // The stacks are untouched and the observer is not notified. The next recorded event
        // brings the observer back in sync.
        this.eventCounter = 0;
    }

    /**
     *  
     * Getter method returning the counter variable.
     */
    public int getCounter() {
        return this.eventCounter;
    }

    /**
     *  
     * A recorded edit: its type, start position and text.
     * For a delete event "text" is the removed text and "overwrittenText" is the text
     * that replaced it, if any. For an insert event "text" is the inserted text.
     */
    private class EventPositionText {

        int startPosition;
        String text;
        String overwrittenText;
        EventType type;

        /**
         * The third parameter is stored as overwrittenText.
         */
        EventPositionText(int startPosition, String text,
                String textOverwritten, EventType type) {
            this.startPosition = startPosition;
            this.text = text;
            this.overwrittenText = textOverwritten;
            this.type = type;
        }
    }
}
