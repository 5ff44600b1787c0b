/*
 * Writes a form as an HTML form element, using byte fragments encoded once with the platform
 * default charset. write() wraps the output in the optional border and opens the form with its
 * method plus optional class, enctype and action attributes. It then adds one hidden field
 * carrying the low-level event id, renders the children and closes the form.
 */
package com.raltetro.quasarx.view.implementation.wings.jscript;

import java.io.IOException;

import org.wings.SComponent;
import org.wings.SConstants;
import org.wings.SForm;
import org.wings.border.SBorder;
import org.wings.io.Device;

public class FormCG implements SConstants, org.wings.plaf.FormCG {
	private static final byte[] formMethodStart =
		"<form method=\"".getBytes();
	private static final byte[] postMethod =
		"post".getBytes();
	private static final byte[] getMethod =
		"get".getBytes();
	private static final byte[] quote =
		"\"".getBytes();
	private static final byte[] inputHiddenStart =
		"><input type=\"hidden\" name=\"".getBytes();
	private static final byte[] valueStart =
		"\" value=\"".getBytes();
	private static final byte[] inputEnd =
		"\" />".getBytes();
	private static final byte[] formEnd =
		"</form>".getBytes();
	private static final byte[] lineBreak =
		"\r\n".getBytes();


	public void installCG(SComponent c) {
	}

	public void uninstallCG(SComponent c) {
	}

	public void write(Device device, SComponent _c) throws IOException {
		SForm component = (SForm) _c;
		SBorder border = component.getBorder();
		if (border != null) {
			border.writePrefix(device);
		}

		device.write(formMethodStart);
		if (component.isPostMethod())
			device.write(postMethod);
		else
			device.write(getMethod);
		device.write(quote);
		// These attributes must come before inputHiddenStart, because its leading ">" ends the
		// opening form tag.
		org.wings.plaf.compiler.Utils.optAttribute(device, "class",
			Utils.style(component));
		org.wings.plaf.compiler.Utils.optAttribute(device, "enctype",
										  component.getEncodingType());
		org.wings.plaf.compiler.Utils.optAttribute(device, "action",
										  component.getRequestURL());

		//add LowLevelEventId to the application.
			device.write(inputHiddenStart);
			// The hidden field's name is the encoded low-level event id, and its value is the
			// component id with a trailing underscore, for example value="abc_" for id abc.
			org.wings.plaf.compiler.Utils.write(device, component.getEncodedLowLevelEventId());
			device.write(valueStart);
			org.wings.plaf.compiler.Utils.write(device, component.getComponentId());
			org.wings.plaf.compiler.Utils.write(device, "_");
			device.write(inputEnd);

		// Children are written inside the form so that their inputs are submitted with it.
		Utils.renderContainer(device, component);
		device.write(formEnd);
		// A CRLF follows the closing tag, and the border postfix comes after it so the border
		// encloses the whole form.
		device.write(lineBreak);
		if (border != null) {
			border.writePostfix(device);
		}
	}
}
