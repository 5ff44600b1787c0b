/*
 * Stand-in for the wingS toolkit's org.wings.script.JavaScriptListener (not served by any
 * registry): JavaScript code run on an event.
 */
package org.wings.script;

import org.wings.SComponent;

public class JavaScriptListener implements ScriptListener {
	private final String mEvent;
	private final String mCode;

	public JavaScriptListener(String event, String code) {
		mEvent = event;
		mCode = code;
	}

	public String getEvent() {
		return mEvent;
	}

	public String getCode() {
		return mCode;
	}

	public String getScript() {
		return null;
	}

	public SComponent[] getComponents() {
		return new SComponent[0];
	}
}
