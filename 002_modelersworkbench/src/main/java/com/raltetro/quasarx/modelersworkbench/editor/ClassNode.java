/*
 * Shows a model class as a box with a drop shadow, a centred "class <name>" header, a rule under
 * it and one line per attribute name. The attributes are taken into an array once, when the node
 * is built. updateDevice maps the area, font and pen to the device, then adjustArea sizes the box
 * from font metrics and stores the header size and minimum size. draw depends on those stored
 * sizes, so updateDevice must run at least once before the first draw.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.visualtoolkit.objects.RectangleObject;
import com.raltetro.quasar.visualtoolkit.util.LogFont;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;
import com.raltetro.quasar.visualtoolkit.util.Pen;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class
ClassNode
    extends RectangleObject
{
    /**
     * Logical shadow offset, multiplied by the viewer scale in draw and adjustArea; at scale 1.5
     * it becomes 6 pixels.
     */
    final static int SHADOW = 4;
    final static int MARGIN = 2;

    /**
     * Shared defaults that every new node starts with for its pen and font.
     */
    static Pen sDefaultPen = new Pen( 1.0, Color.black );
    static LogFont sDefaultFont = new LogFont( "helvetica", Font.PLAIN, 10 );

    private Paint mPaint = Color.orange;
    private Pen mPen = sDefaultPen;
    private LogFont mFont = sDefaultFont;

    private Model.ClassDescriptor mEntity;
    private Model.Attribute[] mAttributes;
    /**
     * Set only by adjustArea and null until then; draw uses it to centre the header and place the
     * rule under it.
     */
    private Dimension mNameSize;
    /**
     * Also set only by adjustArea, so getMinimumSize returns null before the first updateDevice.
     */
    private Dimension mMinimumSize;

    public
    ClassNode( Vertex vertex, LogRectangle area, Model.ClassDescriptor type )
    {
        super( area, vertex );
        mEntity = type;
        // The array is sized from the collection, so toArray fills it without allocating another.
        mAttributes = (Model.Attribute[])type.getAttributes().toArray(
            new Model.Attribute[ type.getAttributes().size() ] );
    }

    public Vertex
    getVertex()
    {
        // The vertex passed to the constructor is the model handed to the superclass.
        return (Vertex)getModel();
    }

    public Model.ClassDescriptor
    getEntity()
    {
        return mEntity;
    }

    public Dimension
    getMinimumSize()
    {
        return mMinimumSize;
    }

    public String
    getToolTipText()
    {
        return name();
    }

    public void
    handleActivate()
    {
        try {
            // Selects this class in the workbench tree; any failure is rethrown as an unchecked
            // exception that carries only the message.
            getEditor().mWorkbench.getTree().select( mEntity );
        } catch( Exception e ) {
            throw new RuntimeException( e.getMessage() );
        }
    }

    public void
    updateDevice( Graphics g, AffineTransform m )
    {
        // The area and font are mapped first so that adjustArea measures with the device font;
        // updateBounds comes last because it uses the new area size.
        mArea.updateDevice( g, m );

        mFont.updateDevice( g, m );

        adjustArea( mArea, g );

        mPen.updateDevice( g, m );

        updateBounds();
    }

    public Rectangle
    computeBounds()
    {
        // The bounds reach left and up by the larger of MARGIN and half the pen width, and right
        // and down by the larger of SHADOW and the pen width plus 1. Example: pen width 1 and area
        // (10,10,50,40) give (8,8,55,45).
        return new Rectangle( mArea.x - Math.max( MARGIN, mPen.getWidth() / 2 ),
            mArea.y - Math.max( MARGIN, mPen.getWidth() / 2 ),
            mArea.width + Math.max( SHADOW, mPen.getWidth() ) + 1,
            mArea.height + Math.max( SHADOW, mPen.getWidth() ) + 1 );
    }

    public void
    draw( Graphics2D g )
    {
        // Scaled again here, so a change of zoom moves the shadow without another adjustArea.
        int shadow = (int)( getViewer().getScale() * SHADOW );

        Stroke savedStroke = g.getStroke();

        // drop shadow, offset behind the box
        g.fill( new Rectangle( mArea.x + shadow, mArea.y + shadow, mArea.width - shadow,
            mArea.height - shadow ) );

        g.setPaint( mPaint );

        // The box covers the area less the shadow, which leaves the shadow fill showing along the
        // right and bottom edges.
        g.fillRect( mArea.x, mArea.y, mArea.width - shadow, mArea.height - shadow );

        g.setColor( mPen.getColor() );

        g.setStroke( mPen.getStroke() );

        g.drawRect( mArea.x, mArea.y, mArea.width - shadow, mArea.height - shadow );

        g.setColor( mPen.getColor() );

        g.setFont( mFont.getFont() );

        FontMetrics metrics = g.getFontMetrics();
        // The first baseline sits one ascent below the top, so the header lies inside the box.
        int y = mArea.y + metrics.getAscent();

        // Centres the name in the box (the area less the shadow) using the width measured in
        // adjustArea, so draw must not run before the first updateDevice.
        g.drawString( name(), mArea.x + ((mArea.width - shadow - (int)mNameSize.getWidth()) / 2), y );

        // The attribute rows start one line height below the header baseline. The rule is drawn at
        // the measured header height.
        y += metrics.getHeight();
        g.drawLine( mArea.x, mArea.y + (int)mNameSize.getHeight(),
            mArea.x + mArea.width - shadow, mArea.y + (int)mNameSize.getHeight() );

        for( int i = 0; i < mAttributes.length; i++ )
        {
            g.drawString( mAttributes[ i ].getName(), mArea.x + MARGIN, y );
            y += metrics.getHeight();
        }

        // Only the stroke is restored; paint, colour and font stay as set here.
        g.setStroke( savedStroke );
    }

    ModelEditor
    getEditor()
    {
        return (ModelEditor)getViewer();
    }

    Model.Relationship
    findRelation( String a_name )
    {
        return mEntity.getRelationship( a_name );
    }

    String
    name()
    {
        StringBuffer name = new StringBuffer( "class " );

        name.append( mEntity.getName() );
        return name.toString();
    }

    LogRectangle
    adjustArea( LogRectangle area, Graphics g )
    {
        // A node not yet placed in a layer has no usable viewer scale, so it is measured at scale
        // 1.0.
        double scale = (getLayer() != null) ? getViewer().getScale() : 1.0;
        int margin = MARGIN * 2;
        int shadow = (int)( scale * SHADOW );

        FontMetrics metrics = g.getFontMetrics( mFont.getFont() );
        int maxWidth = 0;

        for( int i = 0; i < mAttributes.length; i++ )
        {
            // Attribute names must not be null; a null name fails this assertion before it is
            // measured.
            Assertion.checkNotNull( mAttributes[ i ].getName(),
                "mAttributes[i].getName()" );

            maxWidth = Math.max( maxWidth,
                metrics.stringWidth( mAttributes[ i ].getName() ) );
        }

        Rectangle2D nameBounds = metrics.getStringBounds( name(), g );

        // Width is the wider of the longest attribute name and the header, plus shadow and twice
        // MARGIN. Example: names up to 60, header 48, shadow 4 gives 60 + 4 + 4 = 68.
        area.width = (int)Math.max( maxWidth, nameBounds.getWidth() ) +
            shadow + margin;
        // Whole-pixel size of the header bounds, kept for draw.
        mNameSize = nameBounds.getBounds().getSize();

        // Height is one line per attribute plus one for the header, plus the shadow. Example: 3
        // attributes, line height 12, shadow 4 gives 4 × 12 + 4 = 52.
        area.height = ((mAttributes.length + 1) * metrics.getHeight()) +
            shadow;

        mMinimumSize = new Dimension( area.width, area.height );

        return area;
    }
}
