/*
 * Stand-in for the wingS toolkit's org.wings.SDesktopPane (not served by any registry): a
 * container of internal frames.
 */
package org.wings;

public class SDesktopPane extends SContainer {
}
