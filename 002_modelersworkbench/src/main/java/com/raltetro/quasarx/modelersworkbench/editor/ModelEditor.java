/*
 * Shows a model's classes as a graph: ClassNode vertices are kept in a map by qualified name, and
 * RelationEdge edges in a map by Relationship. A class node is built either from a descriptor
 * already at hand or, by name, from the workbench repository, whose stored XML is parsed into a
 * class descriptor. setWorkbench must run before begin, commit or a lookup by name, because it
 * supplies the repository they use. Keys typed on the canvas reach tabPressed, which moves the
 * selection along a single outgoing edge.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.ObjectCanvas;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;
import com.raltetro.quasar.visualtoolkit.grapheditor.LayerLayouter;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

public class
ModelEditor
extends GraphEditor
{
		protected Repository            		mRepository;
		protected ModelersWorkbench         		mWorkbench;
		protected ObjectPane			mPane;
		protected XMLParser				mParser;
		protected boolean				mTopDown = true;
		protected boolean				mOrthogonal = true;
		/**
		 * Qualified class name to its ClassNode; the name-based findEntity overload reads it, and
		 * both findEntity overloads add to it when creating.
		 */
		protected HashMap			mEntities = new HashMap();
		/**
		 * Keyed by the Relationship object itself, so lookups depend on that type's equals and
		 * hashCode.
		 */
		protected HashMap			mRelations = new HashMap();
		protected boolean                mInitialized = false;

public
ModelEditor(
)
{
	super(null,new Graph());

	try {
		// A Model serves as the XML parser for class data; a failure to build it is rethrown
		// unchecked, keeping only its message.
		mParser = new Model();
	}
	catch ( Exception e ) {
		throw new RuntimeException(e.getMessage());
	}
	// The drawing area is fixed at 10000 by 10000 logical units from the origin.
	setArea(new Rectangle(0,0,10000,10000));
}

public void
begin(
)
{
	try {
		mRepository.begin();
	}
	catch ( RepositoryException e ) {
		throw new RuntimeException(e.getMessage());
	}
}

public void
commit(
)
{
	try {
		mRepository.commit();
	}
	catch ( RepositoryException e ) {
		throw new RuntimeException(e.getMessage());
	}
}

public void
clearObjects(
)
{
	// Objects are collected into a list first and then deleted one by one; afterwards the graph is
	// replaced, while mEntities and mRelations keep their entries.
	Vector objects = new Vector();

	getCurrentLayer().getObjects(objects);
	for ( int i = 0; i < objects.size(); i++ ) {
		((GraphicalObject)objects.get(i)).delete();
	}
	setGraph(new Graph());
}


public void
setCanvas(
	ObjectCanvas	canvas
)
{
  super.setCanvas(canvas);

  // An empty tool tip text is set on every new canvas, and its keys go to the key handler; a null
  // canvas is skipped.
  if (canvas != null) {
    canvas.setToolTipText("");
    canvas.addKeyListener(new KeyHandler(this));
  }
}

void
print(
)
{
	PrinterJob job = PrinterJob.getPrinterJob();

	job.setPrintable(this);
	// printDialog returns false when the user cancels, and then nothing is printed.
	if ( job.printDialog() ) {
		try {
			job.print();
		}
		catch ( PrinterException ex ) {
			// printing failures are reported on the console
			mWorkbench.getConsole().println("### couldn't print: " + ex.getMessage());
		}
	}
}

public void
layout(
)
{
	// A new layouter is made on each call, so the current direction, orthogonal flag and scale
	// always take effect.
	setLayouter(new LayerLayouter(mGraph,mTopDown,mOrthogonal,getScale()));
	super.layout();
}

public void
setWorkbench(
	ModelersWorkbench	workbench
)
{
	mWorkbench = workbench;
        // The repository comes from the workbench, so begin, commit and lookups by name need this
        // call first.
        mRepository = mWorkbench.getRepository();
}

public void
addEntity(
	String		qualifiedName,

	ClassNode	node
)
{
	mEntities.put(qualifiedName,node);
}

ClassNode
findEntity(
	String		qualifiedName
)
{
	return (ClassNode)mEntities.get(qualifiedName);
}

ClassNode
findEntity(
	String		name,
	boolean		create
)
throws Exception
{
	ClassNode	node;

	node = (ClassNode)mEntities.get(name);
	if ( node == null && create ) {
		// The name is split at its last dot, e.g. "a.b.C" gives package "a.b" and class "C"; a
		// name without a dot makes substring throw.
		int index = name.lastIndexOf('.');
		String packageName = name.substring(0,index);
		String className = name.substring(index + 1);
		RepositoryNode rnode;
		Model.ClassDescriptor aClass;

		// The class node's data is read as a String of XML and parsed into a class descriptor.
		rnode = mRepository.getClass(mRepository.getPackage(packageName),className);
		aClass = (Model.ClassDescriptor)mParser.parse(
			new
			StringReader(
				(String)rnode.getData(String.class)
			)
		);

		Vertex v = new Vertex(mGraph);
		// New nodes start as a 100 by 100 rectangle at the origin.
		addVertex(v,node = new ClassNode(v,new LogRectangle(0,0,100,100),aClass));
		addEntity(name,node);
	}

	return node;
}

ClassNode
findEntity(
	Model.ClassDescriptor clazz,
	boolean		create
)
throws Exception
{
	// Looks the class up by its qualified name; unlike the name-based overload, a node created
	// here is also marked dirty.
	ClassNode	node = (ClassNode)mEntities.get(clazz.getQualifiedName());

	if ( node == null && create ) {
		Vertex v = new Vertex(mGraph);
		addVertex(v,node = new ClassNode(v,new LogRectangle(0,0,100,100),clazz));
		addEntity(clazz.getQualifiedName(),node);
		mDirtyObjects.add(node);
	}

	return node;
}

ClassNode
createEntity(
	Model.ClassDescriptor clazz,
	double		x,
	double		y
)
{
	ClassNode		node;
	Vertex			vertex = new Vertex(mGraph);

	// The node starts with zero size at the given point; updateBounds then sizes it to its
	// content.
	addVertex(vertex,node = new ClassNode(vertex,new LogRectangle(x,y,0,0),clazz));
	addEntity(clazz.getQualifiedName(),node);
	mDirtyObjects.add(node);
	node.updateBounds();

	return node;
}

void
addRelation(
	Model.Relationship	relation,

	RelationEdge	edge
)
{
	mRelations.put(relation,edge);
}

RelationEdge
findRelation(
	Model.Relationship	relation
)
{
	return (RelationEdge)mRelations.get(relation);
}

void
tabPressed(
)
{
	// Acts only when exactly one object is selected and it draws a graph vertex.
	if ( mSelection.size() == 1 ) {
		Vertex			v;
		GraphicalObject		selected = (GraphicalObject)mSelection.elementAt(0);

		if ( selected.getModel() instanceof Vertex ) {
			v = (Vertex)selected.getModel();

			// With exactly one outgoing edge, the selection jumps to the visual of that edge's
			// target; zero or several edges leave it as is.
			if ( v.outDegree() == 1 ) {
				setSelection(GraphicalObject.visual(v.firstOut().there()),false);
			}
		}
	}
}

class KeyHandler
implements
	KeyListener
{
	ModelEditor		mEditor;

KeyHandler(
	ModelEditor	editor
)
{
	mEditor = editor;
}

public void
keyTyped(
	KeyEvent	e
)
{
}

public void
keyReleased(
	KeyEvent	e
)
{
}

public void
keyPressed(
	KeyEvent	e
)
{
	// Only Tab is handled; every other key is ignored.
	switch ( e.getKeyCode() ) {
	case KeyEvent.VK_TAB:
		mEditor.tabPressed();
		break;
	default:
		break;
	}
}

}

}
