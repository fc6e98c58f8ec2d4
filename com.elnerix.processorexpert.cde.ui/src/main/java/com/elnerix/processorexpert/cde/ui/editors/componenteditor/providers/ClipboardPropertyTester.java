/*
 * Property tester that reports whether the CDE clipboard contents can be pasted under the
 * receiving feature. The clipboard is the static AComponentEditorCommand.cdeClipboard. When it is
 * a list, only its first entry decides: that entry is passed through getFirstElement, and its
 * model type then judges whether the target is an acceptable parent.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.commands.AComponentEditorCommand;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureParameterized;

import java.util.List;

public class ClipboardPropertyTester extends ACDEPropertyTester {

  public static final String PROPERTY_NAME = "clipboardTest";
  public static final String PROPERTY_ID   = NAMESPACE + '.' + PROPERTY_NAME;

  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if (receiver instanceof IFeatureBase) {
      IFeatureBase targetFeature = (IFeatureBase) receiver;
      // A null clipboard, or one that is not a List, yields false.
      if (AComponentEditorCommand.cdeClipboard != null && AComponentEditorCommand.cdeClipboard instanceof List) {
        return isAcceptable(targetFeature, (List<IFeatureBase>) AComponentEditorCommand.cdeClipboard);
      }
    }
    return false;
  }

  public static boolean isAcceptable(IFeatureBase targetFeature, List<IFeatureBase> clipboardFeatures) {
    // Example: an empty list gives false without consulting any model type, and for a list of two
    // features only the first is checked.
    if (!clipboardFeatures.isEmpty() && isAcceptable(targetFeature, getFirstElement(clipboardFeatures.get(0)))) {
      return true;
    }
    return false;
  }

  public static boolean isAcceptable(IFeatureBase targetFeature, IFeatureBase firstElement) {
    return firstElement.getModelType().isAccetableParent(targetFeature, firstElement);
  }

  /**
   * Every branch returns parentFeature itself. For a group feature, the recursive calls over its
   * parameters (when it is parameterized) and over its children run first.
   */
  public static IFeatureBase getFirstElement(IFeatureBase parentFeature) {
    if (parentFeature instanceof IFeature) {
      IFeature iFeature = (IFeature) parentFeature;
      if (iFeature.isGroup()) {

        if (iFeature instanceof IFeatureParameterized) {
          for (IFeatureBase cFeature : ((IFeatureParameterized) iFeature).getParameters().values()) {
            getFirstElement(cFeature);
          }
        }

        for (IFeatureBase cFeature : parentFeature.getChildren().values()) {
          getFirstElement(cFeature);
        }
      }
      else {
        return parentFeature;
      }
    }
    else {
      return parentFeature;
    }
    return parentFeature;
  }
}
