/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor (not
 * served by any registry): a viewer that shows a graph's vertices and edges as graphical objects
 * on an ObjectCanvas, in a layer of objects.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.MouseHandler;
import com.raltetro.quasar.visualtoolkit.NotYet;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;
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
			throw new UnsupportedOperationException(NotYet.DIAGRAMS);
		}

		public void remove(GraphicalObject object) {
			mObjects.remove(object);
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
	private Rectangle mArea;
	private boolean mDirty;

	public GraphEditor(ObjectCanvas canvas, Graph graph) {
		mCanvas = canvas;
		setGraph(graph);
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
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void addEdge(SignedEdge edge, GraphicalObject visual) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void setSelection(GraphicalObject object, boolean add) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public GraphicalObject selectedObject(Point point) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public Vector selectedObjects(Rectangle area) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void pushMouseHandler(MouseHandler handler) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void popMouseHandler() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public MouseHandler getMouseHandler() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void popupContextMenu(Point point) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public JPopupMenu getNoSelectionMenu() {
		return null;
	}

	public void repaint() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void repaint(Rectangle area) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public double getScale() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void setScale(double scale) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void updateMetrics() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void setLayouter(LayerLayouter layouter) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void layout() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public int print(Graphics g, PageFormat format, int page) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
