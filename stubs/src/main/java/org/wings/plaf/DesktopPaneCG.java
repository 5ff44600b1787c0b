/*
 * Stand-in for the wingS toolkit's org.wings.plaf.DesktopPaneCG (not served by any registry): the kind
 * of code generator a look and feel gives to an SDesktopPane.
 */
package org.wings.plaf;

public interface DesktopPaneCG extends ComponentCG {
}
