package com.elnerix.processorexpert.cde.ui.model.design;

import com.elnerix.processorexpert.cde.ui.model.CDEXSDNode;
import com.elnerix.processorexpert.cde.ui.model.Component;
import com.elnerix.processorexpert.cde.ui.model.Container;
import com.elnerix.processorexpert.cde.ui.model.xml.XMLWidget;
import com.elnerix.processorexpert.cde.ui.util.ReflectionHelper;
import com.processorexpert.core.shared.TXMLDOC_Storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * The Abstract Class AComponentInformation. Implements the properties and interface methods for a Composer
 */
public abstract class AComponentInformation implements IComponentInformation {
	
	protected Component component;
	
	/**
	 * Constructs the Information for the Component
	 * 
	 * @param component
	 *            The designer component
	 */
	public AComponentInformation(Component component)
	{
		this.component = component;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void loadXSD(Map<String, XMLWidget> widgetMap,
			Map<String, CDEXSDNode> nodeMap, TXMLDOC_Storage xmlWrite)
	{
		// Widgets are built only once. A map that already holds entries is left as it is, so a
		// second call neither rebuilds nor reloads them.
		if (widgetMap.isEmpty())
		{
			for (CDEXSDNode node : nodeMap.values())
			{
			    // Create new XMLWidget
				XMLWidget widget = createXMLWidget(xmlWrite, node, false);	
				// The map is keyed by XML name, so nodes that share a name keep only the last
				// widget created.
				widgetMap.put(node.getXmlName(), widget);
			}
		}
	}

	
	/**
	 * Creates a XMLWidget from the XSD Node.
	 * If the load parameter is true the Get method is call to load the data
	 * from the *.pe Node
	 * 
	 * @param xmlWrite TXMLDOC_Storage of the xml editor
	 * @param node CDEXSDNode xsd node of the feature
	 * @param load Load data from the *.pe
	 * @return XMLWidget the widget for the xml editor
	 * 
	 */	
	public XMLWidget createXMLWidget(TXMLDOC_Storage xmlWrite, CDEXSDNode node, boolean load)
	{
		String key = node.getXmlName();		
		Element e =  xmlWrite.xmlDoc.getRootElement().getChild(node.getXmlName());		
		ReflectionHelper helperSet = null;
		ReflectionHelper helperGet = null;
		Object value = null;
        // An empty result, whether the entry is absent or empty, turns loading off, so the object
        // keeps the value its getter already returns.
        value = xmlWrite.loadString(node.getXmlName(),"");
        if (value.equals("")) 
        {
        	load = false;
        }
		// Accessors are found by name: "set"/"get" plus the XML name, so node Foo needs setFoo and
		// getFoo. Boolean nodes use isFoo and a primitive boolean setter.
		if (node.getType().equals(int.class))
		{			
			helperSet = new ReflectionHelper(this, "set" + key, new Class[]{int.class});
			helperGet = new ReflectionHelper(this, "get" + key);
	        if (load)
	        {
	        	value = xmlWrite.loadInt32(key, ((Integer)helperGet.execute()).intValue());
	        }
		} else if (node.getType().equals(String.class))
        {
			helperSet = new ReflectionHelper(this, "set" + key, new Class[]{String.class});
			helperGet = new ReflectionHelper(this, "get" + key);
	        
	        if (load)
	        {
	        	// SharedData spans several entries. Each non-empty read is appended with CRLF
	        	// until an empty string comes back, e.g. reads "a", "b", "" give "a\r\nb\r\n".
	        	if(key.equals("SharedData")) 
	        	{
	        		String sharedDataDefault = (String) value;
	        		value = "";
	        		while (!sharedDataDefault.isEmpty()) 
	        		{
	        			value = ((String)value) + sharedDataDefault + "\r\n";
	        			sharedDataDefault = xmlWrite.loadCorrectString(key, (String)helperGet.execute());
	        		}
	        	}
	        	else 
	        	{
	        		value = xmlWrite.loadString(key, (String)helperGet.execute());	
	        	}
	        }
	        
        } else if (node.getType().equals(Boolean.class))
        {
			helperSet = new ReflectionHelper(this, "set" + key, new Class[]{boolean.class});
			helperGet = new ReflectionHelper(this, "is" + key);
	        if (load)
	        {
	        	value = xmlWrite.loadString(key, "");
	        	// Only "yes" or "true" give true; anything else, including empty, gives false.
	        	if (value.equals("yes") || value.equals("true"))
	        		value = Boolean.TRUE;
	        	else
	        		value = Boolean.FALSE;
	        }
        } else if (node.getType().equals(List.class)) 
        {
        	helperSet = new ReflectionHelper(this, "set" + key, new Class[]{List.class});
            
            helperGet = new ReflectionHelper(this, "get" + key);
            if (load)
            {
            	value = new ArrayList<String>();
            	loadList(xmlWrite, key, ((List<String>)value));
            }
        }
        // The widget is still created when no type matched, with both helpers null and no value
        // set.
        XMLWidget widget = new XMLWidget(node, e, helperSet, helperGet);
        // The setter runs only on a real load, pushing the stored value into this object.
        if (load && helperSet != null)
        {
        	helperSet.execute(value);
        }
        return widget;
	}
	
	/**
	 * Retrieves all values from the parent element with the specified name
	 * and adds it to the list.
	 * 
	 * @param xmlWrite is a TXMLDOC_Storage object
	 * @param name is the elemnt name to read the value from the xml file 
	 * @param list is the list which is used to add all found items with the name specified
	 * 
	 */
	public void loadList(TXMLDOC_Storage xmlWrite, String name, List<String> list)
	{
        // Only direct children of the current section are scanned, in document order, by exact
        // name. The list is appended to, not cleared.
        Iterator<?> itr = xmlWrite.getCurrentSection().getChildren().iterator();

        //Loop through the children properties.
        while (itr.hasNext())
        {
            Element e = (Element) itr.next();
            if (e.getName().equals(name))
               list.add(e.getText());
        }		
	}
	
	/**
	 * Method to save the icon image of the component into the Beans folder
	 * 
	 * @param icon Can be large or small size
	 */
	protected void saveIcon(String icon)
	{
		BufferedInputStream in = null;
		File out = null;
		BufferedOutputStream outStream = null;
		
		try
		{
	       // systemConfigPath is concatenated directly with "Beans", so it must end with a
	       // separator.
	       File f = new File(Container.systemConfigPath + "Beans" + File.separator + component.getName()
				+ File.separator + icon.toString() + ".gif");
	       in = new BufferedInputStream(new FileInputStream(f), 4096);
	       out = new File(Container.systemConfigPath + "Beans" +
	               File.separator + component.getName() + File.separator + icon.toString() + ".gif");
	       if (out.getCanonicalFile().equals(f.getCanonicalFile()))
	    	   return;
	       outStream = new BufferedOutputStream(new FileOutputStream(out), 4096);
	
	       int record;
	       while((record = in.read()) != -1)
	         outStream.write(record);
	    } catch (IOException ex) {
		
		} 
		finally 
		{
			// The output is closed before the input so buffered bytes are flushed. Close failures
			// are only printed.
			if (outStream != null)
			{
				try 
				{
					outStream.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			if (in != null)
			{
				try 
				{
					in.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	/** 
	 * Getter component
	 * @return component the component
	 */
	public Component getComponent() {
		return component;
	}
	
	/** 
	 * Setter component
	 * @param component the component
	 */
	public void setComponent(Component component)
	{
		this.component = component;
	}
}
