/*
 * Stand-in for the wingS toolkit's org.wings.plaf.CGManager (not served by any registry): the
 * session's look and feel, asked for code generators and objects.
 */
package org.wings.plaf;

import org.wings.SComponent;

public class CGManager {
	private final LookAndFeel mLookAndFeel;

	public CGManager(LookAndFeel lookAndFeel) {
		mLookAndFeel = lookAndFeel;
	}

	public ComponentCG getCG(SComponent component) {
		return mLookAndFeel.getCG(component);
	}

	public Object getObject(String key, Class type) {
		return mLookAndFeel.getObject(key, type);
	}
}
