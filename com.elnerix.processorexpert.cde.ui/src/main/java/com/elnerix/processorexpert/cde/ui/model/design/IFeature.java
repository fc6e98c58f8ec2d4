package com.elnerix.processorexpert.cde.ui.model.design;

/**
 * The implementation of an extended feature of the PE core model. This is the model behind the various extended features like uses, supports, items, vectors etc...
 *
 */
public interface IFeature {

  /**
   * Grouping flag and a marker for newly created elements.
   */
  void setGroup(boolean isGrouped);
  boolean isGroup();
  void setNew(boolean isNewElement);
  boolean isNew();
}
