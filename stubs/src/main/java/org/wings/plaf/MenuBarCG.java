/*
 * Stand-in for the wingS toolkit's org.wings.plaf.MenuBarCG (not served by any registry): the kind
 * of code generator a look and feel gives to an SMenuBar.
 */
package org.wings.plaf;

public interface MenuBarCG extends ComponentCG {
}
