/*
 * Stand-in for the wingS toolkit's org.wings.plaf.InternalFrameCG (not served by any registry): the kind
 * of code generator a look and feel gives to an SInternalFrame.
 */
package org.wings.plaf;

public interface InternalFrameCG extends ComponentCG {
}
