/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.ObjectCanvas (not served by any
 * registry): the component that draws a viewer's objects.
 */
package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;

import javax.swing.JComponent;

public class ObjectCanvas extends JComponent {
	private final GraphEditor mViewer;

	public ObjectCanvas(GraphEditor viewer) {
		mViewer = viewer;
	}

	public GraphEditor getViewer() {
		return mViewer;
	}
}
