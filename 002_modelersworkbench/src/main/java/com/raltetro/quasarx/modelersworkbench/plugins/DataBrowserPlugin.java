/*
 * Adds a "Data Browser" notebook tab to the panel of each pool view and points the browser at the
 * pool when the view is bound to data. setupVisualRepresentation must run first, because
 * bindViewObject finds the browser by the tab title it adds. It overrides name and version with
 * fixed values.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.PoolView;
import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.XMLViewPanel;
import com.raltetro.quasarx.modelersworkbench.databrowser.DataBrowser;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class DataBrowserPlugin extends ExplorerPlugin {

    public DataBrowserPlugin(ModelersWorkbench explorer) {
        super(explorer);
    }

    public String getName() {
        return "DataBrowser";
    }

    public String getVersion() {
        return "1.0";
    }

    /**
     * Other views are left untouched; the cast assumes every panel passed in is an XMLViewPanel.
     */
    public void setupVisualRepresentation(ViewPanel pReturn) {
        XMLViewPanel lPnl = (XMLViewPanel) pReturn;
        if (lPnl.getXMLView() instanceof PoolView) {
            DataBrowser dataBrowser = new DataBrowser(ModelersWorkbench.This);
            // prepareShow runs each time the browser is added to a component hierarchy, such as
            // when its tab is first shown.
            dataBrowser.addAncestorListener(new AncestorListener() {
                public void ancestorAdded(AncestorEvent event) {
                    ((DataBrowser) event.getComponent()).prepareShow();
                }

                public void ancestorRemoved(AncestorEvent event) {
                }

                public void ancestorMoved(AncestorEvent event) {
                }
            });
            lPnl.getNotebook().addTab("Data Browser", dataBrowser);
        }
    }

    /**
     * Finds the browser by the title "Data Browser", which must match the title used in
     * setupVisualRepresentation; pData is expected to be a RepositoryTree.Node, whose repository
     * node becomes the browser's pool.
     */
    public void bindViewObject(View pView, Object pData, Keywords pKeywords) {
        if (pView instanceof PoolView) {
            XMLViewPanel lViewPanel = (XMLViewPanel) pView.getVisualRepresentation();
            DataBrowser browser = (DataBrowser) lViewPanel.getNotebook().getComponentAt(lViewPanel.getNotebook().indexOfTab("Data Browser"));
            RepositoryTree.Node lNode = (RepositoryTree.Node) pData;
            browser.setPool(lNode.getNode());
        }
    }
}
