/*
 * Stand-in for the wingS toolkit's org.wings.SMenu (not served by any registry): a menu item
 * holding the items of its menu.
 */
package org.wings;

import java.util.ArrayList;

public class SMenu extends SMenuItem {
	private final ArrayList mItems = new ArrayList();

	public SMenu(String text) {
		super(text);
	}

	public void add(SMenuItem item) {
		mItems.add(item);
	}

	public int getMenuComponentCount() {
		return mItems.size();
	}

	public SComponent getMenuComponent(int i) {
		return (SComponent) mItems.get(i);
	}
}
