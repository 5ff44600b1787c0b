/*
 * Stand-in for the wingS toolkit's org.wings.plaf.FormCG (not served by any registry): the kind
 * of code generator a look and feel gives to an SForm.
 */
package org.wings.plaf;

public interface FormCG extends ComponentCG {
}
