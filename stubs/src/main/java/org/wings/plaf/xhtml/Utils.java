/*
 * Stand-in for the wingS toolkit's org.wings.plaf.xhtml.Utils (not served by any registry):
 * borders and container children for code generators.
 */
package org.wings.plaf.xhtml;

import java.io.IOException;

import org.wings.SContainer;
import org.wings.border.SBorder;
import org.wings.io.Device;

public class Utils {
	public static void writeBorderPrefix(Device d, SBorder border) throws IOException {
		if (border != null)
			border.writePrefix(d);
	}

	public static void writeBorderPostfix(Device d, SBorder border) throws IOException {
		if (border != null)
			border.writePostfix(d);
	}

	/**
	 * The children through the container's layout, or in order when it has none.
	 */
	public static void writeContainerContents(Device d, SContainer c) throws IOException {
		if (c.getLayout() != null)
			c.getLayout().write(d);
		else
			for (int i = 0; i < c.getComponentCount(); i++)
				c.getComponentAt(i).write(d);
	}
}
