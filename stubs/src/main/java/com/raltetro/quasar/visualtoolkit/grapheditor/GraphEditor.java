/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor (not
 * served by any registry): a viewer that shows a graph's vertices and edges as graphical objects
 * on an ObjectCanvas, in a layer of objects. Mouse events go to the handler on top of a stack;
 * the bottom one selects (shift adds), drags the selection and activates on a double click.
 * Objects are brought to the device (the scale) before they are drawn; then the edges' ends are
 * put on their objects.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.AttributedObject;
import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.MouseHandler;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JPopupMenu;

public class GraphEditor implements Printable {
	/**
	 * The objects of a viewer, in drawing order.
	 */
	public class Layer {
		final Vector mObjects = new Vector();

		public GraphEditor getEditor() {
			return GraphEditor.this;
		}

		public void getObjects(Vector objects) {
			objects.addAll(mObjects);
		}

		public void insert(GraphicalObject object) {
			mObjects.add(object);
			object.setLayer(this);
			mDirtyObjects.add(object);
			repaint();
		}

		public void remove(GraphicalObject object) {
			mObjects.remove(object);
			mSelection.remove(object);
			object.setLayer(null);
			repaint(object.getBounds());
		}
	}

	/**
	 * Tells the observers of the dirty state.
	 */
	private final Observable mDirtyState = new Observable() {
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	};

	protected Graph mGraph;
	protected ObjectCanvas mCanvas;
	protected Collection mDirtyObjects = new ArrayList();
	protected Vector mSelection = new Vector();
	private final Layer mLayer = new Layer();
	private final Stack mHandlers = new Stack();
	private Rectangle mArea;
	private boolean mDirty;
	private double mScale = 1;
	private LayerLayouter mLayouter;

	public GraphEditor(ObjectCanvas canvas, Graph graph) {
		mCanvas = canvas;
		setGraph(graph);
		mHandlers.push(new GraphDragHandler(this, new Point()) {
			public void handlePress(Point point, int modifiers) {
				GraphicalObject object = selectedObject(point);
				if (object == null || !mSelection.contains(object))
					setSelection(object, (modifiers & InputEvent.SHIFT_MASK) != 0);
				mAnchor = point;
			}

			public void handleRelease(Point point, int clickCount, int modifiers) {
				GraphicalObject object = selectedObject(point);
				if (clickCount == 2 && object != null)
					object.handleActivate();
			}
		});
	}

	public Graph getGraph() {
		return mGraph;
	}

	public void setGraph(Graph graph) {
		mGraph = graph;
		graph.registerAttribute(GraphicalObject.class);
	}

	public void setCanvas(ObjectCanvas canvas) {
		mCanvas = canvas;
	}

	/**
	 * The logical extent of the drawing.
	 */
	public void setArea(Rectangle area) {
		mArea = area;
	}

	/**
	 * The device size of the drawing: its area and all objects.
	 */
	public Dimension getExtent() {
		Rectangle extent = new Rectangle();
		if (mArea != null)
			extent.setSize((int) (mArea.width * mScale), (int) (mArea.height * mScale));
		for (Iterator i = mLayer.mObjects.iterator(); i.hasNext();)
			extent.add(((GraphicalObject) i.next()).getBounds());
		return new Dimension(extent.x + extent.width + 20, extent.y + extent.height + 20);
	}

	public Layer getCurrentLayer() {
		return mLayer;
	}

	public void addDirtyObserver(Observer observer) {
		mDirtyState.addObserver(observer);
	}

	public boolean isDirty() {
		return mDirty;
	}

	public void setDirty(boolean dirty) {
		mDirty = dirty;
		mDirtyState.notifyObservers(Boolean.valueOf(dirty));
	}

	public void addVertex(Vertex vertex, GraphicalObject visual) {
		add(vertex, visual);
	}

	public void addEdge(SignedEdge edge, GraphicalObject visual) {
		add(edge, visual);
	}

	private void add(AttributedObject model, GraphicalObject visual) {
		model.setAttribute(GraphicalObject.class, visual);
		mLayer.insert(visual);
	}

	/**
	 * Selects the object (none for null), replacing the selection unless add is set.
	 */
	public void setSelection(GraphicalObject object, boolean add) {
		if (!add)
			mSelection.clear();
		if (object != null && !mSelection.contains(object))
			mSelection.add(object);
		repaint();
	}

	/**
	 * The topmost object at the device point, or null.
	 */
	public GraphicalObject selectedObject(Point point) {
		for (int i = mLayer.mObjects.size() - 1; i >= 0; i--)
			if (((GraphicalObject) mLayer.mObjects.get(i)).contains(point))
				return (GraphicalObject) mLayer.mObjects.get(i);
		return null;
	}

	/**
	 * The objects meeting the device area (hit by its corner, for an empty area).
	 */
	public Vector selectedObjects(Rectangle area) {
		Vector objects = new Vector();
		for (Iterator i = mLayer.mObjects.iterator(); i.hasNext();) {
			GraphicalObject object = (GraphicalObject) i.next();
			if (area.isEmpty() ? object.contains(area.getLocation()) : area.intersects(object.getBounds()))
				objects.add(object);
		}
		return objects;
	}

	void moveSelection(int dx, int dy) {
		if (mSelection.isEmpty() || dx == 0 && dy == 0)
			return;
		for (Iterator i = mSelection.iterator(); i.hasNext();)
			((GraphicalObject) i.next()).move(dx, dy);
		mDirtyObjects.addAll(mSelection);
		setDirty(true);
		repaint();
	}

	public void pushMouseHandler(MouseHandler handler) {
		mHandlers.push(handler);
	}

	public void popMouseHandler() {
		if (mHandlers.size() > 1)
			mHandlers.pop();
	}

	public MouseHandler getMouseHandler() {
		return (MouseHandler) mHandlers.peek();
	}

	/**
	 * Shows the no-selection menu when no object is at the point.
	 */
	public void popupContextMenu(Point point) {
		JPopupMenu menu = selectedObject(point) == null ? getNoSelectionMenu() : null;
		if (menu != null && mCanvas != null)
			menu.show(mCanvas, point.x, point.y);
	}

	public JPopupMenu getNoSelectionMenu() {
		return null;
	}

	/**
	 * Repaints the canvas, which grows with the drawing.
	 */
	public void repaint() {
		if (mCanvas != null) {
			mCanvas.revalidate();
			mCanvas.repaint();
		}
	}

	public void repaint(Rectangle area) {
		if (mCanvas != null)
			mCanvas.repaint(area);
	}

	public double getScale() {
		return mScale;
	}

	public void setScale(double scale) {
		mScale = scale;
		mDirtyObjects.addAll(mLayer.mObjects);
		repaint();
	}

	/**
	 * Brings every object to the device.
	 */
	public void updateMetrics() {
		mDirtyObjects.addAll(mLayer.mObjects);
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		update(g);
		g.dispose();
	}

	/**
	 * Brings the dirty objects to the device, the edges after the others, then puts the edges'
	 * ends on their objects.
	 */
	private void update(Graphics g) {
		if (mDirtyObjects.isEmpty())
			return;
		AffineTransform transform = AffineTransform.getScaleInstance(mScale, mScale);
		ArrayList objects = new ArrayList(mDirtyObjects);
		mDirtyObjects.clear();
		for (int edges = 0; edges < 2; edges++)
			for (Iterator i = objects.iterator(); i.hasNext();) {
				GraphicalObject object = (GraphicalObject) i.next();
				if (object.getLayer() == mLayer && object instanceof SimpleEdge == (edges == 1))
					object.updateDevice(g, transform);
			}
		for (Iterator i = mLayer.mObjects.iterator(); i.hasNext();) {
			Object object = i.next();
			if (object instanceof SimpleEdge)
				((SimpleEdge) object).adjustConnectors();
		}
	}

	/**
	 * Draws the objects and marks the selected ones.
	 */
	public void paint(Graphics2D g) {
		draw(g);
		g.setColor(Color.blue);
		for (Iterator i = mSelection.iterator(); i.hasNext();)
			g.draw(((GraphicalObject) i.next()).getBounds());
	}

	private void draw(Graphics2D g) {
		update(g);
		for (Iterator i = new ArrayList(mLayer.mObjects).iterator(); i.hasNext();) {
			Graphics2D object = (Graphics2D) g.create();
			object.setColor(Color.black);
			object.setFont(new Font("Dialog", Font.PLAIN, 1).deriveFont((float) (10 * mScale)));
			((GraphicalObject) i.next()).draw(object);
			object.dispose();
		}
	}

	public void setLayouter(LayerLayouter layouter) {
		mLayouter = layouter;
	}

	public void layout() {
		updateMetrics();
		mLayouter.layout();
		mDirtyObjects.addAll(mLayer.mObjects);
		setDirty(true);
		repaint();
	}

	/**
	 * Prints the drawing on one page, shrunk to fit.
	 */
	public int print(Graphics g, PageFormat format, int page) {
		if (page > 0)
			return NO_SUCH_PAGE;
		updateMetrics();
		Rectangle used = new Rectangle();
		for (Iterator i = mLayer.mObjects.iterator(); i.hasNext();)
			used.add(((GraphicalObject) i.next()).getBounds());
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(format.getImageableX(), format.getImageableY());
		double fit = Math.min(1, Math.min(format.getImageableWidth() / (used.x + used.width + 1),
			format.getImageableHeight() / (used.y + used.height + 1)));
		g2.scale(fit, fit);
		draw(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}
}
