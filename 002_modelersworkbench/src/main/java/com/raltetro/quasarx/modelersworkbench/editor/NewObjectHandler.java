/*
 * Places a batch of new classes one at a time with the mouse, then draws their superclass links
 * and relationships. The constructor puts the first class at the anchor; each mouse release drops
 * the next class at the release point, and the release after the last class runs finish, which
 * adds links and relations and pops this handler.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphDragHandler;

import java.awt.Point;
import java.util.ArrayList;

class
NewObjectHandler
extends GraphDragHandler
{
	ClassNode			mCurrentClass;
	ArrayList			mNewClasses;
	ArrayList			mNewSuperclassLinks;
	ArrayList			mNewRelations;

public
NewObjectHandler(
	PoolEditor	editor,
	ArrayList	newClasses,
	ArrayList	newSuperclasses,
	ArrayList	newRelations
)
{
	super(editor,new Point(0,0));

	mNewClasses = newClasses;
	mNewSuperclassLinks = newSuperclasses;
	mNewRelations = newRelations;

	nextClass(mAnchor);
}

private void
nextClass(
	Point		p
)
{
	// Removes from the front, so the shared list is consumed; it must not be empty when the
	// handler is built.
	Model.ClassDescriptor		clazz = (Model.ClassDescriptor)mNewClasses.remove(0);
	ClassNode		node = ((PoolEditor)mEditor).createEntity(clazz,p.x,p.y);

	mEditor.setSelection(node,false);
}

private void
finish(
)
{
	int	i;

	// Superclass links are added before relationships, and only after every class node exists.
	for ( i = 0; i < mNewSuperclassLinks.size(); i++ ) {
		((PoolEditor)mEditor).initializeSuperclass((Model.ClassDescriptor)mNewSuperclassLinks.get(i));
	}
	for ( i = 0; i < mNewRelations.size(); i++ ) {
		((PoolEditor)mEditor).initializeRelationship((Model.Relationship)mNewRelations.get(i));
	}
	mEditor.repaint();
	mEditor.popMouseHandler();
}

public void
handleMove(
	Point		p
)
{
	// Moving without a button is handled as a drag, so the selected new node follows the pointer.
	super.handleDrag(p);
}

public void
handleRelease(
	Point		p,
	int		clickCount,
	int		modifiers
)
{
	if ( !mNewClasses.isEmpty() ) {
		nextClass(p);
	}
	else {
		finish();
	}
}

}
