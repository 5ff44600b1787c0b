package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.repository.util.ModelContext;
import com.raltetro.quasar.xml.Node;

/**
 * A warning about a model, shown with the warning icon in a task's error list; double-clicking
 * it focuses its context node.
 */
public class ModelWarning implements ModelContext {
    String mMessage;
    Node mContext;

    /**
     * Both values are kept as given; a null context is returned unchanged by getContext.
     */
    public ModelWarning(String message, Node context) {
        mMessage = message;
        mContext = context;
    }

    public Node getContext() {
        return mContext;
    }

    public String toString() {
        return mMessage;
    }
}
