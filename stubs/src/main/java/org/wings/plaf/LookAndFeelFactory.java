/*
 * Stand-in for the wingS toolkit's org.wings.plaf.LookAndFeelFactory (not served by any
 * registry): a factory, named by class, that creates a look and feel.
 */
package org.wings.plaf;

import java.io.IOException;

public abstract class LookAndFeelFactory {
	protected abstract LookAndFeel create() throws IOException;

	/**
	 * The look and feel that the factory of the named class creates.
	 */
	public static LookAndFeel createLookAndFeel(String factoryClassName) throws IOException {
		try {
			return ((LookAndFeelFactory) Class.forName(factoryClassName).getDeclaredConstructor().newInstance()).create();
		} catch (ReflectiveOperationException e) {
			throw new IOException("no look and feel factory " + factoryClassName, e);
		}
	}
}
