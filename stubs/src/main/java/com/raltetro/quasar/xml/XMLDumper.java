/*
 * Stand-in for the framework's com.raltetro.quasar.xml.XMLDumper (not served by any registry),
 * written from its callers: the reverse of XMLParser. It writes a node tree as XML with the
 * parser's registrations: the element name of each node's class, its registered properties as
 * attributes or child elements (through the converter; absent values are left out; a node value
 * goes inside its property's element), its text and
 * its children, indented by two spaces, with no XML declaration. The writer is flushed.
 */
package com.raltetro.quasar.xml;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

public class XMLDumper {
	private final XMLParser mParser;

	public XMLDumper(XMLParser parser) {
		mParser = parser;
	}

	public XMLDumper(XMLParser parser, PrintWriter out, Object root) throws Exception {
		this(parser);
		dump(out, (Node) root, "");
		out.flush();
	}

	/**
	 * The element name registered for the node's class.
	 */
	public String getNodeName(Node node) {
		return mParser.findElement(node.getClass());
	}

	private void dump(PrintWriter out, Node node, String indent) throws Exception {
		String name = getNodeName(node);
		if (name == null)
			throw new XMLException("no element for " + node.getClass().getName());
		StringBuffer elements = new StringBuffer();
		out.print(indent + "<" + name);
		for (Iterator i = mParser.getProperties(node.getClass()).iterator(); i.hasNext();) {
			Property property = (Property) i.next();
			Object value = property.getValue(node);
			if (value == null)
				continue;
			if (value instanceof Node) {
				StringWriter nested = new StringWriter();
				dump(new PrintWriter(nested), (Node) value, indent + "    ");
				elements.append(indent + "  <" + property.getName() + ">\n" + nested + indent + "  </" + property.getName() + ">\n");
				continue;
			}
			String text = escape(property.getConverter() == null ? value.toString()
				: property.getConverter().write(value));
			if (property.isAttribute())
				out.print(" " + property.getName() + "=\"" + text + "\"");
			else
				elements.append(indent + "  <" + property.getName() + ">" + text + "</" + property.getName() + ">\n");
		}
		SimpleNode simple = node instanceof SimpleNode ? (SimpleNode) node : null;
		String value = simple == null ? null : simple.getNodeValue();
		boolean empty = value == null || value.length() == 0;
		if (elements.length() == 0 && (simple == null || simple.getChildren().isEmpty())) {
			out.print(empty ? "/>\n" : ">" + escape(value) + "</" + name + ">\n");
			return;
		}
		out.print(">\n" + elements);
		if (!empty)
			out.print(indent + "  " + escape(value) + "\n");
		for (Iterator i = simple == null ? null : simple.getChildren().iterator(); i != null && i.hasNext();)
			dump(out, (Node) i.next(), indent + "  ");
		out.print(indent + "</" + name + ">\n");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
