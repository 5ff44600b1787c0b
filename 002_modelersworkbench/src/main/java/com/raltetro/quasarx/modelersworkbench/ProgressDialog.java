/*
 * Shows a modal dialog with a text line above an animated barber pole, centered over its parent
 * frame. Callers change the text with setMessage and dispose the dialog to stop the pole's timer.
 */
package com.raltetro.quasarx.modelersworkbench;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class ProgressDialog extends JDialog
{
    JLabel mText = new JLabel( "h" );
    BarberPole mBarberPole;
    
    ProgressDialog( final JFrame parent, final String title )
    {
        super( parent, title, true );
        setup();
        // pack has to come before centering, because centerDialog reads the dialog's width and
        // height and would otherwise start from a zero size.
        pack();
        Main.centerDialog( this, parent );
        toFront();
    }
    
    private void setup()
    {
        JPanel contentPane = (JPanel)getContentPane();
        
        contentPane.setMinimumSize( new Dimension( 210, 100 ) );
        // Two equal rows with 5-pixel gaps: the message on top and the bordered barber pole below.
        contentPane.setLayout( new GridLayout( 2, 1, 5, 5 ) );
        contentPane.add( mText );
        JPanel barberPanel = new JPanel();
        barberPanel.setBorder( new LineBorder( Color.gray, 1 ) );
        barberPanel.add( mBarberPole = new BarberPole( 200 ) );
        mBarberPole.animate( true );
        contentPane.add( barberPanel );
    }
    
    public void setMessage( final String message )
    {
        mText.setText( message );
    }
    
    public void animate()
    {
        mBarberPole.animate();
    }
    
    /**
     * Stops the barber pole and its timer thread with the dialog.
     */
    public void dispose()
    {
        mBarberPole.animate( false );
        mBarberPole.mTimer.cancel();
        super.dispose();
    }
    
}
