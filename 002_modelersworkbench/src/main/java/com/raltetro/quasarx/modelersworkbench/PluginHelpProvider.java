/*
 * Finds help pages for plugin panels. A PluginPanel's plugin is asked for a help URL in the
 * requested locale and, if it has none, in the default locale. Any other component, or a plugin
 * with help in neither locale, yields null.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.PluginPanel;
import com.raltetro.quasarx.modelersworkbench.util.HelpProvider;

import java.awt.Component;
import java.net.URL;
import java.util.Locale;

public class PluginHelpProvider implements HelpProvider
{
    
    public URL getHelp( Component comp, Locale locale ) 
    {
        URL url = null;

        if (comp instanceof PluginPanel)
        {
            ExplorerPlugin plugin = ((PluginPanel)comp).getPlugin();

            url = plugin.getHelpURL( locale );
            if (url == null) 
            {
                url = plugin.getHelpURL( Locale.getDefault() );
            }
        }
            
        return url;
    }
    
}
