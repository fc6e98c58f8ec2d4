package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.runtime.system.TObject;

import org.eclipse.swt.graphics.Image;

/**
 * The base class for features grouping containers like interfaces, uses, supports, items (props vector etc..)
 *
 */
public abstract class AFeatureContainer extends AFeatureBase implements IFeatureContainer {

  /**
   * Create a new feature container.
   *
   * @param parent the parent of the feature
   * @param featureType the feature type
   */
  public AFeatureContainer(IFeatureBase parent, EModelType featureType) {
    super(parent, featureType);
  }

  public AFeatureContainer(Component parent, EModelType eModelType) {
    super(parent, eModelType);
  }

  public AFeatureContainer(Component parent, EModelType eModelType,
      TObject tObject) {
    super(parent, eModelType, tObject);
  }

  @Override
  public boolean add(IFeatureBase child) {
    // A child with the same symbol replaces the earlier one. As in the base class, the files
    // controller is not told while the component is loading: the loaded files hold the child.
    getChildren().put(child.getSymbol(), child);
    if (component != null && component.getFilesController() != null && !component.isLoading()) {
      component.getFilesController().addElement((AFeature) child);
    }
    return true;
  }

  @Override
  public boolean remove(IFeatureBase child) {
    // The files controller is updated before the base removal runs.
    getComponent().getFilesController().remove(child);
    return super.remove(child);
  }

  @Override
  public boolean remove(IFeatureBase child, String interfaceID) {
    // Inherited children are removed from the files controller by interface ID, not through the
    // plain remove.
    getComponent().getFilesController().removeInherited((AFeature) child, interfaceID);
    return super.remove(child);
  }

  /**
   * This method should be executed to synchronize the other extended classes which are kept. This method
   * has no implementation at this level, it serves only if the extended subclass performs a state kept.
   */
  @Override
  public void reorderChildren() {
  }

  @Override
  public int getUiPosition() {
    //return well known values if primary interfaces.
    if (Utils.COMPONENT_CHILDREN_ORDER.containsKey(getClass())) {
      return Utils.COMPONENT_CHILDREN_ORDER.get(getClass());
    } else {
      assert(false);
    }
    return Integer.MAX_VALUE; 
  }

  @Override
  public void renameKey(String line) {
  }

  @Override
  public Image getImage() {
    return Activator.getDefault().getImage(getModelType().getImageKey());
  }

  @Override
  public Component getParent() {
    // A container's parent must be a Component. Containers built with an IFeatureBase parent fail
    // this cast.
    return (Component) super.getParent();
  }
}
