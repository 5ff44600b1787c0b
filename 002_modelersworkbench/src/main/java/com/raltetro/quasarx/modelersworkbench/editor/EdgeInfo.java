/*
 * Holds a relation name with its source and target column descriptors, set once by the
 * constructor.
 */
package com.raltetro.quasarx.modelersworkbench.editor;

import com.raltetro.quasar.repository.model.Model;

class
EdgeInfo
{
    String mRelation;
    Model.ColumnDescriptor mFrom;
    Model.ColumnDescriptor mTo;

    EdgeInfo( String a_relation, Model.ColumnDescriptor a_from, Model.ColumnDescriptor a_to )
    {
        mRelation = a_relation;
        mFrom = a_from;
        mTo = a_to;
    }
}
