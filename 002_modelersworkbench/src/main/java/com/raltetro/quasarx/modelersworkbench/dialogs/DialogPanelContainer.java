/*
 * Wraps a DialogPanel in a modal, fixed-size dialog titled with the panel's name, optionally
 * inside a scroll pane, with Ok and Cancel buttons below a separator. The constructor builds,
 * packs and centers the dialog but does not show it; once the caller shows it, the call blocks
 * until the dialog closes, and isOK then reports the outcome. Ok runs acceptValues, which
 * subclasses may override to do more than forward to the panel.
 */
package com.raltetro.quasarx.modelersworkbench.dialogs;

import com.raltetro.quasarx.modelersworkbench.Main;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class DialogPanelContainer extends JDialog {

	public DialogPanelContainer(JFrame parent, DialogPanel panel) {
		this(parent, panel,false);
	}

	public DialogPanelContainer(JFrame parent, DialogPanel panel, boolean scrollable) {
		super(parent,panel.getName(),true);
		setResizable(false);
		setupWidgets(panel, scrollable);
		// pack must come first so the centering uses the final size.
		pack();
		Main.centerDialog(this,parent);
		this.toFront();
	}

	public boolean isOK() {
		return mOK;
	}

	protected void acceptValues() throws Exception {
		mPanel.acceptValues();
	}

	void setupWidgets(DialogPanel panel, boolean scrollable) {
		final DialogPanelContainer finalThis = this;
		Container container = getContentPane();
		container.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		if (scrollable) {
			// mPanel is set in both branches so acceptValues reaches the panel even when it sits
			// inside the scroll pane.
			finalThis.mPanel = panel;
			container.add(new JScrollPane(panel));
		}
		else {
		    finalThis.mPanel = panel;
			container.add(panel);
		}
		container.add(Box.createVerticalStrut(2));
		container.add(new JSeparator());
		container.add(Box.createVerticalStrut(2));
		// new JPanel for buttons
		JPanel pane = new JPanel();
		pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
		container.add(pane);
		pane.add(Box.createHorizontalGlue());
		JButton button;
		pane.add(button = new JButton("Ok"));
		// Enter pressed in the dialog triggers Ok.
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Calls this container's acceptValues, which by default forwards to mPanel.
					// If it throws, mOK stays false, the dialog stays open and the message is
					// shown.
					acceptValues();
					finalThis.mOK = true;
					finalThis.dispose();
				}
				catch(Exception ex) {
					JOptionPane.showMessageDialog(null ,ex.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		pane.add(Box.createHorizontalStrut(10));
		pane.add(button = new JButton("Cancel"));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finalThis.mOK = false;
				finalThis.dispose();
			}
		});
	}

	protected DialogPanel mPanel;
	/**
	 * Starts false, so closing the window without pressing a button also reads as not OK.
	 */
	boolean mOK = false;
}
