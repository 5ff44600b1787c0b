/*
 * Stand-in for the wingS toolkit's org.wings.DefaultReloadManager (not served by any registry):
 * a changed component marks its frame's page dirty; invalidating gives each dirty resource a new
 * URL and empties the set.
 */
package org.wings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefaultReloadManager implements ReloadManager {
	private final Set mDirtyResources = new HashSet();

	public void reload(SComponent component, int aspect) {
		SFrame frame = component.getParentFrame();
		if (frame != null)
			markDirty(frame.getDynamicResource(DynamicCodeResource.class));
	}

	public void markDirty(DynamicResource resource) {
		mDirtyResources.add(resource);
	}

	public Set getDirtyResources() {
		return mDirtyResources;
	}

	public void invalidateResources() {
		for (Iterator i = mDirtyResources.iterator(); i.hasNext();)
			((DynamicResource) i.next()).invalidate();
		mDirtyResources.clear();
	}

	public void clear() {
		mDirtyResources.clear();
	}
}
