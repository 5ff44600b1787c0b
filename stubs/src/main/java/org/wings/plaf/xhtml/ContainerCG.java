/*
 * Stand-in for the wingS toolkit's org.wings.plaf.xhtml.ContainerCG (not served by any
 * registry): writes a container's children.
 */
package org.wings.plaf.xhtml;

import java.io.IOException;

import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.io.Device;
import org.wings.plaf.AbstractComponentCG;

public class ContainerCG extends AbstractComponentCG {
	public void write(Device d, SComponent c) throws IOException {
		Utils.writeContainerContents(d, (SContainer) c);
	}
}
