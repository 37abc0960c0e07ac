package com.calberia.util;

import com.google.gwt.xml.client.Node;

import java.util.HashMap;

/**
 * This class is a util class for XML processing
 */
public abstract class XMLUtil {

	public static final String Version = "1.0.5-null";
	public static final String BuildDate = "28.02.2013";
	
	private XMLUtil() {
		throw new UnsupportedOperationException("This is a tool class which must not be instantiated!");
	}
	
	/**
     * Returns value of an attribute of an xml node
     * @param element element with attribute
     * @param name name of attribute
     * @return value if attribute exists else <code>null</code>
     */
	public static String getAttributeValue(Node element, String name) {
		String value = null;
        Node node = element.getAttributes().getNamedItem(name);
        if (node != null && node.getNodeType() == Node.ATTRIBUTE_NODE)
            value = node.getNodeValue();
        
        return value;
	}
	
	/**
     * Returns value of an attribute of an xml node
     * @param element element with attribute
     * @param name name of attribute
     * @param defaultValue value to return when attribute not found
     * @return value if attribute exists else defaultValue
     */
	public static String getAttributeValue(Node element, String name, String defaultValue) {
		String value = getAttributeValue(element, name);
        if (value != null)
            return value;
        else
            return defaultValue;
	}

	/**
     * Returns integer value of an attribute of an xml node
     * @param element element with attribute
     * @param name name of attribute
     * @return value of the attribute
     */
	public static int getAttributeValueAsInt(Node element, String name) {
		return Integer.parseInt( getAttributeValue(element, name) );
	}
	
	/**
     * Returns integer value of an attribute of an xml node
     * @param element element with attribute
     * @param name name of attribute
     * @param defaultValue value to return when attribute not found
     * @return value if attribute exists else defaultValue
     */
	public static int getAttributeValueAsInt(Node element, String name, int defaultValue) {
		String value = getAttributeValue(element, name);
        if (value != null)
            return Integer.parseInt(value);
        else
            return defaultValue;
	}
	
	/**
     * Returns double value of an attribute of an xml node
     * @param element element with attribute
     * @param name name of attribute
     * @return value of the attribute
     */
	public static double getAttributeValueAsDouble(Node element, String name) {
		return Double.parseDouble( getAttributeValue(element, name) );
	}
	
	/**
     * Returns double value of an attribute of an xml node
     * @param element element with attribute
     * @param name name of attribute
     * @param defaultValue value to return when attribute not found
     * @return value if attribute exists else defaultValue
     */
	public static double getAttributeValueAsDouble(Node element, String name, double defaultValue) {
		String value = getAttributeValue(element, name);
        if (value != null)
            return Double.parseDouble(value);
        else
            return defaultValue;
	}

    /**
     * Returns all the children (name and value) of an xml block as a map but maps case of node names to lower case
     *
     * @param root
     *            the root node to fetch the children from
     * @return the children
     */
    public static HashMap<String, String> getChildrenLowercase(Node root) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < root.getChildNodes().getLength(); i++) {
            Node element = root.getChildNodes().item(i);
            if (element.getNodeType() == Node.ELEMENT_NODE) {
                if (element.getChildNodes().getLength() == 1
                        && element.getFirstChild().getNodeType() == Node.TEXT_NODE) {
                    map.put(element.getNodeName().toLowerCase(), element.getFirstChild()
                            .getNodeValue());
                    continue;
                }

                HashMap<String, String> children = getChildrenLowercase(element);
                for (String key : children.keySet()) {
                	map.put(element.getNodeName().toLowerCase() + "." + key.toLowerCase(), children.get(key));
                }
            }
        }
        return map;
    }

    /**
     * Returns all the attributes (name and value) of an xml block as a map
     *
     * @param root
     *            the node to fetch the attributes from
     * @return the attributes
     */
    public static HashMap<String, String> getAttributes(Node root) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (int i = 0; i < root.getAttributes().getLength(); i++) {
    		Node attribute = root.getAttributes().item(i);
    		if (attribute.getNodeType() == Node.ATTRIBUTE_NODE) {
    			map.put(attribute.getNodeName(), attribute.getNodeValue());
    		}
    	}
    	
    	return map;
    }
    
    /**
     * Returns all the attributes (name and value) of an xml block as a map but maps case of attribute names to lower case
     *
     * @param root
     *            the node to fetch the attributes from
     * @return the attributes
     */
    public static HashMap<String, String> getAttributesLowercase(Node root) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	for (int i = 0; i < root.getAttributes().getLength(); i++) {
    		Node attribute = root.getAttributes().item(i);
    		if (attribute.getNodeType() == Node.ATTRIBUTE_NODE) {
    			map.put(attribute.getNodeName().toLowerCase(), attribute.getNodeValue());
    		}
    	}
    	
    	return map;
    }
	
}
