/*
 * Stand-in for the wingS toolkit's org.wings.SConstants (not served by any registry); its
 * callers use none of its constants.
 */
package org.wings;

/**
 * Empty in this stub, unlike wingS, whose SConstants declares shared constants such as alignments.
 */
public interface SConstants {
}
