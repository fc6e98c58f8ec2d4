package com.elnerix.processorexpert.cde.ui.wizards;

import java.util.Map;

/**
 * Interface for classes that can register preference listeners. 
 */
public interface IPreferenceHolder {

    /**
     * Registers the {@link IPreferencesListener} listener.
     * 
     * @param listener the preferences listener to be added
     */
    public void registerListener(IPreferencesListener listener);
    
    /**
     * Notifies the {@link IPreferencesListener} listeners that preferences
     * have been changed.
     */
    public void firePropertyChanged();
    

    /**
     * Gets a Map of preferences with their values
     * 
     * @return The preferences for the widget.
     */
    public Map<String, Object> getPreferences();
}
