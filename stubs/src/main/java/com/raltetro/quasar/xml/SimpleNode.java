/*
 * Stand-in for the framework's com.raltetro.quasar.xml.SimpleNode (not served by any registry),
 * written from its callers: a node with a parent, its text and its children in document order.
 */
package com.raltetro.quasar.xml;

import com.raltetro.quasar.util.Visitor;

import java.util.Iterator;
import java.util.LinkedList;

public class SimpleNode implements Node {
	private Node mParent;
	private String mNodeValue;
	private LinkedList mChildren = new LinkedList();

	public Node getParent() {
		return mParent;
	}

	public void setParent(Node parent) {
		mParent = parent;
	}

	public void add(Node child) throws Exception {
		if (child instanceof SimpleNode)
			((SimpleNode) child).setParent(this);
		mChildren.add(child);
	}

	/**
	 * A plain node has no name; named node classes override this.
	 */
	public String getName() {
		return null;
	}

	public void delete() throws Exception {
		if (mParent instanceof SimpleNode)
			((SimpleNode) mParent).getChildren().remove(this);
		mParent = null;
	}

	public LinkedList getChildren() {
		return mChildren;
	}

	public String getNodeValue() {
		return mNodeValue;
	}

	public void setNodeValue(String value) {
		mNodeValue = value;
	}

	public Object visit(Visitor visitor) throws Throwable {
		return visitor.dispatch(this);
	}

	public void visitChildren(Visitor visitor) throws Throwable {
		for (Iterator i = new LinkedList(mChildren).iterator(); i.hasNext();)
			((Node) i.next()).visit(visitor);
	}
}
