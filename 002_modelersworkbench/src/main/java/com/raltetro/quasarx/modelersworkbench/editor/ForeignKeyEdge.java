/*
 * Draws a foreign-key link between two table nodes, anchored at the rows of its source and target
 * columns, with a dot at the source end. The constructor calls setup, which looks up both column
 * indices once. Both ends of the model edge must therefore already have TableNode visuals.
 * adjustConnectors reuses those indices to place the end points whenever the tables move.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge;

import java.awt.Graphics2D;
import java.awt.Point;

public class
ForeignKeyEdge
    extends SimpleEdge
{
    String mRelation;
    Model.ColumnDescriptor mFromColumn;
    Model.ColumnDescriptor mToColumn;
    int mFromIndex;
    int mToIndex;

    ForeignKeyEdge( Object vertex, Model.ColumnDescriptor a_from, Model.ColumnDescriptor a_to, String a_relation )
    {
        super( vertex );
        mRelation = a_relation;
        mFromColumn = a_from;
        mToColumn = a_to;
        mFlags = 2;
        setup();
    }

    void
    setup()
    {
        TableNode visual = (TableNode)GraphicalObject.visual(
            ((SignedEdge)getModel()).alpha() );

        // The row index is found once, so later connector updates need only getColumnY.
        mFromIndex = visual.getColumnIndex( mFromColumn );

        visual = (TableNode)GraphicalObject.visual(
            ((SignedEdge)getModel()).omega() );
        mToIndex = visual.getColumnIndex( mToColumn );
    }

    public void
    adjustConnectors()
    {
        TableNode atable = (TableNode)GraphicalObject.visual(
            ((SignedEdge)getModel()).alpha() );

        TableNode otable = (TableNode)GraphicalObject.visual(
            ((SignedEdge)getModel()).omega() );

        // When the source table is left of the target, the edge leaves the source's right side and
        // enters the target's left side. Otherwise both sides are swapped.
        boolean left = atable.centerX() < otable.centerX();

        Point p = new Point( atable.getBounds().x +
            (left ? atable.getBounds().width : 0), atable.getColumnY( mFromIndex ) );

        mPoints.setPoint( 0, p.x, p.y );

        p = new Point( otable.getBounds().x +
            (left ? 0 : otable.getBounds().width), otable.getColumnY( mToIndex ) );

        // Only the first and last points move; any inner points of the polyline are kept.
        mPoints.setPoint( mPoints.npoints - 1, p.x, p.y );

        updateBounds();
    }

    public void
    draw( Graphics2D g )
    {
        super.draw( g );
        // A 4-pixel dot centred on the first point marks the source column.
        g.fillOval( mPoints.getPoint( 0 ).x - 2, mPoints.getPoint( 0 ).y - 2, 4, 4 );
    }
}
