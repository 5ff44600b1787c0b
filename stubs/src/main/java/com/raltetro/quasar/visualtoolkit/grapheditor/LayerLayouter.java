/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.LayerLayouter (not
 * served by any registry): places a graph's vertices in layers.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.visualtoolkit.NotYet;

public class LayerLayouter {
	public LayerLayouter(Graph graph, boolean topDown, boolean orthogonal, double scale) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
