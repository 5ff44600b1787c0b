/*
 * Stand-in for the wingS toolkit's org.wings.script.DynamicScriptResource (not served by any
 * registry): the scripts of a frame's script listeners.
 */
package org.wings.script;

import java.io.IOException;
import java.util.Iterator;

import org.wings.DynamicResource;
import org.wings.SFrame;
import org.wings.io.Device;

public class DynamicScriptResource extends DynamicResource {
	public DynamicScriptResource(SFrame frame) {
		super(frame, "js", "text/javascript");
	}

	public void write(Device d) throws IOException {
		for (Iterator i = getFrame().getScriptListeners().iterator(); i.hasNext();) {
			String script = ((ScriptListener) i.next()).getScript();
			if (script != null)
				d.print(script).print("\n");
		}
	}
}
