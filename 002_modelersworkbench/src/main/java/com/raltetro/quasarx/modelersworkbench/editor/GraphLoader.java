/*
 * Reads a graph stream laid out as GraphSaver writes it: a vertex count and each vertex, then an
 * edge count and, for each edge, two vertex indices followed by its data. Vertices are numbered in
 * read order so that edges can name them, and loadVertex and loadEdge are hooks that build the
 * objects. After reading, it deletes queued vertices and compares the classes and relations
 * against the editor. If no class is new, superclass links and new relations are created at once.
 * Otherwise they are collected and passed to a NewObjectHandler pushed onto the editor.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.graph.Graph;
import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.graph.Vertex;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.util.Progress;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

class
GraphLoader
{
    Progress mProgress;
    PoolEditor mEditor;
    Graph mGraph;
    HashMap mClasses;
    /**
     * Maps a vertex's position in the stream, boxed as an Integer, to the vertex built for it.
     */
    HashMap mVertexIndices = new HashMap();
    ArrayList mDeletedVertices = new ArrayList();
    HashSet mSuperclasses = new HashSet();

    public
    GraphLoader( Progress progress, PoolEditor editor, Graph graph, HashMap classes )
    {
        mProgress = progress;
        mEditor = editor;
        mGraph = graph;
        mClasses = classes;
    }

    private void
    rememberVertex( int index, Vertex vertex )
    {
        mVertexIndices.put( new Integer( index ), vertex );
    }

    private Vertex
    getVertex( int index )
    {
        // Returns null for an index that was never remembered.
        return (Vertex)mVertexIndices.get( new Integer( index ) );
    }

    public void
    load( Graph graph, DataInputStream input )
        throws Exception
    {
        int nvertices = input.readInt();

        for( int i = 0; i < nvertices; i++ )
            rememberVertex( i, loadVertex( input ) );

        int nedges = input.readInt();

        for( int i = 0; i < nedges; i++ )
        {
            // Both endpoint indices are read here, so the three-argument loadEdge starts reading
            // after them.
            Vertex alpha = getVertex( input.readInt() );
            Vertex omega = getVertex( input.readInt() );

            loadEdge( alpha, omega, input );
        }

        checkDeletedObjects( mDeletedVertices );

        ArrayList newClasses = checkClasses( mClasses );
        // True only when every class already has a node, so links and relations can be created at
        // once because all their ends exist.
        boolean immediately = newClasses.isEmpty();
        ArrayList newSuperclassLinks = checkSuperclasses( mClasses, immediately );
        ArrayList newRelations = checkRelations( mEditor.mRelations, immediately );

        if( !immediately )
            mEditor.pushMouseHandler( new NewObjectHandler( mEditor,
                newClasses, newSuperclassLinks, newRelations ) );
    }

    void
    checkDeletedObjects( ArrayList a_deleted )
    {
        for( int i = 0; i < a_deleted.size(); i++ )
        {
            Vertex vertex = (Vertex)a_deleted.get( i );

            mProgress.message( "deleted node" );
            vertex.delete();
        }
    }

    ArrayList
    checkRelations( HashMap relations, boolean immediately )
    {
        ArrayList result = new ArrayList();
        Iterator i = relations.keySet().iterator();

        while( i.hasNext() )
        {
            Model.Relationship relation = (Model.Relationship)i.next();

            // A relation mapped to null has no visual yet and counts as new.
            if( relations.get( relation ) == null )
            {
                mProgress.message( new StringBuffer( "new relation " ).
                    append( relation.getName() ).toString() );

                if( immediately )
                    mEditor.initializeRelationship( relation );
                else
                    result.add( relation );
            }
        }

        return result;
    }

    ArrayList
    checkClasses( HashMap a_classes )
        throws Exception
    {
        ArrayList newClasses = new ArrayList();
        Iterator i = a_classes.values().iterator();

        while( i.hasNext() )
        {
            Model.ClassDescriptor clazz = (Model.ClassDescriptor)i.next();
            ClassNode node = mEditor.findEntity( clazz, false );

            if( node == null )
            {
                mProgress.message( new StringBuffer( "new class " ).
                    append( clazz.getQualifiedName() ).toString() );

                newClasses.add( clazz );
            }
            else
                node.updateBounds();
        }

        return newClasses;
    }

    ArrayList
    checkSuperclasses( HashMap a_classes, boolean immediately )
        throws Exception
    {
        ArrayList superclasses = new ArrayList();
        Iterator i = a_classes.values().iterator();

        while( i.hasNext() )
        {
            Model.ClassDescriptor clazz = (Model.ClassDescriptor)i.next();

            // Classes already recorded in mSuperclasses, and classes without a superclass, are
            // skipped.
            if( !mSuperclasses.contains( clazz ) &&
                clazz.getSuper() != null )
            {
                mProgress.message( new StringBuffer( "create superclass link for " ).
                    append( clazz.getQualifiedName() ).toString() );

                if( immediately )
                    mEditor.initializeSuperclass( clazz );
                else
                    superclasses.add( clazz );
            }
        }

        return superclasses;
    }

    protected Vertex
    loadVertex( DataInputStream input )
        throws Exception
    {
        return null;
    }

    protected void
    loadEdge( SignedEdge edge, DataInputStream input )
        throws Exception
    {
        int index1 = input.readInt();
        // This form reads its own endpoint indices and then hands over to the three-argument form.
        int index2 = input.readInt();

        loadEdge( getVertex( index1 ), getVertex( index2 ), input );
    }

    protected void
    loadEdge( Vertex alpha, Vertex omega, DataInputStream input )
        throws Exception
    {
    }
}
