/*
 * An editor for the inverse name of a model Relationship, shown as a signal panel, a link button
 * and a completing combo box. Typed text is written through a PropertyAdapter. changedValue then
 * checks it together with the sibling "to" and "name" visualizers that setup finds: it looks in
 * the target class for a relationship that already points back, and either offers to follow it or,
 * if the name is free, to create it. followLink acts on that choice by editing the target class's
 * XML through its view panel in the RepositoryTree. setup must be called once the panel sits in
 * its parent container.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Model.ClassDescriptor;
import com.raltetro.quasar.repository.model.Model.Properties;
import com.raltetro.quasar.repository.model.Model.Relationship;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasarx.modelersworkbench.XMLViewPanel.Tree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class InverseReferenceVisualizer extends JPanel
  implements PropertyVisualizer, Observer
  {
  static Icon sAdd = new ImageIcon(
    InverseReferenceVisualizer.class.getResource( "add.gif" ) );

  public InverseReferenceVisualizer( RepositoryTree pTree, Repository pRepository, 
    com.raltetro.quasar.xml.Node pNode, com.raltetro.quasar.xml.Property pProperty )
    {
    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    
    // Walks up from the relationship to its nearest enclosing ClassDescriptor, the class that any
    // inverse must point back to.
    com.raltetro.quasar.xml.Node aNode = pNode.getParent();
    while ( aNode != null )
      {
      if ( aNode instanceof ClassDescriptor )
        {
        mClass = (ClassDescriptor)aNode;
        break;
        }
      aNode = aNode.getParent();
      }
    Assertion.checkNotNull( mClass, "mClass" );

    // pNode itself must be a Relationship, or this cast fails.
    mRelationship = (Relationship)pNode;
    mTree = pTree;

    add( mSignalPanel );
    add( mLink );
    add( mComboBox = new CompletingTextComboBox( new String[]{ "" }, null ) );

    mRepository = pRepository;
    
    mAdapter = new PropertyAdapter( pNode, pProperty );
    
    // These arguments are passed to the isValid checks of this adapter and of the "to" adapter in
    // changedValue and constructValues.
    mArguments = new Keywords( "repository", pRepository );
      
    Object aValue = "";
    try
      {
      aValue = mAdapter.getValue();
      }
    catch ( Exception e )
      {
      Main.panic( e );
      }
      
    mComboBox.mEditor.setSilent( true );
    // A null stored value shows as empty text.
    mComboBox.setText( aValue != null ? aValue.toString() : "" );
    mComboBox.mEditor.setSilent( false );

    mLink.addActionListener( new ActionListener()
      {
      public void actionPerformed( ActionEvent e )
        {
        try
          {
          followLink();
          }
        catch ( Throwable wrapped )
          {
          Main.panic( wrapped );
          }
        } // end of actionPerformed
      } );
      
    mComboBox.mEditor.getDocument().addDocumentListener( 
      new DocumentListener()
      {
      public void changedUpdate( DocumentEvent e )
        {
        } // end of changedUpdate
        
      public void insertUpdate( DocumentEvent e )
        {
        try
          {
          String aValue = mComboBox.getText();
          // Empty text is stored as null rather than as an empty name. Every insert or removal in
          // the editor writes the whole text back and rechecks the link.
          mAdapter.setValue( aValue.length() > 0 ? aValue : null );
          changedValue();
          }
        catch ( Exception wrapped )
          {
          Main.panic( wrapped );
          }
        } // end of insertUpdate
        
      public void removeUpdate( DocumentEvent e )
        {
        try
          {
          String aValue = mComboBox.getText();
          mAdapter.setValue( aValue.length() > 0 ? aValue : null );
          changedValue();
          }
        catch ( Exception wrapped )
          {
          Main.panic( wrapped );
          }
        } // end of removeUpdate
      } );

    addAncestorListener( new AncestorListener()
      {
      public void ancestorAdded( AncestorEvent event )
        {
        // Each time the panel is added to a shown hierarchy, the completion list is refilled from
        // the target class.
        prepareShow();
        } // end of ancestorAdded
        
      public void ancestorRemoved( AncestorEvent event )
        {
        } // end of ancestorRemoved
        
      public void ancestorMoved( AncestorEvent event )
        {
        } // end of ancestorMoved
      } );
    }
    
  void prepareShow()
    {
    // Skipped until setup has found the "to" visualizer, since constructValues reads its adapter.
    if ( mEntityVisualizer != null )
      {
      mComboBox.addValues( constructValues() );
      }
    } // end of prepareShow
  
  /**
   * Linear search of the class's properties by exact name, returning the first match. It returns
   * null when the class has no Properties node or no property with that name.
   */
  Model.NamedObject findProperty( 
    ClassDescriptor pClassDescriptor, String pName )
    {
    if ( pClassDescriptor.getProperties() != null )
      {
      Iterator i = pClassDescriptor.getProperties().getChildren().iterator();
      while ( i.hasNext() )
        {
        Model.NamedObject aProperty = 
          (Model.NamedObject)i.next();
        if ( pName.equals( aProperty.getName() ) )
          {
          return aProperty;
          }
        }
      }
    return null;
    } // end of findProperty

  void followLink() throws Throwable
    {
    // Acts only when the last changedValue found an inverse to follow or a free name to add;
    // otherwise a click does nothing.
    if ( mFollow || mAdd )
      {
      RepositoryTree.ClassNode aNode = mTree.findEntity( mRelationship.getTo() );
        
      XMLViewPanel aPanel = ( (XMLView)aNode.getVisualizer() )
        .getPanel();
        
      ClassDescriptor aClassDescriptor = 
        (ClassDescriptor)aPanel.getXMLRoot();
      // The relationship is shown, and added, on the structure page, which the XML is then
      // taken from.
      aPanel.mNotebook.setSelectedIndex( XMLViewPanel.TREE_PAGE );
      
      Relationship aRelationship = mInverseRelationship;
        
      if ( mFollow )
        {
        // Following makes sure the existing inverse names this relationship back.
        if ( !mInverseRelationship.getInverse().equals( 
          mRelationship.getName() ) )
          {
          mInverseRelationship.setInverse( mRelationship.getName() );
          }
        }
      else if ( mAdd )
        {
        // For a relationship "items" in Order pointing to Item with inverse "order", this builds
        // in Item a relationship "order" to Order with inverse "items".
        aRelationship = new Relationship();
        aRelationship.setName( mRelationship.getInverse() );
        aRelationship.setTo( mClass.getQualifiedName() );
        aRelationship.setInverse( mRelationship.getName() );
        
        Tree aTree = 
          (Tree)aPanel.mXMLPanel.getTree();
          
        Properties aProperties;
        // A class without a Properties node gets one first, added through the tree so the view
        // shows it.
        if ( ( aProperties = aClassDescriptor.getProperties() ) == null )
          {
          aTree.addChild( aTree.findNode( aClassDescriptor ), 
            aProperties = new Properties() );
          }
          
        aTree.addChild( aTree.findNode( aProperties ), aRelationship );
  
        // Stores the panel's updated XML as the class node's value.
        aNode.setValue( aPanel.getXML() );
        }
        
      mTree.select( aClassDescriptor );
      
      aPanel.mXMLPanel.selectNode( aRelationship );
      
      // Rechecking after an add finds the new relationship, so mFollow becomes true and the link
      // switches from the add icon to the plain link icon.
      changedValue();
      }
    } // end of followLink
  
  /**
   * Resolves a qualified class name to the root ClassDescriptor of that class's XML view panel.
   */
  ClassDescriptor findClass( String pClassName ) throws Throwable
    {
    RepositoryTree.ClassNode aNode = mTree.findEntity( pClassName );
    XMLViewPanel aPanel = ( (XMLView)aNode.getVisualizer() )
      .getPanel();
    return (ClassDescriptor)aPanel.getXMLRoot();
    } // end of findClass

  /**
   * Searches the class named pToClassName for a relationship that points to pClassName, is named
   * pFindInverse and has pFindName as its inverse. All three must match, and null values never
   * match. The first such relationship is returned, or null.
   */
  Relationship findInverseRelationship( String pClassName, 
    String pToClassName, String pFindInverse, String pFindName ) 
    throws Throwable
    {
    RepositoryTree.ClassNode aNode = mTree.findEntity( pToClassName );
    XMLViewPanel aPanel = ( (XMLView)aNode.getVisualizer() )
      .getPanel();
    ClassDescriptor aClass = (ClassDescriptor)aPanel.getXMLRoot();
    if ( aClass.getProperties() != null )
      {
      Iterator i = aClass.getProperties().getChildren().iterator();
      while ( i.hasNext() )
        {
        com.raltetro.quasar.xml.Node aProperty = (com.raltetro.quasar.xml.Node)i.next();
        if ( aProperty instanceof Relationship )
          {
          Relationship aRelationship = (Relationship)aProperty;
          if ( aRelationship.getTo() != null &&
            aRelationship.getTo().equals( pClassName ) )
            {
            if ( aRelationship.getName() != null &&
              aRelationship.getName().equals( pFindInverse ) )
              {
              if ( aRelationship.getInverse() != null &&
                aRelationship.getInverse().equals( pFindName ) )
                {
                return aRelationship;
                }
              }
            }
          }
        }
      }
    return null;
    } // end of findInverseRelationship

  /**
   * Validity needs this value, the "to" reference and the name to all be valid. If an inverse
   * is named and exists, the link follows it. Otherwise it may add one only when the target class
   * has no property of that name yet. With no inverse named there is no link.
   */
  void changedValue()
    {
    try
      {
      boolean isOk = mAdapter.isValid( mArguments );
      
      // Both flags are cleared on every check. mAdd is only computed when no inverse is found, so
      // at most one of them ends up true.
      mFollow = mAdd = false;
      if ( ( isOk = isOk && mEntityVisualizer.getAdapter().isValid( mArguments ) ) )
        {
        if ( ( isOk = isOk && mNameVisualizer.getAdapter().isValid( null ) ) &&
          mRelationship.getInverse() != null )
          {
          mInverseRelationship = findInverseRelationship( mClass.getQualifiedName(), 
            mRelationship.getTo(), mRelationship.getInverse(), 
            mRelationship.getName() );
          mAdd = false;
          if ( !( mFollow = mInverseRelationship != null ) )
            {
            // No existing inverse: adding is offered only if the target class has no property of
            // that name. If Item already has an unrelated property "order", isOk becomes false and
            // the error is signalled.
            ClassDescriptor aClass = findClass( mRelationship.getTo() );
            mAdd = isOk = findProperty( aClass, 
              mRelationship.getInverse() ) == null;
            }
          if ( mAdd )
            {
            mLink.setIcon( sAdd );
            mComboBox.setValues( constructValues() );
            }
          else
            {
            mLink.setDefaultIcon();
            }
          }
        }
      
      // The results are copied into finals for the Runnable, which updates the signal panel and
      // link visibility later on the event thread.
      final boolean valid = isOk;
      final boolean link = mFollow || mAdd;
      
      SwingUtilities.invokeLater( 
        new Runnable()
        {
        public void run()
          {
          mSignalPanel.showError( !valid, mAdapter.getErrorDescription() );
          mLink.setVisible( link );
          revalidate();
          }
        } );
      }
    catch ( Throwable e )
      {
      Main.panic( e );
      }
    } // end of changedValue
  
  /**
   * Lists the names of relationships in the target class that point back to this class and name
   * this relationship as their inverse. If Item has "order" to Order with inverse "items", editing
   * "items" yields {"order"}. The result is an empty array when the "to" value is invalid or
   * nothing matches, and null after a panic.
   */
  String[] constructValues()
    {
    try
      {
      ArrayList aList = new ArrayList();
      if ( mEntityVisualizer.getAdapter().isValid( mArguments ) )
        {
        ClassDescriptor aClass = 
          findClass( mRelationship.getTo() );
        if ( aClass.getProperties() != null )
          {
          Iterator i = aClass.getProperties().getChildren().iterator();
          while ( i.hasNext() )
            {
            com.raltetro.quasar.xml.Node aProperty = 
              (com.raltetro.quasar.xml.Node)i.next();
            if ( aProperty instanceof Relationship )
              {
              Relationship aRelationship = (Relationship)aProperty;
              if ( aRelationship.getTo() != null && 
                aRelationship.getTo().equals( mClass.getQualifiedName() ) )
                {
                if ( aRelationship.getInverse() != null &&
                  aRelationship.getInverse().equals( mRelationship.getName() ) )
                  {
                  aList.add( aRelationship.getName() );
                  }
                }
              }
            }
          }
        
        if ( aList.size() > 0 )
          {
          return (String[])aList.toArray( new String[ aList.size() ] );
          }
        }
      return new String[ 0 ];
      }
    catch ( Throwable e )
      {
      Main.panic( e );
      return null;
      }
    } // end of constructValues

  /**
   * Finds a sibling in the parent container that implements PropertyVisualizer and has the given
   * component name; the first match wins and null means none. The panel must already have a
   * parent.
   */
  PropertyVisualizer findVisualizer( String pName )
    {
    Component[] aComponents = getParent().getComponents();
    for ( int i = 0 ; i < aComponents.length ; i++ )
      {
      if ( aComponents[ i ] instanceof PropertyVisualizer )
        {
        if ( aComponents[ i ].getName() != null && 
          aComponents[ i ].getName().equals( pName ) )
          {
          return (PropertyVisualizer)aComponents[ i ];
          }
        }
      }
    return null;
    } // end of findVisualizer

  /**
   * Reacts only to notifications from a PropertyAdapter, rechecking the link each time.
   */
  public void update( Observable o, Object arg )
    {
    if ( o instanceof PropertyAdapter )
      {
      try
        {
        changedValue();
        }
      catch ( Exception e )
        {
        Main.panic( e );
        }
      }
    } // end of update

  /**
   * The siblings are cast to their concrete visualizer types, so a "to" or "name" sibling of
   * another type fails here.
   */
  public void setup()
    {
    mEntityVisualizer = (EntityReferenceVisualizer)findVisualizer( "to" );
    mNameVisualizer = (com.raltetro.quasar.xml.gui.StringVisualizer)findVisualizer( "name" );
    // A changed target class or name checks the inverse again.
    if ( mEntityVisualizer != null )
      mEntityVisualizer.addObserver( this );
    if ( mNameVisualizer != null )
      mNameVisualizer.addObserver( this );

    changedValue();
    } // end of setup

  /**
   * Observers are registered on the adapter, so they hear about changes to this inverse value.
   */
  public void addObserver( Observer pObserver )
    {
    mAdapter.addObserver( pObserver );
    } // end of addObserver

  public String getToolTipText()
    {
    // Returns empty text while no adapter is set.
    return mAdapter != null ? mAdapter.getToolTipText() : "";
    } // end of getToolTipText

  Repository mRepository;
  RepositoryNode mCurrentPackage;
  com.raltetro.quasar.xml.gui.SignalPanel mSignalPanel = new com.raltetro.quasar.xml.gui.SignalPanel();
  LinkButton mLink = new LinkButton();
  com.raltetro.quasarx.modelersworkbench.CompletingTextComboBox mComboBox;
  PropertyAdapter mAdapter;
  Keywords mArguments;
  ClassDescriptor mClass;
  Relationship mRelationship;
  Relationship mInverseRelationship;
  EntityReferenceVisualizer mEntityVisualizer;
  com.raltetro.quasar.xml.gui.StringVisualizer mNameVisualizer;
  RepositoryTree mTree;
  /**
   * Set by changedValue and read by followLink; at most one is true at a time.
   */
  boolean mFollow;
  boolean mAdd;

  } // end of InverseReferenceVisualizer
