/*
 * Adds package-specific commands and menus to XMLView. It appends a Package menu whose Check item
 * triggers the "check" command, then lets the plugin registry append its own menus to the same
 * list.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPluginRegistry;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PackageView extends XMLView
{
    public PackageView( Keywords arguments ) throws Exception
    {
        super( arguments );
    }
    
    public void buildCommands()
    {
        super.buildCommands();
    }
    
    public List buildMenus()
    {
        List menus = super.buildMenus();
        JMenu menu = new JMenu( "Package" );
        JMenuItem menuItem;
        
        menu.setName( "package" );
        
        menu.add( menuItem = new JMenuItem( "Check" ) );
        new CommandTrigger( "check", false, true ).associateElement( menuItem );

        menus.add( menu );
        ExplorerPluginRegistry.This().buildMenus( menus, this );
        return menus;
    }

    public void updateCommandSetup()
    {
        super.updateCommandSetup();
        
        try
        {
            // Both calls share one try, so if generateSchema is not registered, the
            // NoSuchCommandException also skips generateDDL.
            setCommandEnabled( "generateSchema", true );
            setCommandEnabled( "generateDDL", true );
        }
        catch ( NoSuchCommandException e )
        {
        }
    }
    
}
