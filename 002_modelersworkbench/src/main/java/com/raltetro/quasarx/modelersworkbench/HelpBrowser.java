/*
 * A small help window that shows HTML pages in a read-only editor pane, with back, next, home and
 * print buttons and a browser-style history. Every page change, whether from the constructor, the
 * home button or a clicked hyperlink, goes through setUrl, which loads the page and records it in
 * mHistory. back and next reuse setUrl with mStepHistory raised so that stepping records nothing.
 * updateState runs after each change to enable the arrow buttons from mHistoryIndex, and closing
 * the window, from the frame or the File menu, only hides it.
 */
package com.raltetro.quasarx.modelersworkbench;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HelpBrowser extends JFrame
  {
  /**
   * The icons are looked up as resources relative to the ModelersWorkbench class, not this one.
   */
  private static final ImageIcon HELP_ICON = 
    new ImageIcon(ModelersWorkbench.class.getResource("help.png"));
  
  private static final ImageIcon PRINT_ICON = 
    new ImageIcon(ModelersWorkbench.class.getResource("print.png"));

  private static final ImageIcon BACK_ICON = 
    new ImageIcon(ModelersWorkbench.class.getResource("previous.gif"));
    
  private static final ImageIcon NEXT_ICON = 
    new ImageIcon(ModelersWorkbench.class.getResource("next.gif"));
    
  private static final ImageIcon HOME_ICON = 
    new ImageIcon(ModelersWorkbench.class.getResource("home.png"));
  
  public HelpBrowser()
    {
    // With no URL nothing is loaded and the history stays empty at index -1, so both arrow buttons
    // start disabled.
    this( null );
    } // end of HelpBrowser
    
  public HelpBrowser( URL pUrl )
    {  
    setTitle( "Help" );
    setIconImage( HELP_ICON.getImage() );
    // setup has to run before setHome, because updateState, reached through setUrl, needs the
    // arrow buttons that setup creates.
    setup();
    pack();
    // Called after pack, this replaces the packed size with a fixed 640 by 400 window at 100,100.
    setBounds( 100, 100, 640, 400 );
    
    setHome( pUrl );
    } // end of HelpBrowser
  
  public void setHome( URL pUrl )
    {
    // The home URL is kept for the home button, and setUrl also records it as a new history entry.
    mHome = pUrl;
    
    setUrl( pUrl );
    } // end of setHome
  
  public void setUrl( URL pUrl )
    {
    // A null URL loads nothing and leaves the history alone; only the button state is refreshed.
    if ( pUrl != null )
      {
      try
        {
        if ( !mSilent )
          {
          mEditor.setPage( pUrl );
          }
        // Visiting a new page drops every entry after the current one: with [A, B, C] at index 0,
        // loading D gives [A, D] at index 1.
        if ( !mStepHistory )
          {
          while ( mHistoryIndex < mHistory.size() - 1 )
            {
            mHistory.remove( mHistoryIndex + 1 );
            }
          // The URL is recorded only after setPage returns, so a page that throws IOException
          // leaves the history as it was.
          mHistory.add( pUrl );
          mHistoryIndex++;
          }
        }
      catch (IOException e)
        {
        }
      }
    updateState();
    } // end of setUrl
    
  void exit()
    {
    // The frame is hidden rather than disposed, so its history and home page remain for the next
    // time it is shown.
    hide();
    } // end of exit
  
  private void updateState()
    {
    // Back needs an earlier entry and next a later one; with an empty history (index -1) both
    // tests are false.
    mBackButton.setEnabled( mHistoryIndex > 0 );
    mNextButton.setEnabled( mHistoryIndex < mHistory.size() - 1 );
    } // end of updateState
  
  void back()
    {
    // The flag makes setUrl load the page without truncating or appending. The index is moved
    // before loading, and this relies on the back button being disabled at index 0.
    mStepHistory = true;
    
    setUrl( (URL)mHistory.get( --mHistoryIndex ) );
    
    mStepHistory = false;
    
    updateState();
    } // end of back
    
  void next()
    {
    mStepHistory = true;
    
    // Relies on the next button being disabled when the index is already at the last entry.
    setUrl( (URL)mHistory.get( ++mHistoryIndex ) );
    
    mStepHistory = false;
    
    updateState();
    } // end of next
  
  private void setup()
    {
    // The window manager's close is ignored here so that the listener below can route it through
    // exit.
    setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    
    addWindowListener( new WindowAdapter()
      {
      public void windowClosing( WindowEvent e )
        {
        exit();
        } // end of windowClosing
      } );

    Container aContainer = getContentPane();
    
    setJMenuBar( mMenuBar = new JMenuBar() );
    
    JMenu aMenu;
    mMenuBar.add( aMenu = new JMenu( "File" ) );
    
    JMenuItem aItem;
    aMenu.add( aItem = new JMenuItem( "Close" ) );
    aItem.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        exit();
        } // end of actionPerformed
      } );
      
    aContainer.add( mToolBar = new JToolBar(), BorderLayout.NORTH );
    
    mToolBar.add( mBackButton = new JButton( BACK_ICON ) );
    mBackButton.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        back();
        } // end of actionPerformed
      } );
      
    mToolBar.add( mNextButton = new JButton( NEXT_ICON ) );
    mNextButton.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        next();
        } // end of actionPerformed
      } );
      
    JButton aButton;
    mToolBar.add( aButton = new JButton( HOME_ICON ) );
    aButton.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        home();
        } // end of actionPerformed
      } );
      
    mToolBar.addSeparator();
    
    mToolBar.add( aButton = new JButton( PRINT_ICON ) );
    aButton.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        print();
        } // end of actionPerformed
      } );
      
    aContainer.add( new JScrollPane( mEditor ), BorderLayout.CENTER );
    mEditor.addHyperlinkListener( new HyperlinkListener()
      {
      public void hyperlinkUpdate( HyperlinkEvent e )
        {
        // Only clicks (ACTIVATED) change the page; hover events are ignored. Clicked links enter
        // the history like any other visit.
        if ( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
          {
          setUrl( e.getURL() );
          }
        } // end of hyperlinkUpdate
      } );
      
    // A JEditorPane fires hyperlink events only when it is not editable, so the link listener
    // above depends on this.
    mEditor.setEditable( false );
    } // end of setup
    
  private void home()
    {
    // With a null home this only refreshes the button state.
    setUrl( mHome );
    } // end of home
    
  private void print()
    {
    try
      {
      mEditor.print();
      }
    catch (PrinterException e)
      {
      }
    } // end of print
    
  JEditorPane mEditor = new JEditorPane();

  JToolBar mToolBar;
  JMenuBar mMenuBar;

  URL mHome;

  JButton mBackButton;
  JButton mNextButton;
  
  /**
   * Raised only during back and next so that setUrl loads without editing the history.
   */
  boolean mStepHistory = false;

  /**
   * The visited URLs in order; mHistoryIndex points at the one shown, and -1 means nothing has
   * been shown yet.
   */
  ArrayList mHistory = new ArrayList();
  int mHistoryIndex = -1;
  
  /**
   * When true, setUrl records the URL in the history without loading it into the editor.
   */
  boolean mSilent = false;

  } // end of HelpBrowser
