package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The base feature extension. Every CDE extended feature will implement this interface.
 *
 */
public interface IFeatureBase extends IUiProvider, Comparable<IFeatureBase> {

  /**
   * Initialize the feature object. Mostly used in composition (anonymous constructor)
   * @return the feature itself
   */
  IFeatureBase init();

  /**
   * Clone the current feature object with a specified new parent
   * @param parent the new parent of the feature
   * @return the resulting feature
   */
  IFeatureBase clone(IFeatureBase parent);

  /**
   * The parent is either a Component or another IFeatureBase.
   */
  void setParent(Object parent);

  @NonNull
  Object getParent();

  /**
   * Get the feature parents tree, starting with the feature itself. The result will allow the user to easily traverse the tree.
   * @param ignoreTree if true then the list is reversed, so it starts from the topmost parent
   * @return the feature and its parents
   */
  @NonNull
  List<IFeatureBase> getParents(boolean ignoreTree);

  void setTObject(TObject object);

  TObject getTObject();

  /**
   * Makes possible a complex feature. The feature will destroy the T Objects related to him and will noe try to update the
   * dependent T Objects when delete operation is performed
   */
  void destroyTObject();

  TInspList getTInspList();

  void setSymbol(String symbol);

  /**
   * The symbol is the key under which the feature is stored in its parent's children map.
   */
  String getSymbol();

  void setHint(String hint);

  String getHint();

  void setComponent(Component ownerComponent);

  @NonNull
  Component getComponent();

  /**
   * Return the direct/indirect parent container or null of not such one exists.
   * @return null or a reference of a container
   */
  IFeatureContainer getContainer();

  @NonNull
  Map<String, IFeatureBase> getChildren();

  void renameKey(String line);

  /**
   * Implementations decide whether the child is stored; the base class only notifies the files
   * controller.
   */
  boolean add(IFeatureBase child);

  /**
   * Searches the whole subtree depth-first, not only direct children.
   */
  IFeatureBase get(String key);

  /**
   * In the base class this returns true only when a child was stored under the given symbol.
   */
  boolean remove(IFeatureBase child);

  boolean remove(IFeatureBase child, String interfaceID);

  boolean removeAll();

  String getUniqueKey();

  /**
   * The result is the prefix itself or the prefix with "_n" appended.
   */
  @NonNull
  String getUniqueKey(@NonNull String prefix);

  @NonNull
  String getUniqueKey(@NonNull String key, IUiProvider ignoreKey);

  /**
   * Get the UniqueKey of the forwarded key
   * @param key The symbol of the component element
   * @param keys The collection to be verified
   * @param index The index to add to the key name if it is already into the collection.
   * @return the unique key
   */
  @NonNull
  String getUniqueKey(@NonNull String key, Set<String> keys, int index);

  /**
   * Typically used when dragging and dropping from an Itemized Holder to another one one involving the restructuring of the object
   * and the sub objects.
   */
  void reorderChildren();

  /**
   * Reports a change of this feature to the component's files controller.
   */
  void modify();

  EModelType getModelType();

  void setModelType(EModelType modelType);

  /**
   * Removes the item definition stored under the symbol from the children; the inspector lists are left to the
   * caller.
   */
  void removeItemDefinition(String symbol);

  /**
   * Removes the property stored under the symbol from the children; the inspector lists are left to the caller.
   */
  void removeProperty(String symbol);

  /**
   * Removes the property type of the given name, together with its core type.
   */
  void removePropertyType(String name);

  /**
   * Removes the method stored under the symbol from the children; the inspector lists are left to the caller.
   */
  void removeMethod(String symbol);
}
