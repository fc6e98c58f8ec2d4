/*
 * Builds the events section of a component's HTML help page and writes it into the page text held
 * in fileBuffer. update() refreshes the base model and collects list markup in contentBuffer: an
 * optional EventModule entry, then inherited events, then the component's own events.
 * insertContent() then splices contentBuffer into fileBuffer. Every event passes through
 * loadItemDataIntoBuffer, which uses the shared loadedKeys set so that each event symbol is
 * rendered at most once per update.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.core.inheritance.InheritedComponent;
import com.elnerix.processorexpert.cde.core.inheritance.InheritedItem;
import com.elnerix.processorexpert.cde.core.util.FilterComponents;
import com.elnerix.processorexpert.cde.ui.enums.EComponentAdministratorCategory;
import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.processorexpert.core.inspector.items.TEvntItem;
import com.processorexpert.core.inspector.items.TEvntList;
import com.processorexpert.runtime.system.TObject;
import com.processorexpert.utils.NonNull;

import java.util.List;

public class ComponentEventsHTML extends HTMLDocumentModel {

	public ComponentEventsHTML(@NonNull final Component component) {

		super(component, component.getName(), HtmlFile.EVENTS);
	}

	@Override
	public void update() {

		super.update();
		contentBuffer.append("<ul>");
		// Length just after the opening <ul>; it and the tag length go to isContentEmpty, which
		// decides whether the matching </ul> is appended.
		int initialSize = contentBuffer.length();

		// The EventModule entry appears when there is an inheritance list or when the component's
		// own EVENTS node has at least one child.
		if (getInheritanceList() != null || !component.getChildren().get(EModelType.EVENTS).getChildren().isEmpty()) {
			this.loadEventModule(contentBuffer);
		}
		// Inherited events are written before the component's own events, so a later event whose
		// symbol is already in loadedKeys is skipped.
		if (getInheritanceList() != null) {
			loadModelStructure(getInheritanceList(), contentBuffer);
		}
		loadModelStructure(EModelType.EVENTS, contentBuffer);

		if (!isContentEmpty(contentBuffer, initialSize, "<ul>".length())) {
			contentBuffer.append("</ul>");
		}
		// Components in the INIT_BEAN category get a fixed editableSection instead of the footer.
		if(EComponentAdministratorCategory.INIT_BEAN.toCDEString().equals(component.getComponentInfo().getCategory())) {
			editableSection="<br>\r\n";
		} else {
			loadFooter(contentBuffer);
		}
		insertContent();
	}

	@Override
	public void insertContent() {
		// On the first run the page holds the <#EVENTS> placeholder, which is replaced by the
		// content wrapped in BEG/END markers. Later runs find only the markers and replace the
		// text between them, so the page can be regenerated repeatedly.
		int init = 0;
		init = fileBuffer.indexOf("<#EVENTS>");
		if (init != -1) {
			contentBuffer.insert(0, "<!--BEG_CDE_EVENTS-->");
			contentBuffer.append("<!--END_CDE_EVENTS-->");
			fileBuffer.replace(init, init + "<#EVENTS>".length(), contentBuffer.toString());
		} else {
			// The else branch needs both markers in fileBuffer; init points just past the BEG
			// marker, so both markers are kept.
			init = fileBuffer.indexOf("<!--BEG_CDE_EVENTS-->") + "<!--BEG_CDE_EVENTS-->".length();
			int end = fileBuffer.indexOf("<!--END_CDE_EVENTS-->");
			fileBuffer.replace(init, end, contentBuffer.toString());
		}
	}

	@Override
	public void loadModelStructure(InheritedComponent inheritedItems, StringBuilder stringBuilder) {

		// The repository recorded in the inheritance info is set on the looked-up source component
		// before its event list is read.
		Component c = FilterComponents.GetExistingComponent(inheritedItems.getSourceComponentName(), inheritedItems.getTargetProjectName());
		c.setRepository(inheritedItems.getRepository());
		List<InheritedItem> inhItems = inheritedItems.inheritedItems;
		// An empty inherited list yields a bold notice instead of list entries.
		if (inhItems.isEmpty()) {
			stringBuilder.append("<b>There are no inherited items in this component</b>\n");
		} else {
			loadModelStructure(c, inhItems, stringBuilder);
		}
	}

	@Override
	public void loadModelStructure(Component coreComponent, List<InheritedItem> items, StringBuilder stringBuilder) {

		// For each inherited item name, the whole event list is scanned and every event whose id
		// symbol matches is rendered, so output follows the order of items.
		TEvntList model = coreComponent.getEventList();
		for (InheritedItem i : items) {
			for (int j = 0; j < model.getCount(); j++) {
				if (model.getItem(j).getIdSymbol().equals(i.getItemName())) {
					this.loadItemDataIntoBuffer(model.getItem(j), stringBuilder);
				}
			}
		}
	}

	private void loadEventModule(StringBuilder stringBuilder) {

		stringBuilder.append("<li>");
		stringBuilder.append("<a name=\"EventModule\">");
		stringBuilder.append("<b>EventModule</b>");
		stringBuilder.append("</a>");
		stringBuilder.append(component.getChildren().get(EModelType.EVENTS).getHint());
		stringBuilder.append("</li>");
	}

	@Override
	public void loadItemDataIntoBuffer(TObject tObject, StringBuilder stringBuilder) {

		// The symbol is added to loadedKeys before the visibility check, so a hidden event still
		// blocks a later event with the same symbol.
		if (!(tObject instanceof TEvntItem) || !loadedKeys.add(((TEvntItem)tObject).getSymbol())) {
			return;
		}

		TEvntItem eventObject = (TEvntItem)tObject;
		if (!eventObject.getVisible()) {
			return;
		}

		// Specific items get an inline style with a negative left margin and a 20px bottom margin.
		if(isSpecific(eventObject.FList.InItem)) {
			stringBuilder.append("<li style=\"margin:0px 0px 20px -40px;list-style-type: disc;\">");
		} else {
			stringBuilder.append("<li>");
		}

		stringBuilder.append(this.loadItem(eventObject.getItemName(), this.encode(eventObject.getHint())));

		stringBuilder.append("<ul>");

		// Events are always shown with a void return type, followed by their parameter list inside
		// a nested <ul>.
		stringBuilder.append(loadAnsicPrototypeStart(eventObject.getEvent_Name(), "void"));
		stringBuilder.append(loadAnsicPrototypeEnd(eventObject.FParamList));

		stringBuilder.append(loadParameters(eventObject.FParamList));
		stringBuilder.append("</ul>");
		stringBuilder.append("<br>");
		stringBuilder.append("</li>");
	}
}
