/*
 * Binds one component option description (CDEXSDNode) to a JDOM element and to reflective getter
 * and setter helpers. The constructor seeds the node's default from the getter's current result.
 * save() later reads the value again through getReflectionValue() and compares it with that
 * default. A scalar value is written only if it differs or the style has XML_REQUIRED, and the
 * element is removed otherwise. A list value first clears every same-named element, then writes
 * each entry through TXMLDOC_Storage.
 */
package com.elnerix.processorexpert.cde.ui.model.xml;

import com.elnerix.processorexpert.cde.ui.model.CDE;
import com.elnerix.processorexpert.cde.ui.model.CDEXSDNode;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.elnerix.processorexpert.cde.ui.util.Utils;
import com.processorexpert.core.UtilsXML;
import com.processorexpert.core.shared.TXMLDOC_Storage;

import java.util.Collection;
import java.util.List;

import org.jdom.Element;

public class XMLWidget {
	
	private CDEXSDNode xsd;
	private Element xml;
	private ReflectionHelper reflectionSetter;
	private ReflectionHelper reflectionGetter;
	
	public XMLWidget(CDEXSDNode xsd, Element xml, ReflectionHelper reflectionSetter, ReflectionHelper reflectionGetter) {
		this.xsd = xsd;
		this.xml = xml;
		this.reflectionSetter = reflectionSetter;
		this.reflectionGetter = reflectionGetter;
		
		// The default is captured once, here, so save() compares against the value the getter
		// returned when the widget was built. With no getter, the node keeps whatever default it
		// already had.
		if (reflectionGetter != null) {
			xsd.setDefaultValue(reflectionGetter.execute());
		}
	}
	
	public Object getReflectionValue() {
		Object value = "";
		// Dispatches on the node's declared type. A Boolean becomes the string "true" or "false",
		// and any type other than the four checked returns "".
		if (xsd.getType().equals(String.class)) {
			value = (String)reflectionGetter.execute();
		} else if (xsd.getType().equals(int.class)) {
			value = (Integer)reflectionGetter.execute();
		} else if (xsd.getType().equals(Boolean.class)) {
			value = (Boolean)reflectionGetter.execute() ? "true":"false";
		} else if (xsd.getType().equals(java.util.List.class)) {
			value = (List<String>)reflectionGetter.execute();
		}
		return value;
	}

	@SuppressWarnings("deprecation")
	public void save(Element element, TXMLDOC_Storage xmlWrite) {
		// XML_REQUIRED writes the value even when it equals the default.
		if ((xsd.getStyle() & CDE.TYPE_LIST) != 0) {
			List<String> value = (List<String>)getReflectionValue();
			
			// Repeats until removeElement reports false, so every existing element with this name
			// is removed before the list is rewritten.
			while (UtilsXML.removeElement(element, xsd.getXmlName())) {
			};
			
			if ((xsd.getStyle() & CDE.XML_REQUIRED) != 0 || 
					!Utils.contentEquals((Collection)xsd.getDefaultValue(), (Collection)value)) {
				saveList(xmlWrite, element, xsd.getXmlName(), value);
			}
		
		} else {
			Object value = getReflectionValue();
			String valueAsString = "";
			// Compares by toString. For example, a Boolean default of true gives "true", which
			// matches the "true" string from getReflectionValue, so the element is removed.
			if ((xsd.getStyle() & CDE.XML_REQUIRED) == 0 && xsd.getDefaultValue().toString().equals(value.toString())) {
				// value equals the default, so it is not stored
				UtilsXML.removeElement(element, xsd.getXmlName());
			} else  {
				if ((xsd.getStyle() & CDE.TYPE_BOOLEAN) != 0) {
					valueAsString = String.valueOf(value);
				} else if ((xsd.getStyle() & CDE.TYPE_BOOLEAN_YN) != 0) {
					// Maps "true" in any case to "yes" and every other value to "no".
					valueAsString = String.valueOf(value).equalsIgnoreCase("true") ? "yes" : "no";
				} else if ((xsd.getStyle() & CDE.TYPE_STRING) != 0) {
					valueAsString = (String)value;
				} else if ((xsd.getStyle() & CDE.TYPE_INTEGER) != 0) {
					valueAsString = String.valueOf(value);
				}
				
				// Null arises only for TYPE_STRING when the getter returned null; in that case
				// nothing is written.
				if (valueAsString != null)
					UtilsXML.writeElement(element, xsd.getXmlName(), valueAsString);
			}
		}
	}

	/**
	 * Calls saveString once per entry under the same name, in list order; an empty list writes
	 * nothing.
	 */
	public void saveList(TXMLDOC_Storage xmlWrite,  Element element, String xmlName, List<String> values) {
			for(String value: values) {
				xmlWrite.saveString(xmlName, value);
			}
		}	
	
	public CDEXSDNode getXsd() {
		return xsd;
	}

	public void setXsd(CDEXSDNode xsd) {
		this.xsd = xsd;
	}

	public Element getXml() {
		return xml;
	}

	public void setXml(Element xml) {
		this.xml = xml;
	}

	public ReflectionHelper getReflectionSetter() {
		return reflectionSetter;
	}

	public void setReflectionSetter(ReflectionHelper reflectionSetter) {
		this.reflectionSetter = reflectionSetter;
	}

	public ReflectionHelper getReflectionGetter() {
		return reflectionGetter;
	}

	public void setReflectionGetter(ReflectionHelper reflectionGetter) {
		this.reflectionGetter = reflectionGetter;
	}
	
}
