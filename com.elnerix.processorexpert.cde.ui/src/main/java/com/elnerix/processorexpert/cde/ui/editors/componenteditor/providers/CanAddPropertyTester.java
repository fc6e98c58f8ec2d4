/*
 * Property tester for canAdd, which decides whether an element of the model type named in args[0]
 * may be added under the receiving feature. A receiver that is not a feature always gives false.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.GeneralGroup;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;

public class CanAddPropertyTester extends ACDEPropertyTester {
  
  public static final String PROPERTY_NAME = "canAdd";
  public static final String PROPERTY_ID = NAMESPACE + '.' + PROPERTY_NAME; //$NON-NLS-1$

  @Override
  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
    if (receiver instanceof IFeatureBase) {
      // args must hold at least one element, a String class name; an empty array throws here.
      EModelType eModelType = EModelType.getByClassName((String) args[0]);

      // A general group accepts the type in four cases: it has no parent item definition, the
      // parent has no children model type, or that type equals the requested one or GENERAL_GROUP.
      // Otherwise control falls through to the final false.
      if (receiver instanceof GeneralGroup) {
        ItemDefinition parentItemDefinition = ItemizableFeature.getParentItemDefinition((IFeatureBase) receiver);
        if (parentItemDefinition == null) {
          return true;
        }
        if (parentItemDefinition.getChildrenModelType() == null) {
          return true;
        }
        if (parentItemDefinition.getChildrenModelType().equals(eModelType)) {
          return true;
        }
        if (parentItemDefinition.getChildrenModelType().equals(EModelType.GENERAL_GROUP)) {
          return true;
        }
        
      }
      else if (receiver instanceof ItemDefinition) {
        // An item definition accepts only a general group, and only while it has no children.
        if (((ItemDefinition) receiver).getChildren().isEmpty() && EModelType.GENERAL_GROUP.equals(eModelType)) {
          return true;
        }
        else {
          return false;
        }
      }
      else {
        return true;
      }
    }
    return false;
  }

}
