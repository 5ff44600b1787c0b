/*
 * Stand-in for the wingS toolkit's org.wings.plaf.ComponentCG (not served by any registry): the
 * code generator that writes a component.
 */
package org.wings.plaf;

import java.io.IOException;

import org.wings.SComponent;
import org.wings.io.Device;

public interface ComponentCG {
	public void installCG(SComponent c);

	public void uninstallCG(SComponent c);

	public void write(Device d, SComponent c) throws IOException;
}
