package com.elnerix.processorexpert.cde.ui.model.design;

import com.processorexpert.utils.NonNull;

import org.eclipse.swt.graphics.Image;

/**
 *
 * The basic interface to provide an UI like provider.
 *
 */
public interface IUiProvider {

  void setUiPosition(int uiPosition);

  /**
   * Lower positions sort first; compareTo subtracts the two positions.
   */
  int getUiPosition();

  void setName(@NonNull String name);

  String getName();

  Image getImage();
}
