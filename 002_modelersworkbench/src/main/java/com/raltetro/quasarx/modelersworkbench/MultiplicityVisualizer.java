/*
 * Shows a node property's multiplicity as a combo box with six fixed choices and keeps the two in
 * step through a PropertyAdapter. The constructor reads the current value to preselect it, then
 * attaches a listener that writes each later selection back to the property. Observers and the
 * tooltip come straight from the adapter.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.repository.model.Multiplicity;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JComboBox;

public class MultiplicityVisualizer extends JComboBox implements PropertyVisualizer
{
    PropertyAdapter mAdapter;
    
    public MultiplicityVisualizer( final Node node, final com.raltetro.quasar.xml.Property property )
    {
        super( new Object[] {
            Multiplicity.ONE,
            Multiplicity.ZERO_OR_ONE,
            Multiplicity.R_ONE,
            Multiplicity.R_ZERO_OR_ONE,
            Multiplicity.MANY,
            Multiplicity.ZERO_OR_MANY
        } );
        
        mAdapter = new PropertyAdapter( node, property );
        Multiplicity value = null;
        
        try
        {
            value = (Multiplicity)mAdapter.getValue();
        }
        catch ( Exception ex )
        {
            // If the read fails, the cause is reported and value stays null, so nothing is
            // preselected.
            Main.panic( ex );
        }
        
        // This runs before the listener is attached, so the initial selection is not written back.
        getModel().setSelectedItem( value );
        
        addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                try
                {
                    mAdapter.setValue( getSelectedItem() );
                }
                catch ( Exception exception )
                {}
            }
        }
        );
    }
    
    public void setup()
    {}
    
    public void addObserver( final Observer observer )
    {
        mAdapter.addObserver( observer );
    }
    
    public String getToolTipText()
    {
        return mAdapter.getToolTipText();
    }

}
