/*
 * Keeps a registry of PageID entries in insertion order, where each entry pairs a page name with a
 * number.
 */
package com.elnerix.processorexpert.cde.core.util;

import java.util.Iterator;
import java.util.LinkedList;

public class PageDirectory {
	
	
	private LinkedList<PageID> pageIDs = null;
	
	public PageDirectory() {
		
		pageIDs = new LinkedList<PageID>();
	}
	
	
	/**
	 * Always adds the entry and returns true, so a page can be registered more than once.
	 */
	public boolean RegisterPage(PageID p) {
		
		pageIDs.add(p);
		
		return true;
	}
	
	
	public boolean UnregisterPage(PageID p) {
		
		for (Iterator<PageID> it = pageIDs.iterator(); it.hasNext(); ) {
			
			PageID tmp = it.next();
			// Matches when pageName is the same String object (==) and pageID is equal. Only the
			// first match is removed.
			if (tmp.pageName == p.pageName && tmp.pageID == p.pageID) {
				it.remove();
				return true;
			}
		}
	
		return false;
	}
	
	
	public boolean IsRegisteredPage(PageID p) {
		
		for (Iterator<PageID> it = pageIDs.iterator(); it.hasNext(); ) {
			
			PageID tmp = it.next();
			if (tmp.pageName == p.pageName && tmp.pageID == p.pageID) {
				
				return true;
			}
		}
	
		return false;
	}

}
