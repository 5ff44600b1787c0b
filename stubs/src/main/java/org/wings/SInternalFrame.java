/*
 * Stand-in for the wingS toolkit's org.wings.SInternalFrame (not served by any registry): a
 * titled container shown as a window of a desktop pane.
 */
package org.wings;

public class SInternalFrame extends SContainer {
	private String mTitle = "";

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
}
