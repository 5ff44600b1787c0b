/*
 * Stand-in for the wingS toolkit's org.wings.SLabel (not served by any registry): a text.
 */
package org.wings;

public class SLabel extends SComponent {
	private final String mText;

	public SLabel(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
