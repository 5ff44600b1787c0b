/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.LayerLayouter (not
 * served by any registry): places a graph's vertices in layers. A vertex lies one layer beyond
 * the farthest vertex its edges lead to; layer 0 is the top row (topDown) or the bottom one, and
 * the vertices of a layer stand side by side. Orthogonal edges between ends set apart run
 * vertically, horizontally and vertically again; the others are straight.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.objects.PolygonObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class LayerLayouter {
	private final Graph mGraph;
	private final boolean mTopDown;
	private final boolean mOrthogonal;
	private final int mGap;

	public LayerLayouter(Graph graph, boolean topDown, boolean orthogonal, double scale) {
		mGraph = graph;
		mTopDown = topDown;
		mOrthogonal = orthogonal;
		mGap = (int) (40 * scale);
	}

	void layout() {
		HashMap layers = new HashMap();
		int n = mGraph.vertices().size();
		for (Iterator i = mGraph.vertices().iterator(); i.hasNext();)
			layers.put(i.next(), Integer.valueOf(0));
		// longest paths; a cycle stops growing at n layers
		for (int pass = 0; pass < n; pass++)
			for (Iterator i = mGraph.edges().iterator(); i.hasNext();) {
				SignedEdge edge = (SignedEdge) i.next();
				int layer = ((Integer) layers.get(edge.omega())).intValue() + 1;
				if (edge.alpha() != edge.omega() && layer < n && layer > ((Integer) layers.get(edge.alpha())).intValue())
					layers.put(edge.alpha(), Integer.valueOf(layer));
			}
		TreeMap rows = new TreeMap();
		for (Iterator i = mGraph.vertices().iterator(); i.hasNext();) {
			Vertex vertex = (Vertex) i.next();
			Integer layer = (Integer) layers.get(vertex);
			if (!rows.containsKey(layer))
				rows.put(layer, new ArrayList());
			((ArrayList) rows.get(layer)).add(vertex);
		}
		ArrayList order = new ArrayList(rows.values());
		if (!mTopDown)
			Collections.reverse(order);
		int y = mGap;
		for (Iterator i = order.iterator(); i.hasNext();) {
			int x = mGap;
			int height = 0;
			for (Iterator j = ((ArrayList) i.next()).iterator(); j.hasNext();) {
				GraphicalObject visual = GraphicalObject.visual(j.next());
				Rectangle bounds = visual.getBounds();
				visual.move(x - bounds.x, y - bounds.y);
				x += bounds.width + mGap;
				height = Math.max(height, bounds.height);
			}
			y += height + 2 * mGap;
		}
		for (Iterator i = mGraph.edges().iterator(); i.hasNext();) {
			SignedEdge edge = (SignedEdge) i.next();
			Point from = GraphicalObject.visual(edge.alpha()).center();
			Point to = GraphicalObject.visual(edge.omega()).center();
			int middle = (from.y + to.y) / 2;
			((PolygonObject) GraphicalObject.visual(edge)).setPoints(mOrthogonal && Math.abs(from.x - to.x) >= mGap && from.y != to.y
				? Arrays.asList(from, new Point(from.x, middle), new Point(to.x, middle), to) : Arrays.asList(from, to));
		}
	}
}
