/*
 * Stand-in for the framework's com.raltetro.quasar.graph.Vertex (not served by any registry): a
 * vertex, added to its graph when made.
 */
package com.raltetro.quasar.graph;

import java.util.ArrayList;

public class Vertex extends AttributedObject {
	final Graph mGraph;
	final ArrayList mOut = new ArrayList();
	final ArrayList mIn = new ArrayList();

	public Vertex(Graph graph) {
		mGraph = graph;
		graph.mVertices.add(this);
	}

	public int outDegree() {
		return mOut.size();
	}

	/**
	 * The first edge leaving this vertex, or null.
	 */
	public SignedEdge firstOut() {
		return mOut.isEmpty() ? null : (SignedEdge) mOut.get(0);
	}

	/**
	 * Removes the vertex and its edges from the graph.
	 */
	public void delete() {
		while (!mOut.isEmpty())
			((SignedEdge) mOut.get(0)).delete();
		while (!mIn.isEmpty())
			((SignedEdge) mIn.get(0)).delete();
		mGraph.mVertices.remove(this);
	}
}
