/*
 * Shows a database pool's tables as a graph of TableNode vertices joined by ForeignKeyEdge edges.
 * On first display, prepareShow reads the pool node's XML through a PoolVisitor, which gathers
 * table descriptors and column-to-column relation mappings, then pushes a NewTableHandler so the
 * user places every table and the edges are added afterwards. mTables maps each table descriptor
 * to its node so that edges can find their ends. A per-pool ".tables" file in the working
 * directory decides whether load or synchronize is used first.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.ObjectPane;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.Main;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class
TableEditor
extends GraphEditor
{
		protected Repository            		mRepository;
		protected ModelersWorkbench         		mExplorer;
		protected ObjectPane			mPane;
		RepositoryNode			mPoolNode;
		XMLParser			mParser;
		boolean					mInitialized;
		/**
		 * Keyed by table descriptor, not by name; createEdge looks nodes up through a column's
		 * parent descriptor.
		 */
		HashMap			mTables = new HashMap();

RepositoryNode
getPackage(
	String		aName
)
throws
	RepositoryException,
	Exception
{
	return mRepository.getPackage(aName);
}

Reader
getClass(
	RepositoryNode	aPackage,
	String		aName
)
throws
	RepositoryException,
	Exception
{
	RepositoryNode node = mRepository.getClass(aPackage,aName);
	String xml = (String)node.getData(String.class);
	// Returns a reader over the class's stored XML text.
	return new StringReader(xml);
}

public
TableEditor(
)
{
	super(null,new Graph());
	mInitialized = false;

	try {
		mParser = new Model();
	}
	catch ( Exception e ) {
		// A failure to build the XML parser ends in an assertion failure.
		Assertion.fail("panic");
	}
}

public void
setPool(
	RepositoryNode	node
)
{
	// Only the first pool is taken; once mPoolNode is set, later calls change nothing.
	if ( mPoolNode == null ) {
		clearObjects();
		mPoolNode = node;
		mInitialized = false;
	}
}


void
createEdge(
	EdgeInfo	info
)
{
	// Both end tables must already have nodes, since the lookup is by each column's parent
	// descriptor.
	TableNode fromNode = (TableNode)mTables.get(info.mFrom.getParent());
	TableNode toNode = (TableNode)mTables.get(info.mTo.getParent());

	SignedEdge se = new SignedEdge((Vertex)fromNode.getModel(),(Vertex)toNode.getModel());
	ForeignKeyEdge edge = new ForeignKeyEdge(se,info.mFrom,info.mTo,info.mRelation);

	addEdge(se,edge);
	mDirtyObjects.add(edge);
	edge.updateBounds();
}

TableNode
createTable(
	Model.TableDescriptor		table,
	double			x,
	double			y
)
{
	Vertex			vertex = new Vertex(mGraph);
	TableNode		node;

	addVertex(vertex,node = new TableNode(vertex,new LogRectangle(x,y,0,0),table));

	mTables.put(table,node);
	mDirtyObjects.add(node);
	node.updateBounds();

	return node;
}

public void
clearObjects(
)
{
	Vector objects = new Vector();

	getCurrentLayer().getObjects(objects);
	for ( int i = 0; i < objects.size(); i++ ) {
		((GraphicalObject)objects.get(i)).delete();
	}
	setGraph(new Graph());
}


void
synchronize(
)
{
	// Saves, clears the graph, then reloads the pool from its XML; any failure is printed and
	// rethrown unchecked with its message.
	try {
		save();
		clearObjects();
		load();
	}
	catch ( Throwable e ) {
		e.printStackTrace();
		throw new RuntimeException(e.getMessage());
	}
}

void
save(
)
{
	DataOutputStream	output;

	// Metrics are updated and the dirty flag cleared even when writing the file fails.
	updateMetrics();

	try {
		// The file is named after the pool, in the working directory; it is created empty and write
		// errors are ignored.
		output = new DataOutputStream(new FileOutputStream(new File(System.getProperty("user.dir"), mPoolNode.getName() + ".tables")));
		output.close();
	}
	catch ( Exception e ) {
	}
	setDirty(false);
}

void
load(
)
throws Throwable
{
	DataInputStream		input;
	File			file;

	file = new File(System.getProperty("user.dir"), mPoolNode.getName() + ".tables");
	// Opening the file makes a missing ".tables" file throw before any parsing.
	input = new DataInputStream(new FileInputStream(file));
	try {
		load(input);
	}
	finally {
		input.close();
	}
}

void
load(
	DataInputStream		input
)
throws Throwable

{
	// The stream is not read here; tables and relations come only from the pool node's XML.
	Model.Pool			pool;
	PoolVisitor		visitor;
	ArrayList		newTables;

	mGraph.registerAttribute(GraphicalObject.class);
	pool = (Model.Pool)mParser.parse(
		new StringReader(
			(String)mPoolNode.getData(String.class)
		)
	);

	visitor = new PoolVisitor(this);
	visitor.visitPool(pool);

	// Every collected table is returned as new, so all of them go to the placement handler.
	newTables = checkTables(visitor.mTables);

	if ( !newTables.isEmpty() ) {
		pushMouseHandler(new NewTableHandler(this,newTables,visitor.mRelations));
	}
}

ArrayList
checkTables(
	HashMap		tableMap
)
{
	ArrayList	list = new ArrayList(tableMap.size());
	Iterator	tables = tableMap.values().iterator();

	while ( tables.hasNext() ) {
		list.add(tables.next());
	}
	return list;
}

public void 
prepareShow() {
    // Runs once: a readable file leads to load, falling back to clear and synchronize if load
    // fails; an unreadable file leads straight to synchronize, and any further failure goes to
    // Main.panic.
    if (!mInitialized) {
	try {
	    File file = new File(System.getProperty("user.dir"), mPoolNode.getName() + ".tables");

	    if (file.canRead()) {
		DataInputStream input = new DataInputStream(new FileInputStream(file));

		try {
		    load(input);
		}
		catch (Throwable e) {
		    clearObjects();
		    synchronize();
		}
		finally {
		    input.close();
		}
	    }
	    else
		synchronize();
	}
	catch (Throwable e) {
	    Main.panic(e);
	}
	mInitialized = true;
    }
    else
        repaint();
}

public static class
PoolVisitor
extends Visitor

{
	protected HashMap		mTables;
	ArrayList			mRelations;
	private final TableEditor editor;

public
PoolVisitor(
  TableEditor editor
)
throws Throwable

{
    this.editor = editor;
	mTables = new HashMap();
	mRelations = new ArrayList();
}

public void
visitPool(
	Model.Pool		pool
)
throws Throwable

{
	// Walks the pool so that table descriptors fill mTables before relation mappings are resolved
	// against them.
	parse(pool);
}

void
rememberTable(
	String			name,
	Model.TableDescriptor		table
)
{
	mTables.put(name,table);
}

Model.TableDescriptor
findTable(
	String		name
)
{
	return (Model.TableDescriptor)mTables.get(name);
}

public void
parse(
	final Model.Pool	aPool
)
throws
	Throwable

{
	aPool.visit(this);
}

public Object
visit(
	SimpleNode		node
)
throws Throwable

{
	// Nodes of other kinds only pass the walk on to their children.
	node.visitChildren(this);
	return null;
}


public Object
visit(
	Model.TableDescriptor		table
)
throws Throwable

{
	// Table descriptors are recorded by qualified name; their children are not visited.
	rememberTable(table.getQualifiedName(),table);
	return null;
}


public Object
visit(
	Model.SimpleRelationMapping	relation
)
throws Throwable

{
	String			name = relation.getRelation();
	String			fromColumn = relation.getFromColumn();
	// Each column reference is split at its last dot, e.g. "s.orders.cust_id" gives table
	// "s.orders" and column "cust_id".
	int			i = fromColumn.lastIndexOf('.');
	String			fromTable = fromColumn.substring(0,i);
	Model.ColumnDescriptor	fromDescriptor;
	String			toColumn = relation.getToColumn();
	String			toTable;
	Model.ColumnDescriptor	toDescriptor;

	fromColumn = fromColumn.substring(i+1);

	i = toColumn.lastIndexOf('.');
	toTable = toColumn.substring(0,i);
	toColumn = toColumn.substring(i+1);

	// Both tables must have been visited earlier in the walk, or findTable returns null and
	// getColumn throws.
	fromDescriptor = findTable(fromTable).getColumn(fromColumn);
	toDescriptor = findTable(toTable).getColumn(toColumn);

	mRelations.add(new EdgeInfo(name,fromDescriptor,toDescriptor));

	return null;
}
}

}
