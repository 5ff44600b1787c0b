/*
 * Stand-in for the wingS toolkit's org.wings.Resource (not served by any registry): something a
 * page refers to by URL.
 */
package org.wings;

public abstract class Resource {
	public abstract String getURL();
}
