/*
 * Action bar contributor for the multi-page component editor that shares text-editing actions
 * between its text editor pages and the workbench. The first time a text editor page becomes
 * active, setActivePage records that page's delete, copy, paste, undo, find, navigation and
 * selection actions in the static editorsActions map. It then installs them as global action
 * handlers and reattaches them to the editor. releaseEditor clears those global handlers and drops
 * the map entry, so it must be called before a text editor page is discarded.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.ui.texteditor.ITextEditor;

public class ComponentEditorContributor extends MultiPageEditorActionBarContributor {

  private IEditorPart                              activeEditorPart;
  private IActionBars                              actionBars;
  /**
   * Shared by all contributor instances and keyed by editor. An entry stays until releaseEditor
   * removes it, so the map keeps every registered editor reachable until then.
   */
  public static final Map<ITextEditor, Map<String, IAction>> editorsActions = new HashMap<ITextEditor, Map<String, IAction>>();

  public ComponentEditorContributor() {
    super();
  }

  /**
   * Stores the handlers of a newly activated text editor page and sets them as global.
   */
  @Override
  public void setActivePage(IEditorPart part) {
    // Re-activating the same page is ignored, which also keeps its actions from being stored
    // twice.
    if (activeEditorPart == part) {
      return;
    }
    activeEditorPart = part;
    ITextEditor editor = null;
    actionBars = getActionBars();
    if (actionBars != null) {
      editor = (part instanceof ITextEditor) ? (ITextEditor) part : null;
      // Only an editor's first activation stores and globalises its actions. Later activations
      // reuse the map entry and do not set the global handlers again.
      if(editor != null && !editorsActions.containsKey(editor)) {
        // store editor handlers and set DE/CE handlers as global
        storeActions(editor);
        setActionsGlobal(editor, true);
      }
      // For a non-text page this returns at once, since only text editors with a map entry are
      // handled.
      activateTextEditorHandlers(part, editor != null);
    }
  }
  
  /**
   * With flag true, each stored action is set back on the editor under its key. With false, each
   * key is cleared by setting a null action.
   */
  public void activateTextEditorHandlers(IEditorPart part, boolean flag) {
    if (part == null || !(part instanceof ITextEditor) || !editorsActions.containsKey(part)) {
      return;
    }
    ITextEditor textEditor = (ITextEditor) part;
    Iterator<Entry<String, IAction>> iterator = editorsActions.get(textEditor).entrySet().iterator();
    while (iterator.hasNext()) {
      Entry<String, IAction> entry = iterator.next();
      // Each entry is guarded separately, so a failure for one action still lets the others be
      // set.
      try {
        if (entry.getKey() != null) {
          textEditor.setAction(entry.getKey(), flag ? entry.getValue() : null);
        }
      }
      catch(Exception e) {
      }
    }
  }

  /**
   * Keys are the ids that were looked up. A value is null when neither the editor nor the action
   * bars have a handler for that id.
   */
  private void storeActions(ITextEditor editor) {
    Map<String, IAction> actions = new HashMap<String, IAction>();
    // store handlers
    actions.put(ActionFactory.DELETE.getId(), getAction(editor, ActionFactory.DELETE.getId()));
    actions.put(ActionFactory.COPY.getId(), getAction(editor, ActionFactory.COPY.getId()));
    actions.put(ActionFactory.CUT.getId(), getAction(editor, ActionFactory.CUT.getId()));
    actions.put(ActionFactory.PASTE.getId(), getAction(editor, ActionFactory.PASTE.getId()));
    actions.put(ActionFactory.SELECT_ALL.getId(), getAction(editor, ActionFactory.SELECT_ALL.getId()));
    actions.put(ActionFactory.FIND.getId(), getAction(editor, ActionFactory.FIND.getId()));
    actions.put(ActionFactory.UNDO.getId(), getAction(editor, ActionFactory.UNDO.getId()));
    actions.put(ActionFactory.REDO.getId(), getAction(editor, ActionFactory.REDO.getId()));
    actions.put("org.eclipse.ui.edit.text.goto.lineStart", getAction(editor, "org.eclipse.ui.edit.text.goto.lineStart"));
    actions.put("org.eclipse.ui.edit.text.goto.lineEnd", getAction(editor, "org.eclipse.ui.edit.text.goto.lineEnd"));
    actions.put("org.eclipse.ui.edit.text.goto.wordPrevious", getAction(editor, "org.eclipse.ui.edit.text.goto.wordPrevious"));
    actions.put("org.eclipse.ui.edit.text.goto.wordNext", getAction(editor, "org.eclipse.ui.edit.text.goto.wordNext"));
    actions.put("org.eclipse.ui.edit.text.select.lineUp", getAction(editor, "org.eclipse.ui.edit.text.select.lineUp"));
    actions.put("org.eclipse.ui.edit.text.select.lineDown", getAction(editor, "org.eclipse.ui.edit.text.select.lineDown"));
    actions.put("org.eclipse.ui.edit.text.select.lineStart", getAction(editor, "org.eclipse.ui.edit.text.select.lineStart"));
    actions.put("org.eclipse.ui.edit.text.select.lineEnd", getAction(editor, "org.eclipse.ui.edit.text.select.lineEnd"));
    actions.put("org.eclipse.ui.edit.text.select.textStart", getAction(editor, "org.eclipse.ui.edit.text.select.textStart"));
    actions.put("org.eclipse.ui.edit.text.select.textEnd", getAction(editor, "org.eclipse.ui.edit.text.select.textEnd"));
    actions.put("org.eclipse.ui.edit.text.select.pageUp", getAction(editor, "org.eclipse.ui.edit.text.select.pageUp"));
    actions.put("org.eclipse.ui.edit.text.select.pageDown", getAction(editor, "org.eclipse.ui.edit.text.select.pageDown"));
    actions.put("org.eclipse.ui.edit.text.goto.textStart", getAction(editor, "org.eclipse.ui.edit.text.goto.textStart"));
    actions.put("org.eclipse.ui.edit.text.goto.textEnd", getAction(editor, "org.eclipse.ui.edit.text.goto.textEnd"));
    actions.put("org.eclipse.ui.edit.text.select.columnPrevious", getAction(editor, "org.eclipse.ui.edit.text.select.columnPrevious"));
    actions.put("org.eclipse.ui.edit.text.select.columnNext", getAction(editor, "org.eclipse.ui.edit.text.select.columnNext"));
    // This entry is stored under the key ShowInformation rather than the id it was looked up by,
    // and that key is what setAction and setGlobalActionHandler receive.
    actions.put("ShowInformation", getAction(editor, "org.eclipse.ui.edit.text.showInformation"));
    editorsActions.put(editor, actions);
  }
  
  public void setActionsGlobal(ITextEditor editor, boolean flag) {
    if (actionBars == null || editor == null || !editorsActions.containsKey(editor)) {
      return;
    }
    Iterator<Entry<String, IAction>> iterator = editorsActions.get(editor).entrySet().iterator();
    while (iterator.hasNext()) {
      Entry<String, IAction> entry = iterator.next();
      actionBars.setGlobalActionHandler(entry.getKey(), flag ? entry.getValue() : null);
    }
  }

  /**
   * The editor's own action wins. The current global handler is used only when the editor has none
   * and action bars are set.
   */
  protected IAction getAction(ITextEditor editor, String actionID) {
    IAction action = null;
    if (editor != null) {
      action = editor.getAction(actionID);
      if (action == null && actionBars != null) {
        return actionBars.getGlobalActionHandler(actionID);
      }
    }
    return action;
  }

  public void releaseEditor(ITextEditor editor) {
    if (editor != null) {
      setActionsGlobal(editor, false);
      editorsActions.remove(editor);
    }
  }

}
