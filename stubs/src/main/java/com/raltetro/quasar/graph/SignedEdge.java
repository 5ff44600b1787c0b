/*
 * Stand-in for the framework's com.raltetro.quasar.graph.SignedEdge (not served by any registry):
 * a directed edge from alpha to omega, added to their graph when made.
 */
package com.raltetro.quasar.graph;

public class SignedEdge extends AttributedObject {
	private final Vertex mAlpha;
	private final Vertex mOmega;

	public SignedEdge(Vertex alpha, Vertex omega) {
		mAlpha = alpha;
		mOmega = omega;
		alpha.mOut.add(this);
		omega.mIn.add(this);
		alpha.mGraph.mEdges.add(this);
	}

	public Vertex alpha() {
		return mAlpha;
	}

	public Vertex omega() {
		return mOmega;
	}

	/**
	 * The far end, seen from alpha.
	 */
	public Vertex there() {
		return mOmega;
	}

	public void delete() {
		mAlpha.mOut.remove(this);
		mOmega.mIn.remove(this);
		mAlpha.mGraph.mEdges.remove(this);
	}
}
