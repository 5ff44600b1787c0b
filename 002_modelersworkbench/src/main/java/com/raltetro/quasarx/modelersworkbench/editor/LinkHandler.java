/*
 * Lets the user drag a relationship between two class nodes. A button-1 press on a ClassNode
 * inserts a two-point rubber-band PolygonObject into the current layer. Each drag moves its ends
 * to node borders, snapping to a node under the pointer. On release the line is removed; if it
 * ended on a node, the PoolEditor is asked to add the relationship and this handler is popped.
 * mStart, mEnd and mEdge carry the state between the three events.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.MouseHandler;
import com.raltetro.quasar.visualtoolkit.objects.PolygonObject;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

class
LinkHandler
    extends MouseHandler
{
    ClassNode mStart = null;
    ClassNode mEnd = null;
    PolygonObject mEdge;

    LinkHandler( PoolEditor editor )
    {
        super( editor );
    }

    public void
    handlePress( Point a_point, int modifiers )
    {
        // Only a button-1 press starts a link.
        if( button( modifiers ) != 1 )
            return;

        ClassNode o = selectedClass( a_point );

        if( o != null )
        {
            mStart = o;

            // The line has no model and serves only as feedback; both points sit at the origin
            // until handleDrag places them.
            mEdge = new PolygonObject( null );

            ArrayList points = new ArrayList();

            points.add( new Point( 0, 0 ) );
            points.add( new Point( 0, 0 ) );
            mEdge.setPoints( points );
            mEditor.getCurrentLayer().insert( mEdge );
            // Places the line at once, so it is visible from the moment of the press.
            handleDrag( a_point );
        }
    }

    ClassNode
    selectedClass( Point a_point )
    {
        GraphicalObject o = null;

        // During a drag the rubber band lies under the pointer, so every hit object is collected,
        // the band is removed and the first ClassNode is taken. Before that, the single object at
        // the point is used.
        if( mEdge != null )
        {
            Vector objects = mEditor.selectedObjects( new Rectangle( a_point ) );

            objects.remove( mEdge );

            Iterator iter = objects.iterator();

            while( iter.hasNext() )
            {
                Object object = iter.next();

                if( !(object instanceof ClassNode ) )
                    iter.remove();
            }

            if( objects.size() > 0 )
                o = (GraphicalObject)objects.firstElement();
        }
        else
            o = mEditor.selectedObject( a_point );

        if( o != null && o instanceof ClassNode )
            return (ClassNode)o;

        return null;
    }

    public void
    handleDrag( Point a_point )
    {
        if( mStart != null )
        {
            ClassNode o = selectedClass( a_point );

            if( o != null )
            {
                mEnd = o;
                // Over a node, the target point becomes that node's centre, which makes the line
                // snap to it.
                a_point = GraphicalObject.visual( (Vertex)mEnd.getModel() ).center();
            }
            else
                mEnd = null;

            Point startCenter = GraphicalObject.visual( (Vertex)mStart.getModel() ).center();

            // The old bounds are taken before the points move, so the repaint covers both the old
            // and the new line.
            Rectangle dirty = mEdge.getBounds();
            // The start end sits on the start node's border, facing the target point.
            Point border = GraphicalObject.visual( (Vertex)mStart.getModel() ).borderPoint( a_point );

            mEdge.getPoints().setPoint( 0, border.x, border.y );

            // The far end sits on the end node's border facing the start centre, or at the raw
            // pointer when no node is under it.
            if( mEnd != null )
                border = GraphicalObject.visual( (Vertex)mEnd.getModel() ).borderPoint( startCenter );
            else
                border = a_point;

            mEdge.getPoints().setPoint( 1, border.x, border.y );
            mEdge.updateBounds();
            dirty.add( mEdge.getBounds() );
            mEditor.repaint( dirty );
        }
    }

    public void
    handleRelease( Point a_point, int clickCount, int modifiers )
    {
        // A popup trigger or a single button-2 click opens the context menu and leaves the link
        // state as it is.
        if( mEvent.isPopupTrigger() ||
            (button( modifiers ) == 2 && clickCount == 1) )
        {
            mEditor.popupContextMenu( a_point );
            return;
        }

        if( mEdge != null )
        {
            mEditor.getCurrentLayer().remove( mEdge );
            mEditor.repaint( mEdge.getBounds() );
            mEdge = null;
        }

        if( mEnd != null )
        {
            // Errors are printed, reported on the console, and the handler is still popped.
            try {
                ((PoolEditor)mEditor).addRelationship( mStart.getEntity(),
                    mEnd.getEntity() );
            } catch( Throwable e ) {
                e.printStackTrace();
                ((PoolEditor)mEditor).mWorkbench.getConsole().println( "### couldn't add the relationship: " + e.getMessage() );
            }

            mEditor.popMouseHandler();
        }
        else
        {
            // A release off any node clears the pair and keeps this handler active for another
            // try.
            mStart = null;
            mEnd = null;
        }
    }
}
