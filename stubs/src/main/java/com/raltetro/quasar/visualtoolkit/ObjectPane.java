/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.ObjectPane (not served by any
 * registry): a scroll pane around an ObjectCanvas.
 */
package com.raltetro.quasar.visualtoolkit;

import javax.swing.JScrollPane;

public class ObjectPane extends JScrollPane {
	private final ObjectCanvas mCanvas;

	public ObjectPane(ObjectCanvas canvas) {
		super(canvas);
		mCanvas = canvas;
	}

	public ObjectCanvas getCanvas() {
		return mCanvas;
	}
}
