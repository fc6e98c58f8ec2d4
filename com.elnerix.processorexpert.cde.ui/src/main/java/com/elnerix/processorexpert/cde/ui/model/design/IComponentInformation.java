package com.elnerix.processorexpert.cde.ui.model.design;

import com.processorexpert.core.shared.TXMLDOC_Storage;

/**
 * The design time extension of the component.
 *
 */
public interface IComponentInformation extends IXMLInformation {

  /**
   * Load the component storage into the component base feature
   * @param componentStorage the component storage to be loaded
   * @return the result code
   */
  int loadComponent(TXMLDOC_Storage componentStorage);

  /**
   * Store a component data into the specified storage
   * @param componentStorage the component storage to be used during saving process
   * @return the result code
   */
  int saveComponent(TXMLDOC_Storage componentStorage);

  /**
   * Load the specified storage into the current feature
   * @param interfaceStorage the interface storage object
   * @return the result code
   */
  int loadInterface(TXMLDOC_Storage interfaceStorage);

  /**
   * Store a specified interface into an xml node
   * @param interfaceStorage the inteface itself
   * @return the result code
   */
  int saveInterface(TXMLDOC_Storage interfaceStorage);
}
