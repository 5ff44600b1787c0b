/*
 * Stand-in for the wingS toolkit's org.wings.style.Style (not served by any registry): a named
 * style, the CSS class of the components that use it.
 */
package org.wings.style;

public interface Style {
	public String getName();
}
