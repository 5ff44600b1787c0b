/*
 * Stand-in for the framework's com.raltetro.quasar.xml.Node (not served by any registry), written
 * from its callers: an element of a parsed XML tree.
 */
package com.raltetro.quasar.xml;

import com.raltetro.quasar.util.Visitor;

public interface Node {
	public Node getParent();

	/**
	 * The node's name, or null for a node that has none.
	 */
	public String getName();

	/**
	 * Takes the node out of its parent.
	 */
	public void delete() throws Exception;

	public void add(Node child) throws Exception;

	/**
	 * Sends this node to the visitor's most specific handler for it.
	 */
	public Object visit(Visitor visitor) throws Throwable;

	public void visitChildren(Visitor visitor) throws Throwable;
}
