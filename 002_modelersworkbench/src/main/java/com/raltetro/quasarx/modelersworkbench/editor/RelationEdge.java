/*
 * Draws a relationship between two class nodes as an edge with an arrowhead and a name label at
 * each end. The far end shows the relationship's own multiplicity and name, the near end those of
 * its inverse, if there is one. computeBounds allocates the two label rectangles that draw fills
 * in, so it must run before the first draw, and the edge's bounds include the labels drawn last
 * time.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Multiplicity;
import com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class
RelationEdge
extends SimpleEdge
{
	Model.Relationship	mRelation;
	Model.Relationship	mInverse;
	Rectangle[]	mStringBounds;

public
RelationEdge(
	Object		model,

	Model.Relationship	relation,
	Model.Relationship	inverse
)
{
	super(model);

	mFlags = 0;
	mRelation = relation;
	mInverse = inverse;
}

ModelEditor
getEditor(
)
{
	return (ModelEditor)getViewer();
}

public void
handleActivate(
)
{
	try {
		// Activating the edge selects its relationship in the workbench tree; any failure is
		// rethrown unchecked with its message.
		getEditor().mWorkbench.getTree().select(mRelation);
	}
	catch ( Exception e ) {
		throw new RuntimeException(e.getMessage());
	}
}

protected Polygon
computeArrow(
	Point		start,
	Point		end,
	double		viewScale,
	double		length0,
	double		width0
)
{
	// Computes the arrowhead as a triangle whose tip is at end and whose base is length back along
	// the line, spanning width on each side. For start (0,0), end (10,0), scale 1, length 8, width
	// 6: h is 10, base centre (2,0), corners (2,-6) and (2,6).
	double length = length0*viewScale;
	double width = width0*viewScale;
	int x1 = end.x;
	int y1 = end.y;
	int dx = x1 - start.x;
	int dy = y1 - start.y;
	double h = Math.sqrt(dx*dx + dy*dy);

	// If start and end coincide the direction is undefined, so no arrow is made and end stays
	// unchanged.
	if ( h == 0 ) {
		return null;
	}
	else {
		Polygon poly = new Polygon();
		int x0 = (int)(x1 - length*dx/h);
		int y0 = (int)(y1 - length*dy/h);
		int xx = (int)(width*dy/h);
		int yy = (int)(width*(-dx)/h);

		poly.addPoint(end.x,end.y);
		poly.addPoint(x0 + xx,y0 + yy);
		poly.addPoint(x0 - xx,y0 - yy);

		// End is moved to the base centre, so the caller's next arrow or label starts behind this
		// head.
		end.x = x0;
		end.y = y0;
		return poly;
	}
}

void
drawArrow(
	Graphics	g,
	double		viewScale,
	Point		start,
	Point		end,

	float		length,
	float		width,
	boolean		solid		// will be filled
)
{
	Polygon p = computeArrow(start,end,viewScale,length,width);

	if ( p != null ) {
		if ( solid ) {
			g.fillPolygon(p);
		}
		else {
			Color	curColor = g.getColor();

			// An open arrowhead is filled white first so the line beneath is hidden, then outlined
			// in the caller's colour.
			g.setColor(Color.white);
			g.fillPolygon(p);
			g.setColor(curColor);
			g.drawPolygon(p);
		}
	}
}

public Rectangle
computeBounds(
)
{
	Rectangle	bounds = super.computeBounds();

	// On first call only the two-slot array is made; labels are not yet drawn, so they add nothing
	// until a later call.
	if ( mStringBounds == null ) {
		mStringBounds = new Rectangle[2];
	}
	else {
		if ( mStringBounds[0] != null ) {
			bounds.add(mStringBounds[0]);
		}
		if ( mStringBounds[1] != null ) {
			bounds.add(mStringBounds[1]);
		}
	}
	return bounds;
}

public void
draw(
	Graphics2D	g
)
{
	Multiplicity	multiplicity;
	boolean		multi;
	boolean		required;
	String		name;
	Point		p;

	super.draw(g);

	// Relies on computeBounds having allocated the array; the rectangles themselves are created
	// here and reused.
	if ( mStringBounds[0] == null ) {
		mStringBounds[0] = new Rectangle();
	}
	if ( mStringBounds[1] == null ) {
		mStringBounds[1] = new Rectangle();
	}

	FontMetrics	metrics = g.getFontMetrics();
	double		viewScale = getViewer().getScale();

	p = new Point(mPoints.getPoint(0));

	// Point 0 is the near end; its arrowhead uses the inverse's multiplicity, with point 1 as the
	// direction reference.
	multiplicity = mInverse != null ? mInverse.getMultiplicity() : null;
	if ( multiplicity != null ) {
		multi = !multiplicity.isSingle();
		required = !multiplicity.isConditional();

		drawArrow(g,viewScale,mPoints.getPoint(1),p,8.0f,6.0f,required);
		// Because each arrow moves p back to its base, a second call draws another head behind the
		// first, marking a many-valued end.
		if ( multi ) {
			drawArrow(g,viewScale,mPoints.getPoint(1),p,8.0f,6.0f,required);
		}
	}
	name = "";
	// The label is the path name if set and non-empty, otherwise the relationship name; a
	// non-navigable end gets an empty label.
	if ( mInverse != null && mInverse.isNavigatable() ) {
		if ( mInverse.getPathName() != null ) {
			name = mInverse.getPathName().getValue();
		}
		if ( name == null || name.length() == 0 ) {
			name = mInverse.getName();
		}
	}
	{
		int		ascent = metrics.getAscent();
		int		width = metrics.stringWidth(name);
		int		height = metrics.getHeight();
		int		x;

		// The label is centred horizontally on the arrow base and its bounds are kept for later
		// bounds computations.
		g.drawString(name,x = p.x - width/2,p.y);
		mStringBounds[0].setBounds(x,p.y - ascent,width,height);
	}

	// The far end uses the last point, with the second-to-last as direction reference.
	p = new Point(mPoints.getPoint(mPoints.npoints-1));

	multiplicity = mRelation.getMultiplicity();
	if ( multiplicity != null ) {
		multi = !multiplicity.isSingle();
		required = !multiplicity.isConditional();

		drawArrow(g,viewScale,mPoints.getPoint(mPoints.npoints-2),p,8.0f,6.0f,required);
		if ( multi ) {
			drawArrow(g,viewScale,mPoints.getPoint(mPoints.npoints-2),p,8.0f,6.0f,required);
		}
	}

	name = "";
	if ( mRelation.isNavigatable() ) {
		if ( mRelation.getPathName() != null ) {
			name = mRelation.getPathName().getValue();
		}
		if ( name == null || name.length() == 0 ) {
			name = mRelation.getName();
		}
	}
	{
		int		width = metrics.stringWidth(name);
		int		x;

		g.drawString(name,x = p.x - width/2,p.y);
		mStringBounds[1].setBounds(x,p.y - metrics.getAscent(),width,metrics.getHeight());
	}
}

}
