package com.elnerix.processorexpert.cde.core.interfaces;

/**
 * Editors Interface used to interact with editors.
 */
public interface InterfaceSuperEditor
{

    /**
     * Handles changes from the filesystem
     */
    public boolean fileChanged(Object target);

    /**
     * Peers are untyped Objects; the boolean lets a caller see whether the registration was
     * accepted.
     */
    public boolean registerPeer(Object peer);

    public boolean unregisterPeer(Object peer);

    /**
     * Return HTML source representation of a given item.
     * 
     * @param itemName
     *            = item to retrieve source code html code for
     * @param itemType
     *            = this is a value out of the Filter type
     * @return the HTML source of the item
     */
    public String openItem(String itemName, int itemType);

}
