/*
 * Stand-in for the wingS toolkit's org.wings.STextComponent (not served by any registry): a text
 * that its low-level event sets; a change reloads the component.
 */
package org.wings;

public class STextComponent extends SComponent {
	private String mText;

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		if (text == null ? mText != null : !text.equals(mText)) {
			mText = text;
			reload();
		}
	}

	public void processLowLevelEvent(String name, String[] values) {
		setText(values[0]);
	}
}
