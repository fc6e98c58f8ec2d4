package com.elnerix.processorexpert.cde.ui.wizards;

/**
 * The viewer for the Enum/Int Group tasks.
 */
public interface IEnumGroupTaskListViewer {

    /**
     * Adds the specified task to the viewer.
     * 
     * @param task the task to add to the viewer
     */
    public void addTask(EnumGroupTask task);

    /**
     * Removes the specified task from the viewer.
     * 
     * @param task the task to remove from the viewer
     */
    public void removeTask(EnumGroupTask task);

    
    /**
     * Updates the specified task in the viewer.
     * 
     * @param task the task to update in the viewer
     */
    public void updateTask(EnumGroupTask task);
}
