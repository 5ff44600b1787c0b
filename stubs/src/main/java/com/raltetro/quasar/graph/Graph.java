/*
 * Stand-in for the framework's com.raltetro.quasar.graph.Graph (not served by any registry),
 * written from its callers: a directed graph of vertices and signed edges.
 */
package com.raltetro.quasar.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class Graph {
	final ArrayList mVertices = new ArrayList();
	final ArrayList mEdges = new ArrayList();
	private final HashSet mAttributes = new HashSet();

	public Collection vertices() {
		return mVertices;
	}

	public Collection edges() {
		return mEdges;
	}

	/**
	 * Declares an attribute key the elements of this graph carry.
	 */
	public void registerAttribute(Class key) {
		mAttributes.add(key);
	}
}
