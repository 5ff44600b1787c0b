package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.gui.XMLPanel;
import com.raltetro.quasarx.modelersworkbench.util.HelpFactory;
import com.raltetro.quasarx.modelersworkbench.util.HelpProvider;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class XMLHelpProvider implements HelpProvider {

    static final String sLocation = "/com/raltetro/quasarx/modelersworkbench/Model";

    XMLDumper mDumper;

    public XMLHelpProvider() {
        try {
            mDumper = new XMLDumper(new Model());
        } catch (Exception e) {
            Main.panic(e);
        }

    }

    /** Get help for a component.
     * @param component The component for which help should be given.
     * @param locale The users locale.
     * @return URL of a help page for the component or null if no such page exists.
     */
    public URL getHelp(Component component, Locale locale) {

        // Extract XMLPanel from component (if any)
        Object xmlpanel_or_decorator = component;
        // A tree inside an XMLViewPanel is mapped back to its XMLPanel, so help works when the
        // tree has focus.
        if (xmlpanel_or_decorator instanceof XMLViewPanel.Tree) {
            xmlpanel_or_decorator = ((XMLViewPanel.Tree) xmlpanel_or_decorator).mPanel;
        }

        URL result = null;
        if (xmlpanel_or_decorator instanceof XMLPanel) {
            XMLPanel panel = (XMLPanel) xmlpanel_or_decorator;
            // A panel with no current node has no help.
            Node node = panel.getCurrentNode();
            if (node == null) {
                return null;
            }
            Class type = node.getClass();
            String xmlName = mDumper.getNodeName(node);

            // Lookup order: the given locale, then the default locale, then the plain page next to
            // the node class.
            result = HelpFactory.findHelpURL(type, sLocation, locale);
            if (result == null) {
                if (locale != Locale.getDefault()) {
                    result = HelpFactory.findHelpURL(type, sLocation, Locale.getDefault());
                }
                if (result == null) {
                    result = type.getResource(sLocation+".html");
                }
            }
            
            if (result != null) {
                try {
                    // The node's XML element name is added as an anchor so the page opens at that
                    // element's section.
                    result = new URL(result.toString() + "#" + xmlName);
                } catch (MalformedURLException e) {
                    Main.panic(e);
                }
            }
        }
	return result;
    }
}
