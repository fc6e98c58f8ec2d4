/*
 * Names one event by component name and event name and holds no model objects, so the component
 * and event are looked up in the workspace each time they are requested. The component is found
 * through Container under the project of the same name, and the event under the component's EVENTS
 * child. The storage is set by the editor during init.
 */
package com.elnerix.processorexpert.cde.ui.macrolanguageeditors;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.Event;
import com.elnerix.processorexpert.cde.ui.model.Events;
import com.processorexpert.core.inspector.items.TEvntName;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class EventsEditorInput implements IStorageEditorInput {

  private MethodsEditorStorage storage;
  private String componentName;
  private String eventName;

  public EventsEditorInput(String component, String event)
  {
    setComponentName(component);
    setEventName(event);
  }

  public Event getEvent() {
    // The project and the component are both looked up by the component name.
    Component component = Container.getComponent(ResourcesPlugin.getWorkspace().getRoot().getProject(getComponentName()), getComponentName());
    if (component!=null)
    {
      // The EVENTS child is cast to Events, so the model has to keep an Events object under that
      // key.
      Events es = (Events)component.getChildren().get(EModelType.EVENTS);
      Event e= es.getEvent(getEventName());
      return e;
    }
    else
      return null;
  }

  /**
   * Only the stored name changes, so later lookups find the event under the new name.
   */
  public void renameEvent(String newName)
  {
    setEventName(newName);
  }

  public Component getComponent() {
    return Container.getComponent(ResourcesPlugin.getWorkspace().getRoot().getProject(getComponentName()), getComponentName());
  }

  public void setComponentName(String componentName) {
    this.componentName = componentName;
  }

  public String getComponentName() {
    return componentName;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public String getEventName() {
    return eventName;
  }

  public boolean exists() {
    return true;
  }

  public ImageDescriptor getImageDescriptor() {
    return null;
  }

  public String getName() {
    return eventName;
  }

  public IPersistableElement getPersistable() {
    return null;
  }

  public String getToolTipText() {
    return eventName + "editor input" + "tooltip";
  }

  public Object getAdapter(Class adapter) {
    return null;
  }

  /**
   * Null until an editor calls setStorage during its init.
   */
  public IStorage getStorage() throws CoreException {
    return storage;
  }

  public void setStorage(MethodsEditorStorage storage) {
    this.storage = storage;
  }

  /**
   * Inputs whose events both resolve and belong to components of the same name are equal when
   * their hints match, if both inspector items are TEvntName; otherwise their symbols are
   * compared, which also covers the case where only one of them is a TEvntName.
   */
  @Override
  public boolean equals(Object obj) {
    //define the equality for an EventsEditorInput

    if (obj instanceof EventsEditorInput)
    {
      EventsEditorInput eei = (EventsEditorInput)obj;

      if (eei.getEvent()!=null && getEvent()!=null)
      {
        if (this.getEvent().getComponent().getName().equals(eei.getEvent().getComponent().getName()))
        {
          //check if the inspItem is of type TEvntName instance:
          if (this.getEvent().getInspItem() instanceof TEvntName && eei.getEvent().getInspItem() instanceof TEvntName)
          {
            if (this.getEvent().getHint().equals(eei.getEvent().getHint()))
              return true;
          }
          //if not, do the 'normal' comparison:
          else if (this.getEvent().getSymbol().equals(eei.getEvent().getSymbol()))
	    return true;
        }
      }
    }

    return false;
  }
}
