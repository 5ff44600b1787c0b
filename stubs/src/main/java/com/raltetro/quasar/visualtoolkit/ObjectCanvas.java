/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.ObjectCanvas (not served by any
 * registry): the component that draws a viewer's objects and hands its mouse events to the
 * viewer's current handler; a right click opens the viewer's context menu instead.
 */
package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public class ObjectCanvas extends JComponent {
	private final GraphEditor mViewer;

	public ObjectCanvas(GraphEditor viewer) {
		mViewer = viewer;
		setFocusable(true);
		setFocusTraversalKeysEnabled(false);
		MouseInputAdapter forward = new MouseInputAdapter() {
			public void mousePressed(MouseEvent event) {
				requestFocusInWindow();
				forward(event);
			}

			public void mouseReleased(MouseEvent event) {
				forward(event);
			}

			public void mouseDragged(MouseEvent event) {
				forward(event);
			}

			public void mouseMoved(MouseEvent event) {
				forward(event);
			}
		};
		addMouseListener(forward);
		addMouseMotionListener(forward);
	}

	public GraphEditor getViewer() {
		return mViewer;
	}

	void forward(MouseEvent event) {
		if (event.isPopupTrigger())
			mViewer.popupContextMenu(event.getPoint());
		if (event.isPopupTrigger() || SwingUtilities.isRightMouseButton(event))
			return;
		MouseHandler handler = mViewer.getMouseHandler();
		handler.mEvent = event;
		if (event.getID() == MouseEvent.MOUSE_PRESSED)
			handler.handlePress(event.getPoint(), event.getModifiers());
		else if (event.getID() == MouseEvent.MOUSE_RELEASED)
			handler.handleRelease(event.getPoint(), event.getClickCount(), event.getModifiers());
		else if (event.getID() == MouseEvent.MOUSE_DRAGGED)
			handler.handleDrag(event.getPoint());
		else
			handler.handleMove(event.getPoint());
	}

	public String getToolTipText(MouseEvent event) {
		GraphicalObject object = mViewer.selectedObject(event.getPoint());
		return object == null ? null : object.getToolTipText();
	}

	public Dimension getPreferredSize() {
		return mViewer.getExtent();
	}

	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		mViewer.paint((Graphics2D) g);
	}
}
