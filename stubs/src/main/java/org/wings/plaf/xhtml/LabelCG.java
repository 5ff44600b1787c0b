/*
 * Stand-in for the wingS toolkit's org.wings.plaf.xhtml.LabelCG (not served by any registry):
 * writes a label's text, markup characters escaped.
 */
package org.wings.plaf.xhtml;

import java.io.IOException;

import org.wings.SComponent;
import org.wings.SLabel;
import org.wings.io.Device;
import org.wings.plaf.AbstractComponentCG;

public class LabelCG extends AbstractComponentCG {
	public void write(Device d, SComponent c) throws IOException {
		d.print("<span>").print(escape(((SLabel) c).getText())).print("</span>");
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
