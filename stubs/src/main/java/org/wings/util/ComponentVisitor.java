/*
 * Stand-in for the wingS toolkit's org.wings.util.ComponentVisitor (not served by any
 * registry): visits a component tree.
 */
package org.wings.util;

import org.wings.SComponent;
import org.wings.SContainer;

public interface ComponentVisitor {
	public void visit(SComponent component) throws Exception;

	public void visit(SContainer container) throws Exception;
}
