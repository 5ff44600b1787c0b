/*
 * Draws a superclass link as a polyline with a white-filled, outlined arrowhead on its middle
 * segment. draw computes the arrow polygon and keeps it in mPolygon so that computeBounds can
 * include it. Until the first draw, the bounds cover only the polyline.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class
InheritanceEdge
    extends SimpleEdge
{
    Polygon mPolygon;

    public
    InheritanceEdge( Object model )
    {
        super( model );
        mFlags = 0;
    }

    public Rectangle
    computeBounds()
    {
        Rectangle bounds = super.computeBounds();

        if( mPolygon != null )
        {
            for( int i = 0; i < mPolygon.npoints; i++ )
                bounds.add( mPolygon.xpoints[ i ], mPolygon.ypoints[ i ] );
        }

        // Grows by the full pen width on every side so the stroke of the line and the arrow stays
        // inside the bounds.
        bounds.grow( mPen.getWidth(), mPen.getWidth() );
        return bounds;
    }

    void
    drawArrow( Graphics g, double scaleFactor, Point alpha, Point omega,
                                float nominalLength, float nominalWidth )
    {
        // computeArrow may return null; then no head is drawn and the bounds fall back to the
        // polyline.
        mPolygon = computeArrow( alpha, omega, scaleFactor, nominalLength, nominalWidth );

        if( mPolygon != null )
        {
            Color savedColor = g.getColor();

            // The head is filled white, then outlined in the caller's colour, so it hides the line
            // beneath it.
            g.setColor( Color.white );
            g.fillPolygon( mPolygon );
            g.setColor( savedColor );
            g.drawPolygon( mPolygon );
        }
    }

    public void
    draw( Graphics2D g )
    {
        super.draw( g );

        double scaleFactor = getViewer().getScale();

        // The middle segment runs from point npoints/2-1 to npoints/2: 4 points give segment 1 to
        // 2, and 3 points give 0 to 1. At least two points are required.
        if( mPoints.npoints % 2 == 0 )
        {
            drawArrow( g, scaleFactor,
                new Point( mPoints.xpoints[ mPoints.npoints / 2 - 1 ],
                    mPoints.ypoints[ mPoints.npoints / 2 - 1 ] ),
                new Point( mPoints.xpoints[ mPoints.npoints / 2 ],
                    mPoints.ypoints[ mPoints.npoints / 2 ] ), 16.0f, 12.0f );
        }
        else
        {
            drawArrow( g, scaleFactor,
                new Point( mPoints.xpoints[ mPoints.npoints / 2 - 1 ],
                    mPoints.ypoints[ mPoints.npoints / 2 - 1 ] ),
                new Point( mPoints.xpoints[ mPoints.npoints / 2 ],
                    mPoints.ypoints[ mPoints.npoints / 2 ] ), 16.0f, 12.0f );
        }
    }
}
