package com.elnerix.processorexpert.cde.ui.wizards;

/**
 * Interface for classes to get preference change notification.
 */
public interface IPreferencesListener {

    /**
     * Notifies classes that preferences have been changed.
     */
    public void prefsChanged();

}
