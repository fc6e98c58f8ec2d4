/*
 * Builds the types-and-constants help page for a component. update runs the base update, renders
 * the constants as an HTML list into the inherited contentBuffer, splices that into fileBuffer,
 * empties contentBuffer, then renders the user types and splices them the same way. Each splice
 * replaces a placeholder tag and wraps the new HTML in begin/end comment markers. A later run that
 * finds no placeholder replaces only the text between those markers. Both sections share
 * contentBuffer, so the constants splice must finish and the buffer must be emptied before the
 * types are rendered.
 */
package com.elnerix.processorexpert.cde.io.helpGen;

import com.elnerix.processorexpert.cde.ui.enums.EModelType;
import com.elnerix.processorexpert.cde.ui.enums.HtmlFile;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Constant;
import com.elnerix.processorexpert.cde.ui.model.Struct;
import com.elnerix.processorexpert.cde.ui.model.Type;
import com.elnerix.processorexpert.cde.ui.model.design.IFeatureBase;
import com.processorexpert.utils.NonNull;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This class updates component User Types html file
 */
public class ComponentUserTypesHTML extends HTMLDocumentModel {

	public ComponentUserTypesHTML(@NonNull final Component component) {
		// The component name is used as the file name and the page kind is fixed to the
		// types-and-constants file.
		super(component, component.getName(), HtmlFile.TYPES_AND_CONSTANTS);
	}

	@Override
	public void update() {
		super.update();

		updateConstants();
		insertContent();
		// Empties the shared buffer so the user-types section starts blank; without this the
		// constants HTML would also appear inside the user-types markers.
		contentBuffer.replace(0, contentBuffer.length(), "");
		updateUserTypes();
	}

	@Override
	public void insertContent() {
		int start = fileBuffer.indexOf("<#CONSTANTS>");
		if (start != -1) { // sub-bean
			// The markers are added only when the placeholder is replaced; they are what the else
			// branch searches for on a later run.
			contentBuffer.insert(0, "<!--BEG_CDE_CONSTANTS-->");
			contentBuffer.append("<!--END_CDE_CONSTANTS-->");
			fileBuffer.replace(start, start
					+ "<#CONSTANTS>".length(), contentBuffer.toString());
		} else { // inherited bean
			start = fileBuffer.indexOf("<!--BEG_CDE_CONSTANTS-->")
					+ "<!--BEG_CDE_CONSTANTS-->".length();
			int end = fileBuffer.indexOf("<!--END_CDE_CONSTANTS-->");
			// If neither marker exists, end is -1 and start is -1 plus the marker length of 24, so
			// 23; the check fails and fileBuffer is left unchanged.
			if (start <= end) {
				fileBuffer.replace(start, end, contentBuffer.toString());
			}
		}
	}

	private void updateConstants() {
		Collection<IFeatureBase> children = component.getChildren()
				.get(EModelType.CONSTANTS).getChildren().values();
		// The list is opened whenever the constants container has any child, even if no constant
		// is flagged for docs, which yields an empty list.
		if (!children.isEmpty()) {
			contentBuffer.append("<ul>");
		}
		for (IFeatureBase featureBase : children) {
			// Every child of the constants container must be a Constant; any other kind throws
			// ClassCastException here.
			final Constant constant = (Constant) featureBase;
			if (constant.getGenerateToDoc()) {
				contentBuffer.append("<li>").append(
						"<a name=\"").append(
						constant.getName()).append("\">");
				// A unique-name constant is shown with the literal italic text ComponentName_
				// before its name; only this branch adds a newline after the anchor.
				if (constant.getUniqueName()) {
					contentBuffer.append("<b><i>").append(
							"ComponentName_</i>").append(constant.getName())
							.append("</b></a>").append('\n');
				} else {
					contentBuffer.append("<b>")
							.append(constant.getName()).append(
									"</b></a>");
				}
				// The hint goes through encode, which keeps markup. The value has &, < and > escaped.
				// The name is appended exactly as stored.
				contentBuffer.append("- ").append(
						encode(constant.getHint()));
				// An empty value skips the Value line entirely; a value such as a<b is written as
				// a&lt;b.
				if (!constant.getConstantValue().equals("")) {
					contentBuffer.append("<br>").append(
							"Value: ").append(constant.getConstantValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
							.append("<br>");
				}
				contentBuffer.append("</li>");
			}
		}
		if (!children.isEmpty()) {
			contentBuffer.append("</ul>");
		}
	}

	private void updateUserTypes() {
		Collection<IFeatureBase> children = component.getChildren().get(EModelType.TYPES_DEFINITION).getChildren()
				.values();
		if (!children.isEmpty()) {
			contentBuffer.append("<ul>\n");
		}
		for (IFeatureBase featureBase : children) {
			final Type type = (Type) featureBase;
			if (type.getGenerateToDoc()) {
				// cases follow the declaration order of the type kinds:
				// plain type, struct, enum, pointer, array, user definition
				switch (type.getIsType().ordinal()) {
				case 0:
					contentBuffer.append("<li><a name=\"").append(type.getName()).append(
							"\"></a>");
					if (type.getUniqueName()) {
						contentBuffer.append("<b><i>").append(
								"ComponentName_</i>").append(type.getName())
								.append("</b>");
					} else {
						contentBuffer.append("<b>").append(type.getName())
								.append("</b>");
					}
					contentBuffer.append(" = <tt class=\"bluetext\">").append(
							type.getthisdefines()).append("</tt>\n");
					if (!"".equals(type.getHint())) {
						contentBuffer.append("<I>").append(
								encode(type.getHint())).append("</I>");
					}
					contentBuffer.append("</li>\n");
					break;
				case 1:
					contentBuffer.append("<li><a name=\"").append(type.getName()).append(
							"\"></a>");
					if (type.getUniqueName()) {
						contentBuffer.append("<b><i>").append(
								"ComponentName_</i>").append(type.getName())
								.append("</b>");
					} else {
						contentBuffer.append("<b>").append(type.getName())
								.append("</b>");
					}
					contentBuffer.append(
							" = <tt class=\"bluetext\">struct {</tt>\n");
					if (!type.getHint().equals("")) {
						contentBuffer.append("<i>").append(
								encode(type.getHint())).append("</i>");
					}
					contentBuffer.append("<dl><dt></dt><dd>\n");
					contentBuffer.append("\t<dl>\n");
					// Members are written in the iteration order of the children map, and each
					// child must be a Struct; for example member type uint8 and name x gives uint8
					// x followed by a semicolon.
					for (IFeatureBase featureBase2 : type.getChildren().values()) {
						final Struct struct = (Struct) featureBase2;
						contentBuffer.append(
								"\t\t<dt><tt class=\"bluetext\">").append(
								struct.getType() + " ").append(struct.getName()).append(
								"</tt>;</dt>\n");
						if (!struct.getHint().equals("")) {
							contentBuffer.append("<dd><i>").append(
									encode(struct.getHint())).append("</i></dd>");
						}
					}
					contentBuffer.append("\t</dl>\n");
					contentBuffer.append("</dd></dl>\n");
					contentBuffer.append(
							"<tt class=\"bluetext\">}</tt></li>\n");
					break;
				case 2:
					contentBuffer.append("<li><a name=\"").append(type.getName()).append(
							"\"></a>");
					if (type.getUniqueName()) {
						contentBuffer.append("<b><i>").append(
								"ComponentName_</i>").append(type.getName())
								.append("</b>");
					} else {
						contentBuffer.append("<b>").append(type.getName())
								.append("</b>");
					}
					contentBuffer.append(
							" = <tt class=\"bluetext\">enum {");
					// Only the keys of the children map become enum element names, in that map's
					// iteration order; the child objects themselves are not read.
					final String[] enumeration = new ArrayList<String>(
							type.getChildren().keySet()).toArray(new String[0]);
					// Every element except the last ends with ",\n", and the brace is closed after
					// the loop. For example, keys A and B give "enum {\tA,\n\tB}</tt>".
					for (int i = 0; i < enumeration.length; i++) {
						contentBuffer.append("\t").append(enumeration[i]);
						if (i < enumeration.length - 1) {
							contentBuffer.append(",\n");
						}
					}
					// With no keys the loop writes nothing, so the output is enum {}</tt>.
					contentBuffer.append("}</tt>\n");
					if (!type.getHint().equals("")) {
						contentBuffer.append("<I>").append(
								encode(type.getHint())).append("</I>");
					}
					contentBuffer.append("</li>\n");
					break;
				case 3:
					contentBuffer.append("<li><a name=\"").append(type.getName()).append(
							"\"></a>");
					if (type.getUniqueName()) {
						contentBuffer.append("<b><i>").append(
								"ComponentName_</i>").append(type.getName())
								.append("</b>");
					} else {
						contentBuffer.append("<b>").append(type.getName())
								.append("</b>");
					}
					contentBuffer.append(" = <tt class=\"bluetext\">").append(
							type.getthisdefines()).append("*</tt>\n");
					if (!type.getHint().equals("")) {
						contentBuffer.append("<I>").append(
								encode(type.getHint())).append("</I>");
					}
					contentBuffer.append("</li>\n");
					break;
				case 4:
					contentBuffer.append("<li><a name=\"").append(type.getName()).append(
							"\"></a>");
					if (type.getUniqueName()) {
						contentBuffer.append("<b><i>").append(
								"ComponentName_</i>").append(type.getName())
								.append("</b>");
					} else {
						contentBuffer.append("<b>").append(type.getName())
								.append("</b>");
					}
					// An array shows the high index in brackets after the defined type, so int
					// with high index 7 gives int[7].
					contentBuffer.append(" = <tt class=\"bluetext\">").append(
							type.getthisdefines()).append("[").append(
							type.getHighIndex()).append("]").append(
							"</tt>\n");
					if (!type.getHint().equals("")) {
						contentBuffer.append("<I>").append(
								encode(type.getHint())).append("</I>");
					}
					contentBuffer.append("</li>\n");
					break;
				case 5:
					contentBuffer.append("<li><a name=\"").append(
							type.getName()).append("\"></a>");
					if (type.getUniqueName()) {
						contentBuffer.append("<b><i>").append(
								"ComponentName_</i>").append(type.getName())
								.append("</b>");
					} else {
						contentBuffer.append("<b>").append(type.getName())
								.append("</b>");
					}
					// The user definition is placed in a pre block so its line breaks and spacing
					// are kept in the page.
					contentBuffer.append(
							" : user definition<pre class=\"bluetext\">")
							.append(type.getthisdefines()).append("</pre>\n");
					if (!type.getHint().equals("")) {
						contentBuffer.append("<I>").append(
								encode(type.getHint())).append("</I>");
					}
					contentBuffer.append("</li>\n");
					break;
				}
			}
		}
		if (!children.isEmpty()) {
			// The user-types list is closed with an extra line break, unlike the constants list.
			contentBuffer.append("</ul><br>\n");
		}

		// This splice mirrors insertContent with the USERTYPES tag and markers; the begin marker
		// is also 24 characters long, so a missing begin and end pair leaves start at 23 and end
		// at -1, and nothing is replaced.
		int start = fileBuffer.indexOf("<#USERTYPES>");
		if (start != -1) {
			contentBuffer.insert(0, "<!--BEG_CDE_USERTYPES-->");
			contentBuffer.append("<!--END_CDE_USERTYPES-->");
			fileBuffer.replace(start, start
					+ "<#USERTYPES>".length(), contentBuffer.toString());
		} else {
			start = fileBuffer.indexOf("<!--BEG_CDE_USERTYPES-->")
					+ "<!--BEG_CDE_USERTYPES-->".length();
			int end = fileBuffer.indexOf("<!--END_CDE_USERTYPES-->");
			if (start <= end) {
				fileBuffer.replace(start, end, contentBuffer.toString());
			}
		}
	}
}
