/* Stand-in for the host engine: inspector item (one property, method, event or group of a component). */
package com.processorexpert.core.inspector;

import com.processorexpert.core.inspector.items.TCompntList;
import com.processorexpert.core.inspector.items.TMthdParam;
import com.processorexpert.core.shared.TAbstractStorage;
import com.processorexpert.core.types.IInspectorDropDownItemTypeSpec;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.runtime.system.TObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Inspector item. Its values are the public Pascal-style fields (F&lt;Name&gt;); the storable ones
 * (String, StringBuffer, boolean, int, enum and TStringList fields) are written to a storage as
 * values named &lt;Name&gt;. References to other items (links) are written separately.
 */
public class TInspItem extends TObject {

	/** The list owning the item. */
	public TInspList FList;
	/** Level on which the item is shown. */
	public Insp.TItemLevel FItemLevel = Insp.TItemLevel.itlBASIC;
	/** Hint (description) of the item. */
	public String FHint = ""; //$NON-NLS-1$
	/** Symbol (identifier) of the item. */
	public StringBuffer FSymbol = new StringBuffer();
	/** Item whose value enables this item (a link), or null. */
	public TInspItem FEnableItem;
	/** Displayed name of the item. */
	public String FItemName = ""; //$NON-NLS-1$
	/** Name of the type specification of the item value. */
	public String FTypeSpecName = ""; //$NON-NLS-1$
	/** Whether the item is visible. */
	public boolean FVisible = true;
	/** Whether the item value is read only. */
	public boolean FReadOnly;
	/** Whether the value is edited as a line of text. */
	public boolean FEditLine;

	/** Fields that are links or sub lists, never written as plain values. */
	private static final List<String> NOT_VALUES = Arrays.asList("FList", "FChilds", "FParamList", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"FEnableItem", "FEnabledItemsMatrix"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Sets the values of an item newly created in the bean wizard to their defaults.
	 */
	public void initBWnewItem() {
		FItemLevel = Insp.TItemLevel.itlBASIC;
		FHint = ""; //$NON-NLS-1$
		FSymbol = new StringBuffer();
		FEnableItem = null;
		FItemName = ""; //$NON-NLS-1$
		FTypeSpecName = ""; //$NON-NLS-1$
		FVisible = true;
		FReadOnly = false;
		FEditLine = false;
	}

	/** @return the symbol */
	public String getSymbol() {
		return FSymbol.toString();
	}

	/** Sets the symbol. */
	public void setSymbol(String symbol) {
		FSymbol = new StringBuffer(symbol == null ? "" : symbol); //$NON-NLS-1$
	}

	/** @return the symbol identifying the item in links */
	public Object getIdSymbol() {
		return getSymbol();
	}

	/** @return the (hierarchical) symbol naming the item */
	public Object getItemNameSymbol() {
		return getSymbol();
	}

	/** @return the displayed name */
	public String getItemName() {
		return FItemName;
	}

	/** Sets the displayed name. */
	public void setItemName(String itemName) {
		FItemName = itemName == null ? "" : itemName; //$NON-NLS-1$
	}

	/** @return the hint */
	public String getHint() {
		return FHint;
	}

	/** Sets the hint. */
	public void setHint(String hint) {
		FHint = hint == null ? "" : hint; //$NON-NLS-1$
	}

	/** @return the type spec name */
	public String getTypeSpecName() {
		return FTypeSpecName;
	}

	/** Sets the type spec name. */
	public void setTypeSpecName(String typeSpecName) {
		FTypeSpecName = typeSpecName == null ? "" : typeSpecName; //$NON-NLS-1$
	}

	/** @return whether the item is visible */
	public boolean getVisible() {
		return FVisible;
	}

	/** @return whether the item is read only */
	public boolean getReadOnly() {
		return FReadOnly;
	}

	/** @return the level on which the item is shown */
	public Insp.TItemLevel getItemLevel() {
		return FItemLevel;
	}

	/** Sets the level on which the item is shown. */
	public void setItemLevel(Insp.TItemLevel itemLevel) {
		FItemLevel = itemLevel;
	}

	/** @return whether the value is edited as a line of text */
	public boolean getEditLine() {
		return FEditLine;
	}

	/** Sets whether the value is edited as a line of text. */
	public void setEditLine(boolean editLine) {
		FEditLine = editLine;
	}

	/** @return the item enabling this one, or null */
	public TInspItem getEnableItem() {
		return FEnableItem;
	}

	/** Sets the item enabling this one (null for none). */
	public void setEnableItem(TInspItem enableItem) {
		FEnableItem = enableItem;
	}

	/** @return the list owning the item */
	public TInspList getList() {
		return FList;
	}

	/** @return the text of the item value ("" for items without a value) */
	public String getText() {
		return ""; //$NON-NLS-1$
	}

	/** @return the item value */
	public Object getTextValue() {
		return getText();
	}

	/**
	 * Brings the value in line with the current type spec.
	 */
	public void refresh() {
	}

	/**
	 * Destroys the item: it leaves the list owning it.
	 */
	public void do_destroy() {
		if (FList != null) {
			FList.delItemFromList(this);
		}
	}

	/**
	 * @return the drop-down type of the item value (found by the type spec name in the types files
	 *         of the component list the item belongs to), or null
	 */
	public IInspectorDropDownItemTypeSpec getDropDownListType() {
		if (FTypeSpecName.isEmpty()) {
			return null;
		}
		TInspList root = getRootList();
		if (root instanceof TCompntList) {
			return ((TCompntList) root).findDropDownType(FTypeSpecName);
		}
		return null;
	}

	/**
	 * @return the text of the drop-down entry at index, or null when the item has no drop-down
	 *         type or the index is out of its range
	 */
	protected String dropDownText(int index) {
		IInspectorDropDownItemTypeSpec type = getDropDownListType();
		if (type != null && index >= 0 && index < type.getDropDownValues().size()) {
			return type.getDropDownValues().get(index).getText();
		}
		return null;
	}

	/**
	 * @return index limited to the entries of the drop-down type (unchanged without a type)
	 */
	protected int dropDownIndex(int index) {
		IInspectorDropDownItemTypeSpec type = getDropDownListType();
		if (type != null && !type.getDropDownValues().isEmpty()) {
			return Math.max(0, Math.min(index, type.getDropDownValues().size() - 1));
		}
		return index;
	}

	/**
	 * @return a copy of the item (same class and owning list, copied values, child items and
	 *         parameters copied too); the copy is not added to any list
	 */
	public Object _clone() {
		TInspItem copy;
		try {
			copy = getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		copy.FList = FList;
		for (Field f : valueFields()) {
			copy.textToValue(f, valueToText(f));
		}
		copy.FEnableItem = FEnableItem;
		TInspList childs = getChildList();
		if (childs != null) {
			for (TInspItem child : childs) {
				copy.getChildList().add((TInspItem) child._clone());
			}
		}
		TObjectList params = getParamList();
		if (params != null) {
			for (TObject o : params) {
				TMthdParam p = new TMthdParam();
				p._copy((TMthdParam) o);
				copy.getParamList().add(p);
			}
		}
		return copy;
	}

	/** @return the list of child items, or null when the item has none */
	public TInspList getChildList() {
		return null;
	}

	/** @return the list of parameters (TMthdParam), or null when the item has none */
	public TObjectList getParamList() {
		return null;
	}

	// ---- storage ----

	/**
	 * Writes the item as a section named by its class, holding its values.
	 */
	public void doSaveItem(TAbstractStorage strg, int style) {
		String section = getClassName();
		strg.saveSection(section, false);
		saveItem(strg);
		strg.saveSectionEnd("", section, false); //$NON-NLS-1$
	}

	/**
	 * Writes the values of the item, its child items (each as a section named by its class) and
	 * its parameters (each as a "Param" section) into the current section.
	 */
	public void saveItem(TAbstractStorage strg) {
		for (Field f : valueFields()) {
			strg.saveString(f.getName().substring(1), valueToText(f));
		}
		TInspList childs = getChildList();
		if (childs != null) {
			strg.saveString("ChildCount", String.valueOf(childs.getCount())); //$NON-NLS-1$
			for (TInspItem child : childs) {
				child.doSaveItem(strg, 0);
			}
		}
		TObjectList params = getParamList();
		if (params != null) {
			strg.saveString("ParamCount", String.valueOf(params.count())); //$NON-NLS-1$
			for (TObject o : params) {
				TMthdParam p = (TMthdParam) o;
				strg.saveSection("Param", false); //$NON-NLS-1$
				strg.saveString("Name", p.getName()); //$NON-NLS-1$
				strg.saveString("Type", p.getType()); //$NON-NLS-1$
				strg.saveString("Passing", p.getPassing()); //$NON-NLS-1$
				strg.saveString("Hint", p.getHint()); //$NON-NLS-1$
				strg.saveString("UserDeclaration", p.getUserDeclaration()); //$NON-NLS-1$
				strg.saveSectionEnd("", "Param", false); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Reads what {@link #saveItem(TAbstractStorage)} wrote, from the current section. Child items
	 * and parameters already held are replaced.
	 */
	public void loadItem(TAbstractStorage strg) {
		for (Field f : valueFields()) {
			String text = strg.loadString(f.getName().substring(1), valueToText(f));
			textToValue(f, text);
		}
		TInspList childs = getChildList();
		if (childs != null) {
			while (childs.getCount() > 0) {
				childs.Delete(childs.getCount() - 1);
			}
			int count = parseInt(strg.loadString("ChildCount", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < count; i++) {
				String className = strg.loadSection();
				try {
					TInspItem child = ClassRegistration.createNewInspItemClass(className, childs);
					child.loadItem(strg);
					childs.add(child);
				} catch (IllegalArgumentException e) {
					// unknown item class: its section is skipped
				}
				strg.skipUntilSectionEnd("", className); //$NON-NLS-1$
			}
		}
		TObjectList params = getParamList();
		if (params != null) {
			params.clear();
			int count = parseInt(strg.loadString("ParamCount", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			for (int i = 0; i < count; i++) {
				strg.loadSection();
				TMthdParam p = new TMthdParam();
				p.setName(strg.loadString("Name", "")); //$NON-NLS-1$ //$NON-NLS-2$
				p.setType(strg.loadString("Type", "")); //$NON-NLS-1$ //$NON-NLS-2$
				p.setPassing(strg.loadString("Passing", "")); //$NON-NLS-1$ //$NON-NLS-2$
				p.setHint(strg.loadString("Hint", "")); //$NON-NLS-1$ //$NON-NLS-2$
				p.FUserDeclaration = new StringBuffer(strg.loadString("UserDeclaration", "")); //$NON-NLS-1$ //$NON-NLS-2$
				strg.skipUntilSectionEnd("", "Param"); //$NON-NLS-1$ //$NON-NLS-2$
				params.add(p);
			}
		}
	}

	/**
	 * @return whether the item refers to other items (has links to save)
	 */
	protected boolean hasLinks() {
		return FEnableItem != null;
	}

	/**
	 * Writes the references of this item to other items (by symbol) into the current section.
	 */
	public void saveLinks(TAbstractStorage strg) {
		if (FEnableItem != null) {
			strg.saveString("EnableItem", FEnableItem.getSymbol()); //$NON-NLS-1$
		}
	}

	/**
	 * Reads what {@link #saveLinks(TAbstractStorage)} wrote and resolves the symbols among the
	 * items of the component the item belongs to.
	 */
	public void loadLinks(TAbstractStorage strg) {
		String symbol = strg.loadString("EnableItem", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (!symbol.isEmpty()) {
			FEnableItem = findLinkedItem(symbol);
		}
	}

	/**
	 * Writes a "Link" section (value "Item" = symbol, then the links) for this item and each
	 * descendant that refers to other items.
	 */
	public void saveAllLinks(TAbstractStorage strg) {
		ArrayList<TInspItem> all = new ArrayList<TInspItem>();
		all.add(this);
		TInspList childs = getChildList();
		if (childs != null) {
			childs.getAllItems(all, Insp.allItemsFilter);
		}
		for (TInspItem item : all) {
			if (item.hasLinks()) {
				strg.saveSection("Link", true); //$NON-NLS-1$
				strg.saveString("Item", item.getSymbol()); //$NON-NLS-1$
				item.saveLinks(strg);
				strg.saveSectionEnd("", "Link", true); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Reads the "Link" sections written by {@link #saveAllLinks(TAbstractStorage)} and gives each
	 * to this item or the descendant it names.
	 */
	public void loadAllItemLinks(TAbstractStorage strg) {
		while (strg.loadCorrectSection("Link")) { //$NON-NLS-1$
			String symbol = strg.loadString("Item", ""); //$NON-NLS-1$ //$NON-NLS-2$
			TInspItem item = null;
			if (getSymbol().equals(symbol)) {
				item = this;
			} else if (getChildList() != null) {
				item = getChildList().findBySymbol(symbol);
			}
			if (item != null) {
				item.loadLinks(strg);
			}
			strg.skipUntilSectionEnd("", "Link"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @return the top list of the item tree the item belongs to (following the owning groups)
	 */
	protected TInspList getRootList() {
		TInspList list = FList;
		while (list != null && list.InItem instanceof TInspItem && ((TInspItem) list.InItem).FList != null
				&& ((TInspItem) list.InItem).FList != list) {
			list = ((TInspItem) list.InItem).FList;
		}
		return list;
	}

	/**
	 * @return the item with the symbol in the item tree the item belongs to (so links inside a
	 *         copied tree stay inside the copy), else in its component (or top list), or null
	 */
	protected TInspItem findLinkedItem(String symbol) {
		TInspItem top = this;
		while (top.FList != null && top.FList.InItem instanceof TInspItem && top.FList.InItem != top) {
			top = (TInspItem) top.FList.InItem;
		}
		if (top.getSymbol().equals(symbol)) {
			return top;
		}
		if (top.getChildList() != null) {
			TInspItem found = top.getChildList().findBySymbol(symbol);
			if (found != null) {
				return found;
			}
		}
		TInspList root = getRootList();
		if (root instanceof TCompntList && ((TCompntList) root).cdeComponent != null) {
			TInspItem found = ((TCompntList) root).cdeComponent.findItemBySymbol(symbol);
			if (found != null) {
				return found;
			}
		}
		return root == null ? null : root.findBySymbol(symbol);
	}

	private List<Field> valueFields() {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = getClass(); c != null && TInspItem.class.isAssignableFrom(c); c = c.getSuperclass()) {
			chain.add(0, c);
		}
		List<Field> result = new ArrayList<Field>();
		for (Class<?> c : chain) {
			List<Field> own = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod)
						&& f.getName().startsWith("F") && !NOT_VALUES.contains(f.getName()) //$NON-NLS-1$
						&& isValueType(f.getType())) {
					own.add(f);
				}
			}
			own.sort(Comparator.comparing(Field::getName));
			result.addAll(own);
		}
		return result;
	}

	private static boolean isValueType(Class<?> type) {
		return type == String.class || type == StringBuffer.class || type == boolean.class || type == int.class
				|| type.isEnum() || type == TStringList.class;
	}

	private String valueToText(Field f) {
		Object value;
		try {
			value = f.get(this);
		} catch (IllegalAccessException e) {
			return ""; //$NON-NLS-1$
		}
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? "yes" : "no"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (value instanceof Enum) {
			return ((Enum<?>) value).name();
		}
		if (value instanceof TStringList) {
			return ((TStringList) value).getTextStr();
		}
		return value.toString();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void textToValue(Field f, String text) {
		Class<?> type = f.getType();
		try {
			if (type == String.class) {
				f.set(this, text);
			} else if (type == StringBuffer.class) {
				f.set(this, new StringBuffer(text));
			} else if (type == boolean.class) {
				String t = text.trim();
				f.setBoolean(this, t.equalsIgnoreCase("yes") || t.equalsIgnoreCase("true") || t.equals("1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if (type == int.class) {
				f.setInt(this, parseInt(text));
			} else if (type.isEnum()) {
				if (!text.isEmpty()) {
					f.set(this, Enum.valueOf((Class<? extends Enum>) type, text));
				}
			} else if (type == TStringList.class) {
				TStringList lines = new TStringList();
				lines.setText(text);
				f.set(this, lines);
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			// a value that does not fit the field leaves the field unchanged
		}
	}

	private static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
