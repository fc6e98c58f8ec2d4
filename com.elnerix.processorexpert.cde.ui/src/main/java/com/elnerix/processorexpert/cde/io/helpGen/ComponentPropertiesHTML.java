/*
 * Builds the properties section of a component's HTML help page and writes it into fileBuffer
 * through insertContent(). Each inspector item is routed by kind: group items to the group
 * structure, file-based list items to the included-item structure, and drop-down items to the base
 * rendering followed by their options. printEnumGrup looks up the item's property type in the
 * component's PROPERTY_TYPES node. It prints options, modes with the children shown in each, or
 * child properties. loadedKeys keeps each symbol to a single rendering per update.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.PropertyType;
import com.elnerix.processorexpert.cde.ui.model.PropertyTypes;
import com.processorexpert.core.PEinterface.items.IPEInspectorItemWithDropDown;
import com.processorexpert.core.inspector.Insp;
import com.processorexpert.core.inspector.TGrupPrev;
import com.processorexpert.core.inspector.TInspItem;
import com.processorexpert.core.inspector.items.TEnabledItemInfo;
import com.processorexpert.core.inspector.items.TEnumGrupItem;
import com.processorexpert.core.inspector.items.TListItemFromFile;
import com.processorexpert.core.types.IInspectorDropDownItemTypeSpec;
import com.processorexpert.core.types.IInspectorDropDownValue;
import com.processorexpert.runtime.contnrs.TObjectList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.util.List;

public class ComponentPropertiesHTML extends HTMLDocumentModel {

	public ComponentPropertiesHTML(@NonNull final Component component) {

		super(component, component.getName(), HtmlFile.PROPERTIES);
	}

	@Override
	public void update() {
		super.update();

		contentBuffer.append("<ul>");
		
		// Length after the opening <ul>, passed with the tag length to isContentEmpty to decide
		// whether </ul> is added.
		int initialSize = contentBuffer.length();

		loadModelStructure(EModelType.PROPERTIES, contentBuffer);
		
		if (!isContentEmpty(contentBuffer, initialSize, "<ul>".length())) {
			contentBuffer.append("</ul>");
		}
		insertContent();

	}

	@Override
	public void loadItemDataIntoBuffer(TObject tObject, StringBuilder stringBuilder) {

		// The symbol is recorded before the visibility check, so a hidden property still
		// suppresses later items with the same symbol.
		if (!(tObject instanceof TInspItem) || !loadedKeys.add(((TInspItem)tObject).getSymbol())) {
			return;
		}
		
		TInspItem tItem = (TInspItem)tObject;
		if (!tItem.getVisible()) {
			return;
		}
		
		// The specific check runs first, so the later TGrupPrev branch is reached only when
		// isSpecific is false and always passes false.
		if (isSpecific(tObject)) {
			this.loadGroupItemStructure((TGrupPrev) tObject, stringBuilder);
		} else if ((Object) tItem instanceof TListItemFromFile) {
			this.loadIncludedItemStructure((TListItemFromFile) (Object) tObject, stringBuilder);
		} else if (tObject instanceof TGrupPrev) {
			this.loadGroupItemStructure((TGrupPrev) tObject, stringBuilder, isSpecific(tObject));
		} else if ((Object) tObject instanceof IPEInspectorItemWithDropDown) {
			super.loadItemDataIntoBuffer(tItem, stringBuilder, false);
			this.printEnumGrup((TInspItem)tItem, stringBuilder);
		} else {
			super.loadItemDataIntoBuffer(tItem, stringBuilder, false);
		}
	}
	
	private void printEnumGroupFile(TListItemFromFile tObject, StringBuilder sb){
		// Writes an anchored bold name with its encoded hint, then one list entry per child
		// through the TInspItem overload.
		sb.append("<br>")
				.append("<a name=\"").append(tObject.getItemName()).append("\">")
				.append("<b>").append(tObject.getItemName()).append("</b>")
				.append("</a>").append(" - ").append(encode(tObject.getHint()))
				.append("<ul>");
		for(int i=0; i<tObject.getItemsCount(); i++){
			TInspItem child = (TInspItem)tObject.FChilds.getItem(i);
			printEnumGroupFile(child, sb);
		}
		sb.append("</ul><br>");
	}
	
	private void printEnumGroupFile(TInspItem tObject, StringBuilder sb){
		sb.append("<li>")
		  .append("<a name=\"").append(tObject.getItemName()).append("\">")
				  .append("<b>").append(tObject.getItemName()).append("</b>")
				  .append("</a>").append(" - ").append(encode(tObject.getHint()));
		printEnumGrupForItem(tObject, sb);
		sb.append("</li>");
		
	}

	
	/*
	 * <ul> <li>PropertyName1 - hint</li> <li>PropertyName2 - hint</li> </ul>
	 */
	private void addChildPropertiesSection(TInspItem tObject, StringBuilder sb) {
		
		// Each child in FList uses the three-argument base loadItemDataIntoBuffer rather than the
		// two-argument override here. Groups then add their structure and drop-downs add their
		// options, and every child ends with </li>.
		sb.append("<ul>");
		TInspItem childTobject;
		for(int i=0; i<tObject.FList.getCount(); i++) {
			childTobject = (TInspItem)tObject.FList.getItem(i);
			
			if(childTobject.getSymbol().equals("STransmitPins")){
				System.out.println("Found STransmitPins");
			}
			
			this.loadItemDataIntoBuffer(childTobject, sb, isSpecific(childTobject));
			if(childTobject instanceof TGrupPrev) {
				this.loadGroupItemStructure((TGrupPrev) childTobject, sb, isSpecific(childTobject));	
			} else if((Object) childTobject instanceof IPEInspectorItemWithDropDown) {
				this.printEnumGrup(childTobject, sb);
			}
			
			sb.append("</li>\n");
		}
		sb.append("</ul>");
	}

	/*
	 * Looks up the property type used by the current property and prints its options,
	 * its modes with the items displayed in each mode, or its child properties.
	 */
	@SuppressWarnings("unused")
	private void printEnumGrup(TInspItem tObject, StringBuilder sb) {

		String typeSpecName = tObject.getTypeSpecName();
		// Items with no type spec name produce nothing.
		if (typeSpecName.isEmpty()) {
			return;
		}

		// The property type is found by name in the component's PROPERTY_TYPES node, which is cast
		// to PropertyTypes.
		List<PropertyType> typeSpecs = ((PropertyTypes) component.getChildren().get(EModelType.PROPERTY_TYPES))
				.getPropertyTypes();
		for (PropertyType typeSpec : typeSpecs) {

			if (typeSpec.getName().equals(typeSpecName)) {
				List<String[]> typeModeInfo = typeSpec.getEnumList();
				// Drop-down items print the enum list as options and stop at the first match with
				// a non-null list. Enum groups print modes, and any other item prints its children
				// if FList has any.
				if ((Object) tObject instanceof IPEInspectorItemWithDropDown) {
					if (typeModeInfo != null) {
						this.loadOptions(typeModeInfo, sb);
						break;
					}
				} else if ((Object) tObject instanceof TEnumGrupItem) {

					TEnumGrupItem grupItem = ((TEnumGrupItem) (Object) tObject);
					TObjectList enabledItemsList = grupItem.FEnabledItemsMatrix;
					
					// Modes are listed only when there are at least two. For three entries the
					// text reads "There are 3 modes" with anchors symbol_0 to symbol_2.
					if (typeModeInfo != null && typeModeInfo.size() > 1) {
						sb.append("There are " + typeModeInfo.size() + " modes:<ul>");
						for (int i = 0; i < typeModeInfo.size(); i++) {
							String[] typeInfo = typeModeInfo.get(i);
							// typeInfo[0] is shown as the mode name and typeInfo[1] as its
							// description.
							sb.append(" <li><u><a name=\"" + grupItem.getSymbol() + "_" + i + "\">" + typeInfo[0]
									+ "</a></u> - " + typeInfo[1] + " The following items are displayed in this mode:");
							sb.append("<ul>");
							for (int j = 0; j < grupItem.FChilds.getCount(); j++) {
								TInspItem tInspItem = (TInspItem) grupItem.FChilds.getItem(j);
								int index = -1;
								// The child's entry in FEnabledItemsMatrix is found by identity,
								// not by symbol.
								for(int k =0; k < enabledItemsList.getCount(); k ++){
									TEnabledItemInfo enabledItem = (TEnabledItemInfo)enabledItemsList.get(k);
									if(enabledItem.Item == tInspItem){
										index = k;
										break;
									}
								}
								
								// A child with an entry is listed under mode i only if it is not
								// hidden, once for each time i occurs in its Modes array. A child
								// without an entry is listed under every mode.
								if(index != -1){
									TEnabledItemInfo enabledItem = (TEnabledItemInfo) enabledItemsList.get(index);
									if(enabledItem.Item.FItemLevel != Insp.TItemLevel.itlHIDDEN){
										for(int l = 0; l<enabledItem.Modes.a.length; l++){
											if(enabledItem.Modes.a[l] == i){
												this.loadMode(tInspItem, sb);
											}
										}
									}
								} else {
									this.loadMode(tInspItem, sb);
								}
							}
							sb.append("</ul><br></li>");
						}
						sb.append("</ul>");
					}
				} else if(tObject.FList.getCount() > 0) {
					this.addChildPropertiesSection(tObject, sb);
				}
			}
		}
	}

	private void loadMode(TInspItem tInspItem, StringBuilder sb) {

		// Only the anchor name is encoded; the visible name and FHint are written as they are.
		sb.append("  <li style=\"list-style-type: none;\"><a name=\"").append(encode(tInspItem.getItemName())).append("\">");
		sb.append("  <b>").append(tInspItem.getItemName()).append("</b></a> - ");
		sb.append(tInspItem.FHint);
		IInspectorDropDownItemTypeSpec modeHint = tInspItem.getDropDownListType();
		// Drop-down values are listed with their count, and a description is added only when it is
		// non-null.
		if (modeHint != null) {
			if (modeHint.getDropDownValues().size() > 0) {
				sb.append("<br>").append("There are " + modeHint.getDropDownValues().size() + " options:").append(
						"<br><ul>");
				for (IInspectorDropDownValue dropValue : modeHint.getDropDownValues()) {
					sb.append("<li><u>").append(encode(dropValue.getText())).append("</u> ");
					if (dropValue.getDescription() != null) {
						sb.append(": ").append(encode(dropValue.getDescription()));
					}
					sb.append("</li>");
				}
				sb.append("</ul><br>");
			}
		}
		sb.append("  </li>");
	}

	/**
	 * Each entry shows encoded element 0 and, if element 2 is non-null and non-empty, ": " plus
	 * that description, so every array needs at least three elements. An empty list writes
	 * nothing. The "There are N options" header appears only for two or more entries.
	 */
	private void loadOptions(final List<String[]> typeModeInfo, StringBuilder stringBuilder) {

		// there are options
		if(typeModeInfo.size() > 0){
			stringBuilder.append("<li style=\"list-style-type: none;\">");
		}
		if (typeModeInfo.size() > 1) {
			stringBuilder.append("There are " + typeModeInfo.size() + " options:");
			stringBuilder.append("<br>\r\n");
		}
		if(typeModeInfo.size() > 0){
			stringBuilder.append("<ul>");
		}
		for (int i = 0; i < typeModeInfo.size(); i++) {
			String description = (typeModeInfo.get(i)[2] == null) ? "" : typeModeInfo.get(i)[2];
			stringBuilder.append("<li><u>").append(encode(typeModeInfo.get(i)[0])).append("</u>");
			if (!"".equals(description)) {
				stringBuilder.append(": ").append(encode(description));	
			}
			stringBuilder.append("</li>");
		}
		if(typeModeInfo.size() > 0){
			stringBuilder.append("</ul></li>");
		}
	}
	
	@Deprecated
	private void printEnumGrupForItem(TInspItem tObject, StringBuilder sb) {
	}
}
