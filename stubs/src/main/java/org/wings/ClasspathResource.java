/*
 * Stand-in for the wingS toolkit's org.wings.ClasspathResource (not served by any registry): a
 * file of the class path, served by the host under "/-/" and its class-path name. Only the
 * files named this way are served.
 */
package org.wings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ClasspathResource extends StaticResource {
	private static final Set sNames = Collections.synchronizedSet(new HashSet());

	private final String mName;

	public ClasspathResource(String name) {
		mName = name;
		sNames.add(name);
	}

	public String getURL() {
		return "/-/" + mName;
	}

	public static boolean isServed(String name) {
		return sNames.contains(name);
	}
}
