/*
 * Stand-in for the wingS toolkit's org.wings.SSelectionComponent (not served by any registry): a
 * component with a style of its own for the selected entries.
 */
package org.wings;

import java.util.Map;

import org.wings.style.Style;

public interface SSelectionComponent {
	public Map getSelectionAttributes();

	public Style getSelectionStyle();
}
