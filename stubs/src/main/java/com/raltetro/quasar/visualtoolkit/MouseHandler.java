/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.MouseHandler (not served by any
 * registry): what a viewer's mouse events go to while it is on top of the viewer's stack.
 */
package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class MouseHandler {
	protected GraphEditor mEditor;
	protected MouseEvent mEvent;

	public MouseHandler(GraphEditor editor) {
		mEditor = editor;
	}

	/**
	 * The button (1, 2 or 3) of the modifiers.
	 */
	public int button(int modifiers) {
		if ((modifiers & InputEvent.BUTTON3_MASK) != 0)
			return 3;
		return (modifiers & InputEvent.BUTTON2_MASK) != 0 ? 2 : 1;
	}

	public void handlePress(Point point, int modifiers) {
	}

	public void handleDrag(Point point) {
	}

	public void handleMove(Point point) {
	}

	public void handleRelease(Point point, int clickCount, int modifiers) {
	}
}
