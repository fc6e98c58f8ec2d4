package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.core.inheritance.InheritanceXMLProcessor;
import com.elnerix.processorexpert.cde.ui.Activator;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.ComponentEditor;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.EditorsManager;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.ItemizableFeature;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TInhrItem;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * A base feature class that provides most of the common logic.
 * A feature is a generic term for layer 1 elements that constitute a component.
 * Such as Methods, Properties, Interfaces etc...
 *
 */
public abstract class AFeatureBase implements IFeatureBase {
  /**
   * The object that references the current feature base.
   * The object is the container of the current feature.
   * The object reference can be either Component or AFeatureBase
   */
  protected Object parent;
  /**
   * A static field used to pass a child reference around the getChild method. Not intelligent or OOP design but is working.
   */
  private static IFeatureBase child;
  /**
   * Contains the children of this feature
   */
  @NonNull
  private Map<String, IFeatureBase> children = new LinkedHashMap<String, IFeatureBase>();
  /**
   * The model type of the current feature
   */
  protected EModelType eModelType;
  /**
   * Store the unique symbol of the current feature
   */
  private String symbol;
  /**
   * A TObject associated with the current Feature. Not intelligent design, most likely an artifact. This TObject
   * should never be required to make sense out of the feature.
   */
  private TObject tObject;
  /**
   * The name displayed in the UI
   */
  private String name;
  /**
   * The hint displayed in the UI
   */
  private String hint = "";
  /**
   * The UI position. Used to sort the features when displayed in the UI
   */
  protected int uiPosition = 0;
  /**
   * The component reference, required especially when clones are made from other components in different contexts.
   */
  protected Component component;

  /**
   * Create a basic feature object with the specified type of
   * 
   * @param parent     the component reference, can't be changed.
   * @param eModelType the type of feature
   */
  public AFeatureBase(Component parent, EModelType eModelType) {
    // The component serves as both parent and owner, and no TObject is attached. The name is the
    // model type description, or "" when the type is null. The symbol stays null until the first
    // getSymbol call generates it.
    this(parent, eModelType, parent, null, eModelType == null ? "" : eModelType.getDescription());
  }

  /**
   * Create a basic feature object
   * 
   * @param parent  the component reference, can not be redefined
   * @param modelType the model type
   * @param tObject   the TObject to be associated with this feature
   */
  protected AFeatureBase(Component parent, EModelType modelType, TObject tObject) {
    // Same as the constructor above, but a TObject is attached. The symbol is still left null and
    // generated lazily.
    this(parent, modelType, parent, tObject, modelType == null ? "" : modelType.getDescription());
  }

  protected AFeatureBase(IFeatureBase parent, EModelType featureType) {
    // init() then replaces symbol, name and hint with one generated unique key, so the description
    // name set here does not survive.
    this(parent, featureType, parent.getComponent(), null, featureType == null ? "" : featureType.getDescription());
    init();
  }

  protected AFeatureBase(IFeatureBase parent, EModelType featureType, String key) {
    // The key is used as both symbol and name; the hint stays "".
    this(parent, featureType, parent.getComponent(), null, key, key);
  }

  /**
   * Create a new instance of the feature base class, with a specif parent, modelType and TMthdParam
   */
  protected AFeatureBase(IFeatureBase parent, EModelType modelType, TMthdParam tObject) {
    // tObject must not be null. Its name becomes both symbol and name. The hint is copied
    // afterwards because the chained constructors do not set it.
    this(parent, modelType, parent.getComponent(), tObject, tObject.getName(), tObject.getName());
    this.hint = tObject.getHint();
  }

  /**
   * Create a new instance of the feature base class, with a specif parent, modelType and TInspItem
   */
  protected AFeatureBase(IFeatureBase parent, EModelType modelType, TInspItem tObject) {
    // The symbol and the displayed name come from separate TInspItem values, getSymbol and
    // getItemName.
    this(parent, modelType, parent.getComponent(), tObject, tObject.getSymbol(), tObject.getItemName());
    this.hint = tObject.getHint();
  }

  /**
   * Create a new instance of the feature base class, with a specific parent, modelType and TObject
   */
  protected AFeatureBase(Object parent, EModelType eModelType, Component component,
      TObject tObject, String name) {
    // This constructor does not set the symbol, so getSymbol generates it on first use.
    this.parent = parent;
    this.eModelType = eModelType;
    this.component = component;
    this.tObject = tObject;
    this.name = name;
  }

  /**
   * Create a new instance of the feature base class, with a specific parent, modelType, component, TObject,
   * key and name. This is the absolute feature constructor.
   */
  protected AFeatureBase(Object parent, EModelType eModelType, Component component, TObject tObject, String symbol, String name) {
    this.parent = parent;
    this.eModelType = eModelType;
    this.component = component;
    this.tObject = tObject;
    this.symbol = symbol;
    this.name = name;
  }

  @Override
  public IFeatureBase init() {
    // The key is based on the class simple name, e.g. "Method", or "Method_0" when "Method" is
    // taken. It becomes symbol, name and hint at once.
    String key = getUniqueKey();
    setSymbol(key);
    setName(key);
    setHint(key);
    return this;
  }

  @Override
  public IFeatureBase clone(IFeatureBase newParent) {
    return newParent;
  }

  @Override
  public String getUniqueKey() {
    return getUniqueKey(getClass().getSimpleName());
  }

  @Override
  public String getUniqueKey(String key) {
    return getUniqueKey(key, this);
  }

  @Override
  public String getUniqueKey(String key, IUiProvider ignoreInUiPopulationFeature) {
    Set<String> keys = new HashSet<String>();
    ValidationProvider.loadKeys(ignoreInUiPopulationFeature, keys);
    // A key listed in the component's ignored keys is returned unchanged, even when it is already
    // taken.
    if (ValidationProvider.getInstance(component).getIgnoredKeys().contains(key)) {
      return key;
    }
    return getUniqueKey(key, keys, 0);
  }

  @Override
  public String getUniqueKey(String key, Set<String> keys, int incrementor) {
    // The suffix is always appended to the original key, never stacked. With keys {"P", "P_0"} and
    // incrementor 0 the loop tries "P_0", then returns "P_1". When key is not in keys it is
    // returned unchanged.
    String v = key;
    while (keys.contains(v)) {
      v = new StringBuilder(String.valueOf(key)).append("_").append(incrementor++).toString();
    }
    return v;
  }

  @Override
  public int compareTo(IFeatureBase o) {
    // Sorts in ascending UI position.
    return getUiPosition() - o.getUiPosition();
  }

  @Override
  public boolean add(IFeatureBase child) {
    // This method never stores the child in the children map. While the component is loading, the
    // files controller is not told either. child must be an AFeature or the cast fails.
    if (!getComponent().isLoading()) {
      getComponent().getFilesController().addElement((AFeature) child);
    }
    return true;
  }

  @Override
  public IFeatureBase get(String key) {
    // The result travels through the static field, so it is cleared first. Otherwise a hit from an
    // earlier search would be returned when nothing matches.
    child = null;
    getChild(key, children);
    return child;
  }

  /**
   * Go through leafs searching for the specific key. Warning! Not a fast method!
   * @param key the key to search
   * @param tree the tree
   */
  private void getChild(final String key, final Map<String, IFeatureBase> tree) {
    // Depth-first search: each level checks its own map before descending, and the first match
    // found wins.
    child = tree.get(key);
    if (child != null) {
      return;
    }
    for (IFeatureBase f : tree.values()) {
      // Stops once a deeper call has already set the static result.
      if (child != null) {
        return;
      }
      getChild(key, f.getChildren());
    }

  }

  @Override
  public boolean remove(IFeatureBase feature) {
    // For inherited items the interface name gets ".int" appended when missing, e.g. "Foo" becomes
    // "Foo.int". The items of that interface are then deleted. An empty name skips the deletion.
    if (feature.getTObject() instanceof TInhrItem) {
      String intName = ((TInhrItem) feature.getTObject()).getInterfaceName();
      if (!"".equals(intName)) {
        if (!intName.endsWith(".int")) {
          intName = new StringBuilder(intName).append(".int").toString();
        }
      }

      if (!"".equals(intName)) {
        InheritanceXMLProcessor.deleteInterfaceItems(intName, feature.getComponent());
      }
    }

    // Order: destroy the TObject, unregister the key, clear the editor warnings, then drop the
    // child from the map by its symbol.
    feature.destroyTObject();
    getComponent().removeKey(feature);

    // remove the warning from the editor
    final ComponentEditor editor = EditorsManager.getInstance().getEditors().get(component);
    // No editor may be open for this component, so the cleanup is skipped then.
    if (editor != null) {
      editor.getValidationProvider().clear(feature);
      editor.getComponentNavigator().refresh();
    }

    // Returns true only when a child was stored under the feature's symbol.
    return getChildren().remove(feature.getSymbol()) != null;
  }

  @Override
  public boolean removeAll() {
    // Iterates over a copy because remove edits the children map, which would otherwise fail the
    // loop with ConcurrentModificationException.
    for (IFeatureBase feature : getConcurrentCollection()) {
      remove(feature);
    }
    return true;
  }

  @Override
  public void modify() {
    // Components of type 5 never notify the files controller of modifications.
    if (getComponent().getComponentType() != Component.VIRTUAL_COMPONENT) {
      getComponent().getFilesController().modify(this);
    }
  }

  /**
   * Sort the provided collection and reset all the uiPositions link to the position of every feature
   * After sort, every feature will have its index in the list as uiPosition
   * The return list is the result of the sort procedure whic is equal with the original collection when already sorted
   *
   * @param featureCollection the collection of elements to be sorted, the collection type should be a collection of features (IFeatureBase)
   */
  @SuppressWarnings("unchecked")
  public static List<IFeatureBase> resetUIPositions(Collection<IFeatureBase> featureCollection, boolean sort) {
    // The input collection keeps its order; only the features' positions change. E.g. three
    // features get positions 0, 1, 2. An empty collection gives an empty list.
    List<IFeatureBase> newCollection = new ArrayList<IFeatureBase>(featureCollection);

    if (sort) {
      Collections.sort(newCollection, Utils.INSTANCE.new FeatureUiPositionComparable());
    }

    for (int i = 0; i < newCollection.size(); i++) {
      IFeatureBase feature = newCollection.get(i);
      feature.setUiPosition(i);
    }
    return newCollection;
  }

  @Override
  @Nullable
  public IFeatureContainer getContainer() {
    // An IFeature delegates to its parent, which must be an IFeatureBase or the cast fails. This
    // is checked before IFeatureContainer, so a class implementing both delegates upward.
    if (this instanceof IFeature) {
      return ((IFeatureBase) this.getParent()).getContainer();
    } else if (this instanceof IFeatureContainer) {
      return (IFeatureContainer) this;
    }
    return null;
  }

  public List<IFeatureBase> getConcurrentCollection() {
    return new ArrayList<IFeatureBase>(getChildren().values());
  }

  @Override
  public void setTObject(TObject obj) {
    this.tObject = obj;
  }

  @Override
  public TObject getTObject() {
    return tObject;
  }

  @Override
  @Nullable
  public TInspList getTInspList() {
    // eModelType must not be null or the switch throws. Types not listed return null.
    switch (eModelType) {
      case METHODS:
      case METHOD:

        return component.getMethodList();
      case EVENTS:
      case EVENT:
        return component.getEventList();
      case ITEM_DEFINITIONS:
      case ITEM_DEFINITION:

        ItemDefinition itemDef = ItemizableFeature.getParentItemDefinition(this);

        // An item definition with no parent ItemDefinition returns null.
        if (itemDef != null) {
          return component.getInItemsList(itemDef.getFileName());
        }
        break;
      case PROPERTIES:
      case PROPERTY:
        return component.getPropertyList();
      default:
        break;
    }
    return null;
  }

  @Override
  public void destroyTObject() {
  }

  @Override
  public String getHint() {
    return hint;
  }

  @Override
  public void setHint(String hint) {
    this.hint = hint;
  }

  @Override
  public synchronized String getSymbol() {
    // Synchronized so concurrent first calls generate the symbol only once per instance.
    if (symbol == null) {
      symbol = getUniqueKey(getClass().getSimpleName(), this);
    }
    return symbol;
  }

  @Override
  public synchronized void setSymbol(String symbol) {
    this.symbol = symbol;
  }

  @Override
  public void setParent(Object parent) {
    this.parent = parent;
  }

  @Override
  public Object getParent() {
    return parent;
  }

  @Override
  @NonNull
  public List<IFeatureBase> getParents(boolean ignoreTree) {
    List<IFeatureBase> parents = new ArrayList<IFeatureBase>();
    getParents(parents, this);
    if (ignoreTree) {
      // Without reversal the list starts with this feature; reversed, it starts with the topmost
      // parent.
      Collections.reverse(parents);
    }
    return parents;
  }

  private void getParents(@NonNull List<IFeatureBase> parents, @NonNull IFeatureBase feature) {
    parents.add(feature);
    // Climbing stops at the first parent that is not an IFeatureBase, e.g. a Component, which is
    // not added.
    if (feature.getParent() != null && feature.getParent() instanceof IFeatureBase) {
      IFeatureBase pFeature = (IFeatureBase) feature.getParent();
      if (pFeature != null) {
        getParents(parents, pFeature);
      }
    }
  }

  @Override
  public EModelType getModelType() {
    return eModelType;
  }

  @Override
  public void setModelType(EModelType modelType) {
    this.eModelType = modelType;
  }

  @Override
  public void setName(String name) {
    this.name = name;

    // Keeps the TInspItem's item name in step with the feature name.
    if (tObject != null && tObject instanceof TInspItem) {
      ((TInspItem) tObject).setItemName(name);
    }
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Image getImage() {
    // The model type must be non-null here.
    return Activator.getDefault().getImage(getModelType().getImageKey());
  }

  @Override
  public void setUiPosition(int uiPosition) {
    this.uiPosition = uiPosition;
  }

  @Override
  public void setComponent(Component component) {
    this.component = component;
  }

  @Override
  public Component getComponent() {
    return component;
  }

  @Override
  @NonNull
  public Map<String, IFeatureBase> getChildren() {
    return children;
  }

  /**
   * The children that are instances of the given class, in the order of the children map.
   * @param childClass the class of the children to return
   * @return a new list of those children
   */
  @NonNull
  protected <T> List<T> getChildrenOfType(Class<T> childClass) {
    List<T> result = new ArrayList<T>();
    for (IFeatureBase feature : getChildren().values()) {
      if (childClass.isInstance(feature)) {
        result.add(childClass.cast(feature));
      }
    }
    return result;
  }

  /**
   * Puts the feature into the children of this feature under its symbol and makes this feature its parent. The
   * inspector lists are left to the caller.
   * @param feature the new child
   */
  public void putChild(IFeatureBase feature) {
    feature.setParent(this);
    feature.setComponent(getComponent());
    getChildren().put(feature.getSymbol(), feature);
  }

  /**
   * Moves the child source to the place of the child target in the UI order of the children and brings the
   * inspector list into that order.
   * @param source the moved child
   * @param target the child whose place the source takes
   */
  public void reOrderChild(IFeatureBase source, IFeatureBase target) {
    List<IFeatureBase> ordered = resetUIPositions(getChildren().values(), true);
    int targetIndex = ordered.indexOf(target);
    if (targetIndex < 0 || !ordered.remove(source)) {
      return;
    }
    ordered.add(targetIndex, source);
    resetUIPositions(ordered, false);
    reorderChildren();
  }

  /**
   * The UI positions of the children, in the order of the children map.
   * @return the positions
   */
  public Integer[] getIDs() {
    List<Integer> ids = new ArrayList<Integer>();
    for (IFeatureBase feature : getChildren().values()) {
      ids.add(feature.getUiPosition());
    }
    return ids.toArray(new Integer[0]);
  }

  @Override
  public void removeItemDefinition(String symbol) {
    getChildren().remove(symbol);
  }

  @Override
  public void removeProperty(String symbol) {
    getChildren().remove(symbol);
  }

  @Override
  public void removePropertyType(String name) {
    IFeatureBase propertyType = getChildren().get(name);
    if (propertyType != null) {
      remove(propertyType);
    }
  }

  @Override
  public void removeMethod(String symbol) {
    getChildren().remove(symbol);
  }

  /**
   * Dangerous method used only to provide some fake search child to the recursive method from AFeatureBase
   * @param child the reset child
   */
  public static void setSearchChild(IFeatureBase child) {
    AFeatureBase.child = child;
  }
}
