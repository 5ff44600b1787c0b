/*
 * Stand-in for the wingS toolkit's org.wings.SLayoutManager (not served by any registry): writes
 * the children of its container.
 */
package org.wings;

import java.io.IOException;

import org.wings.io.Device;

public interface SLayoutManager {
	public void write(Device d) throws IOException;
}
