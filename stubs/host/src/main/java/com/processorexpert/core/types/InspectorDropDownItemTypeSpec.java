/* Stand-in for the host engine: drop-down (enumeration, TEnumSpec) type of a types file. */
package com.processorexpert.core.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A named drop-down type with its entries.
 */
public class InspectorDropDownItemTypeSpec implements IInspectorDropDownItemTypeSpecForCDE, Cloneable {

	private String name;
	private ArrayList<IInspectorDropDownValue> values = new ArrayList<IInspectorDropDownValue>();

	/**
	 * Creates an empty type.
	 */
	public InspectorDropDownItemTypeSpec(String name) {
		this.name = name;
	}

	@Override
	public List<IInspectorDropDownValue> getDropDownValues() {
		return values;
	}

	@Override
	public List<IInspectorDropDownValue> getEditableDropDownValues() {
		return values;
	}

	/**
	 * The entry at the index; an entry not (yet) in the type (index -1, as for an item named
	 * before it is added) is a detached value, so a change to it is dropped.
	 */
	private InspectorDropDownValue entry(int index) {
		return index >= 0 && index < values.size() ? (InspectorDropDownValue) values.get(index)
				: new InspectorDropDownValue(null, null, null);
	}

	@Override
	public void changeItem(int index, String text) {
		entry(index).text = text;
	}

	@Override
	public void changeHint(int index, String hint) {
		entry(index).description = hint;
	}

	@Override
	public void changeDefine(int index, String define) {
		entry(index).identification = define;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void addTypeEntry(String text, String define, String hint) {
		values.add(new InspectorDropDownValue(text, define, hint));
	}

	@Override
	public void removeTypeEntry(String text) {
		for (int i = 0; i < values.size(); i++) {
			if (String.valueOf(values.get(i).getText()).equals(text)) {
				values.remove(i);
				return;
			}
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		InspectorDropDownItemTypeSpec copy = (InspectorDropDownItemTypeSpec) super.clone();
		copy.values = new ArrayList<IInspectorDropDownValue>();
		for (IInspectorDropDownValue v : values) {
			copy.values.add(((InspectorDropDownValue) v).clone());
		}
		return copy;
	}
}
