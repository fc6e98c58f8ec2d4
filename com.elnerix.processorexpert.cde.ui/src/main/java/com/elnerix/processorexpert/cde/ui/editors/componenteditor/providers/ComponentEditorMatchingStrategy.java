/*
 * Tells the workbench whether an already open editor should be reused for a given input, comparing
 * only editors that are already instantiated.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditorUtils;
import com.elnerix.processorexpert.cde.ui.model.Component;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

public class ComponentEditorMatchingStrategy implements IEditorMatchingStrategy {

  public boolean matches(IEditorReference editorRef, IEditorInput input) {
    try {
      if (editorRef != null && input != null) {
        // Passing false avoids restoring an editor that has not been created yet, so such editors
        // never match.
        IEditorPart iEditorPart = editorRef.getEditor(false);
        IEditorInput editorInput = editorRef.getEditorInput();
        if (iEditorPart != null && editorInput != null) {
          if (iEditorPart instanceof ComponentEditor) {
            // A component editor matches a ComponentEditorFileEditorInput when the editor's own
            // input equals that input's component.
            if (input instanceof ComponentEditorUtils.ComponentEditorFileEditorInput) {
              Component component = ((ComponentEditorUtils.ComponentEditorFileEditorInput) input).getComponent();
              return editorInput.equals(component);
            }
          }
          return editorInput.equals(input);
        }
      }
    }
    catch (PartInitException e) {
      e.printStackTrace();
    }
    return false;
  }
}
