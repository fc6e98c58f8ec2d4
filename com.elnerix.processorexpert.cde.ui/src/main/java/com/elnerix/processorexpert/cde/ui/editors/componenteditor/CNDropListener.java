/*
 * Handles drops onto the component navigator. drop works out the drop position and the feature
 * that will receive the items, and it hands over to the adapter only when that receiver is a group
 * feature, a feature container or an item definition. The adapter then calls performDrop, which
 * reads the dragged features from the static cdeClipboard and asks the user whether to copy or
 * move. It clones them under the receiver, removes the originals on a move and splices the clones
 * into the receiver's children by UI position. The location, targetFeature, targetParentFeature
 * and sortedSiblings fields carry state between these steps and into the later asynchronous
 * refresh.
 */
package com.elnerix.processorexpert.cde.ui.editors.componenteditor;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.commands.AComponentEditorCommand;
import com.elnerix.processorexpert.cde.ui.dialogs.DnDOperationDialog;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ClipboardPropertyTester;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.EditPropertyTester;
import com.elnerix.processorexpert.cde.ui.editors.componenteditor.providers.ValidationProvider;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.model.Property;
import com.elnerix.processorexpert.cde.ui.model.design.AFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeature;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureContainer;
import com.elnerix.processorexpert.cde.ui.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Display;

/**
 * Component Navigator Drop Listener<br>
 * Drop operation is allowed on all features from Component Navigator<br>
 *
 * @category Component Editor
 */
public class CNDropListener extends ViewerDropAdapter
{
	/** Component Editor reference */
	private final ComponentEditor componentEditor;
	/** target {@link IFeatureBase} object */
	private IFeatureBase targetFeature;
	/** target parent {@link IFeatureBase} object */
	private IFeatureBase targetParentFeature;	
	/** target location */
	private int location;
	/** list of target children */
	private List<IFeatureBase> sortedSiblings = new ArrayList<IFeatureBase>();
	
	/**
	 * Constructor
	 * @param componentEditor - {@link ComponentEditor} instance
	 */
	public CNDropListener(final ComponentEditor componentEditor)
	{
		// The adapter is bound to the navigator's viewer, so its location and target lookups refer
		// to that tree.
		super(componentEditor.getComponentNavigator().getViewer());
		this.componentEditor = componentEditor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void drop(final DropTargetEvent event)
	{
		// Location must be stored before the private determineTarget overload runs, because that
		// overload reads it.
		location = this.determineLocation(event);
		Object target = this.determineTarget(event);
		if(target != null && target instanceof IFeatureBase){
			targetFeature = (IFeatureBase) target;
			if(targetFeature != null){		
				Component component = targetFeature.getComponent();
				if (EditPropertyTester.isComponentEditable(component)) {
					// For a drop onto an item, the item itself receives the clones. For a drop
					// before or after it, the item's parent or container receives them.
					targetParentFeature = determineTarget(targetFeature);
					if(targetParentFeature instanceof IFeature && ((IFeature)targetParentFeature).isGroup()
							|| targetParentFeature instanceof IFeatureContainer || targetParentFeature instanceof ItemDefinition){
							super.drop(event);					
					}	
				}
			}		
		}		
	}
	
	/**
	 * {@inheritDoc}<br>
	 * This must be overwritten
	 * @see org.eclipse.jface.viewers.ViewerDropAdapter#performDrop(java.lang.Object)
	 */
	@Override
	public boolean performDrop(final Object data)
	{
		ValidationProvider validationProvider = null ;
		try{
			// Without a receiver, or without a list on the clipboard, there is nothing to insert.
			// The finally block still resets state and refreshes the editor.
			if(targetParentFeature == null || AComponentEditorCommand.cdeClipboard == null 
					|| !(AComponentEditorCommand.cdeClipboard instanceof List<?>)) return true;
			@SuppressWarnings("unchecked")
			List<IFeatureBase> selectedFeatures = (List<IFeatureBase> )AComponentEditorCommand.cdeClipboard;		
			if (ClipboardPropertyTester.isAcceptable(targetParentFeature, selectedFeatures)){
				// Result 0 cancels, 1 copies and 2 moves. Because the switch has no default, any
				// other result goes on like a copy.
				switch (new DnDOperationDialog().open())
				{
					case 0:
						return false;
					case 1:
						break;					
					case 2:
						// A group moved onto itself or into one of its own subgroups would be
						// removed together with its clone, so such a move does nothing.
						if (isSameOrNested(targetParentFeature, selectedFeatures))
							return false;
						// Marks the originals for removal. The dragged features are set as ignored
						// keys so that validation skips them while the move is under way, and the
						// finally block clears them again.
						AComponentEditorCommand.removeClipboard = true;
						validationProvider = ValidationProvider.getInstance(selectedFeatures.get(0).getComponent());
						validationProvider.setIgnoredKeys(selectedFeatures);						
						break;
				}
				// Cloning must happen before removal, because removeSelection empties this same
				// clipboard list and cloneSelection reads its first element.
				Collection<IFeatureBase> clonedSource = cloneSelection(targetParentFeature, selectedFeatures);
				if (AComponentEditorCommand.removeClipboard){
					removeSelection(selectedFeatures);
				}
				// The siblings are sorted by UI position before the clones are spliced in, so the
				// insertion indexes follow that order.
				sortTargetChildren();
				performDrop(clonedSource);
				addToTarget(clonedSource);
				// The merged list order is passed to resetUIPositions, and then the parent
				// reorders its children to follow it.
				AFeatureBase.resetUIPositions(sortedSiblings, false);
				targetParentFeature.reorderChildren();
				
				return true;
			} else {
				Utils.showMessage(SWT.ICON_WARNING, 
					new String[] {Messages.CDE_WARNING, 
					"Drag and Drop not supported for " 
					+ targetParentFeature.getClass().getSimpleName() + " and "
					+ selectedFeatures.get(0).getClass().getSimpleName()});	
			}
		} 
		finally{
			// Runs on every exit, including cancel and the warning path, so the static move flag
			// and the ignored keys do not carry over into a later operation.
			AComponentEditorCommand.removeClipboard = false;
			if (validationProvider != null)	{
				validationProvider.getIgnoredKeys().clear();
			} 
			refresh();
		}
		return false;
	}

	/**
	 * Each clone is added to the receiver, and its symbol is registered in the receiving
	 * component's key set.
	 */
	private void addToTarget(Collection<IFeatureBase> clonedSource) {
		//Add cloned objects to target.
		for (IFeatureBase iFeatureBase : clonedSource)
		{
			targetParentFeature.add(iFeatureBase);
			targetParentFeature.getComponent().getKeySet().add(iFeatureBase.getSymbol());
		}
	}

	/**
	 * Each source item is cloned with the receiver as its parent, in source order. When the
	 * receiving component differs from the source's and the first item is a Property, the last
	 * comma is cut from the shared Property.foundPropertyTypes text, and that text is shown to the
	 * user.
	 */
	private Collection<IFeatureBase> cloneSelection(IFeatureBase parent, List<IFeatureBase> source) 
	{
		//Clone selected objects
		List<IFeatureBase> clonedSource = new ArrayList<IFeatureBase>();
		for (IFeatureBase iFeatureBase : source) 
		{
			clonedSource.add(iFeatureBase.clone(parent));
		}
		if(!targetParentFeature.getComponent().equals(source.get(0).getComponent())) {
			if(source.get(0) instanceof Property && Property.foundPropertyTypes.length() > 0){					
				Property.foundPropertyTypes.replace(Property.foundPropertyTypes.lastIndexOf(","),
						Property.foundPropertyTypes.lastIndexOf(",") + 1, "") ;
				Utils.showMessage(SWT.ICON_INFORMATION, 
						new String[]{Messages.CDE_INFORMATION,"The " + Property.foundPropertyTypes.toString()+
						" property type(s) found in target component, please check if they are correct."});
			}
		}
		return clonedSource;
	}

	/**
	 * Takes a fresh copy of the receiver's children ordered by FeatureUiPositionComparable.
	 * performDrop and restoreSelectedPage both read this list.
	 */
	private void sortTargetChildren() 
	{
		sortedSiblings = new ArrayList<IFeatureBase>(targetParentFeature.getChildren().values());
		java.util.Collections.sort(sortedSiblings, Utils.INSTANCE.new FeatureUiPositionComparable());		
	}
	
	/**
	 * Splices the clones in around targetFeature's index. With siblings [A, B, C] and target B at
	 * index 1, AFTER inserts at 2 between B and C, and BEFORE inserts at 1 ahead of B. A drop onto
	 * the item itself, where the receiver is the target, appends the clones at the end.
	 */
	private void performDrop(Collection<IFeatureBase> clonedSource)
	{	
		int targetFeatureIndex = sortedSiblings.indexOf(targetFeature);	
		
		switch (location) 
		{
			case ViewerDropAdapter.LOCATION_AFTER: 
				if (++targetFeatureIndex >= 0 && targetFeatureIndex <= sortedSiblings.size()) 
				{
					sortedSiblings.addAll(targetFeatureIndex, clonedSource);					 
				}				
				break;	
			case ViewerDropAdapter.LOCATION_BEFORE: 
				if (targetFeatureIndex >= 0 && targetFeatureIndex < sortedSiblings.size() ) 
				{
					sortedSiblings.addAll(targetFeatureIndex, clonedSource);					
				}
				break;			
			default:
				sortedSiblings.addAll(clonedSource);
				break;
		}
	}
	
	/**
	 * Relies on location having been set by drop. When the item's parent is not an IFeatureBase,
	 * the container is used instead.
	 */
	private IFeatureBase determineTarget(IFeatureBase target) 
	{
		if(location == LOCATION_ON)
		{
			return target;
		}
		else
		{
			if(target.getParent() instanceof IFeatureBase)
				return (IFeatureBase) target.getParent();
			else
				return (IFeatureBase) target.getContainer();
		}
	}	
	
	/**
	 * Tells whether the target is one of the dragged features or lies inside one of them.
	 */
	private boolean isSameOrNested(IFeatureBase target, Collection<IFeatureBase> source) {
		// Walks up the parent chain and stops at the first ancestor that is not an IFeatureBase.
		for (Object feature = target; feature instanceof IFeatureBase; feature = ((IFeatureBase) feature).getParent()) {
			if (source.contains(feature))
				return true;
		}
		return false;
	}

	/**
	 * Remove selected Objects
	 * @param source - selection
	 */
	public void removeSelection(final Collection<IFeatureBase> source) 
	{
		// Iterates a copy and then clears source, which in performDrop is the clipboard list
		// itself, so the clipboard is empty after a move. Items whose parent is not an
		// IFeatureBase stay in place but are still dropped from source.
		List<IFeatureBase> concurrentCollection = new ArrayList<IFeatureBase>(source);
		for (IFeatureBase featureToRemove : concurrentCollection)
		{
			if (featureToRemove.getParent() instanceof IFeatureBase)
			{
				((IFeatureBase) featureToRemove.getParent()).remove(featureToRemove);
			}
		}
		source.clear();
	}

	/**
	 * Refresh view components
	 */
	private void refresh()
	{
		// Queued on the display thread, so it runs after the current drop handling has returned.
		// It restores the open page and marks the editor dirty.
		Display.getDefault().asyncExec(new Runnable()
		{					
			@Override
			public void run()
			{
				if(componentEditor != null) {
					CNDropListener.this.restoreSelectedPage();
					componentEditor.setDirty(true);
				}					
			}
		});
	}
	
	/**
	 * Matching is by symbol, not by identity, so a different object carrying the open feature's
	 * symbol, such as a clone, reselects the page. The editor is refreshed even if this throws.
	 */
	private void restoreSelectedPage(){				
		try{
			if(componentEditor.getPageInput() != null && componentEditor.getPageInput().getFeatureBase() != null)
			{
				IFeatureBase featureBase = componentEditor.getPageInput().getFeatureBase();				
				for (IFeatureBase sibling : sortedSiblings)
				{
					if(sibling.getSymbol().equals(featureBase.getSymbol())){						
						componentEditor.clearPages();
						EditorsManager.getInstance().selectionChanged(componentEditor, sibling);
						break;
					}					
				}
			}
		} finally{
			componentEditor.refresh();
		}
	}	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean validateDrop(final Object target, final int operation, final TransferData transferType)
	{		
		// Every target is accepted at this stage; the real checks happen in drop and performDrop.
		return true;
	}
	
}// CNDropListener
