/*
 * Draws a database table on the diagram as a filled box with a drop shadow, a centred "table
 * <name>" header, a rule under the header and one line per column name. The constructor copies the
 * table's children into a column array in iteration order, and that order fixes each column's row.
 * updateDevice must run before draw, because it converts area, font and pen to device units and
 * calls adjustArea, which sizes the box and stores mNameSize for draw. draw stores mFontHeight, so
 * getColumnY gives row positions only after a first draw.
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
import java.util.Iterator;

public class TableNode extends RectangleObject
{
    private Model.TableDescriptor mTable;
    private Model.ColumnDescriptor mColumns[];
    private Paint mPaint;
    private Pen mPen;
    private LogFont mFont;
    private Dimension mMinimumSize;
    /**
     * SHADOW is in logical units and is scaled by the viewer's scale when drawing; MARGIN insets
     * column text and pads the bounds.
     */
    static final int SHADOW = 4, MARGIN = 2;
    private Dimension mNameSize;
    static Pen sDefaultPen = new Pen(1.0, Color.black);
    static LogFont sDefaultFont = new LogFont("helvetica", Font.PLAIN, 10.0);
    /**
     * Zero until draw has run once.
     */
    private int mFontHeight;

    public TableNode(Vertex model, LogRectangle area, Model.TableDescriptor table) {
        super(area, model);
        mPaint = Color.orange;
        mPen = sDefaultPen;
        mFont = sDefaultFont;
        mTable = table;
        // The array is sized from the child count, and the empty-bodied loop fills it in its
        // update clause; the cast requires every child to be a ColumnDescriptor.
        mColumns = new Model.ColumnDescriptor[mTable.getChildren().size()];
        int i = 0;
        for (Iterator columns = mTable.getChildren().iterator(); columns.hasNext();
            mColumns[i++] = (Model.ColumnDescriptor)columns.next()) ;
    }
    public Vertex getVertex() { return (Vertex)getModel(); }
    public Model.TableDescriptor getTable() { return mTable; }
    public Dimension getMinimumSize() {
        return mMinimumSize;
    }
    public String getToolTipText() {
        return name();
    }
    public void handleActivate() { }
    public void updateDevice(Graphics g, AffineTransform m) {
        mArea.updateDevice(g, m);
        mFont.updateDevice(g, m);
        adjustArea(mArea, g);
        mPen.updateDevice(g, m);
        updateBounds();
    }
    public int getColumnIndex(Model.ColumnDescriptor column) {
        // Matches by identity, not equals, and returns -1 when the column is not in this table.
        for (int i = 0; i < mColumns.length; ++i)
            if (mColumns[i] == column) {
                return i;
            }
        return -1;
    }

    public int getColumnY(int index)
    {
        // The header takes the first row and a half. With font height 12, bounds y 100 and index
        // 2, this gives 18 + 100 + 24 = 142.
        return mFontHeight * 3/2 + mBounds.y + index * mFontHeight;
    }

    public Rectangle computeBounds()
    {
        // With a pen width of 1, the margin of 2 wins on the left and top and the shadow of 4 wins
        // on the right and bottom, so a 100x50 area at (10,10) gives bounds (8,8,105,55).
        return
            new Rectangle(
                mArea.x - Math.max(MARGIN, mPen.getWidth()/2),
                mArea.y - Math.max(MARGIN, mPen.getWidth()/2),
                mArea.width + Math.max(SHADOW, mPen.getWidth()) + 1,
                mArea.height + Math.max(SHADOW, mPen.getWidth()) + 1);
    }

    public void draw(Graphics2D g) {
        // Converts the logical shadow offset to device pixels.
        int shadow = (int)(getViewer().getScale() * SHADOW);
        Stroke savedStroke = g.getStroke();

        // The shadow is filled with whatever paint g holds on entry, before mPaint is set, and the
        // body is later drawn over all of it except the bottom-right offset strip.
        g.fill(new Rectangle(mArea.x + shadow, mArea.y + shadow,
            mArea.width - shadow, mArea.height - shadow));
        g.setPaint(mPaint);
       
        g.fillRect(mArea.x, mArea.y, mArea.width - shadow, mArea.height - shadow);
        g.setColor(mPen.getColor());
        g.setStroke(mPen.getStroke());
        g.drawRect(mArea.x, mArea.y, mArea.width - shadow, mArea.height - shadow);
        g.setColor(mPen.getColor());
        g.setFont(mFont.getFont());
        FontMetrics metrics = g.getFontMetrics();

        // Saved so that getColumnY can place connections on column rows.
        mFontHeight = metrics.getHeight();

        int top = mArea.y + metrics.getAscent();
        // Centres the name within the body width, which excludes the shadow strip.
        g.drawString(name(), mArea.x + (mArea.width - shadow - (int)mNameSize.getWidth()) / 2, top);
        top += metrics.getHeight();
        g.drawLine(mArea.x, mArea.y + (int)mNameSize.getHeight(), mArea.x + mArea.width - shadow, mArea.y + (int)mNameSize.getHeight());
        // Each column name sits one line height below the previous one, inset by MARGIN.
        for (int i = 0; i < mColumns.length; top += metrics.getHeight(), ++i)
            g.drawString(mColumns[i].getName(), mArea.x + MARGIN, top);
        // Only the stroke is restored; paint, colour and font stay changed on g.
        g.setStroke(savedStroke);
    }
    ModelEditor getEditor() { return (ModelEditor)getViewer(); }
    String name() { return "table " + mTable.getName(); }

    // Sizes the area to fit the table name and all column names, plus the shadow.
    LogRectangle adjustArea(LogRectangle area, Graphics g)
    {
        // A scale of 1 is used while the node is not on a layer.
        double scale = getLayer() != null ? getViewer().getScale() : 1;
        int shadow = (int)(scale * SHADOW);
        FontMetrics metrics = g.getFontMetrics(mFont.getFont());
        int maxWidth = 0;

        for (int i = 0; i < mColumns.length; ++i)
        {
            Assertion.checkNotNull(mColumns[i].getName(), "mColumns[i].getName()");
            maxWidth = Math.max(maxWidth, metrics.stringWidth(mColumns[i].getName()));
        }

        Rectangle2D newBounds = metrics.getStringBounds(name(), g);
        // For example, with a widest column of 60 and scale 2 the shadow is 8, so the width is 60
        // + 8 + 4 = 72.
        area.width =
            (int)Math.max(maxWidth, newBounds.getWidth()) +
                shadow + SHADOW;

        mNameSize = newBounds.getBounds().getSize();
        // One row per column plus the header row plus the shadow: 3 columns at height 12 with
        // shadow 4 give 52.
        area.height = (mColumns.length + 1) * metrics.getHeight() + shadow;
        mMinimumSize = new Dimension(area.width, area.height);
        return area;
    }
}
