/*
 * Builds and queries the property catalogue of a component from one features XML document, shared
 * by all instances. The first constructor loads that document from the core service bundle, or
 * else from the component's repository. Each instance then keeps its component and property list
 * and builds a sorted list of the properties it may show. Every query locks the shared document
 * while it walks the "bwproperty" elements. Display names come from the "PropertyType" section
 * read by BeanwReader.
 */
package com.elnerix.processorexpert.cde.core.util;

import com.elnerix.processorexpert.cde.ui.enums.EApplicationMode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.XMLPropertyField;
import com.elnerix.processorexpert.cde.ui.util.ComponentUtils;
import com.elnerix.processorexpert.cde.ui.util.FileUtils;
import com.elnerix.processorexpert.cde.ui.util.XMLUtils;
import com.processorexpert.configuration.debug.PEDebug;
import com.processorexpert.core.inspector.items.TPropList;
import com.processorexpert.runtime.classes.ClassRegistration;
import com.processorexpert.runtime.classes.TStringList;
import com.processorexpert.utils.NonNull;
import com.processorexpert.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Class FeatureReader. CDE Core utility.
 *
 */
public class FeatureReader {

	/** The core service plugin id. */
	private static final String CORE_SERVICE_PLUGIN_ID = "com.elnerix.processorexpert.core.service";

	/** The document. */
	private static Document doc;

	/** The property list. */
	private ArrayList<XMLPropertyField> propertyList;

	/** The parent component. */
	private Component parentComponent;

	/** The properties. */
	private TPropList props;

	/**
	 * Instantiates a new feature reader.
	 * 
	 * @param props
	 *            the properties
	 * @param parent
	 *            the parent component
	 */
	public FeatureReader(TPropList props, Component parent) {
		// The document is static, so only the first constructor loads it and every later instance
		// uses it whatever its parent. The repository fallback is tried only when the bundle
		// lookup gives null.
		if (doc == null) {
			doc = XMLUtils.getDocument(Platform.getBundle(
					CORE_SERVICE_PLUGIN_ID), "/config/inspectoritems/features.xml");
			if (doc == null) {
				// Fallback location is CDE/features.xml under the parent component's configuration
				// path.
				String relativeFeaturePath = FileUtils.buildPath(ComponentUtils
						.getConfigPath(parent), "CDE", "features.xml");
				doc = XMLUtils.getDocument(parent.getRepository(),
						relativeFeaturePath);
			}
		}
		// When both lookups give null, this is caught only with assertions enabled, yet every
		// later synchronized block needs a non-null document.
		assert doc != null;

		setParentComponent(parent);
		setProps(props);
		// The listing is built last because it depends on props being passed in.
		setPropertyList(getListing(props));
	}

	/**
	 * Checks if is property editable.
	 * 
	 * @param propName
	 *            the property name
	 * 
	 * @return true, if is property editable
	 */
	public boolean isPropertyEditable(String propName) {
		boolean editable = false;

		// The shared document is locked for the whole scan, so concurrent readers from different
		// instances do not walk the node list at the same time.
		synchronized (doc) {
			NodeList nList = doc.getElementsByTagName("bwproperty");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					// Every element with a matching name is checked, so a duplicate entry can turn
					// the result true but never back to false.
					if (eElement.getAttribute("Name").equals(propName)) {
						String level = eElement.getAttribute("Level");
						// STANDARD, COMMUNITY and PROFESSIONAL accept only Level "2"; INTERNAL
						// also accepts "1" and "0"; any other mode leaves false. For example,
						// Level "1" in PROFESSIONAL gives false.
						if (Container.appMode == EApplicationMode.STANDARD || Container.appMode == EApplicationMode.COMMUNITY) {
							if (level.equals("2")) {
								editable = true;
							}
						} else if (Container.appMode == EApplicationMode.PROFESSIONAL) {
							if (level.equals("2")) {
								editable = true;
							}
						} else if (Container.appMode == EApplicationMode.INTERNAL) {
							if (level.equals("2") || level.equals("1")
									|| level.equals("0")) {
								editable = true;
							}
						}
					}
				}
			}
			return editable;
		}
	}

	/**
	 * Gets the field list.
	 * 
	 * @param propName
	 *            the property name
	 * 
	 * @return the field list
	 */
	public @NonNull
	ArrayList<XMLPropertyField> getFieldList(String propName) {
		ArrayList<XMLPropertyField> al = new ArrayList<XMLPropertyField>();

		synchronized (doc) {
			NodeList nList = doc.getElementsByTagName("bwproperty");

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					if (eElement.getAttribute("Name").equals(propName)) {
						// The field elements are read from the second child of the property
						// element, so the first child must exist and be a node to skip, such as
						// whitespace text.
						Node firstNode = eElement.getFirstChild()
								.getNextSibling();
						NodeList list = firstNode.getChildNodes();
						for (int i = 0; i < list.getLength(); i++) {
							Node node = list.item(i);
							if (node != null
									&& node.getNodeType() == Node.ELEMENT_NODE) {
								Element e = (Element) node;

								// The visibility code, made non-null here, decides whether the
								// field is kept at all.
								final String visibility = UtilsText.safeString(e.getAttribute("Visible"));
								if (isPropertyFieldVisible(visibility)) {
									XMLPropertyField field = new XMLPropertyField();

									field.setLevel(e.getAttribute("Level"));
									field.setName(e.getAttribute("Name"));
									field.setVisibility(e
											.getAttribute("Visible"));
									field.setTemplate(e
											.getAttribute("Template"));
									field.setWhere(e.getAttribute("Where"));
									field.setMask(e.getAttribute("Mask"));
									field.setFormat(e.getAttribute("Format"));

									// The tooltip is the value of the field element's first child,
									// its text when that child is a text node.
									if (e.getFirstChild() != null) {
										field.setTooltip(e.getFirstChild()
												.getNodeValue());
									}
									// Only fields with visibility "C" are marked basic, though "O"
									// fields are kept too.
									field.setBasicField("C".equals(visibility));
									al.add(field);
								}
							}
						}
					}
				}
			}

			return al;
		}
	}
	
	/**
	 * Checks if is property field visible.
	 *
	 * @param visibility the visibility
	 * @return true, if is property field visible
	 */
	private boolean isPropertyFieldVisible(@NonNull String visibility) {
		// "H" hides a field and "O" or "C" shows it. Lowercase "o" shows it only for CPU
		// components, and "E" only in FSL debug mode. Any other code, including an empty one,
		// hides it.
		if ("H".equals(visibility)) {
			return false;
		}
		if ("O".equals(visibility)) {
			return true;
		}
		if ("C".equals(visibility)) {
			return true;
		}
		if ("o".equals(visibility) && getParentComponent().getComponentInfo().isCPUComponent()) {
			return true;
		}
		if ("E".equals(visibility) && PEDebug.isFSLdebug()){
			return true;
		}
		return false;
	}

	/**
	 * Gets the listing.
	 * 
	 * @param properties
	 *            the properties
	 * 
	 * @return the listing
	 */
	private ArrayList<XMLPropertyField> getListing(TPropList properties) {
		ArrayList<XMLPropertyField> al = new ArrayList<XMLPropertyField>();
		TStringList listField = new TStringList();
		listField.setSorted(true);

		// This may trigger a read of the Beanw file when its section map is empty. A null map
		// makes every display name fall back to the property name.
		Map<String, String> typesMap = BeanwReader.getSectionMap("PropertyType");

		synchronized (doc) {
			NodeList nList = doc.getElementsByTagName("bwproperty");
			for (int temp = 0; temp < nList.getLength(); temp++) {
			
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					String name = eElement.getAttribute("Name");
					try {
						// A missing or non-numeric Level throws NumberFormatException, which the
						// RuntimeException handler catches, so that property is skipped with a
						// console message.
						int propLevel = Integer.parseInt(eElement.getAttribute("Level"));
						if (!Container.isPropertyVisible(propLevel)) {
							continue;
						}
						// The result is discarded; if creating the class throws, the property is
						// left out of the listing.
						ClassRegistration.createNewInspItemClass(name, properties);
						XMLPropertyField field = new XMLPropertyField();

						field.setLevel(eElement.getAttribute("Level"));
						field.setName(name);
						String displayName = typesMap != null ? typesMap.get(name) : null;
						if (displayName == null) {
							displayName = name;
						}
						// The sorted list is keyed by display name, so the result follows display
						// names, not names. If "B" maps to "Alpha" and "A" maps to "Zeta", B comes
						// first.
						listField.addObject(displayName, field);
						} catch (RuntimeException e) {
							System.out.println("Error instantiating property:" + e.getMessage());
						} catch (Exception d) {
							System.out.println("Exception processing property:" + name + "." + d.getMessage());
						}
				}
			}
		}

		// Keys come out in sorted order and each field is fetched through that key's index.
		Iterator<String> it = listField.iterator();
		while (it.hasNext()) {
			String key = it.next();
			XMLPropertyField field = (XMLPropertyField) listField.getObject(listField.indexOf(key));
			al.add(field);
		}
		return al;
	}

	/**
	 * Sets the property list.
	 * 
	 * @param propertyList
	 *            the new property list
	 */
	public void setPropertyList(ArrayList<XMLPropertyField> propertyList) {
		this.propertyList = propertyList;
	}

	/**
	 * Gets the property list.
	 * 
	 * @return the property list
	 */
	public ArrayList<XMLPropertyField> getPropertyList() {
		// Each call rebuilds the listing from the current props, so changes to the props or to
		// visibility show up here.
		setPropertyList(getListing(getProps()));
		return propertyList;
	}

	/**
	 * Sets the props.
	 * 
	 * @param props
	 *            the new props
	 */
	public void setProps(TPropList props) {
		this.props = props;
	}

	/**
	 * Gets the props.
	 * 
	 * @return the props
	 */
	public TPropList getProps() {
		return props;
	}

	/**
	 * Sets the parent component.
	 * 
	 * @param parentComponent
	 *            the new parent component
	 */
	public void setParentComponent(Component parentComponent) {
		this.parentComponent = parentComponent;
	}

	/**
	 * Gets the parent component.
	 * 
	 * @return the parent component
	 */
	public Component getParentComponent() {
		return parentComponent;
	}

}
