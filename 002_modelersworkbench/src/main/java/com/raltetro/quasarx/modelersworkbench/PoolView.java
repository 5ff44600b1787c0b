/*
 * Defines the view for a pool node. Its visual representation is an XMLViewPanel passed through
 * the plugin registry. It adds two commands, importSchema and crosscheckSchema, that hand the pool
 * node to the workbench's import and crosscheck operations. buildMenus lists them with the
 * inherited check command in a Pool menu, followed by the plugin menus. updateCommandSetup enables
 * both after the base class has done its own setup.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPluginRegistry;

import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PoolView extends XMLView
{
    public PoolView( Keywords arguments ) throws Exception
    {
        super( arguments );
    }
    
    public Object makeVisualRepresentation()
    {
        try
        {
            // Any failure yields null, which means no visual representation; its cause is reported.
            return ExplorerPluginRegistry.This().setupVisualRepresentation( new XMLViewPanel( this ) );
        }
        catch ( Throwable e )
        {
            Main.panic( e );
            return null;
        }
    }
    
    public void buildCommands()
    {
        super.buildCommands();
        
        addCommand( new Command( "importSchema", true )
        {
            public Object perform( Keywords arguments ) throws ComponentException
            {
                try
                {
                    // mNode.mNode is the pool node. Errors are shown; the command always returns
                    // null.
                    mWorkbench.importDatabase( mNode.mNode );
                }
                catch ( Throwable throwable )
                {
                    mWorkbench.showError( throwable );
                }
                
                return null;
            }
        } );
        
        addCommand( new Command( "crosscheckSchema", true )
        {
            public Object perform( Keywords arguments ) throws ComponentException
            {
                try
                {
                    // Works like importSchema: errors go to the workbench's error display and the
                    // result is null.
                    mWorkbench.crosscheck( mNode.mNode );
                }
                catch ( Throwable throwable )
                {
                    mWorkbench.showError( throwable );
                }
                
                return null;
            }
        } );
    }
    
    public List buildMenus()
    {
        // The base menus come first, then the Pool menu, then whatever the plugin registry
        // appends.
        List menus = super.buildMenus();
        JMenu menu = new JMenu( "Pool" );
        JMenuItem menuItem;
        
        menu.setName( "pool" );
        
        menu.add( menuItem = new JMenuItem( "Import Schema" ) );
        // Each item is tied to its command by name, so the names must match those given to
        // addCommand in buildCommands.
        new CommandTrigger( "importSchema", false, true ).associateElement( menuItem );
        menu.add( menuItem = new JMenuItem( "Crosscheck Schema" ) );
        new CommandTrigger( "crosscheckSchema", false, true ).associateElement( menuItem );
        menu.add( menuItem = new JMenuItem( "Check" ) );
        new CommandTrigger( "check", false, true ).associateElement( menuItem );
        menus.add( menu );
        ExplorerPluginRegistry.This().buildMenus( menus, this );
        return menus;
    }
    
    public void updateCommandSetup()
    {
        // Enabling comes after the base setup, so these two end up enabled whatever it set; if
        // importSchema is missing, the shared try also skips crosscheckSchema.
        super.updateCommandSetup();
        
        try
        {
            setCommandEnabled( "importSchema", true );
            setCommandEnabled( "crosscheckSchema", true );
        }
        catch ( NoSuchCommandException e )
        {
        }
    }
    
}
