/*
 * Stand-in for the wingS toolkit's org.wings.StaticResource (not served by any registry): a
 * resource whose content does not change.
 */
package org.wings;

public abstract class StaticResource extends Resource {
}
