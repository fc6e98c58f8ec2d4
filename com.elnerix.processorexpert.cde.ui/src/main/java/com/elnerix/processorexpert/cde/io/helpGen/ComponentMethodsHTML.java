/*
 * Builds the methods section of a component's HTML help page and writes it into fileBuffer.
 * update() opens a list in contentBuffer and loads inherited methods, then the component's own
 * methods. It closes the list only when something was added, then calls insertContent(). That
 * method either replaces the <#METHODS> placeholder or the text between the METHODS markers. The
 * shared loadedKeys set lets each method symbol be rendered at most once.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.core.inspector.items.TMthdItem;
import com.processorexpert.core.inspector.items.TMthdList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.util.List;

public class ComponentMethodsHTML extends HTMLDocumentModel  {

	public ComponentMethodsHTML(@NonNull final Component component) {

		super(component, component.getName(), HtmlFile.METHODS);
	}

	@Override
	public void update() {

		super.update();
		contentBuffer.append("<ul>");
		
		// Length after the opening <ul>, used with the tag length by isContentEmpty to decide on
		// the closing </ul>.
		int initialSize = contentBuffer.length();

		// Inherited methods come first, so a method of the component with an already-loaded symbol
		// is skipped.
		if (getInheritanceList() != null) {
			loadModelStructure(getInheritanceList(), contentBuffer);
		}
		loadModelStructure(EModelType.METHODS, contentBuffer);
		
		if (!isContentEmpty(contentBuffer, initialSize, "<ul>".length())) {
			contentBuffer.append("</ul>");
		}

		insertContent();
	}

	@Override
	public void insertContent() {

		int init = 0;
		// A placeholder present means first generation: the content is wrapped in BEG/END markers
		// so later runs can find and replace it. The else branch needs both markers in fileBuffer.
		init = fileBuffer.indexOf("<#METHODS>");
		if (init != -1) {
			contentBuffer.insert(0, "<!--BEG_CDE_METHODS-->");
			contentBuffer.append("<!--END_CDE_METHODS-->");
			fileBuffer.replace(init, init + "<#METHODS>".length(), contentBuffer.toString());
		} else {
			init = fileBuffer.indexOf("<!--BEG_CDE_METHODS-->") + "<!--BEG_CDE_METHODS-->".length();
			int end = fileBuffer.indexOf("<!--END_CDE_METHODS-->");
			fileBuffer.replace(init, end, contentBuffer.toString());
		}
	}

	@Override
	public void loadModelStructure(Component coreObject, List<InheritedItem> items, StringBuilder stringBuilder) {

		// Each inherited item name is matched against every entry of the method list, and every
		// match is rendered.
		TMthdList model = coreObject.getMethodList();
		for (InheritedItem i : items) {
			for (int j = 0; j < model.getCount(); j++) {
				if (model.getItem(j).getIdSymbol().equals(i.getItemName())) {
					this.loadItemDataIntoBuffer(model.getItem(j), stringBuilder);
				}
			}
		}
	}

	@Override
	public void loadItemDataIntoBuffer(TObject tObject, StringBuilder stringBuilder) {

		// The symbol is recorded before the visibility check, so a hidden method still suppresses
		// later methods with the same symbol.
		if (!(tObject instanceof TMthdItem) || !loadedKeys.add(((TMthdItem)tObject).getSymbol())) {
			return;
		}
		
		TMthdItem methodObject = (TMthdItem)tObject;
		if (!methodObject.getVisible()) {
			return;
		}

		String hint = encode(methodObject.getHint());
		if(isSpecific(methodObject.FList.InItem)){
			stringBuilder.append("<li style=\"margin:0px 0px 0px -40px;list-style-type: disc;\">");
			
		} else {
			stringBuilder.append("<li>");
		}
		stringBuilder.append(this.loadItem(methodObject.getItemName(), hint));
		stringBuilder.append("<ul>");

		// Unlike events, the prototype uses the method's own return type, and a return-type entry
		// follows the parameters.
		stringBuilder.append(loadAnsicPrototypeStart(methodObject.getMethod_Name(), methodObject.getReturnType()));
		stringBuilder.append(loadAnsicPrototypeEnd(methodObject.FParamList));
		stringBuilder.append(loadParameters(methodObject.FParamList));
		stringBuilder.append(loadReturnType(methodObject));
		stringBuilder.append("</ul>");
		stringBuilder.append("<br>");
		stringBuilder.append("</li>");
	}
}
