/*
 * Writes a graph as a vertex count and each vertex, then an edge count and each edge as the
 * indices of its two endpoints followed by its attributes. A vertex's index is its position in the
 * vertex iteration. All indices are recorded before any edge is written so that saveEdge can look
 * them up. saveAttributes writes nothing in this class, so vertex and edge data come only from
 * overrides.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.AttributedObject;
import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;

import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;

class
GraphSaver
{
    HashMap mVertexIndices = new HashMap();

    private int
    getIndex( Vertex vertex )
    {
        // An endpoint that is not among graph.vertices() has no entry, and unboxing the null then
        // throws a NullPointerException.
        return ((Integer)mVertexIndices.get( vertex )).intValue();
    }

    private void
    rememberIndex( Vertex vertex, int index )
    {
        mVertexIndices.put( vertex, new Integer( index ) );
    }

    public void
    save( Graph graph, DataOutputStream output )
        throws Exception
    {
        int index = 0;
        Iterator i;

        // The count comes first so the reader knows how many vertex records follow.
        output.writeInt( graph.vertices().size() );

        for( i = graph.vertices().iterator(); i.hasNext(); )
        {
            Vertex vertex = (Vertex)i.next();

            rememberIndex( vertex, index++ );
            saveVertex( vertex, output );
        }

        output.writeInt( graph.edges().size() );

        for( i = graph.edges().iterator(); i.hasNext(); )
        {
            saveEdge( (SignedEdge)i.next(), output );
        }
    }

    protected void
    saveAttributes( AttributedObject object, DataOutputStream output )
        throws Exception
    {
    }

    protected void
    saveVertex( Vertex vertex, DataOutputStream output )
        throws Exception
    {
        saveAttributes( vertex, output );
    }

    protected void
    saveEdge( SignedEdge edge, DataOutputStream output )
        throws Exception
    {
        output.writeInt( getIndex( edge.alpha() ) );
        output.writeInt( getIndex( edge.omega() ) );
        saveAttributes( edge, output );
    }
}
