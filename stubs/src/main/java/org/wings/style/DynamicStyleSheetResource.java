/*
 * Stand-in for the wingS toolkit's org.wings.style.DynamicStyleSheetResource (not served by any
 * registry): the style sheet of a frame, with a class "_<componentId>" for each component of the
 * frame that has attributes of its own.
 */
package org.wings.style;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.wings.DynamicResource;
import org.wings.SComponent;
import org.wings.SContainer;
import org.wings.SFrame;
import org.wings.io.Device;

public class DynamicStyleSheetResource extends DynamicResource {
	public DynamicStyleSheetResource(SFrame frame) {
		super(frame, "css", "text/css");
	}

	public void write(Device d) throws IOException {
		write(d, getFrame().getContentPane());
	}

	private void write(Device d, SComponent c) throws IOException {
		if (c.getAttributes().size() > 0) {
			d.print("._").print(c.getComponentId()).print(" {");
			for (Iterator i = c.getAttributes().entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				d.print(" ").print(e.getKey()).print(": ").print(e.getValue()).print(";");
			}
			d.print(" }\n");
		}
		if (c instanceof SContainer)
			for (int i = 0; i < ((SContainer) c).getComponentCount(); i++)
				write(d, ((SContainer) c).getComponentAt(i));
	}
}
