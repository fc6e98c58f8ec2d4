package com.elnerix.processorexpert.cde.io.helpGen;

import java.io.IOException;

/**
 * Interface for document description
 */
public interface IDocument {
  /**
   * Updates content of the document
   */
  void update();
  
  /**
   * Writes file to disk
   * @throws IOException
   */
  void save() throws IOException;

  /**
   * Reads template of document from disk and creates relative data structures
   * @throws IOException
   */
  void open() throws IOException;

  /**
   * Returns file location
   * @return file location
   */
  String getLocation();
  
  /**
   * Returns data about the file that was read by {@link IDocument#open()} or prepared by {@link IDocument#update()}.
   * @return file data
   */
  StringBuilder getFileBuffer();
}
