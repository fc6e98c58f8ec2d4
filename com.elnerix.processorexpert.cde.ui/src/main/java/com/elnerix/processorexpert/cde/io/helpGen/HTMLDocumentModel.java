/*
 * Builds a component's HTML help page by reading a template file into fileBuffer, walking the
 * component's inspector item tree into a content buffer, and splicing that content into the
 * template. createTemplate must run before insertContent, because insertContent searches
 * fileBuffer for the property markers. The walk is mutually recursive: loadIncludedItemStructure
 * dispatches each visible item by type, and the group and list handlers call back into it for
 * every child. Hidden groups are flattened into the surrounding list, and the three
 * version-specific condition group types get a styled wrapper item.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.Messages;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.ItemDefinition;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInPEinvisibleGrup_Pred;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.TTypeSpec;
import com.processorexpert.core.inspector.items.TBoolItem;
import com.processorexpert.core.inspector.items.TCpuCondGrupItem;
import com.processorexpert.core.inspector.items.TCpuPrphFeatureCondGrupItem;
import com.processorexpert.core.inspector.items.TEnumGrupItem;
import com.processorexpert.core.inspector.items.TEnumItem;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TGrupItem;
import com.processorexpert.core.inspector.items.TIncludeItem;
import com.processorexpert.core.inspector.items.TListItemFromFile;
import com.processorexpert.core.inspector.items.TOperSystCondGrupItem;
import com.processorexpert.core.pe.TPE_Sts;
import com.processorexpert.core.shared.Utils_Console;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.swt.SWT;

/**
 * HTML help document built from the component's inspector items.
 */
public abstract class HTMLDocumentModel extends HTMLDocument {
  public HTMLDocumentModel(@NonNull Component component,
                           @NonNull String fileName, @NonNull HtmlFile fileType) {
    super(component, fileName, fileType);
  }
  
  /** {@inheritDoc} */
  @Override
  public void open() throws IOException {
    // Opening a document only reloads the template into fileBuffer; no content is inserted here.
    createTemplate();
  }

  /**
   * Opens the HTML template file
   * @throws IOException
   *           Data i/o error
   */
  @Override
  public void createTemplate() throws IOException {
    super.createTemplate();
    
    // The path depends on the file type's help-template postfix, so each HtmlFile kind reads its
    // own template.
    String templatePath = ComponentUtils.getHtmlTemplatesPath(component, fileType.getHelpTemplateFilePostfix());
    try {
      BufferedReader bufferedReader = new BufferedReader(new FileReader(new File(templatePath)));
      try {
      // Clearing first makes repeated calls replace the previous template text rather than append
      // to it.
      fileBuffer.delete(0, fileBuffer.length());
      
      String line = "";
      // readLine strips the line terminators, and each line is re-terminated with EOL (CRLF), so
      // the buffer uses \r\n whatever endings the template file had.
      while ((line = bufferedReader.readLine()) != null) {
        fileBuffer.append(line).append(EOL);
      }
      } finally {
        bufferedReader.close();
      }
    } catch (FileNotFoundException e) {
      // A missing template is shown in an error dialog and logged to the console, then rethrown so
      // callers still see the failure; other IOExceptions propagate without this message.
      String message = String.format("Template with the specified pathname: %s does not exist.", templatePath);
      Utils.showMessage(SWT.ICON_ERROR, new String[] { Messages.CDE_ERROR, message });
      Utils_Console.logConsole_Internal(message);
      throw e;
    }
  }
  
  /**
   * Put documentation into template
   */
  @Override
  public void insertContent() {
    // A fresh template holds the <#PROPERTIES> placeholder, while a page generated earlier holds
    // the content between start and end comment markers. The first case writes those markers into
    // contentBuffer itself, so a later regeneration finds them and takes the else branch.
    int start = fileBuffer.indexOf(MARKER_PROPERTIES);
    if (start != -1) {
      contentBuffer.insert(0, MARKER_PROPERTIES_START + EOL);
      contentBuffer.append(MARKER_PROPERTIES_END);
      fileBuffer.replace(start, start + MARKER_PROPERTIES.length(), contentBuffer.toString());
    } else {
      // Only the text between the existing markers is replaced; the markers themselves stay in
      // place.
      start = fileBuffer.indexOf(MARKER_PROPERTIES_START) + MARKER_PROPERTIES_START.length();
      int end = fileBuffer.indexOf(MARKER_PROPERTIES_END);
      fileBuffer.replace(start, end, contentBuffer.toString());
    }
  }
  
  /**
   * Loads inspector item structure into the buffer.
   * 
   * @param tObject
   *          Component list item
   * @param buffer
   *          Content buffer
   */
  @Override
  public void loadIncludedItemStructure(TInspItem tObject, StringBuilder buffer) {
    // An invisible item is skipped together with its whole subtree.
    if (!(tObject.getVisible())) return;
    if (tObject instanceof TListItemFromFile) {
      loadIncludedItemStructure((TListItemFromFile) tObject, buffer);
    } else if (isSpecific(tObject)) { // TOperSystCondGrupItem, TCpuPrphFeatureCondGrupItem, TCpuCondGrupItem
      loadGroupItemStructure((TGrupPrev) tObject, buffer);
    } else if (tObject instanceof TEnumItem || tObject instanceof TEnumGrupItem
               || tObject instanceof TBoolItem || tObject instanceof IPEInspectorItemWithDropDown) {
      loadItemDataIntoBuffer(tObject, buffer);
    } else if (tObject instanceof TEvntItem) {
      loadItemDataIntoBuffer(tObject, buffer);
    } else if (tObject instanceof TGrupPrev) {
      loadGroupItemStructure((TGrupPrev) tObject, buffer);
    } else {
      loadItemDataIntoBuffer(tObject, buffer);
    }
  }
  
  /**
   * TListItemFromFile handler. Gets drop down list from the assigned item
   * definition.
   * @param tObject
   *          Component item
   * @param buffer
   *          Content buffer
   */
  @Override
  public void loadIncludedItemStructure(TListItemFromFile tObject, StringBuilder buffer) {
    // When the item has no definition, nothing is emitted.
    ItemDefinition itemDefinition = getItemDefinition(tObject);
    if (itemDefinition != null) {
      // An include item inlines the definition's items directly. Other list items render as an
      // anchored bold name with the encoded hint and a note, followed by a nested list that shows
      // one element's structure.
      if (tObject instanceof TIncludeItem) {
        loadItemDefinition(itemDefinition, buffer);
      } else {
        buffer.append("<li style=\"list-style-type: none;\">");
        {
          buffer.append("<a name=\"").append(tObject.getItemName()).append("\">");
          buffer.append("<b>").append(tObject.getItemName()).append("</b>");
          buffer.append("</a>").append(" - ").append(encode(tObject.getHint()));
          buffer.append(BR);
          buffer.append(T_LIST_ITEM_NOTE);
          buffer.append("<ul>");
          {
            loadItemDefinition(itemDefinition, buffer);
          }
          buffer.append("</ul>");
        }
        buffer.append("</li>");
      }
    }
  }
  
  /**
   * Strips the leading "<li>" (4 chars) and the first "</li>" (5 chars), but only when the buffer
   * starts with "<li>". Example: "<li>A</li><li>B</li>" becomes "A<li>B</li>"; the later items
   * keep their tags.
   */
  protected static void removeBullet(StringBuilder buffer) {
    int indexOfEndItemTag = buffer.indexOf("</li>");
    if (buffer.toString().startsWith("<li>") && indexOfEndItemTag != -1) {
      buffer.delete(indexOfEndItemTag, indexOfEndItemTag + 5);
      buffer.delete(0, 4);
      buffer.trimToSize();
    }
  }
  
  // Dumps item definition to buffer.
  private void loadItemDefinition(ItemDefinition itemDefinition, StringBuilder buffer) {
    // A definition without a child produces no output.
    if (itemDefinition.getChild() == null) return;
    TInspItem tObject = itemDefinition.getChild().getTObject();
    // A group root goes through the group handler; otherwise each entry of the root's list is
    // dispatched on its own.
    if (tObject instanceof TGrupPrev) {
      loadGroupItemStructure((TGrupPrev) tObject, buffer);
    } else {
      for (int i = 0; i < tObject.getList().getCount(); i++) {
        loadIncludedItemStructure((TInspItem) tObject.FList.getItem(i), buffer);
      }
    }
  }

  /**
   * Group item handler.
   * @param tObject
   *          Group item
   * @param buffer
   *          Content buffer
   */
  @Override
  public void loadGroupItemStructure(TGrupPrev tObject, StringBuilder buffer) {
    // Hidden groups (includes, invisible-predicate groups, and group items displayable but not in
    // a table) write no heading of their own, so their children land in the current list.
    // Version-specific ones are still wrapped in a versionspecdetail item that shows the group
    // hint.
    if (isGroupHidden(tObject)) {
      int offset = -1;
      if (isSpecific(tObject)) {
        buffer.append("<li class=\"versionspecdetail\" style=\"list-style-type:none;\">");
        buffer.append(encode(tObject.getHint()));
        if (tObject.FChilds.getCount() > 0) {
          buffer.append(BR);
          buffer.append("<ul>");
          // offset marks the position just after "<ul>", where the children's output begins; it
          // stays -1 when the group has no children.
          offset = buffer.length();
        }
      }
      for (int i = 0; i < tObject.FChilds.getCount(); i++) {
          loadIncludedItemStructure((TInspItem) tObject.FChilds.getItem(i), buffer);
      }
      if (isSpecific(tObject)) {
        // The closing "</ul>" is added only when there are children and isContentEmpty, given the
        // offset and the length of "<ul>", reports that the nested list is not empty.
        if (tObject.FChilds.getCount() > 0 && !isContentEmpty(buffer, offset, "<ul>".length())) {
          buffer.append("</ul>");
        }
        buffer.append("</li>");
      }
    } else {
      // Visible groups use the three-argument overload and pass along whether they are
      // version-specific.
      loadGroupItemStructure(tObject, buffer, isSpecific(tObject));
    }
  }

  /**
   * Loads the group item and its children into the buffer.
   * 
   * @param tObject
   * @param buffer
   * @param specific
   */
  public void loadGroupItemStructure(TGrupPrev tObject, StringBuilder buffer, boolean specific) {
    // The group's own entry is written first, and its children follow inside a separate
    // bullet-less item. The nested "<ul>" is opened only when children exist, so a childless group
    // yields an empty "<li></li>".
    loadItemDataIntoBuffer(tObject, buffer, specific);
    buffer.append("<li style=\"list-style-type: none;\">");
    if (tObject.FChilds.getCount() > 0) {
      buffer.append("<ul>");
    }
    for (int i = 0; i < tObject.FChilds.getCount(); i++) {
      loadIncludedItemStructure((TInspItem) tObject.FChilds.getItem(i), buffer);
    }
    if (tObject.FChilds.getCount() > 0) {
      buffer.append("</ul>");
    }
    buffer.append("</li>");
  }
  
  /**
   * Loads footer with event settings to buffer.
   * 
   * @param buffer Content buffer
   */
  @Override
  public void loadFooter(StringBuilder buffer) {
    // The footer is fixed text and does not depend on the component's items.
    buffer.append("<hr>");
    buffer.append("<font style=\"font: 12px Verdana, Geneva, Arial, Helvetica, sans-serif;COLOR: #005ba2;\">");
    buffer.append("<b><i>");
    buffer.append("For each generated event it is possible to set:");
    buffer.append("</i></b><br>");
    buffer.append("</font>");
    buffer.append("<ul>");
    {
      buffer.append("<li><b>Procedure Name</b> - name of procedure (written by user) that handles the event.</li>");
    }
    buffer.append("</ul>");
  }
  
  /**
   * Returns text representation of the settingsItem parameter
   * 
   * @param name name of the settings item
   * @param hint hint for the settings item
   * @return text representation of the settingsItem
   */
  @NonNull
  protected String loadItem(@NonNull String name, @NonNull String hint) {
    // The raw name serves as both anchor and bold label; the hint is appended as given, without
    // the encode call used elsewhere, and the result goes through UtilsText.safeString.
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("<a name=\"").append(name).append("\">");
    stringBuilder.append("<b>").append(name).append(" -</b></a>");
    stringBuilder.append(hint);
    
    return UtilsText.safeString(stringBuilder.toString());
  }

  /**
   * Returns type specification of the given key
   * @param key Type specification key
   * @return Specification
   */
  public TTypeSpec getTTypeSpec(String key) {
    // Up to three lookups are made, and each retry prefixes the key already modified. For key
    // "TBaud" on component "Comp", the tries are "TBaud", "Comp@TBaud" and "PE_CDE@Comp@TBaud".
    // The method returns null when all three fail.
    TPE_Sts context = Container.getDefault().getCdeContext(component.getProjectName());
    TTypeSpec tTypeSpec = Insp.get_TypeSpec(context, key);
    if (tTypeSpec == null) { // retry with the component name prefix
      key = getComponent().getName() + "@" + key;
      tTypeSpec = Insp.get_TypeSpec(context, key);
    }
    if (tTypeSpec == null) { // retry with the PE_CDE prefix
      key = "PE_CDE" + "@" + key;
      tTypeSpec = Insp.get_TypeSpec(context, key);
    }
    return tTypeSpec;
  }
  
  /**
   * These three condition group types are the ones rendered with the versionspecdetail wrapper.
   */
  public static boolean isSpecific(TObject obj) {
    return (obj instanceof TCpuPrphFeatureCondGrupItem
            || obj instanceof TCpuCondGrupItem
            || obj instanceof TOperSystCondGrupItem);
  }
  
  public static boolean isGroupHidden(TObject obj) {
    // Because && binds tighter than ||, the visibleIn conditions apply only to TGrupItem; any
    // TIncludeItem or TInPEinvisibleGrup_Pred counts as hidden unconditionally.
    return ((obj instanceof TIncludeItem)
            || (obj instanceof TInPEinvisibleGrup_Pred)
            || (obj instanceof TGrupItem)
                && ((TGrupItem) obj).getVisibleIn() != null
                && ((TGrupItem) obj).getVisibleIn().canBeDisplayed()
                && (!((TGrupItem) obj).getVisibleIn().canBeDisplayedInTable()));
  }
}
