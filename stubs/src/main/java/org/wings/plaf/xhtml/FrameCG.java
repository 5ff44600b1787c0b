/*
 * Stand-in for the wingS toolkit's org.wings.plaf.xhtml.FrameCG (not served by any registry),
 * written from its callers: writes a frame as a page, the head (title, additional headers, then
 * the base target, so a target set while the headers are written applies) and the body.
 */
package org.wings.plaf.xhtml;

import java.io.IOException;
import java.util.Iterator;

import org.wings.Resource;
import org.wings.SComponent;
import org.wings.SFrame;
import org.wings.SLink;
import org.wings.io.Device;
import org.wings.plaf.AbstractComponentCG;

public class FrameCG extends AbstractComponentCG {
	public void write(Device d, SComponent c) throws IOException {
		SFrame frame = (SFrame) c;
		d.print("<html>\n<head>\n<title>").print(LabelCG.escape(frame.getTitle())).print("</title>\n");
		writeAdditionalHeaders(d, frame);
		if (frame.getBaseTarget() != null)
			d.print("<base target=\"").print(frame.getBaseTarget()).print("\" />\n");
		d.print("</head>\n");
		writeBody(d, frame);
	}

	/**
	 * The frame's links and the look and feel's style sheet.
	 */
	protected void writeAdditionalHeaders(Device d, SFrame frame) throws IOException {
		for (Iterator i = frame.links().iterator(); i.hasNext();)
			((SLink) i.next()).write(d);
		Resource styleSheet = (Resource) frame.getSession().getCGManager().getObject("lookandfeel.stylesheet", Resource.class);
		new SLink("stylesheet", null, "text/css", null, styleSheet).write(d);
	}

	protected void writeBody(Device d, SFrame frame) throws IOException {
		d.print("<body>");
		writeContents(d, frame);
		d.print("\n</body>\n</html>");
	}

	protected void writeContents(Device d, SFrame frame) throws IOException {
		frame.getContentPane().write(d);
	}
}
