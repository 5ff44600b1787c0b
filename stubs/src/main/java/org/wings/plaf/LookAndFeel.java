/*
 * Stand-in for the wingS toolkit's org.wings.plaf.LookAndFeel (not served by any registry),
 * written from its callers: properties that map a component class name to the class name of its
 * code generator (looked up along the component's superclasses, loaded through
 * getClassLoader(), one instance per class), and other keys to objects such as the style sheet.
 */
package org.wings.plaf;

import java.util.HashMap;
import java.util.Properties;

import org.wings.ClasspathResource;
import org.wings.Resource;
import org.wings.SComponent;

public class LookAndFeel {
	private final Properties mProperties;
	private final HashMap mCGs = new HashMap();

	public LookAndFeel(Properties properties) {
		mProperties = properties;
	}

	public ClassLoader getClassLoader() {
		return getClass().getClassLoader();
	}

	/**
	 * The code generator of the nearest class of the component that has one, or null.
	 */
	public synchronized ComponentCG getCG(SComponent component) {
		for (Class c = component.getClass(); c != null; c = c.getSuperclass()) {
			String name = mProperties.getProperty(c.getName());
			if (name == null)
				continue;
			ComponentCG cg = (ComponentCG) mCGs.get(name);
			if (cg == null) {
				try {
					cg = (ComponentCG) getClassLoader().loadClass(name).getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("no code generator " + name, e);
				}
				mCGs.put(name, cg);
			}
			return cg;
		}
		return null;
	}

	/**
	 * The value of the key as the given type: a Resource is the class-path file the value names.
	 */
	public Object getObject(String key, Class type) {
		String value = mProperties.getProperty(key);
		if (value != null && Resource.class.isAssignableFrom(type))
			return new ClasspathResource(value);
		return value;
	}
}
