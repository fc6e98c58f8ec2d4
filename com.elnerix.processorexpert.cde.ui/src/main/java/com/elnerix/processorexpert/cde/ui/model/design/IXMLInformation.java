package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.ui.model.CDEXSDNode;
import com.elnerix.processorexpert.cde.ui.model.xml.XMLWidget;
import com.processorexpert.core.shared.TXMLDOC_Storage;

import java.util.Map;

/**
 * The PE data provider extension for the CDE.
 * This interface is the implementation that defines the relationship between a virtual GUI data and
 * displayed data.
 * The processors are able to use IXMLInformation to process properly data and then to display into custom designed widgets
 * if such ones are required.
 * The implementation of this interface will contain all required functionality to couple a virtual widget definition with actual
 * storage/widget and to provide properly locations for them. Also any delegating with the parent component is performed by the defining object.
 *
 */
public interface IXMLInformation {

  /**
   * Both maps are supplied by the caller together with the storage. The interface defines no
   * result; any outcome must come back through those maps or the storage.
   */
  void loadXSD(Map<String, XMLWidget> widgets, Map<String, CDEXSDNode> comNodes, TXMLDOC_Storage storage);


  /**
   * Create a widget (property or method) based on the provided feature base data
   * @param storage the storage to be updated
   * @param xsdNode the feature base instance. The created object must have the feature base as parent
   * @param forceNew force the parent to create a new widget based on the specified node within that parent
   * @return the created widget or null if failed to create
   */
  XMLWidget createXMLWidget(TXMLDOC_Storage storage, CDEXSDNode xsdNode, boolean forceNew);
}
