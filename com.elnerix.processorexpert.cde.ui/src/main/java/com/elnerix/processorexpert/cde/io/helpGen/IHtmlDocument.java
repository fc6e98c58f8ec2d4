package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.utils.NonNull;

import java.io.IOException;

public interface IHtmlDocument extends IDocument, Comparable<IHtmlDocument> {
  /**
   * CRLF line ending. Every template line is rewritten with it on load.
   */
  public final static String EOL = "\r\n";
  public final static String BR = "<br>";
  /**
   * Same as BR followed by EOL.
   */
  public final static String BR_EOL = "<br>\r\n";
  public final static String INHERITED_HINT = "(for details about settings see <a href=\"../../DOCs/InheritanceAndSharing.html\">Component Inheritance &amp; Component Sharing</a>).";
  public final static String T_BOOL_GROUP_NOTE = "The following items are available only if the group is enabled (the value is \"Enabled\"):<br>\r\n";
  public final static String T_LIST_ITEM_NOTE = "One Item of the list looks like:";
  public final static String USER_COMMENT = "*** Component author must write description here ***";
  
  @NonNull public final static String MARKER_ICON = "<#GICON>";
  @NonNull public final static String MARKER_CPU_ICON = "<#PROCGIF>";
  /**
   * Placeholder in a fresh template. The first insertContent replaces it with the generated
   * content wrapped in the start and end markers below, which later inserts look for instead.
   */
  @NonNull public final static String MARKER_PROPERTIES = "<#PROPERTIES>";
  @NonNull public final static String MARKER_PROPERTIES_START = "<!--BEG_CDE_PROPERTIES-->";
  @NonNull public final static String MARKER_PROPERTIES_END = "<!--END_CDE_PROPERTIES-->";
  @NonNull public final static String MARKER_ANSIC_SPECIFIC = "<!---VER_SPEC #ANSIC#  DON'T CHANGE THIS LINE-->";
  @NonNull public final static String MARKER_ANSIC_SPECIFIC_END = "<!---VER_SPEC_END  DON'T CHANGE THIS LINE-->";
  
  /**
   * Opens the HTML template file.
   * @throws IOException
   *           Data i/o error
   */
  void createTemplate() throws IOException;

  /**
   * Put documentation into template
   */
  void insertContent();

  /**
   * Replaces several HTML-anchors in the fileBuffer
   */
  void replaceAnchors();

  /**
   * Loads footer into the buffer.
   * @param fileBuffer Content buffer
   */
  void loadFooter(StringBuilder fileBuffer);

  String encode(String text);

  String decode(String text);
  
  /**
   * Returns type of the help file
   * @return type of the help file
   */
  @NonNull HtmlFile getFileType();
  
  /**
   * Returns name of the help file
   * @return name of the help file
   */
  @NonNull String getFileName();

  /**
   * Returns component that owns the document
   * @return component that owns the document
   */
  Component getComponent();
}
