/*
 * Holds the item definition being edited, and looks up the owning component in the registry by
 * component ID on each call. The item's name becomes the editor name, and equality goes by the
 * item's own component and symbol.
 */
package com.elnerix.processorexpert.cde.ui.editors;

import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;

/**
 * ItemDefinitionEditorInput - used as input for item definition editor.
 *
 */
public class ItemDefinitionEditorInput extends FormEditorInput {
	
	private ItemDefinition itemDefinition;
	
	public ItemDefinitionEditorInput(ItemDefinition item, String pname, String cname) {
		// The item must not be null, because its name is read before anything else is stored.
		super(item.getName());
		setItemDefinition(item);
		setProjectName(pname);
		setComponentName(cname);
	}
	
	public Component getComponent() {
		return Container.getComponent(getComponentID());
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality uses the item's own component and its symbol, not this input's project,
		// component name or editor name.
		if (obj instanceof ItemDefinitionEditorInput) {
			ItemDefinitionEditorInput pei = (ItemDefinitionEditorInput) obj;
			// Both items must have a component, because its name is read before the null checks
			// run.
			String thisComponent = getItemDefinition().getComponent().getName();
			String peiComponent = pei.getItemDefinition().getComponent().getName();
				if ((thisComponent != null) && (peiComponent != null)
						&& (thisComponent.equals(peiComponent)
								&& this.getItemDefinition().getSymbol()
										.equals(pei.getItemDefinition().getSymbol()))) {
					return true;
				}
		}
		return false;
	}

	public ItemDefinition getItemDefinition() {
		return itemDefinition;
	}

	/**
	 * Replacing the item changes how this input compares in equals.
	 */
	public void setItemDefinition(ItemDefinition item) {
		this.itemDefinition = item;
	}
}
