package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TInspList;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Abstract Class AFeature. Implements the properties and interface methods for a Composer
 */
public abstract class AFeature extends AFeatureBase implements IFeature {
	//The feature is a group
	private boolean group;
	//The Feature is a new feature on this component
	private boolean isNew = true;
	
	/**
	 * Constructs the Feature
	 * 
	 * @param parent
	 *            The parent element
	 * @param eModelType
	 *            The model type
	 */
	public AFeature(IFeatureBase parent, EModelType eModelType) {
		super(parent, eModelType);
		// The UI position is the parent's current child count, placing the feature after its
		// existing siblings.
		setUiPosition(parent.getChildren().size());
	}
	
	/**
	 * Constructs the Feature
	 * @param parent The Parent Element
	 * @param type The model type
	 * @param symbol The key of the feature
	 */
	public AFeature(IFeatureBase parent, EModelType type, String symbol)
	{
		super(parent, type, symbol);
		setUiPosition(parent.getChildren().size());
	}
	
	/**
	 * Constructs the Feature
	 * @param parent The parent Element
	 * @param type The model type
	 * @param tObject The TMethodParam which belongs to the IFeature/IMethod
	 */
	public AFeature(IFeatureBase parent, EModelType type, TMthdParam tObject)
	{
		super(parent, type, tObject);
		setUiPosition(parent.getChildren().size());
	}
	
	/**
	 * Constructs the Feature
	 * @param parent The parent Element
	 * @param type The model type
	 * @param tObject The TInspItem which belongs to the feature
	 */
	public AFeature(IFeatureBase parent, EModelType type, TInspItem tObject)
	{
		super(parent, type, tObject);
		setUiPosition(parent.getChildren().size());
	}
	
	/**
	 * Constructs a feature that has no parent, component, TObject, symbol or name yet; the caller
	 * sets them before the feature is used in the model.
	 * @param type The model type
	 */
	protected AFeature(EModelType type)
	{
		super(null, type, null, null, null, null);
	}
	
	/** 
	 * Constructs the Feature from its component, TObject, key and name
	 */
	protected AFeature(IFeatureBase parent, EModelType eModelType, Component component,
            TObject tObject, String key, String name) 
    {
        super(parent, eModelType, component, tObject, key, name);
        setUiPosition(parent.getChildren().size());
    }

	/** 
	 * Method to add a new Feature to the parent
	 *
	 * @param fb A IFeatureBase instance
	 */
	public boolean add(IFeatureBase fb) {
		// Features without a TObject go straight into the model. Others go through add(fb,
		// addToList), and while the component is loading that call returns false and adds nothing.
		if (fb.getTObject() == null)
		{
			return super.add(fb);
		}
		else
		{
			return add(fb, !getComponent().isLoading());
		}
	}
	
	protected boolean add(IFeatureBase fb, boolean addToList)
	{
		// Only a group backed by a TGrupPrev accepts children here; every other case returns
		// false.
		if (isGroup() && getTObject() != null && getTObject() instanceof TGrupPrev && addToList)
		{
			try
			{			
				TInspList inspList = ((TGrupPrev)getTObject()).FChilds;
				
				// A duplicate symbol is rejected before either list changes.
				if (inspList.findBySymbol(fb.getSymbol()) != null)
				{
					return false;
				}
				
				// The inspector list is updated before the model, so both hold the child on
				// success.
				inspList.add((TInspItem)fb.getTObject());
				
				return super.add(fb);
			}
			catch (ClassCastException cce)
			{
				// A TObject that is not a TInspItem ends up here and the method returns false.
				System.out.println("Error casting:" + fb.getSymbol() 
	            		+ "." + cce.getMessage());
			}
		}
		return false;
	}
	
	/**
	 * A Feature was removed from a group 
	 * @param fb
	 * The feature which should be removed from the children list
	 */
	public boolean remove(IFeatureBase fb)
	{
		// If the inspector or file removal throws, the error is printed and the child is still
		// removed from the model below.
		if (isGroup() && getTObject() != null && getTObject() instanceof TGrupPrev)
		{
			try
			{
				/*Delete the TGrupPrev FChilds List item */
				TGrupPrev ins = (TGrupPrev) getTObject();
				ins.FChilds.delItemFromList((TInspItem) fb.getTObject());
				/*delete the Name from the Template file list*/
				getComponent().getFilesController().remove(fb);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return super.remove(fb);
	}
	
	/**
	 * A Feature was removed from a group 
	 * @param fb
	 * The feature which should be removed from the children list
	 * @param interfaceID
	 * The interface the feature is inherited from
	 */
	public boolean remove(IFeatureBase fb, String interfaceID)
	{
		// Group features stay in place and true is returned. For the others, this feature's
		// TObject must be a TGrupPrev, or the cast throws.
		if (!((IFeature)fb).isGroup())
		{
			/*Delete the TGrupPrev FChilds List item */
			TGrupPrev ins = (TGrupPrev) getTObject();
			ins.FChilds.delItemFromList((TInspItem) fb.getTObject());	
			/*delete the inherited files of the feature*/
			getComponent().getFilesController().removeInherited((AFeature)fb, interfaceID);
			return super.remove(fb);
		}
		return true;
	}
	
	/**
	 * Renames the Key/Symbol of a Feature and updates the tobject 
	 * and the tobject parent if the key are different
	 * @param key
	 * The new symbol
	 */
	public void renameKey(String key)
	{
		if (getSymbol().equals(key))
		{
			return;
		}
		
		// Re-keying must happen before setSymbol, since getSymbol still returns the old key here
		// and changeSymbol needs both the old and new names.
		getParent().getChildren().put(key, getParent().getChildren().remove(getSymbol()));
		//Replace the old key in the set with the new key 
		getComponent().getKeySet().remove(getSymbol());
		getComponent().getKeySet().add(key);
		
		//The files list uses the old name and we have to change it
		if (component.getComponentType() != Component.INTERFACE_COMPONENT)
		{
			component.getFilesController().changeSymbol(this, getSymbol(), key);
		}
		
		setSymbol(key);
		
		//For Methods we have to do the same, the TMthdParam Item in the 
		//TInspItem Parent Item
		if (getTObject() != null && getTObject() instanceof TInspItem)
		{
			((TInspItem)getTObject()).setSymbol(key);
		}
	}
	
	/**
	 * Recreate the order on the FChild Liste on TGrupPrev to the order which
	 * is given by the uiPosition value
	 */
	public void reorderChildren()
	{
		List<IFeatureBase> list = new ArrayList<IFeatureBase>(getChildren().values());
		// The children are sorted by uiPosition and each one is moved to index i, so the inspector
		// list ends up in UI order. Items not found in that list are skipped.
		Collections.sort(list, Utils.INSTANCE.new FeatureUiPositionComparable());
		
		if (isGroup())
		{
			// isGroup is taken to mean the TObject is a TGrupPrev; otherwise this cast throws.
			TInspList inspList = ((TGrupPrev)getTObject()).FChilds;
			
			for (int i = 0; i < list.size(); i++)
			{
				TInspItem item = (TInspItem)list.get(i).getTObject();
				int itemIndex = inspList.getItemIndex(item);
				if (itemIndex < 0 || itemIndex >= inspList.getCount())
				{
					continue;
				}
				inspList.Move(itemIndex, i);
			}
		}
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public IFeatureBase getParent()
	{
		return (IFeatureBase)parent;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public int getUiPosition()
	{
		return uiPosition;
	}
	
	/**
	 * The inspector item of the feature.
	 * @return the TObject of the feature as inspector item
	 */
	public TInspItem getInspItem()
	{
		return (TInspItem) getTObject();
	}
	
	/**
	 * Sets the inspector item of the feature.
	 * @param item the inspector item
	 */
	public void setInspItem(TInspItem item)
	{
		setTObject(item);
	}
	
	/**
	 * The position of the feature among its siblings (its UI position), which orders the tree.
	 * @return the position
	 */
	public int getId()
	{
		return getUiPosition();
	}
	
	/**
	 * Sets the position of the feature among its siblings (its UI position).
	 * @param id the position
	 */
	public void setId(int id)
	{
		setUiPosition(id);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void setGroup(boolean g)
	{
		this.group = g;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public boolean isGroup()
	{
		return group;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public void setNew(boolean n)
	{
		isNew = n;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	public boolean isNew()
	{
		return isNew;
	}
}
