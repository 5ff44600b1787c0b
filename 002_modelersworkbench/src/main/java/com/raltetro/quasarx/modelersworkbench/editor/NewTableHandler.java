/*
 * Places a batch of new tables one at a time with the mouse, then draws their foreign-key edges.
 * The first table goes to the anchor; each mouse release places the next at the release point, and
 * the release after the last table creates all edges and pops this handler.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphDragHandler;

import java.awt.Point;
import java.util.ArrayList;

class
NewTableHandler
extends GraphDragHandler
{
	TableNode			mCurrentTable;
	ArrayList			mNewTables;
	ArrayList			mNewRelations;

public
NewTableHandler(
	TableEditor	editor,
	ArrayList	newTables,
	ArrayList	edges
)
{
	super(editor,new Point(0,0));

	mNewTables = newTables;
	mNewRelations = edges;

	nextTable(mAnchor);
}

private void
nextTable(
	Point		p
)
{
	// Removes from the front, consuming the shared list; it must not be empty when the handler is
	// built.
	Model.TableDescriptor		table = (Model.TableDescriptor)mNewTables.remove(0);
	TableNode		node = ((TableEditor)mEditor).createTable(table,p.x,p.y);

	mEditor.setSelection(node,false);
}

private void
finish(
)
{
	int	i;

	// Edges come last because createEdge looks up both end tables among the nodes already created.
	for ( i = 0; i < mNewRelations.size(); i++ ) {
		((TableEditor)mEditor).createEdge((EdgeInfo)mNewRelations.get(i));
	}
	mEditor.repaint();
	mEditor.popMouseHandler();
}

public void
handleMove(
	Point		p
)
{
	super.handleDrag(p);
}

public void
handleRelease(
	Point		p,
	int		clickCount,
	int		modifiers
)
{
	if ( !mNewTables.isEmpty() ) {
		nextTable(p);
	}
	else {
		finish();
	}
}

}
