/*
 * Stand-in for the wingS toolkit's org.wings.border.SBorder (not served by any registry): markup
 * written around a component.
 */
package org.wings.border;

import java.io.IOException;

import org.wings.io.Device;

public interface SBorder {
	public void writePrefix(Device d) throws IOException;

	public void writePostfix(Device d) throws IOException;
}
