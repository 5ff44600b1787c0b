/*
 * Stand-in for the wingS toolkit's org.wings.ReloadManager (not served by any registry): keeps
 * what changed between two requests. The host calls invalidateResources() after a request's
 * events and before its page is written.
 */
package org.wings;

public interface ReloadManager {
	public void reload(SComponent component, int aspect);

	public void invalidateResources();

	public void clear();
}
