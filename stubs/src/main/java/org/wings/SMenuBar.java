/*
 * Stand-in for the wingS toolkit's org.wings.SMenuBar (not served by any registry): a container
 * of menus.
 */
package org.wings;

public class SMenuBar extends SContainer {
	public int getMenuCount() {
		return getComponentCount();
	}

	public SComponent getMenu(int i) {
		return getComponentAt(i);
	}
}
