/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.GraphDragHandler
 * (not served by any registry): moves the selected objects with the mouse.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.visualtoolkit.MouseHandler;

import java.awt.Point;

public class GraphDragHandler extends MouseHandler {
	protected Point mAnchor;

	public GraphDragHandler(GraphEditor editor, Point anchor) {
		super(editor);
		mAnchor = anchor;
	}

	public void handleDrag(Point point) {
		mEditor.moveSelection(point.x - mAnchor.x, point.y - mAnchor.y);
		mAnchor = point;
	}
}
