/*
 * Stand-in for the framework's com.raltetro.quasar.xml.XMLParser (not served by any registry),
 * written from its callers. It parses XML with the JDK's parser into node objects: an element
 * becomes an instance of the class registered for its name (a plain SimpleNode when none is), its
 * registered properties set their fields from an attribute or a child element of that name,
 * through the converter (an absent one takes the registered default, or keeps the field's
 * initializer when the default is null), its text becomes the node value, and each child is
 * attached through its parent's add(Node); a node-valued property's element holds its value's
 * element. The last flag of registerField tells whether the property is written as an attribute
 * (true) or as a child element (false).
 */
package com.raltetro.quasar.xml;

import java.io.Reader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XMLParser {
	private final DocumentBuilder mBuilder;
	private final HashMap mClasses = new HashMap();
	private final HashMap mElements = new HashMap();
	private final HashMap mProperties = new HashMap();
	private Node mRoot;

	public XMLParser(boolean validating) throws XMLException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);
			mBuilder = factory.newDocumentBuilder();
		} catch (Exception e) {
			throw new XMLException("no XML parser", e);
		}
	}

	public void registerClass(String element, Class nodeClass) {
		mClasses.put(element, nodeClass);
		mElements.put(nodeClass, element);
	}

	public void registerField(Class nodeClass, String name, Converter converter, Object defaultValue,
		boolean attribute) {
		registerField(nodeClass, name, name, converter, defaultValue, attribute);
	}

	public void registerField(Class nodeClass, String name, String field, Converter converter,
		Object defaultValue, boolean attribute) {
		try {
			Field f = nodeClass.getField(field);
			ArrayList list = (ArrayList) mProperties.get(nodeClass);
			if (list == null)
				mProperties.put(nodeClass, list = new ArrayList());
			list.add(new Property(nodeClass, name, f, converter, defaultValue, attribute));
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException("no field " + field + " in " + nodeClass.getName());
		}
	}

	public Class findClass(String element) {
		return (Class) mClasses.get(element);
	}

	/**
	 * The element name registered for the node's class, or null.
	 */
	public String findElement(Class nodeClass) {
		return (String) mElements.get(nodeClass);
	}

	/**
	 * The properties registered for the class and its superclasses, the superclasses' first.
	 */
	public ArrayList getProperties(Class nodeClass) {
		ArrayList result = nodeClass.getSuperclass() == null
			? new ArrayList()
			: getProperties(nodeClass.getSuperclass());
		ArrayList own = (ArrayList) mProperties.get(nodeClass);
		if (own != null)
			result.addAll(own);
		return result;
	}

	public Node getRoot() {
		return mRoot;
	}

	public Node parse(String url) throws Exception {
		return build(mBuilder.parse(url));
	}

	public Node parse(Reader reader) throws Exception {
		return build(mBuilder.parse(new InputSource(reader)));
	}

	private Node build(Document document) throws Exception {
		mRoot = null;
		mRoot = build(document.getDocumentElement(), null);
		return mRoot;
	}

	private Node build(Element element, SimpleNode parent) throws Exception {
		Class nodeClass = findClass(element.getTagName());
		SimpleNode node = nodeClass == null ? new SimpleNode() : (SimpleNode) nodeClass.newInstance();
		node.setParent(parent);
		ArrayList fieldElements = new ArrayList();
		for (Iterator i = getProperties(node.getClass()).iterator(); i.hasNext();) {
			Property property = (Property) i.next();
			Object value = null;
			if (element.hasAttribute(property.getName()))
				value = element.getAttribute(property.getName());
			else {
				Element child = fieldElement(element, property.getName(), property.isAttribute());
				if (child != null) {
					fieldElements.add(child);
					value = Node.class.isAssignableFrom(property.getType()) ? firstNode(child) : child.getTextContent();
				}
			}
			if (value == null)
				value = property.getDefault();
			if (value != null)
				property.setValue(node, value);
		}
		StringBuffer text = new StringBuffer();
		for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == org.w3c.dom.Node.TEXT_NODE
				|| n.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE)
				text.append(n.getNodeValue());
		}
		node.setNodeValue(text.toString().trim());
		if (parent != null)
			parent.add(node);
		for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !fieldElements.contains(n))
				build((Element) n, node);
		}
		return node;
	}

	/**
	 * The value of a node-valued property: its element's first element, built with no parent.
	 */
	private Node firstNode(Element holder) throws Exception {
		for (org.w3c.dom.Node n = holder.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return build((Element) n, null);
		return null;
	}

	/**
	 * The child element that carries a property's value: one of that name that is no registered
	 * element of its own, or any of that name for a property written as a child element.
	 */
	private Element fieldElement(Element element, String name, boolean attribute) {
		if (attribute && findClass(name) != null)
			return null;
		for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && ((Element) n).getTagName().equals(name))
				return (Element) n;
		}
		return null;
	}
}
