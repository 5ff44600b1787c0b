/*
 * A status bar with a message label on the left and a barber pole on the right, each inside a
 * gray-bordered panel. showMessage sets the text and starts a timer that blanks it after DELAY.
 * The start, finish and animate methods pass straight through to the pole.
 */
package com.raltetro.quasarx.modelersworkbench;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class StatusBar extends JPanel
{

	/**
	 * Milliseconds a message stays before the timer blanks it.
	 */
	static final int DELAY = 2000;

	private JLabel mMessageField;
	BarberPole mBarberPole = new BarberPole(100);
	Timer mTimer;

	StatusBar()
	{
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		setLayout(new BorderLayout());
		JPanel barberPanel = new JPanel();
		barberPanel.setBorder(new LineBorder(Color.gray, 1));
		barberPanel.add(mBarberPole);
		add(barberPanel, BorderLayout.EAST);
		// MessagePanel takes its preferred width from this bar and the barber panel, so it gets
		// both.
		JPanel messagePanel = new MessagePanel(this, barberPanel);
		messagePanel.setBorder(new LineBorder(Color.gray, 1));
		messagePanel.add(getMessageField());
		add(messagePanel, BorderLayout.WEST);


		mTimer = new Timer(DELAY, new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				mMessageField.setText(" ");
			}
		});

	}

	void startTask()
	{
		mBarberPole.animate(true);
	}

	void finishTask()
	{
		mBarberPole.animate(false);
	}

	void animateTask()
	{
		mBarberPole.animate();
	}

	/**
	 * This method initializes the message field
	 * @return javax.swing.JLabel
	 */
	private JLabel getMessageField()
	{
		if (mMessageField == null)
		{
			mMessageField = new JLabel();
			mMessageField.setFont(Font.getFont("sansserif"));
			mMessageField.setHorizontalAlignment(JLabel.LEFT);
		}
		return mMessageField;
	}

	/**
	 * Restarting a running timer resets its countdown, so the newest message always gets the full
	 * DELAY.
	 */
	public void showMessage(String message)
	{
		mMessageField.setText(message);
		if (mTimer.isRunning())
			mTimer.restart();
		else
			mTimer.start();
	}

}
