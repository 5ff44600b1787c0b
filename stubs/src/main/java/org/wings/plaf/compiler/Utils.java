/*
 * Stand-in for the wingS toolkit's org.wings.plaf.compiler.Utils (not served by any registry):
 * helpers of generated code generators.
 */
package org.wings.plaf.compiler;

import java.io.IOException;

import org.wings.io.Device;

public class Utils {
	/**
	 * Writes ' name="value"', or nothing for a null or empty value.
	 */
	public static void optAttribute(Device d, String name, String value) throws IOException {
		if (value != null && value.length() > 0)
			d.print(" ").print(name).print("=\"").print(value).print("\"");
	}

	public static void write(Device d, String s) throws IOException {
		if (s != null)
			d.print(s);
	}
}
