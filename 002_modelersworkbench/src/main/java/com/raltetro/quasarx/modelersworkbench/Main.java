/*
 * Starts the modeler's workbench and provides console and window helpers that the other classes
 * use. main reads the -user, -passwd, -dburl and -driver flags. With no arguments it builds a
 * ModelersWorkbench without a repository; otherwise it loads the named driver class and opens a
 * persistent repository named "pool". The window is centered on the screen before it is shown.
 * panic only reports to the console and lets the caller go on, while printUsage ends the process.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.repository.persistent.Repository;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class Main
{
    /**
     * Prints the message to standard output; printStackTrace sends the trace to standard error.
     */
    public static void panic( Throwable exception )
    {
        System.out.println( "### PANIC: caught exception: " + exception.getMessage() );
        exception.printStackTrace();
    }
    
    public static void panic( String message )
    {
        System.out.println( "### PANIC: " + message );
    }
    
    /**
     * An empty msg prints only the usage line. The process always exits with status 0, so code
     * after a call is never reached.
     */
    public static void printUsage( String msg )
    {
        if ( msg.length() > 0 )
            System.out.println( "### " + msg );
        
        System.out.println( "### usage: Main [-dburl <dburl>] [-user <user>] [-passwd <passwd>] [-driver <driver>]" );
        System.exit( 0 );
    }

    /**
     * getSize returns a copy, so the size is clamped to the screen only for the calculation and
     * the window is not resized. Example: on a 1280x1024 screen an 800x600 window goes to (240,
     * 212), and a window larger than the screen goes to (0, 0).
     */
    public static void centerWindow( Container window )
    {
        /* center the frame */
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = window.getSize();
        
        if ( frameSize.height > screenSize.height )
            frameSize.height = screenSize.height;
        
        if ( frameSize.width > screenSize.width )
            frameSize.width = screenSize.width;
        
        window.setLocation( ( screenSize.width - frameSize.width ) / 2, ( screenSize.height - frameSize.height ) / 2 );
    }
    
    /**
     * Centers the dialog over its parent, then pushes it back inside the screen. Example: a
     * 210x100 dialog over a 400x300 parent at (1200, 0) on a 1280-wide screen gives x = 1400 - 105
     * = 1295, which overflows, so x becomes 1070, and y = 100. The parent must be showing, because
     * getLocationOnScreen requires it.
     */
    public static void centerDialog( final Dialog dialog, final JFrame parent )
    {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = new Rectangle( parent.getLocationOnScreen(), parent.getSize() );
        int w = dialog.getWidth();
        int h = dialog.getHeight();
        int x = (int)bounds.getCenterX() - w/2;
        int y = (int)bounds.getCenterY() - h/2;
        
        if (x < 0)
        {
            x = 0;
        }
        else
            if (x + w > screenSize.getWidth())
                x = (int)screenSize.getWidth() - w;
        
        if (y < 0)
        {
            y = 0;
        }
        else
            if (y + h > screenSize.getHeight())
                y = (int)screenSize.getHeight() - h;
        
        dialog.setBounds( x, y, w, h );
    }
    
    static void split( String[] packages )
    {
        for ( int i = 0; i < packages.length; i++ )
        {
        }
    }
    
    public static void main( String[] args )
    {
        String packages[] =
        {
            "com.raltetro", "com.raltetro.quasar", "com.raltetro.quasar.a", "com.raltetro.quasar.b", "com.raltetro.foo"
        };
        
        split( packages );
        
        // splash.png is resolved relative to this package.
        new SplashScreen( new ImageIcon( Main.class.getResource( "splash.png" ) ), 1000 );
        // Switches the CONSOLE logger to OFF for the com.raltetro.quasar symbol before the
        // workbench is built.
        Logger.forName( "CONSOLE" ).setLogLevel( Symbol.forName( "com.raltetro.quasar" ), LogLevel.OFF );
        
        String user = "";
        String passwd = "";
        String driver = "";
        String dbUrl = "";
        
        try
        {
            for ( int i = 0; i < args.length; i++ )
            {
                String arg = args[ i ];
                
                if ( arg.equals( "-user" ) )
                {
                    // A flag given as the last argument makes args[++i] run past the array; the
                    // catch below then prints the missing-argument usage.
                    user = args[ ++i ];
                }
                else if ( arg.equals( "-passwd" ) )
                {
                    passwd = args[ ++i ];
                }
                else if ( arg.equals( "-dburl" ) )
                {
                    dbUrl = args[ ++i ];
                }
                else if ( arg.equals( "-driver" ) )
                {
                    driver = args[ ++i ];
                }
                else
                {
                    printUsage( "unknown argument: " + arg );
                }
            }
        }
        catch ( Exception exception )
        {
            printUsage( "missing argument" );
        }
        
        try
        {
            ModelersWorkbench explorer;
            
            // Any argument at all selects the persistent repository, even when only some of the
            // four flags were given.
            if ( args.length == 0 )
            {
                explorer = new ModelersWorkbench();
            }
            else
            {
                try
                {
                    Class.forName( driver ).newInstance();
                }
                catch ( ClassNotFoundException exception )
                {
                    panic( "driver + " + driver + " not found" );
                }
                
                explorer = new ModelersWorkbench( new com.raltetro.quasar.repository.persistent.Repository( "pool", dbUrl, user, passwd ) );
            }
            
            centerWindow( explorer );
            explorer.show();
        }
        catch ( Throwable exception )
        {
            panic( exception );
        }
    }
    
}
