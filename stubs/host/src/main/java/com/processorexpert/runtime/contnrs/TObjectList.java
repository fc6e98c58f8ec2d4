/* Stand-in for the host engine: ordered object list of the Pascal port (TObjectList). */
package com.processorexpert.runtime.contnrs;

import com.processorexpert.runtime.system.TObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ordered list of host objects.
 */
public class TObjectList extends TObject implements Iterable<TObject> {

	private final List<TObject> items = new ArrayList<TObject>();

	/**
	 * Creates an empty list.
	 */
	public TObjectList() {
	}

	/**
	 * @return a new empty list (Pascal constructor Create)
	 */
	public static TObjectList create() {
		return new TObjectList();
	}

	/** @return number of objects */
	public int count() {
		return items.size();
	}

	/** @return number of objects */
	public int getCount() {
		return items.size();
	}

	/** @return the object at index */
	public TObject get(int index) {
		return items.get(index);
	}

	/** Appends an object. */
	public void add(TObject obj) {
		items.add(obj);
	}

	/** Removes the object (first occurrence). */
	public void remove(TObject obj) {
		items.remove(obj);
	}

	/** @return index of the object or -1 */
	public int indexOf(TObject obj) {
		return items.indexOf(obj);
	}

	/** Moves the object at curIndex to newIndex. */
	public void move(int curIndex, int newIndex) {
		if (curIndex == newIndex) {
			return;
		}
		TObject obj = items.remove(curIndex);
		items.add(newIndex, obj);
	}

	/** Removes all objects. */
	public void clear() {
		items.clear();
	}

	/** Releases the list (the objects are dropped from it). */
	public void Destroy() {
		items.clear();
	}

	@Override
	public Iterator<TObject> iterator() {
		return items.iterator();
	}
}
