package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.ui.model.Parameter;
import com.processorexpert.utils.NonNull;

import java.util.Map;

/**
 * The interface that marks an item to be part of a parameter group. I.e. A method or an event
 * can have multiple parameters that can be specific to their context
 *
 */
public interface IFeatureParameterized {

  /**
   * Return the collection of parameters associated with the current parent one. The parameters will be managed by the user editor
   * @return a map with String key containing the symbol of the parameter and corresponding instance
   */
  @NonNull
  Map<String, Parameter> getParameters();
}
