/*
 * Stand-in for the wingS toolkit's org.wings.plaf.AbstractComponentCG (not served by any
 * registry): a code generator with nothing to install.
 */
package org.wings.plaf;

import org.wings.SComponent;

public abstract class AbstractComponentCG implements ComponentCG {
	public void installCG(SComponent c) {
	}

	public void uninstallCG(SComponent c) {
	}
}
