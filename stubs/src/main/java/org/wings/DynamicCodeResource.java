/*
 * Stand-in for the wingS toolkit's org.wings.DynamicCodeResource (not served by any registry):
 * the page of a frame.
 */
package org.wings;

import java.io.IOException;

import org.wings.io.Device;

public class DynamicCodeResource extends DynamicResource {
	public DynamicCodeResource(SFrame frame) {
		super(frame, "html", "text/html");
	}

	public void write(Device d) throws IOException {
		getFrame().write(d);
	}
}
