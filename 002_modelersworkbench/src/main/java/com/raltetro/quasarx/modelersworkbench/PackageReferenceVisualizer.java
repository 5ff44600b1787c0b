/*
 * Edits a property that names a repository package. A completing combo box lists the package
 * names, a signal panel flags an invalid name, and a link button jumps to the named package in the
 * repository tree. Each text change is written to the property through a PropertyAdapter, and
 * changedValue then checks it against the repository; the link is shown only for a valid name. The
 * package list is read on construction and passed to the combo again whenever the panel or an
 * ancestor becomes visible.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasar.xml.gui.SignalPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PackageReferenceVisualizer extends JPanel implements PropertyVisualizer
{
    Repository mRepository;
    RepositoryNode mCurrentPackage;
    PropertyAdapter mAdapter;
    SignalPanel mSignalPanel = new SignalPanel();
    LinkButton mLink = new LinkButton();
    CompletingTextComboBox mComboBox;
    /**
     * Arguments for the validity check, which carry the repository under the key "repository".
     */
    Keywords mArguments;
    /**
     * The tree that followLink asks to select the named package.
     */
    RepositoryTree mTree;
    
    public PackageReferenceVisualizer( final RepositoryTree tree, final Repository repository,
            final Node node, final Property property )
    {
        setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
        
        mTree = tree;
        add( mSignalPanel );
        add( mLink );
        add( mComboBox = new CompletingTextComboBox( constructValues( repository ), null ) );
        
        mRepository = repository;
        mAdapter = new PropertyAdapter( node, property );
        mArguments = new Keywords( "repository", repository );
        
        // This stays "" if the read fails, and a null value is shown as empty text.
        Object value = "";
        
        try
        {
            value = mAdapter.getValue();
        }
        catch ( Exception ex )
        {
            Main.panic( ex );
        }
        
        mComboBox.mEditor.setSilent( true );
        mComboBox.setText( (value != null ? value.toString() : "") );
        mComboBox.mEditor.setSilent( false );
        // The document listener is attached only further down, so the initial value has to be
        // checked here explicitly.
        changedValue();

        mLink.addActionListener( new ActionListener()
        {
            public void actionPerformed( final ActionEvent e )
            {
                followLink();
            }
        } );
        
        mComboBox.mEditor.getDocument().addDocumentListener( new DocumentListener()
        {
            // Only attribute changes arrive here; they leave the text unchanged, so there is
            // nothing to store.
            public void changedUpdate( final DocumentEvent e )
            {
            }
            
            public void insertUpdate( final DocumentEvent e )
            {
                try
                {
                    String text = mComboBox.getText();
                    // An empty field stores null, so clearing the text unsets the property instead
                    // of naming an empty package.
                    mAdapter.setValue( text.length() > 0 ? text : null );
                    changedValue();
                }
                catch ( Exception ex )
                {
                    Main.panic( ex );
                }
            }
            public void removeUpdate( final DocumentEvent e )
            {
                try
                {
                    String text = mComboBox.getText();
                    mAdapter.setValue( text.length() > 0 ? text : null );
                    changedValue();
                }
                catch ( Exception ex )
                {
                    Main.panic( ex );
                }
            }
        }
        );
        
        addAncestorListener( new AncestorListener()
        {
            public void ancestorAdded( final AncestorEvent event )
            {
                // Runs each time the panel or one of its ancestors is added or made visible, so
                // the combo is offered the packages present at that moment.
                prepareShow();
            }
            public void ancestorRemoved( final AncestorEvent event )
            {
            }
            public void ancestorMoved( final AncestorEvent event )
            {
            }
        }
        );
    }
    
    void prepareShow()
    {
        mComboBox.addValues( constructValues( mRepository ) );
    }
    
    void followLink()
    {
        try
        {
            mTree.selectPackage( mComboBox.getText() );
        }
        catch ( Exception e )
        {
        }
    }
    
    void changedValue()
    {
        try
        {
            // Validity is computed on the calling thread; only the display changes are deferred to
            // the event dispatch thread.
            final boolean valid = mAdapter.isValid( mArguments );
            
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    // The flag passed to showError is true exactly when the name is invalid, and
                    // the link is visible only for a valid name.
                    mSignalPanel.showError( !valid, mAdapter.getErrorDescription() );
                    mLink.setVisible( valid );
                    revalidate();
                }
            }
            );
        }
        catch ( Exception e )
        {}
    }
    
    /**
     * Returns one name per package, in the order the repository's collection iterates them. Three
     * packages give a three-element array, and an empty repository gives an empty one. A
     * RepositoryException from begin, the read or commit is rethrown unchecked, with the original
     * as its cause.
     */
    static String[] constructValues( Repository repository )
    {
        try
        {
            // The names are read inside a repository transaction, which is closed also when the
            // read fails; the failure is then passed on as the cause.
            repository.begin();
            
            try
            {
                Collection packages = repository.getPackages();
                String[] values = new String[ packages.size() ];
                int i = 0;
                
                for ( Iterator iter = packages.iterator(); iter.hasNext(); )
                {
                    String name = ((RepositoryNode)iter.next()).getName();
                    values[ i++ ] = name;
                }
                
                return values;
            }
            finally
            {
                repository.commit();
            }
        }
        catch ( RepositoryException e )
        {
            throw new RuntimeException( "huh", e );
        }
    }
    
    public void setup()
    {}
    
    public void addObserver( final Observer observer )
    {
        mAdapter.addObserver( observer );
    }
    
    public String getToolTipText()
    {
        return (mAdapter != null ? mAdapter.getToolTipText() : "");
    }

}
