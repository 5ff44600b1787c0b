/*
 * Stand-in for the wingS toolkit's org.wings.SMenuItem (not served by any registry): a text that
 * fires its action listeners when its low-level event arrives.
 */
package org.wings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class SMenuItem extends SComponent {
	private final String mText;
	private final ArrayList mListeners = new ArrayList();

	public SMenuItem(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}

	public void addActionListener(ActionListener listener) {
		mListeners.add(listener);
	}

	public void processLowLevelEvent(String name, String[] values) {
		for (int i = 0; i < mListeners.size(); i++)
			((ActionListener) mListeners.get(i)).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, mText));
	}
}
