/*
 * Edits a node property that holds a comparison operator, offering the six Expression operators
 * from EQ to GE in a combo box. A PropertyAdapter binds the box to the property. The current
 * operator is preselected on construction, and each later selection is written back through the
 * adapter.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.util.constraint.Expression;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JComboBox;

public class OperatorVisualizer extends JComboBox implements PropertyVisualizer
{
    PropertyAdapter mAdapter;
    
    public OperatorVisualizer( final Node node, final com.raltetro.quasar.xml.Property property )
    {
        super( new Object[] {
            Expression.EQ,
            Expression.NE,
            Expression.LT,
            Expression.LE,
            Expression.GT,
            Expression.GE
        } );
        
        mAdapter = new PropertyAdapter( node, property );
        Expression.Operator value = null;
        
        try
        {
            value = (Expression.Operator)mAdapter.getValue();
        }
        catch ( Exception ex )
        {
            // On a failed read the cause is printed and value stays null, which leaves the box
            // without a selection.
            Main.panic( ex );
        }
        
        // This is set through the model before the action listener exists, so it does not write
        // the value back.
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
