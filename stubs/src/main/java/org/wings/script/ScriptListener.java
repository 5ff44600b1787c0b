/*
 * Stand-in for the wingS toolkit's org.wings.script.ScriptListener (not served by any
 * registry): code for an event attribute, and script for the page.
 */
package org.wings.script;

import org.wings.SComponent;

public interface ScriptListener {
	public String getEvent();

	public String getCode();

	public String getScript();

	public SComponent[] getComponents();
}
