/* Stand-in for the host engine: ordered list of inspector items (a component list or a group's children). */
package com.processorexpert.core.inspector;

import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Ordered list of inspector items.
 */
public class TInspList extends TObject implements Iterable<TInspItem> {

	/** The item owning this list (the group whose children it holds), or null for a top list. */
	public TObject InItem;

	/** Context the list belongs to. */
	protected final TPE_Sts context;

	private final List<TInspItem> items = new ArrayList<TInspItem>();

	/**
	 * Creates an empty list for the context.
	 */
	public TInspList(TPE_Sts context) {
		this.context = context;
	}

	/**
	 * Appends the item; the item's owning list becomes this list.
	 */
	public void add(TInspItem item) {
		items.add(item);
		item.FList = this;
	}

	/**
	 * Inserts the item at index; the item's owning list becomes this list.
	 */
	public void insertItem(int index, TInspItem item) {
		items.add(index, item);
		item.FList = this;
	}

	/** @return number of items (not counting the children of groups) */
	public int getCount() {
		return items.size();
	}

	/**
	 * @return the item at index, typed as the caller expects
	 */
	@SuppressWarnings("unchecked")
	public <T extends TInspItem> T getItem(int index) {
		return (T) items.get(index);
	}

	/** @return index of the item or -1 */
	public int getItemIndex(TInspItem item) {
		return items.indexOf(item);
	}

	/** Removes the item from this list. */
	public void delItemFromList(TInspItem item) {
		items.remove(item);
	}

	/** Removes the item from this list. */
	public void remove(TInspItem item) {
		items.remove(item);
	}

	/** Removes the item at index. */
	public void Delete(int index) {
		items.remove(index);
	}

	/** Moves the item at curIndex to newIndex. */
	public void Move(int curIndex, int newIndex) {
		if (curIndex == newIndex) {
			return;
		}
		TInspItem item = items.remove(curIndex);
		items.add(newIndex, item);
	}

	/**
	 * Finds an item by symbol in this list and, depth first, in the children of its items.
	 *
	 * @return the item or null
	 */
	public TInspItem findBySymbol(String symbol) {
		for (TInspItem item : items) {
			if (item.getSymbol().equals(symbol)) {
				return item;
			}
			TInspList childs = item.getChildList();
			if (childs != null) {
				TInspItem found = childs.findBySymbol(symbol);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Adds to result every item of this list and, depth first, of the children of its items,
	 * that the filter accepts.
	 */
	public void getAllItems(ArrayList<TInspItem> result, Predicate<TInspItem> filter) {
		for (TInspItem item : items) {
			if (filter == null || filter.test(item)) {
				result.add(item);
			}
			TInspList childs = item.getChildList();
			if (childs != null) {
				childs.getAllItems(result, filter);
			}
		}
	}

	/** @return the context of the list */
	public TPE_Sts getContext() {
		return context;
	}

	@Override
	public Iterator<TInspItem> iterator() {
		return items.iterator();
	}
}
